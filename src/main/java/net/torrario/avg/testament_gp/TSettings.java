/*
 * Reads the app settings from R.xml.xml_setting once at construction: the canvas size (800x480
 * unless given), the download URL, script names, optional title flag numbers and a logo position.
 * Each *Use field turns true only when its tag appears, so callers can tell an absent flag number
 * from flag 0. Unknown tags are ignored, and an XML or IO error ends the scan with the values read
 * so far, while a non-numeric number throws NumberFormatException.
 */
package net.torrario.avg.testament_gp;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * R.xml.xml_settingの設定値
 */
public class TSettings {
	public int canvasWidth = 800;
	public int canvasHeight = 480;
	/** コンテンツのダウンロード元（末尾は/） */
	public String url;
	public String mainScript;
	public String start1Script;
	public boolean TitleBgFlagNumUse = false;
	public int TitleBgFlagNum;
	public boolean TitleBgmFlagNumUse = false;
	public int TitleBgmFlagNum;
	public boolean TitleSeFlagNumUse = false;
	public int TitleSeFlagNum;
	public int tryalLogoX;
	public int tryalLogoY;

	TSettings(Context context) {
		XmlResourceParser xrp = context.getResources().getXml(R.xml.xml_setting);
		try {
			for (int evtype = xrp.getEventType(); evtype != XmlPullParser.END_DOCUMENT; evtype = xrp.next()) {
				if (evtype != XmlPullParser.START_TAG) continue;
				String name = xrp.getName();
				// nextText reads the element's text and moves to its end tag.
				if      (name.equals("canvas_width"))  canvasWidth = Integer.parseInt(xrp.nextText());
				else if (name.equals("canvas_height")) canvasHeight = Integer.parseInt(xrp.nextText());
				else if (name.equals("url"))           url = xrp.nextText();
				else if (name.equals("main_script"))   mainScript = xrp.nextText();
				else if (name.equals("start1_script")) start1Script = xrp.nextText();
				else if (name.equals("title_bg_flag")) {
					TitleBgFlagNumUse = true;
					TitleBgFlagNum = Integer.parseInt(xrp.nextText());
				} else if (name.equals("title_bgm_flag")) {
					TitleBgmFlagNumUse = true;
					TitleBgmFlagNum = Integer.parseInt(xrp.nextText());
				} else if (name.equals("title_se_flag")) {
					TitleSeFlagNumUse = true;
					TitleSeFlagNum = Integer.parseInt(xrp.nextText());
				} else if (name.equals("tryal_logo")) {
					// The text is "x,y" in one element, such as "620,20".
					String[] pos = xrp.nextText().split(",");
					tryalLogoX = Integer.parseInt(pos[0]);
					tryalLogoY = Integer.parseInt(pos[1]);
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		xrp.close();
	}
}
