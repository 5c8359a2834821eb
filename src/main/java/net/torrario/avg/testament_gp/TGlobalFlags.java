/*
 * Holds 100 numbered integer flags and the title menu visibility flags. An index out of range
 * throws ArrayIndexOutOfBoundsException.
 */
package net.torrario.avg.testament_gp;

import java.io.Serializable;

/**
 * グローバルフラグとタイトルメニューの表示フラグ
 */
public class TGlobalFlags implements Serializable {
	private static final long serialVersionUID = 1L;
	private int[] flags = new int[100];
	/**
	 * Sized from TTitleMenu.MenuBufferCount, so one flag exists for each title menu slot.
	 */
	private boolean[] titleMenu = new boolean[TTitleMenu.MenuBufferCount];

	public int getGlobalFlag(int n) {
		return flags[n];
	}

	public void setGlobalFlag(int n, int value) {
		flags[n] = value;
	}

	public boolean getTitleMenuFlag(int n) {
		return titleMenu[n];
	}

	public void setTitleMenuFlag(int n, boolean value) {
		titleMenu[n] = value;
	}
}
