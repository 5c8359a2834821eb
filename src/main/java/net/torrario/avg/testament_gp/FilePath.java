/*
 * Extracts the file name from a path, with or without its extension.
 */
package net.torrario.avg.testament_gp;

/**
 * ファイル名などユーティリティ関連す。
 *
 */
class FilePath {
	/**
     * ファイル名（拡張子を除く）を返す
     * @param path ファイル名
     * @return
     */
	public static String getName(String path) {
		int l = path.lastIndexOf('/');
		int r = path.lastIndexOf('.');
		if(l == -1)
			l = 0;
		else
			l ++;
		// When the last dot falls before the name, as in "d.x/file", nothing is cut, so "file" is
		// returned.
		if(r == -1 || r < l)
			r = path.length();
		return path.substring(l, r);
	}
	
	/**
     * ファイル名（拡張子を含む）を返す
     * @param path ファイル名
     * @return
     */
	public static String getNameExt(String path) {
		int l = path.lastIndexOf('/');
		if(l == -1) l = 0; else l ++;
		return path.substring(l);
	}

}
