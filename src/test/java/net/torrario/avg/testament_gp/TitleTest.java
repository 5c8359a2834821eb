package net.torrario.avg.testament_gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TitleTest extends AvgTestBase {
	static final int ItemX = 560;
	static final int Start = 125, Config = 225, Site = 275, End = 325, Extra = 375;
	static final int Normal = Color.rgb(0x20, 0x30, 0x6a), Focused = Color.rgb(0xf0, 0xa0, 0x20);

	@Test
	public void firstRunDownloadsTheTrialListAndShowsTheTitle() throws Exception {
		launch();
		assertTrue(avg.tstorage.checkFile("bgm/title.wav"));
		assertEquals(1, avg.tstorage.loadGlobalData().environment.getDownloadedFiles());
		assertEquals(Color.rgb(0x3a, 0x6a, 0x8a), pixel(10, 10));
		for (int y : new int[] { Start, 175, Config, Site, End, Extra }) assertEquals(Normal, pixel(ItemX - 17, y));
		assertTrue(plays(0, "bgm/title.wav"));
		assertTrue(avg.tmediaplayer.player[0].isLooping());
		assertTrue(plays(1, "se/title0.snd"));
	}

	@Test
	public void titleFlagsPickBackgroundAndSecondBgm() throws Exception {
		launch();
		avg.globaldata.flags.setGlobalFlag(avg.settings.TitleBgFlagNum, 2);
		avg.globaldata.flags.setGlobalFlag(avg.settings.TitleBgmFlagNum, 1);
		avg.ttitlemenu.start(TTitleMenu.ModeNormal);
		idle(100);
		assertEquals(Color.rgb(0x8a, 0x3a, 0x3a), pixel(10, 10));
		assertTrue(plays(0, "bgm/title2.wav"));
	}

	@Test
	public void extraPageAndBackKey() throws Exception {
		launch();
		long t = SystemClock.uptimeMillis();
		avg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ItemX, Extra, 0));
		idle(50);
		assertEquals(Focused, pixel(ItemX - 17, Extra));
		tap(ItemX, Extra);
		assertEquals(Normal, pixel(ItemX - 17, Start));          // CG mode now stands where Start was
		assertEquals(Color.rgb(0x3a, 0x6a, 0x8a), pixel(ItemX - 17, 325));
		tap(ItemX, Extra);                                        // Return
		assertEquals(Normal, pixel(ItemX - 17, End));
		tap(ItemX, Extra);
		back();
		assertFalse(avg.isFinishing());
		assertEquals(Normal, pixel(ItemX - 17, End));
		back();
		assertTrue(avg.isFinishing());
		assertTrue(avg.tstorage.checkFile("global.dat"));
	}

	@Test
	public void endFinishesTheApp() throws Exception {
		launch();
		tap(ItemX, End);
		assertTrue(avg.isFinishing());
	}

	@Test
	public void doubleTapIsNotTurnedIntoASingleTap() throws Exception {
		launch();
		long t = SystemClock.uptimeMillis();
		for (long d : new long[] { 0, 100 }) {
			avg.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d, MotionEvent.ACTION_DOWN, ItemX, End, 0));
			avg.dispatchTouchEvent(MotionEvent.obtain(t + d, t + d + 50, MotionEvent.ACTION_UP, ItemX, End, 0));
		}
		assertEquals(TKey.S_DoubleTap, avg.tkey.getStatus());
	}

	@Test
	public void failedDownloadAbortsTheGame() throws Exception {
		server.stop();
		server = null;
		launch();
		assertEquals(0, avg.tstorage.loadGlobalData().environment.getDownloadedFiles());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(avg.isFinishing());
	}
}
