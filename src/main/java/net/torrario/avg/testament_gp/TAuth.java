package net.torrario.avg.testament_gp;

public class TAuth {
	private Avg avg;

	TAuth(Avg avg) {
		this.avg = avg;
	}

	public void showPurchaseDialog() {
	}
}
