/*
 * Draws a bitmap at its natural size at a canvas position.
 */
package net.torrario.avg.testament_gp;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 描画の共通処理
 */
public class TF {
	public static void DrawBitmap(Canvas canvas, Bitmap bitmap, int x, int y) {
		canvas.drawBitmap(bitmap, x, y, null);
	}
}
