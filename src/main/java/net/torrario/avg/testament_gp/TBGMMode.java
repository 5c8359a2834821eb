/*
 * Lists the tracks from xml_bgmlist as rows of text and plays the tapped track on media channel 0.
 * The selected row is highlighted until the mode closes. show reloads the list and resets the
 * selection; tick returns false once back is pressed.
 */
package net.torrario.avg.testament_gp;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * BGMモード。xml_bgmlistの曲を行で並べ、タップした曲をチャンネル0で鳴らす。
 */
public class TBGMMode {
	private static final int RowTop = 60;
	private static final int RowHeight = 60;
	private Avg avg;
	private BGMData list;
	private boolean visible;
	/** 鳴らしている曲の行（-1はなし） */
	private int playing;
	private Paint paint = new Paint();

	TBGMMode(Avg avg) {
		this.avg = avg;
		paint.setTextSize(32);
	}

	public void show() {
		list = new BGMData(avg);
		playing = -1;
		visible = true;
		avg.tcanvas.setWipe(1, null, 0);
	}

	/** falseを返すとモードを閉じる */
	public boolean tick(TKey key) {
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Leaving the mode stops the track that was playing.
			avg.tmediaplayer.stop(0, true);
			visible = false;
			avg.tcanvas.setWipe(1, null, 0);
		} else if (key.isTap()) {
			TPoint p = key.getUpPoint();
			key.clear();
			key.clearKeyCode();
			// The p.y >= RowTop check is needed because integer division truncates toward zero.
			// For example, y=30 gives (30-60)/60 = 0 and would otherwise select row 0. y=150 gives
			// 90/60 = 1, the second row.
			int row = (p.y - RowTop) / RowHeight;
			if (p.y >= RowTop && row < list.getCount()) {
				playing = row;
				avg.tmediaplayer.play(0, list.getFileName(row), true, 0);
				avg.tcanvas.setWipe(1, null, 0);
			}
		}
		return visible;
	}

	public void render(Canvas canvas) {
		if (!visible) return;
		canvas.drawRGB(0, 0, 0);
		for (int i = 0; i < list.getCount(); i++) {
			int y = RowTop + i * RowHeight;
			if (i == playing) {
				paint.setColor(Color.rgb(0xf0, 0xa0, 0x20));
				// The highlight is 10 pixels shorter than the row, which leaves a gap between
				// rows.
				canvas.drawRect(40, y, 760, y + RowHeight - 10, paint);
			}
			paint.setColor(Color.WHITE);
			canvas.drawText(list.getTitle(i), 60, y + 38, paint);
		}
	}
}
