/*
 * Holds the progress that a save slot serializes: one image state per layer, the script position
 * and the local flags, with every layer filled in so none is null.
 */
package net.torrario.avg.testament_gp;

import java.io.Serializable;

/**
 * ゲームの進行データ（セーブスロットに保存）
 */
public class TLocalData implements Serializable {
	private static final long serialVersionUID = 1L;
	public TImageData[] image;
	public ScriptStatus script = new ScriptStatus();
	public TLocalFlags flags = new TLocalFlags();

	TLocalData(int imageCount) {
		image = new TImageData[imageCount];
		for (int i = 0; i < imageCount; i++) image[i] = new TImageData();
	}
}
