package net.torrario.avg.testament_gp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.File;
import java.time.Duration;

import net.torrario.avg.servers.ContentServer;
import net.torrario.avg.servers.TwitterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts Avg as the app does, with the host's media info and the content stand-in, and drives it
 * with taps and keys dispatched to the activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class AvgTestBase {
	protected ContentServer server;
	protected TwitterServer twitter;
	protected Avg avg;
	private Canvas frame;

	@Before
	public void setUpHost() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		server = ContentServer.start(new File("stubs/data"));
		twitter = TwitterServer.start();
	}

	@After
	public void tearDownHost() {
		if (server != null) server.stop();
		if (twitter != null) twitter.stop();
	}

	/** Starts Avg and lets the title come up, waiting for the first-run download. */
	protected Avg launch() throws InterruptedException {
		avg = Robolectric.buildActivity(Avg.class).setup().get();
		idle(100);
		waitDownload();
		idle(100);
		return avg;
	}

	/** Advances the main looper frame by frame, drawing each frame as a display would (Robolectric draws none). */
	protected void idle(long millis) {
		for (long t = 0; t <= millis; t += 33) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(33, millis - t)));
			if (frame == null) frame = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
			avg.tcanvas.draw(frame);
		}
	}

	protected void waitDownload() throws InterruptedException {
		for (int i = 0; i < 500 && avg.tDownloadFiles2.isBusy(); i++) {
			Thread.sleep(10);
			idle(0);
		}
	}

	/** Taps at a canvas point: down, the looper advanced, up, and the looper again. */
	protected void tap(int x, int y) {
		TScreenStatus ss = avg.tScreenStatus;
		float sx = ss.left + x * ss.magnification, sy = ss.top + y * ss.magnification;
		long t = SystemClock.uptimeMillis();
		avg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
		idle(50);
		avg.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, sx, sy, 0));
		idle(400);
	}

	protected void back() {
		avg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		avg.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	/** The host's part: runs the AppBillingActivity Avg asked for, backs out if it stays open, hands its answer to Avg. */
	protected AppBillingActivity billing() {
		android.content.Intent intent = shadowOf(avg).getNextStartedActivityForResult().intent;
		AppBillingActivity billing = Robolectric.buildActivity(AppBillingActivity.class, intent).setup().get();
		if (!billing.isFinishing()) billing.onBackPressed();
		shadowOf(avg).receiveResult(intent, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
		idle(100);
		return billing;
	}

	/** Whether channel ch plays the data file name. */
	protected boolean plays(int ch, String name) {
		android.media.MediaPlayer player = avg.tmediaplayer.player[ch];
		return player != null && player.isPlaying() && shadowOf(player).getDataSource()
				.equals(DataSource.toDataSource(avg.tstorage.getFile(name).getPath()));
	}

	/** The colour the screen shows at a canvas point. */
	protected int pixel(int x, int y) {
		Bitmap bitmap = Bitmap.createBitmap(avg.tcanvas.getWidth(), avg.tcanvas.getHeight(), Bitmap.Config.ARGB_8888);
		avg.tcanvas.draw(new Canvas(bitmap));
		TScreenStatus ss = avg.tScreenStatus;
		return bitmap.getPixel((int) (ss.left + x * ss.magnification), (int) (ss.top + y * ss.magnification));
	}
}
