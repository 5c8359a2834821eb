package net.torrario.avg.testament_gp;

public class TGameMenu {
	private Avg avg;

	TGameMenu(Avg avg) {
		this.avg = avg;
	}

	public boolean getVisibility() {
		return false;
	}
}
