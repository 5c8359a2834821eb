/*
 * Interprets a line-based scenario: start or resume loads the file's lines, and each tick runs
 * lines until one sets a wait (a tap after a message, running image animations, or a choice).
 * Lines starting with * are labels, plain lines are messages shown in the message window and
 * logged, and @ lines are commands with comma-separated arguments. Progress is written into
 * localdata.script (name, last label, current line) so that a save resumes at the line in
 * progress. render draws pending choices, and tick returns false at the end of the file, at @end,
 * or at the next label during a replay.
 */
package net.torrario.avg.testament_gp;

import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * シナリオスクリプト（scr/NAME.txt）を1行ずつ実行する。
 * 進行状況はlocaldata.script（名前、最後に通ったラベル、行）に残す。
 */
public class TScript {
	private static final String TAG = "TScript";
	private static final int FlagGlobal = 0;
	private static final int FlagLocal = 1;
	private static final int WaitNone = 0;
	private static final int WaitTap = 1;
	private static final int WaitImage = 2;
	private static final int WaitSelect = 3;
	/**
	 * Choice box i spans x 200–600 and y 120+70i to 170+70i, leaving 20-pixel gaps between boxes.
	 */
	private static final int SelectLeft = 200, SelectWidth = 400, SelectTop = 120, SelectHeight = 50, SelectStep = 70;

	private Avg avg;
	private List<String> lines;
	private int pc;
	/**
	 * One of the Wait constants; execute or showMessage sets it, and tick stops running lines
	 * while it is not WaitNone.
	 */
	private int wait;
	/** 回想（ラベルから次のラベルまで）のとき true */
	private boolean replay;
	private String[] choices;
	/**
	 * The flag that receives the chosen index once a choice is tapped.
	 */
	private FlagParam selectFlag;
	private AlbumData album;
	private Paint paint = new Paint();
	/** xml_meswinのメッセージウィンドウ（x, y, 幅, 高さ）と文字の大きさ */
	private int[] meswin = new int[4];
	private int textSize;

	TScript(Avg avg) {
		this.avg = avg;
		album = new AlbumData(avg);
		// Expects <rect> as "x,y,w,h" in canvas pixels; an XML or IO error ends the scan, leaving
		// unread values at 0.
		XmlResourceParser xrp = avg.getResources().getXml(R.xml.xml_meswin);
		try {
			for (int evtype = xrp.getEventType(); evtype != XmlPullParser.END_DOCUMENT; evtype = xrp.next()) {
				if (evtype != XmlPullParser.START_TAG) continue;
				if (xrp.getName().equals("rect")) {
					String[] rect = xrp.nextText().split(",");
					for (int i = 0; i < meswin.length; i++) meswin[i] = Integer.parseInt(rect[i]);
				} else if (xrp.getName().equals("textsize")) {
					textSize = Integer.parseInt(xrp.nextText());
				}
			}
		} catch (XmlPullParserException e) {
		} catch (IOException e) {
		}
		xrp.close();
	}

	/**
	 * fileをlabelから（nullなら最初から）実行する。replayなら次のラベルで終わる。
	 */
	public void start(String file, String label, boolean replay) {
		this.replay = replay;
		avg.localdata.script.setName(file);
		load(file);
		pc = 0;
		if (label != null) {
			avg.localdata.script.setName2(label);
			// +1 skips the label line itself; running it in replay mode would end the scene at
			// once. findLabel throws if the label is missing.
			pc = findLabel(label) + 1;
		}
		// The whole game menu is enabled whenever a script starts or resumes.
		avg.setGameMenuEnabled(true);
	}

	/**
	 * localdata.scriptの行から続ける（その行のメッセージをもう一度表示する）
	 */
	public void resume() {
		replay = false;
		load("scr/" + avg.localdata.script.getName() + ".txt");
		// The counter holds the index of the line last fetched, so the message on screen at save
		// time is shown again.
		pc = avg.localdata.script.getCounter();
		avg.setGameMenuEnabled(true);
	}

