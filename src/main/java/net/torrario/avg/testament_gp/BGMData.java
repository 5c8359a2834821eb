/*
 * Reads the BGM list from xml_bgmlist. Each entry is split on commas into [0] title and [1] file
 * name, so a title must not contain a comma.
 */
package net.torrario.avg.testament_gp;

import android.content.Context;

/**
 * BGMモード用のデータ（xml_bgmlistの<file>曲名,ファイル名</file>）
 */
class BGMData extends TData {
	BGMData(Context context) {
		readList(context, R.xml.xml_bgmlist);
	}

	public String getTitle(int index) {
		return list[index][0];
	}

	public String getFileName(int index) {
		return list[index][1];
	}
}
