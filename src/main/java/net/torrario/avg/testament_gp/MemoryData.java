/*
 * Reads the memory list from xml_memorylist. Each entry is split on commas into [0] image, [1]
 * script file and [2] label name.
 */
package net.torrario.avg.testament_gp;

import android.content.Context;

/**
 * 回想モード用のデータ（xml_memorylistの<file>画像,スクリプト,ラベル</file>）
 */
class MemoryData extends TData {
	MemoryData(Context context) {
		readList(context, R.xml.xml_memorylist);
	}

	public String getImageFileName(int index) {
		return list[index][0];
	}

	public String getScriptFileName(int index) {
		return list[index][1];
	}

	public String getLabelName(int index) {
		return list[index][2];
	}
}
