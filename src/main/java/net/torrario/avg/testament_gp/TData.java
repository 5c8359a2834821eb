/*
 * Base class for lists read from XML resources. A subclass constructor calls readList, and the
 * accessors then index into list.
 */
package net.torrario.avg.testament_gp;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * xmlのリストから読むデータの基底クラス
 */
abstract class TData {
	/** <file>ごとの「,」で区切った値 */
	protected String[][] list;

	/**
	 * xmlリソースの<file>の中身を読んでlistにする
	 * 
	 * @param id
	 *            xmlリソースのid
	 */
	protected void readList(Context context, int id) {
		ArrayList<String[]> mlist = new ArrayList<String[]>();
		XmlResourceParser parser = context.getResources().getXml(id);
		try {
			for (int evtype = parser.getEventType(); evtype != XmlPullParser.END_DOCUMENT; evtype = parser.next()) {
				if (evtype == XmlPullParser.START_TAG && parser.getName().equals("file")) {
					mlist.add(parser.nextText().split(","));
				}
			}
		} catch (IOException | XmlPullParserException e) {
			// ignore
		}
		parser.close();
		list = mlist.toArray(new String[0][]);
	}

	/** 項目の個数 */
	public int getCount() {
		return list.length;
	}
}
