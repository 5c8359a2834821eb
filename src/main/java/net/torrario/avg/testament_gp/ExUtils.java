/*
 * Converts script text for display through Html.fromHtml.
 */
package net.torrario.avg.testament_gp;

/**
 * テキスト表示のユーティリティ
 */
public class ExUtils {
	/**
	 * スクリプトの改行記号（\n の2文字）をHTMLの改行に変える
	 */
	public static String convertTag(String str) {
		// Replaces the two characters backslash and n, not a newline. For example, the text a\nb
		// becomes a<br>b.
		return str.replace("\\n", "<br>");
	}
}
