/*
 * Turns touch input into one gesture status, canvas-space points and a key code for the game.
 * GestureDetector callbacks set most of the state. onTouchEvent must also receive the raw events
 * so that a release after a long press and a plain release are recorded. A screen reads status,
 * points and key code, then calls clear. clear leaves the key code alone, and clearKeyCode resets
 * it. maxcount keeps the largest pointer count seen since the last clear.
 */
package net.torrario.avg.testament_gp;

import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class TKey extends GestureDetector.SimpleOnGestureListener {
	public static final int S_None = 0;
	public static final int S_Down = 1;
	public static final int S_ShowPress = 2;
	public static final int S_LongPress = 3;
	public static final int S_SingleTap = 4;
	public static final int S_DoubleTap = 5;
	public static final int S_LongTap = 6;
	public static final int S_Fling = 7;
	public static final int S_Move = 8;
	public static final int S_LongMove = 9;

	private TScreenStatus tScreenStatus;
	private int status;
	private TPoint downPoint;
	private TPoint currentPoint;
	private TPoint upPoint;
	private boolean longPress;
	private int maxcount;
	private int keycode;

	/**
	 * Undoes screen letterboxing and scaling, e.g. left 40, magnification 2, x 240 gives cx
	 * (240-40)/2 = 100.
	 */
	private TPoint screenToCanvasPoint(float x, float y) {
		int cx, cy;
		cx = (int) ((x - this.tScreenStatus.left) / this.tScreenStatus.magnification);
		cy = (int) ((y - this.tScreenStatus.top) / this.tScreenStatus.magnification);
		return (new TPoint(cx, cy));
	}

	public TKey(TScreenStatus tScreenStatus) {

		this.tScreenStatus = tScreenStatus;
		this.maxcount = 0;
	}

	public void onTouchEvent(MotionEvent event) {
		int count = event.getPointerCount();

		if (this.maxcount < count) {
			this.maxcount = count;
		}

		// After a long press, an up becomes S_LongTap with ENTER. A move becomes S_LongMove only
		// when the status is still a long state; otherwise it becomes S_Move.
		if (longPress) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				upPoint = screenToCanvasPoint(event.getX(), event.getY());
				status = S_LongTap;
				keycode = KeyEvent.KEYCODE_ENTER;
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				currentPoint = screenToCanvasPoint(event.getX(), event.getY());
				if ((status == S_LongPress) || (status == S_LongMove)) {
					status = S_LongMove;
				} else {
					status = S_Move;
				}
			}
		} else {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// A recorded fling or double tap is kept, so it is not replaced by a single tap.
				if (status != S_Fling && status != S_DoubleTap) {
					upPoint = screenToCanvasPoint(event.getX(), event.getY());
					status = S_SingleTap;
					keycode = KeyEvent.KEYCODE_DPAD_CENTER;
				}
			}
		}
	}

	/**
	 * Starts each gesture afresh; the key code is not reset here.
	 */
	public boolean onDown(MotionEvent e) {
		downPoint = screenToCanvasPoint(e.getX(), e.getY());
		currentPoint = screenToCanvasPoint(e.getX(), e.getY());
		upPoint = null;
		longPress = false;
		status = S_Down;

		return (super.onDown(e));
	}

	public void onShowPress(MotionEvent e) {

		status = S_ShowPress;
		super.onShowPress(e);
	}

	/**
	 * Only a shown press is promoted to S_SingleTap, but the up point and center key are always
	 * recorded.
	 */
	public boolean onSingleTapUp(MotionEvent e) {

		upPoint = screenToCanvasPoint(e.getX(), e.getY());
		if (status == S_ShowPress) {
			status = S_SingleTap;
		}
		keycode = KeyEvent.KEYCODE_DPAD_CENTER;
		return super.onSingleTapUp(e);
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {

		return super.onSingleTapConfirmed(e);
	}

	public void onLongPress(MotionEvent e) {

		upPoint = screenToCanvasPoint(e.getX(), e.getY());
		longPress = true;
		status = S_LongPress;
		super.onLongPress(e);
	}

	public boolean onDoubleTap(MotionEvent e) {

		return super.onDoubleTap(e);
	}

	/**
	 * Acts only on the second tap's up, so the points of the first tap stay as they were.
	 */
	public boolean onDoubleTapEvent(MotionEvent e) {

		if (e.getAction() == MotionEvent.ACTION_UP) {

			upPoint = screenToCanvasPoint(e.getX(), e.getY());
			status = S_DoubleTap;
			keycode = KeyEvent.KEYCODE_DPAD_CENTER;
		}
		return super.onDoubleTapEvent(e);

	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		currentPoint = screenToCanvasPoint(e2.getX(), e2.getY());
		status = S_Move;

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * The larger axis decides the direction. The threshold is 32 canvas pixels expressed in screen
	 * pixels, e.g. magnification 2 needs more than 64. A shorter fling is turned back into S_Down
	 * with the center key, so an up seen by onTouchEvent is no longer kept as a fling.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		status = S_Fling;
		float e1x, e1y, e2x, e2y, lx, ly;
		e1x = e1.getX();
		e1y = e1.getY();
		e2x = e2.getX();
		e2y = e2.getY();
		if (e2x >= e1x) {
			lx = e2x - e1x;
		} else {
			lx = e1x - e2x;
		}

		if (e2y >= e1y) {
			ly = e2y - e1y;
		} else {
			ly = e1y - e2y;
		}

		if (lx > ly) {
			if (lx > 32.0f * this.tScreenStatus.magnification) {
				if (velocityX < 0) {
					keycode = KeyEvent.KEYCODE_DPAD_LEFT;
				} else {
					keycode = KeyEvent.KEYCODE_DPAD_RIGHT;
				}
			} else {
				status = S_Down;
				keycode = KeyEvent.KEYCODE_DPAD_CENTER;
				upPoint = screenToCanvasPoint(e2.getX(), e2.getY());
			}
		} else {
			if (ly > 32.0f * this.tScreenStatus.magnification) {
				if (velocityY < 0) {
					keycode = KeyEvent.KEYCODE_DPAD_UP;
				} else {
					keycode = KeyEvent.KEYCODE_DPAD_DOWN;
				}
			} else {
				status = S_Down;
				keycode = KeyEvent.KEYCODE_DPAD_CENTER;
				upPoint = screenToCanvasPoint(e2.getX(), e2.getY());
			}
		}
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	/**
	 * The key code and the long-press flag are left as they are.
	 */
	public void clear() {
		this.status = S_None;
		this.downPoint = null;
		this.currentPoint = null;
		this.upPoint = null;
		this.maxcount = 0;
	}

	public int getStatus() {
		return this.status;

	}

	/** A single, double or long tap, which a screen acts on and then clears. */
	public boolean isTap() {
		return status == S_SingleTap || status == S_DoubleTap || status == S_LongTap;
	}

	public TPoint getDownPoint() {
		return this.downPoint;

	}

	public TPoint getCurrentPoint() {
		return this.currentPoint;

	}

	public TPoint getUpPoint() {
		return this.upPoint;

	}

	public int getMaxCount() {
		return this.maxcount;
	}

	public void setKeyCode(int keycode) {
		this.keycode = keycode;
	}
	
	/**
	 * -1 marks that no key is pending.
	 */
	public void clearKeyCode() {
		this.keycode = -1;
	}	

	public int getKeyCode() {
		return this.keycode;
	}
}
