/*
 * Save and load screen: show reads n slot files (save0.dat, save1.dat, …), hides the message
 * window and remembers its visibility; tick handles back and slot taps; render lists the slots.
 * Saving writes a SaveData holding the live localdata and then rereads the file, so the slot shows
 * what was actually stored. Loading swaps in the slot's localdata, reloads every image layer,
 * stops all sound, hides the title menu and resumes the script in the script phase.
 */
package net.torrario.avg.testament_gp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * セーブ・ロード画面。スロットをタップするとlocaldataをそのスロットに保存する、または読み込んで続ける。
 */
public class TSaveLoad {
	/** スロットのファイルの中身（保存した日時とlocaldata） */
	static class SaveData implements Serializable {
		private static final long serialVersionUID = 1L;
		Date date;
		TLocalData localdata;
	}

	private Avg avg;
	private boolean visible;
	private boolean save;
	private SaveData[] slots;
	/** 開く前のメッセージウィンドウの表示状態（閉じたら戻す） */
	private int mesVisibility;
	private Paint paint = new Paint();

	TSaveLoad(Avg avg) {
		this.avg = avg;
		paint.setTextSize(24);
	}

	public boolean getVisible() {
		return visible;
	}

	public void showLoad(int n) {
		show(n, false);
	}

	public void showSave(int n) {
		show(n, true);
	}

	private void show(int n, boolean save) {
		this.save = save;
		slots = new SaveData[n];
		// A missing or unreadable file gives null, which render shows as an empty slot and a load
		// tap ignores.
		for (int i = 0; i < n; i++) slots[i] = (SaveData) avg.tstorage.loadObject(fileName(i));
		mesVisibility = avg.mesWindow.getVisibility();
		// The window is hidden while slots are shown; back restores the remembered state, while a
		// load leaves it to the resumed script.
		avg.mesWindow.setVisibility(View.GONE);
		visible = true;
		avg.tcanvas.setWipe(1, null, 0);
	}

	private String fileName(int i) {
		return "save" + i + ".dat";
	}

	private Rect slotRect(int i) {
		// Slot i spans y 24+74i to 88+74i, so slot 0 covers 24–88 and slot 1 covers 98–162, and
		// taps in the 10-pixel gaps hit nothing.
		return new Rect(40, 24 + i * 74, 760, 88 + i * 74);
	}

	public void tick(TKey key) {
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Clears the key code so the same back press is not handled again after the screen
			// closes.
			key.setKeyCode(0);
			avg.mesWindow.setVisibility(mesVisibility);
			visible = false;
			avg.tcanvas.setWipe(1, null, 0);
		} else if (key.isTap()) {
			TPoint p = key.getUpPoint();
			key.clear();
			key.clearKeyCode();
			for (int i = 0; i < slots.length; i++) {
				// A tap without an up point is ignored.
				if (p != null && slotRect(i).contains(p.x, p.y)) {
					if (save) save(i);
					else if (slots[i] != null) load(slots[i]);
				}
			}
		}
	}

	private void save(int i) {
		SaveData data = new SaveData();
		data.date = new Date();
		data.localdata = avg.localdata;
		avg.tstorage.saveObject(fileName(i), data);
		// Rereading from disk makes slots[i] a deserialized copy rather than the live localdata,
		// which keeps changing as play goes on.
		slots[i] = (SaveData) avg.tstorage.loadObject(fileName(i));
		avg.tcanvas.setWipe(1, null, 0);
	}

	private void load(SaveData data) {
		// The slot's object becomes the live localdata, and each TImage reloads so the screen
		// follows the restored image states.
		avg.localdata = data.localdata;
		for (TImage image : avg.timage) image.reloadImage();
		avg.tmediaplayer.stopall(true);
		avg.ttitlemenu.hide();
		visible = false;
		// resume continues from the saved line counter, showing that line's message again.
		avg.tscript.resume();
		avg.setPhase(Avg.PhaseScript);
		avg.tcanvas.setWipe(1, null, 0);
	}

	public void render(Canvas canvas) {
		if (!visible) return;
		canvas.drawRGB(0, 0, 0);
		for (int i = 0; i < slots.length; i++) {
			Rect r = slotRect(i);
			// Brownish boxes mark save mode and bluish ones load mode.
			paint.setColor(save ? 0xff603020 : 0xff203060);
			canvas.drawRect(r, paint);
			String text = "No." + (i + 1);
			if (slots[i] != null) {
				ScriptStatus script = slots[i].localdata.script;
				// A filled slot reads like "No.2  <date>  <script name> <last label>".
				text += "  " + new SimpleDateFormat("yyyy/MM/dd HH:mm").format(slots[i].date) + "  " + script.getName() + " " + script.getName2();
			}
			paint.setColor(Color.WHITE);
			canvas.drawText(text, r.left + 20, r.top + 40, paint);
		}
	}
}
