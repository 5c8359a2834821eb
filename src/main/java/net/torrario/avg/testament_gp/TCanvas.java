/*
 * The game's only drawing surface. Everything is drawn in fixed canvas coordinates and mapped onto
 * the real view through TScreenStatus. Size changes and touches are forwarded so that TKey can map
 * taps back the other way.
 */
package net.torrario.avg.testament_gp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * ゲーム画面。キャンバス座標で描いたものを画面に合わせて拡大し、タッチをTKeyに渡す。
 */
public class TCanvas extends View {
	private Avg avg;
	private GestureDetector gestureDetector;

	TCanvas(Avg avg) {
		super(avg);
		this.avg = avg;
		gestureDetector = new GestureDetector(avg, avg.tkey);
	}

	/**
	 * 画面の描き直しを求める（timeが0なら即時）
	 */
	public void setWipe(int type, Bitmap mask, int time) {
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// TScreenStatus gets the real view size, from which it derives left, top and
		// magnification.
		avg.tScreenStatus.setScreenSize(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TScreenStatus ss = avg.tScreenStatus;
		// Black fills the margins outside the scaled canvas area.
		canvas.drawColor(Color.BLACK);
		canvas.save();
		canvas.translate(ss.left, ss.top);
		// Translation comes before scaling, so a canvas point x lands at left + x * magnification.
		// For example, with left 0 and magnification 1.5, x=100 is drawn at 150.
		canvas.scale(ss.magnification, ss.magnification);
		canvas.clipRect(0, 0, ss.canvasWidth, ss.canvasHeight);
		avg.render(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		avg.tkey.onTouchEvent(event);
		// Returning true keeps the view receiving the rest of each gesture. TKey gets both the
		// gesture callbacks and the raw events.
		return true;
	}
}
