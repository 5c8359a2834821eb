/*
 * The data shared by all saves: global flags, environment settings and CG viewed flags.
 */
package net.torrario.avg.testament_gp;

import java.io.Serializable;

/**
 * 全体で共通のデータ（tstorage.saveGlobalData()で保存）
 */
public class TGlobalData implements Serializable {
	private static final long serialVersionUID = 1L;
	public TGlobalFlags flags = new TGlobalFlags();
	public TEnvironment environment = new TEnvironment();
	/** CGを見たかどうか（AlbumData.getAlbumGlobalIndexの番号） */
	public boolean[] cg = new boolean[1000];
}
