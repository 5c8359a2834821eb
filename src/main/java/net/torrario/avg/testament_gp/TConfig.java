package net.torrario.avg.testament_gp;

public class TConfig {
	private Avg avg;

	TConfig(Avg avg) {
		this.avg = avg;
	}

	public void show() {
	}
}
