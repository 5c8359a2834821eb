/*
 * Memory (replay) mode: show builds the scene list and loads one thumbnail per scene, tick handles
 * back and taps, and render draws the thumbnails in a single column. A tapped scene stores its
 * script file and label in avg.memoryScriptFile and avg.memoryLabelName and closes the mode, and
 * tick returning false tells the caller that the mode has closed.
 */
package net.torrario.avg.testament_gp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;

/**
 * 回想モード。xml_memorylistの場面を並べ、タップした場面のスクリプトとラベルをAvgに渡して閉じる。
 */
public class TMemoryMode {
	private Avg avg;
	private MemoryData list;
	private Bitmap[] images;
	private boolean visible;

	TMemoryMode(Avg avg) {
		this.avg = avg;
	}

	public void show() {
		list = new MemoryData(avg);
		images = new Bitmap[list.getCount()];
		for (int i = 0; i < images.length; i++) images[i] = avg.tstorage.loadImage(list.getImageFileName(i));
		visible = true;
		avg.tcanvas.setWipe(1, null, 0);
	}

	/** falseを返すとモードを閉じる */
	public boolean tick(TKey key) {
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			visible = false;
		} else if (key.isTap()) {
			TPoint p = key.getUpPoint();
			// Consumes the tap so the next phase does not see it too.
			key.clear();
			key.clearKeyCode();
			for (int i = 0; i < images.length; i++) {
				// Overlapping rectangles are impossible here, so at most one scene matches per
				// tap.
				if (sceneRect(i).contains(p.x, p.y)) {
					avg.memoryScriptFile = list.getScriptFileName(i);
					avg.memoryLabelName = list.getLabelName(i);
					visible = false;
				}
			}
		}
		// Requests a canvas wipe when closing, as show does when opening.
		if (!visible) avg.tcanvas.setWipe(1, null, 0);
		return visible;
	}

	private Rect sceneRect(int i) {
		// Scene i spans x 280–520 and y 80+80i to 140+80i; scene 1 covers y 160–220, so a tap at
		// (400, 190) picks it.
		return new Rect(280, 80 + i * 80, 520, 140 + i * 80);
	}

	public void render(Canvas canvas) {
		if (!visible) return;
		canvas.drawRGB(0, 0, 0);
		for (int i = 0; i < images.length; i++) canvas.drawBitmap(images[i], null, sceneRect(i), null);
	}
}
