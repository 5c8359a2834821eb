/*
 * Draws one picture layer whose lasting state lives in avg.localdata.image[index]: file name, fill
 * color, visibility, position, alpha, scale, zoom center, centering and priority. This object
 * holds only the bitmap, its drawable and the timing of any running move, zoom or fade. The load
 * methods replace the bitmap and reset the stored attributes, and reloadImage rebuilds the bitmap
 * from that stored state. setMove, setZoom and setAlpha write the final value to the stored state
 * at once and record a time window. render then tweens toward that value on each frame and falls
 * back to the stored value once the window has passed.
 */
package net.torrario.avg.testament_gp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;

public class TImage {
	public final static int BGIndex = 0;
	public final static int CGIndex = 1;


	private Avg avg;

	private Bitmap image;
	private BitmapDrawable drawable;

	private int x;
	private int y;
	private int index;

	private boolean move;
	private boolean zoom;
	private boolean alpha;

	/**
	 * Start (sx, sy) and target (tx, ty) of the running move, with its window in
	 * SystemClock.uptimeMillis() milliseconds; zoom and alpha below use the same pattern.
	 */
	private int sx, sy;
	private int tx, ty;
	private long stime, ttime;

	private long stime_z, ttime_z;
	private int szoom, tzoom;
	
	private long stime_a, ttime_a;
	private int salpha,talpha;

	private int xcenter;
	private int ycenter;

	private int color;

	Matrix matrix = new Matrix();

	public TImage(Context context, int index) {
		this.avg = (Avg) context;

		this.index = index;
		initialize(this.index);
	}

	/**
	 * Drops the bitmap references and resets the stored slot to hidden, no file, no color, origin,
	 * alpha 255 and scale 100, and stops all three tweens.
	 */
	private void initialize(int index) {
		this.image = null;
		this.drawable = null;
		this.y = 0;
		this.x = 0;

		this.avg.localdata.image[index].setFileName(null);
		this.avg.localdata.image[index].setColor(0);
		this.avg.localdata.image[index].setVisible(false);
		this.avg.localdata.image[index].setXY(x, y);
		this.avg.localdata.image[index].setAlpha(255);
		this.avg.localdata.image[index].setScale(100);
		this.move = false;
		this.zoom = false;
		this.alpha = false;
	}

	public void setVisible(boolean flag) {
		avg.localdata.image[index].setVisible(flag);
	}

	/**
	 * Saved alpha, scale and zoom center are read first because loadImage resets them to 255, 100
	 * and the image middle; they are written back afterwards. With no file and color 0 nothing is
	 * rebuilt.
	 */
	public void reloadImage() {
		String filename = avg.localdata.image[index].getFileName();
		int scale = avg.localdata.image[index].getScale();
		int alpha = avg.localdata.image[index].getAlpha();
		int xcenter = avg.localdata.image[index].getXcenter();
		int ycenter = avg.localdata.image[index].getYcenter();
		if (filename != null) {
			this.loadImage(filename);
			avg.localdata.image[index].setAlpha(alpha);
			avg.localdata.image[index].setScale(scale);
			avg.localdata.image[index].setXcenter(xcenter);
			avg.localdata.image[index].setYcenter(ycenter);

		} else {
			int color = avg.localdata.image[index].getColor();
			if (color != 0) {
				this.loadImageColor(color);
			}
		}

	}

	/**
	 * Returns whether the file loaded. On failure the slot records no file and color WHITE, so a
	 * later reloadImage recreates the white fill through loadImageColor. The layer becomes visible
	 * either way.
	 */
	public boolean loadImage(String filename) {
		boolean loaded = loadImageSub(filename);
		if (loaded) {
			this.avg.localdata.image[index].setFileName(filename);
			this.avg.localdata.image[index].setColor(0);
			this.avg.localdata.image[index].setAlpha(255);
			this.avg.localdata.image[index].setScale(100);
			avg.localdata.image[index].setXcenter(image.getWidth() / 2);
			avg.localdata.image[index].setYcenter(image.getHeight() / 2);
		} else {
			this.avg.localdata.image[index].setFileName(null);
			this.avg.localdata.image[index].setColor(Color.WHITE);
		}

		avg.localdata.image[index].setVisible(true);
		return loaded;
	}

