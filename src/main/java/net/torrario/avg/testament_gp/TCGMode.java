package net.torrario.avg.testament_gp;

public class TCGMode {
	private Avg avg;

	TCGMode(Avg avg) {
		this.avg = avg;
	}

	public void show() {
	}

	/** falseを返すとモードを閉じる */
	public boolean tick(TKey key) {
		return false;
	}
}
