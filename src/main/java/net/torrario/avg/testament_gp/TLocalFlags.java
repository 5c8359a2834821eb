/*
 * Keeps 100 integer local flags that travel with the save data; an index outside 0–99 throws
 * ArrayIndexOutOfBoundsException, and initialize sets all of them back to 0.
 */
package net.torrario.avg.testament_gp;

import java.io.Serializable;
import java.util.Arrays;

/**
 * ローカルフラグ（セーブデータに含まれる）
 */
public class TLocalFlags implements Serializable {
	private static final long serialVersionUID = 1L;
	private int[] flags = new int[100];

	public void initialize() {
		Arrays.fill(flags, 0);
	}

	public int getLocalFlag(int n) {
		return flags[n];
	}

	public void setLocalFlag(int n, int value) {
		flags[n] = value;
	}
}