	private void load(String file) {
		// Resetting wait and choices keeps a new script from inheriting a pending tap or choice.
		wait = WaitNone;
		choices = null;
		try {
			lines = Files.readAllLines(avg.tstorage.getFile(file).toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.w(TAG, "can't read script " + file, e);
			// With lines null, tick returns false and the script counts as finished.
			lines = null;
		}
	}

	public void stop() {
		lines = null;
		choices = null;
		avg.mesWindow.setVisibility(View.GONE);
	}

	private int findLabel(String label) {
		// Labels are whole lines "*name"; indexOf finds the first match, so with a duplicate label
		// the earlier one wins.
		int n = lines.indexOf("*" + label);
		if (n < 0) throw new IllegalArgumentException("no label " + label);
		return n;
	}

	/**
	 * 1フレーム分進める。スクリプトが終わったらfalse。
	 */
	public boolean tick(TKey key) {
		if (lines == null) return false;
		// Read before key.clear() runs below.
		TPoint up = key.getUpPoint();
		boolean tapped = key.isTap();
		// A tap is consumed even when the script is not waiting for one.
		if (tapped) {
			key.clear();
			key.clearKeyCode();
		}
		if (wait == WaitTap) {
			// Still waiting; the script stays paused for this frame.
			if (!tapped) return true;
			avg.mesWindow.setVisibility(View.GONE);
		} else if (wait == WaitImage) {
			if (avg.imagesAnimating()) return true;
		} else if (wait == WaitSelect) {
			// A tap at y 215 gives (215-120)/70 = 1 with remainder 25 < 50, so choice 1; at y 180
			// the remainder is 60, inside the gap, so the tap is ignored.
			int n = up == null || !tapped ? -1 : (up.y - SelectTop) / SelectStep;
			if (n < 0 || n >= choices.length || up.x < SelectLeft || up.x >= SelectLeft + SelectWidth
					|| (up.y - SelectTop) % SelectStep >= SelectHeight) return true;
			// The chosen index (0 for the first choice) is stored in the flag named by @select.
			setFlag(selectFlag, n);
			choices = null;
			avg.tcanvas.setWipe(1, null, 0);
		}
		wait = WaitNone;
		while (wait == WaitNone) {
			if (pc >= lines.size()) return false;
			String line = lines.get(pc);
			// The counter is saved before pc advances, so it names the line being run.
			avg.localdata.script.setCounter(pc);
			pc++;
			if (line.startsWith("*")) {
				// In replay a scene runs only up to the next label.
				if (replay) return false;
				// The last label passed is kept as name2, which save slots display.
				avg.localdata.script.setName2(line.substring(1));
				continue;
			}
			if (line.equals("@end")) return false;
			try {
				execute(line);
			} catch (RuntimeException e) {
				// pc has already moved past the failing line, so one bad line is skipped instead
				// of stopping the script, and the logged number is its 1-based line number.
				Log.w(TAG, "line " + pc + " skipped: " + line, e);
			}
		}
		return true;
	}

	private void execute(String line) {
		// An empty line returns before the wipe at the end of execute.
		if (line.isEmpty()) return;
		if (!line.startsWith("@")) {
			showMessage(line);
			return;
		}
		// "@move 1,100,200,30" gives command "@move" and a = {"1","100","200","30"}; a command
		// without a space gets no arguments.
		int sp = line.indexOf(' ');
		String command = sp < 0 ? line : line.substring(0, sp);
		String[] a = sp < 0 ? new String[0] : line.substring(sp + 1).split(",");
		if (command.equals("@image")) {
			// Checked before loading, so a missing image leaves the layer unchanged.
			if (!avg.tstorage.hasImage(a[1])) throw new IllegalArgumentException("no image " + a[1]);
			TImage image = avg.timage[Integer.parseInt(a[0])];
			image.loadImage(a[1]);
			if (a.length > 3) image.setXY(Integer.parseInt(a[2]), Integer.parseInt(a[3]));
			// Only the first showing of a CG saves the global data; later ones find the entry
			// already true.
			int cg = album.getAlbumGlobalIndex(a[1]);
			if (cg >= 0 && !avg.globaldata.cg[cg]) {
				avg.globaldata.cg[cg] = true;
				avg.tstorage.saveGlobalData();
			}
		} else if (command.equals("@color")) {
			// The hex argument is RGB with full alpha forced, so "ff8000" becomes 0xffff8000.
			avg.timage[Integer.parseInt(a[0])].loadImageColor(0xff000000 | Integer.parseInt(a[1], 16));
		} else if (command.equals("@move")) {
			TImage image = avg.timage[Integer.parseInt(a[0])];
			// Five arguments pass four values to setMove, otherwise three.
			if (a.length > 4) image.setMove(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
			else image.setMove(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
		} else if (command.equals("@zoom")) {
			TImage image = avg.timage[Integer.parseInt(a[0])];
			if (a.length > 4) image.setZoom(Float.parseFloat(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4]));
			else image.setZoom(Float.parseFloat(a[1]), Integer.parseInt(a[2]));
		} else if (command.equals("@fade")) {
			avg.timage[Integer.parseInt(a[0])].setAlpha(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
		} else if (command.equals("@clear")) {
			avg.timage[Integer.parseInt(a[0])].destroyImage();
		} else if (command.equals("@wait")) {
			// Pauses until avg.imagesAnimating() reports no running animation.
			wait = WaitImage;
		} else if (command.equals("@bgm")) {
			// BGM loops on channel 0 with the BGM volume; @se plays once on channel 1 with the SE
			// volume.
			avg.tmediaplayer.play(0, a[0], true, 0);
		} else if (command.equals("@se")) {
			avg.tmediaplayer.play(1, a[0], false, 1);
		} else if (command.equals("@bgmstop")) {
			avg.tmediaplayer.stop(0, true);
		} else if (command.equals("@flag")) {
			setFlag(parseFlag(a[0]), Integer.parseInt(a[1]));
		} else if (command.equals("@if")) {
			// "@if g3,1,end" jumps to *end when global flag 3 equals 1.
			if (getFlag(parseFlag(a[0])) == Integer.parseInt(a[1])) pc = findLabel(a[2]);
		} else if (command.equals("@jump")) {
			// pc lands on the label line itself, so the next step records it as name2, or ends a
			// replay.
			pc = findLabel(a[0]);
		} else if (command.equals("@select")) {
			selectFlag = parseFlag(a[0]);
			// "@select l5,Yes,No" shows two choices and stores 0 or 1 in local flag 5.
			choices = new String[a.length - 1];
			System.arraycopy(a, 1, choices, 0, choices.length);
			wait = WaitSelect;
		} else {
			throw new IllegalArgumentException("unknown command " + command);
		}
		// Every command that runs without throwing requests a canvas wipe.
		avg.tcanvas.setWipe(1, null, 0);
	}

	private void showMessage(String text) {
		TScreenStatus ss = avg.tScreenStatus;
		// The canvas-space window rectangle is scaled and offset into view pixels; with
		// magnification 2 and left 60, x 40 becomes margin 140.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (meswin[2] * ss.magnification), (int) (meswin[3] * ss.magnification));
		lp.leftMargin = (int) (ss.left + meswin[0] * ss.magnification);
		lp.topMargin = (int) (ss.top + meswin[1] * ss.magnification);
		avg.mesWindow.setLayoutParams(lp);
		avg.mesWindow.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * ss.magnification);
		avg.mesWindow.setTextColor(Color.WHITE);
		avg.mesWindow.setBackgroundColor(0xc0000000);
		avg.mesWindow.setExText(text);
		avg.mesWindow.setVisibility(View.VISIBLE);
		avg.tlog.add(text);
		// The message stays until a tap, which hides the window and runs on.
		wait = WaitTap;
	}

	/** g3 はグローバルフラグ3、l3 はローカルフラグ3 */
	private FlagParam parseFlag(String text) {
		FlagParam flag = new FlagParam();
		// Any prefix other than g or l is rejected, and the rest must parse as an integer.
		if (text.startsWith("g")) flag.type = FlagGlobal;
		else if (text.startsWith("l")) flag.type = FlagLocal;
		else throw new IllegalArgumentException("bad flag " + text);
		flag.index = Integer.parseInt(text.substring(1));
		return flag;
	}

	private int getFlag(FlagParam flag) {
		if (flag.type == FlagGlobal) return avg.globaldata.flags.getGlobalFlag(flag.index);
		return avg.localdata.flags.getLocalFlag(flag.index);
	}

	private void setFlag(FlagParam flag, int value) {
		if (flag.type == FlagLocal) {
			avg.localdata.flags.setLocalFlag(flag.index, value);
			return;
		}
		avg.globaldata.flags.setGlobalFlag(flag.index, value);
		// Global flags are written to disk immediately, while local flags persist only through a
		// save slot.
		avg.tstorage.saveGlobalData();
	}

	/** 選択肢を描く */
	public void render(Canvas canvas) {
		if (choices == null) return;
		paint.setTextSize(24);
		for (int i = 0; i < choices.length; i++) {
			int top = SelectTop + i * SelectStep;
			paint.setColor(0xe0203060);
			canvas.drawRect(new Rect(SelectLeft, top, SelectLeft + SelectWidth, top + SelectHeight), paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(choices[i], SelectLeft + 20, top + 34, paint);
		}
	}
}
