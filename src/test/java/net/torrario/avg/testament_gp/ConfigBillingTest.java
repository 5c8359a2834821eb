/*
 * Robolectric tests of the title's config dialog and the billing flow: the volume slider's effect
 * on the playing title music and on the saved global data, a new user declining to buy, and a
 * recorded purchase unlocking the full download. Taps are in canvas coordinates on the title menu,
 * and pixel colours show whether the site button is drawn.
 */
package net.torrario.avg.testament_gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.SeekBar;

import net.torrario.avg.trivialdrive.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ConfigBillingTest extends AvgTestBase {
	/**
	 * Normal is the site button's colour and Background the title backdrop seen where the button
	 * is hidden.
	 */
	static final int Normal = Color.rgb(0x20, 0x30, 0x6a), Background = Color.rgb(0x3a, 0x6a, 0x8a);

	@After
	public void forgetPurchase() {
		// Purchases are cleared so one test's purchase does not leak into the next.
		IabHelper.clearPurchasesForTest();
	}

	private AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void configChangesTheBgmVolumeOfTheTitleMusic() throws Exception {
		launch();
		tap(560, 225);
		// The first child of the dialog's custom view holds the sliders, and child 1 is the BGM
		// slider.
		ViewGroup volumes = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) volumes.getChildAt(1)).setProgress(30);
		// Only channel 0 (BGM) follows 30 to 0.3f; channel 1 keeps its SE volume at 1.
		assertEquals(0.3f, shadowOf(avg.tmediaplayer.player[0]).getLeftVolume(), 0.001f);
		assertEquals(1f, shadowOf(avg.tmediaplayer.player[1]).getLeftVolume(), 0.001f);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		// The new volume reaches global.dat only after OK is pressed.
		assertEquals(30, avg.tstorage.loadGlobalData().environment.getVolume(0));
	}

	@Test
	public void siteAsANewUserLeadsBackToTheTrialTitle() throws Exception {
		launch();
		// The first billing() answers the check that Avg starts at launch.
		billing();
		tap(560, 275);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		AppBillingActivity billing = billing();
		// Pressing OK on the site dialog asks the billing activity to buy.
		assertEquals("buy", billing.getIntent().getStringExtra("Auth"));
		assertNull(shadowOf(billing).getResultIntent());
		assertFalse(avg.authentication.bought);
		// With no purchase and no result, the site button is still drawn.
		assertEquals(Normal, pixel(543, 275));
	}

	@Test
	public void boughtHidesSiteAndDownloadsTheFullList() throws Exception {
		launch();
		// The purchase is recorded before the launch check is answered, so that check finds it.
		IabHelper.recordPurchaseForTest("license_key2");
		billing();
		waitDownload();
		idle(100);
		assertTrue(avg.authentication.bought);
		assertEquals(Background, pixel(543, 275));
		// The full list adds the downloaded files, including scr/start1.txt.
		assertEquals(2, avg.globaldata.environment.getDownloadedFiles());
		assertTrue(avg.tstorage.checkFile("scr/start1.txt"));
	}
}
