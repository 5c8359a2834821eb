/*
 * Builds an album table from the file elements of xml_cglist and answers lookups about albums,
 * thumbnails and images. Each entry is a comma-separated line: album number, thumbnail, then image
 * file names. Rows are stored by album number, so images get one running index across albums. For
 * example, "0,t0,a,b" and "1,t1,c" give c the global index 2.
 */
package net.torrario.avg.testament_gp;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * アルバム機能用のデータを提供
 * 
 */
class AlbumData extends TData {

	/** アルバムリスト **/
	private String[][] albumlist;
	private Context context;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 *            コンテキスト
	 */
	AlbumData(Context context) {
		this.context = context;
		int maxitem;
		int i;
		ArrayList<String> mlist = new ArrayList<String>();
		XmlResourceParser titleparser = this.context.getResources().getXml(
				R.xml.xml_cglist);
		try {
			for (int evtype = titleparser.getEventType(); evtype != XmlPullParser.END_DOCUMENT; evtype = titleparser
					.next()) {
				if (evtype == XmlPullParser.START_TAG
						&& titleparser.getName().equals("file")) {
					mlist.add(titleparser.nextText());
				}
			}
		} catch (IOException | XmlPullParserException e) {
			// ignore
		}
		titleparser.close();
		// maxitem starts at 0, so an empty list still yields an array of length 1 whose only row
		// is null.
		for (maxitem = 0, i = 0; i < mlist.size(); i++) {
			if (maxitem < Integer.parseInt(mlist.get(i).split(",")[0])) {
				maxitem = Integer.parseInt(mlist.get(i).split(",")[0]);
			}
		}
		albumlist = new String[maxitem + 1][];
		for (i = 0; i < mlist.size(); i++) {
			String tmp = mlist.get(i);
			// Only the first comma separates the album number, so the remainder becomes the
			// thumbnail at column 0 followed by the images. A repeated album number overwrites the
			// earlier row.
			int firstidx = tmp.indexOf(',');
			albumlist[Integer.parseInt(tmp.substring(0, firstidx))] = tmp
					.substring(firstidx + 1).split(",");
		}
	}

	/**
	 * アルバムカウント番号、サムネイルカウント番号から画像番号を取得する。
	 * 
	 * @param itemcount
	 *            アルバムカウント番号
	 * @param index
	 *            サムネイルカウント番号
	 * @return 画像番号
	 */
	public int getAlbumGlobalIndex(int itemcount, int index) {
		int ret = 0;
		// Each earlier album adds its image count, with length - 1 leaving out the thumbnail. In
		// the example above, (1, 0) gives 2 + 0 = 2.
		for (int i = 0; i < itemcount; i++) {
			ret += albumlist[i].length - 1;
		}
		return (ret + index);
	}

	/**
	 * アルバム画像ファイルから画像番号を取得する
	 * 
	 * @param filename
	 * @return 画像番号（見つからない場合は-1）
	 */
	public int getAlbumGlobalIndex(String filename) {
		int ret = 0;

		// This walks in the same album order as the index-based overload and skips null rows.
		// Column 0 is never compared, and the first match wins.
		for (int i = 0; i < albumlist.length; i++) {
			if (albumlist[i] != null) {
				for (int j = 1; j < albumlist[i].length; j++) {
					if (albumlist[i][j].equals(filename)) {
						return ret;
					}
					ret++;
				}
			}
		}
		return -1;
	}

	/**
	 * アルバムの種類を取得する
	 * 
	 * @return アルバムの種類の個数
	 */
	public int getAlbumItemCount() {
		// The count includes album numbers that have no row, since the array is sized by the
		// highest number.
		return albumlist.length;
	}

	/**
	 * アルバムの種類ごとに画像の個数を返す
	 * 
	 * @param itemcount
	 *            アルバムカウント番号
	 * @return
	 */
	public int getAlbumItemIndex(int itemcount) {
		return (albumlist[itemcount].length - 1);
	}

	/**
	 * 画像のファイル名を取得
	 * 
	 * @param itemcount
	 *            アルバムのカウント番号
	 * @param index
	 *            画像のカウント番号
	 * @return 画像のファイル名
	 */
	public String getAlbumFileName(int itemcount, int index) {
		String ret = null;
		if (itemcount < albumlist.length && albumlist[itemcount] != null) {
			// The + 1 skips the thumbnail column. An out-of-range index or a missing album gives
			// null.
			if (index + 1 < albumlist[itemcount].length) {
				ret = albumlist[itemcount][index + 1];
			}
		}
		return ret;
	}

	/**
	 * サムネイルのファイル名を取得
	 * 
	 * @param itemcount
	 *            アルバムのカウント番号
	 * @return サムネイルのファイル名
	 */
	public String getThumFileName(int itemcount) {
		String ret = null;
		if (itemcount < albumlist.length && albumlist[itemcount] != null) {
			ret = albumlist[itemcount][0];
		}
		return ret;
	}
}
