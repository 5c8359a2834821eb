/*
 * Maps the view onto the fixed-size canvas: the scale is the smaller of the width and height
 * ratios, and the scaled canvas is centred with left and top margins.
 */
package net.torrario.avg.testament_gp;

/**
 * 画面（View）とキャンバスの対応。キャンバスは縦横比を保って中央に置く。
 */
public class TScreenStatus {
	public int canvasWidth;
	public int canvasHeight;
	public int left;
	public int top;
	public float magnification = 1.0f;

	TScreenStatus(int canvasWidth, int canvasHeight) {
		this.canvasWidth = canvasWidth;
		this.canvasHeight = canvasHeight;
	}

	public void setScreenSize(int width, int height) {
		// For example, an 800x480 canvas on a 1920x1080 view gives min(2.4, 2.25) = 2.25, left
		// (1920-1800)/2 = 60 and top 0.
		magnification = Math.min((float) width / canvasWidth, (float) height / canvasHeight);
		left = (int) ((width - canvasWidth * magnification) / 2);
		top = (int) ((height - canvasHeight * magnification) / 2);
	}
}
