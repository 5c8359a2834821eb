/*
 * Shows the CG albums as a grid of thumbnails. Tapping an album shows its viewed CGs one at a time
 * at full screen. item and index hold where the viewer is; showCG is the only method that changes
 * them, and it loads the matching bitmap. Whether a CG was viewed is read from globaldata.cg
 * through AlbumData's global index.
 */
package net.torrario.avg.testament_gp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;

/**
 * CGモード。アルバムごとのサムネイルを並べ、タップしたアルバムの見たCGを順に全画面で見せる。
 */
public class TCGMode {
	private Avg avg;
	private AlbumData album;
	private Bitmap[] thumbs;
	private boolean visible;
	/** 見ているアルバム（-1はサムネイル一覧） */
	private int item;
	/** 見ているCGの番号 */
	private int index;
	private Bitmap cg;
	private Paint lockPaint = new Paint();

	TCGMode(Avg avg) {
		this.avg = avg;
		lockPaint.setColor(Color.GRAY);
	}

	public void show() {
		album = new AlbumData(avg);
		thumbs = new Bitmap[album.getAlbumItemCount()];
		for (int i = 0; i < thumbs.length; i++) thumbs[i] = avg.tstorage.loadImage(album.getThumFileName(i));
		visible = true;
		showCG(-1, -1);
	}

	/** falseを返すとモードを閉じる */
	public boolean tick(TKey key) {
		if (key.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// CGからはサムネイル一覧へ、一覧からは閉じる
			visible = item >= 0;
			showCG(-1, -1);
		} else if (key.isTap()) {
			TPoint p = key.getUpPoint();
			key.clear();
			key.clearKeyCode();
			if (item >= 0) {
				// Each tap moves to the next viewed CG. For example, if only CGs 0 and 2 were
				// viewed, the taps go 0, then 2, then back to the grid, because findSeen returns
				// -1.
				showCG(item, findSeen(item, index + 1));
			} else {
				for (int i = 0; i < thumbs.length; i++) {
					// The rectangles do not overlap, so at most one album matches. An album with
					// no viewed CG gets -1, and the grid stays up.
					if (thumbRect(i).contains(p.x, p.y)) showCG(i, findSeen(i, 0));
				}
			}
		}
		return visible;
	}

	/** アルバムitemのfrom番目から最初の見たCGの番号（なければ-1） */
	private int findSeen(int item, int from) {
		for (int i = from; i < album.getAlbumItemIndex(item); i++) {
			if (avg.globaldata.cg[album.getAlbumGlobalIndex(item, i)]) return i;
		}
		return -1;
	}

	/** CGを全画面で見せる（indexが-1ならサムネイル一覧） */
	private void showCG(int item, int index) {
		// With no CG to show, item is forced to -1, so item >= 0 always means a CG is on screen.
		this.item = index < 0 ? -1 : item;
		this.index = index;
		cg = index < 0 ? null : avg.tstorage.loadImage(album.getAlbumFileName(item, index));
		avg.tcanvas.setWipe(1, null, 0);
	}

	private Rect thumbRect(int i) {
		// Four columns spaced 190 apart and rows spaced 130 apart. For example, i=5 gives the
		// rectangle (230,170)-(390,266).
		int x = 40 + i % 4 * 190;
		int y = 40 + i / 4 * 130;
		return new Rect(x, y, x + 160, y + 96);
	}

	public void render(Canvas canvas) {
		if (!visible) return;
		canvas.drawRGB(0, 0, 0);
		if (cg != null) {
			TF.DrawBitmap(canvas, cg, 0, 0);
			return;
		}
		// Albums with no viewed CG are drawn as a gray box instead of their thumbnail.
		for (int i = 0; i < thumbs.length; i++) {
			// 一枚も見ていないアルバムは鍵の色
			if (findSeen(i, 0) < 0) canvas.drawRect(thumbRect(i), lockPaint);
			else canvas.drawBitmap(thumbs[i], null, thumbRect(i), null);
		}
	}
}