	public boolean loadImageColor(int color) {
		this.avg.localdata.image[index].setFileName(null);
		this.avg.localdata.image[index].setColor(color);
		avg.localdata.image[index].setVisible(true);

		// An existing canvas-sized ARGB_4444 bitmap is reused by erasing it; otherwise the old
		// bitmap is recycled and a new one is made.
		if ((this.image != null)
				&& (this.image.getWidth() == avg.tScreenStatus.canvasWidth)
				&& (this.image.getHeight() == avg.tScreenStatus.canvasHeight)
				&& (this.image.getConfig() == Bitmap.Config.ARGB_4444)) {

			this.image.eraseColor(color);
		} else {

			if (this.image != null) {
				this.image.recycle();
				this.image = null;
				this.drawable = null;
			}

			this.image = Bitmap.createBitmap(avg.tScreenStatus.canvasWidth,
					avg.tScreenStatus.canvasHeight, Bitmap.Config.ARGB_4444);
			this.image.eraseColor(color);
			this.drawable = new BitmapDrawable(image);
		}

		return true;
	}

	/**
	 * Recycles any previous bitmap before loading, and substitutes a canvas-sized white bitmap
	 * when storage returns null, so image and drawable are non-null afterwards. It does not touch
	 * the stored slot.
	 */
	public boolean loadImageSub(String filename) {
		boolean result = true;

		if (this.image != null) {
			this.image.recycle();
			this.image = null;
			this.drawable = null;
		}
		this.image = avg.tstorage.loadImage(filename);

		if (this.image == null) {
			this.image = Bitmap.createBitmap(avg.tScreenStatus.canvasWidth,
					avg.tScreenStatus.canvasHeight, Bitmap.Config.ARGB_4444);
			this.image.eraseColor(Color.WHITE);
			result = false;
		}
		this.drawable = new BitmapDrawable(image);

		return result;
	}

	public void destroyImage() {
		initialize(index);
	}

	/**
	 * Computes the box in a fixed order: position, then alpha, then scale growth around the zoom
	 * center, then horizontal centering. Nothing is drawn while the slot is hidden or no bitmap
	 * exists.
	 */
	public void render(Canvas canvas) {

		if (avg.localdata.image[index].getVisible() == true) {

			if (this.image != null) {
				int x1, y1;
				int width = image.getWidth();
				int height = image.getHeight();
				int a_alpha = 0;

				if (move) {
					long now = SystemClock.uptimeMillis();

					// Linear tween, e.g. sx 0, tx 100, stime 1000, ttime 1500, now 1250 gives 0 +
					// 100*250/500 = 50.
					if (now < ttime) {
						x = (int) ((sx + (tx - sx) * (now - stime)
								/ (ttime - stime)) + 0.5);
						y = (int) ((sy + (ty - sy) * (now - stime)
								/ (ttime - stime)) + 0.5);
					} else {
						move = false;
					}
				}

				// The stored position already holds the move target (set by setMove), so the image
				// lands exactly there once time runs out.
				if (move == false) {
					x = avg.localdata.image[index].getX();
					y = avg.localdata.image[index].getY();
				}

				x1 = x + width;
				y1 = y + height;

				if (alpha) {
					long now = SystemClock.uptimeMillis();
					if (now < ttime_a) {
						a_alpha = (int) ((salpha + (talpha - salpha)
								* (now - stime_a) / (ttime_a - stime_a)) + 0.5);
					} else {
						alpha = false;
					}
				}

				if (alpha == false) {
					a_alpha = this.avg.localdata.image[index].getAlpha();
				}

				// The interpolated scale is written into the stored slot each frame, so the scale
				// block below and any saved state see it.
				if (zoom) {
					long now = SystemClock.uptimeMillis();

					if (now < ttime_z) {
						int z = (int) ((szoom + (tzoom - szoom)
								* (now - stime_z) / (ttime_z - stime_z)) + 0.5);
						avg.localdata.image[index].setScale(z);
					} else {
						avg.localdata.image[index].setScale(tzoom);
						zoom = false;
					}
				}

				// Grows the box by the scaled excess, split by where the zoom center lies. E.g.
				// width 200, scale 150: zx = 100; xcenter 50 gives dx1 = 50/200*100 = 25 to the
				// left and dx2 = 150/200*100 = 75 to the right, keeping pixel 50 in place.
				if (avg.localdata.image[index].getScale() != 100) {

					double z = avg.localdata.image[index].getScale();
					float zx = (int) (width * z / 100 - width);
					float zy = (int) (height * z / 100 - height);
					float dx1, dx2, dy1, dy2;

					dx1 = (float) avg.localdata.image[index].getXcenter() / width * zx;
					dx2 = (float) (width - avg.localdata.image[index].getXcenter()) / width * zx;
					dy1 = (float) avg.localdata.image[index].getYcenter() / height * zy;
					dy2 = (float) (height - avg.localdata.image[index].getYcenter()) / height * zy;

					x = (int) (x - dx1);
					x1 = (int) (x1 + dx2);
					y = (int) (y - dy1);
					y1 = (int) (y1 + dy2);
				}

				// Shifts by half the unscaled width and only horizontally; y is unchanged.
				if (avg.localdata.image[index].getCenter()) {
					x = x - width / 2;
					x1 = x1 - width / 2;
				}

				// The drawable is stretched to fill this box, which is how scaling takes effect.
				drawable.setBounds(x, y, x1, y1);
				drawable.setAlpha(a_alpha);
				drawable.draw(canvas);

			}
		}
	}

