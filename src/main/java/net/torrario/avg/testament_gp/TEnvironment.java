/*
 * Holds the saved environment settings: download state and two volumes.
 */
package net.torrario.avg.testament_gp;

import java.io.Serializable;

/**
 * 環境設定（ダウンロード状態と音量）
 */
public class TEnvironment implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Set by TDownloadFiles2: 0 for none, 1 for the trial list, 2 for the full list.
	 */
	private int downloadedFiles = 0;
	private int[] volume = { 100, 100 };

	public void setDownloadedFiles(int status) {
		downloadedFiles = status;
	}

	public int getDownloadedFiles() {
		return downloadedFiles;
	}

	/** kind 0: BGM, 1: SE (0 to 100) */
	public void setVolume(int kind, int value) {
		// A kind other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		volume[kind] = value;
	}

	public int getVolume(int kind) {
		return volume[kind];
	}
}
