package net.torrario.avg.testament_gp;

public class TSaveLoad {
	private Avg avg;

	TSaveLoad(Avg avg) {
		this.avg = avg;
	}

	public boolean getVisible() {
		return false;
	}

	public void showLoad(int n) {
	}
}