	public void setXY(int x, int y) {
		avg.localdata.image[index].setXY(x, y);
	}

	public void setX(int x) {
		avg.localdata.image[index].setX(x);
	}

	public void setY(int y) {
		this.avg.localdata.image[index].setY(y);
	}

	public void addXY(int x, int y) {
		this.avg.localdata.image[index].addXY(x, y);
	}

	public void addX(int x) {
		this.avg.localdata.image[index].addX(x);
	}

	public void addY(int y) {
		this.avg.localdata.image[index].addY(y);
	}

	public int getX() {
		return this.avg.localdata.image[index].getX();
	}

	public int getY() {
		return this.avg.localdata.image[index].getY();
	}

	public void setCenter(boolean flag) {
		this.avg.localdata.image[index].setCenter(flag);
	}

	/**
	 * Valid only after a load has created the bitmap.
	 */
	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}

	public void setPriority(int priority) {
		this.avg.localdata.image[index].setPriority(priority);
	}

	public int getPriority() {
		return this.avg.localdata.image[index].getPriority();
	}

	/**
	 * The stored position jumps to the target immediately, so getX and getY return the target
	 * while the move is still shown.
	 */
	public void setMove(int x, int y, int time) {
		sx = getX();
		sy = getY();
		tx = x;
		ty = y;
		setXY(x, y);

		stime = SystemClock.uptimeMillis();
		ttime = stime + time;

		move = true;
	}

	/**
	 * Also fades to c_alpha over the same duration.
	 */
	public void setMove(int x, int y, int time,int c_alpha) {
		sx = getX();
		sy = getY();
		tx = x;
		ty = y;

		setXY(x, y);

		stime = SystemClock.uptimeMillis();
		ttime = stime + time;

		move = true;

		setAlpha (c_alpha,time);
	}

	/**
	 * x is a factor, e.g. 1.5 becomes scale 150; the zoom keeps the current zoom center.
	 */
	public void setZoom(float x, int time) {
		this.szoom = this.avg.localdata.image[index].getScale();
		this.tzoom = (int) (x * 100);
		this.avg.localdata.image[index].setScale(tzoom);

		this.stime_z = SystemClock.uptimeMillis();
		this.ttime_z = this.stime_z + time;

		this.zoom = true;
	}

	/**
	 * xcen and ycen are in image pixels, as used by the scale step in render.
	 */
	public void setZoom(float x, int time, int xcen, int ycen) {
		this.szoom = this.avg.localdata.image[index].getScale();
		this.tzoom = (int) (x * 100);
		this.avg.localdata.image[index].setScale(tzoom);

		this.stime_z = SystemClock.uptimeMillis();
		this.ttime_z = this.stime_z + time;

		this.avg.localdata.image[index].setXcenter(xcen);
		this.avg.localdata.image[index].setYcenter(ycen);

		this.zoom = true;
	}

	/**
	 * An out-of-range t_alpha leaves talpha at its previous target, so the fade repeats that
	 * target.
	 */
	public void setAlpha(int t_alpha, int time) {
		this.salpha = this.avg.localdata.image[index].getAlpha();
		if (t_alpha >= 0 && t_alpha <= 255) {
			this.talpha = t_alpha;
		}
		this.avg.localdata.image[index].setAlpha(talpha);
		this.stime_a = SystemClock.uptimeMillis();
		this.ttime_a = this.stime_a + time;
		this.alpha = true;
	}

	/**
	 * render then shows the stored position, which is already the move target.
	 */
	public void stopMove() {
		move = false;
	}

	/**
	 * The scale stays at whatever value render last wrote into the slot.
	 */
	public void stopZoom() {
		zoom = false;
	}

	/**
	 * render then shows the stored alpha, which is already the fade target.
	 */
	public void stopAlpha() {
		alpha = false;
	}

	public boolean isMove() {
		return move;
	}

	public boolean isZoom() {
		return zoom;
	}

	public boolean isAlpha() {
		return alpha;
	}

}
