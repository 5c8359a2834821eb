package net.torrario.avg.testament_gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Save and load through the game menu, Continue on the title, and the log. */
public class SaveLoadTest extends AvgTestBase {
	static final String Girl = "A girl stands in the doorway.";

	private String message() {
		return avg.mesWindow.getVisibility() == View.VISIBLE ? avg.mesWindow.getText().toString() : null;
	}

	private void menu(int item) {
		shadowOf(avg).clickMenuItem(item);
		idle(100);
	}

	/** Saves into the first slot from the game menu and closes the save screen. */
	private void save() {
		menu(TGameMenu.MenuSave);
		tap(400, 56);
		back();
	}

	/** Back to the title through the game menu, then Continue from the first slot. */
	private void continueFromTitle() {
		menu(TGameMenu.MenuTitle);
		assertNull(message());
		tap(560, 175);
		tap(400, 56);
		idle(600);
	}

	@Test
	public void savedGameContinuesFromTheTitleWithTheSameMessageAndImages() throws Exception {
		launch();
		avg.openOptionsMenu();
		idle(100);
		assertFalse(avg.tGameMenu.getVisibility());     // no game menu on the title
		tap(560, 125);
		idle(700);
		tap(100, 100);
		idle(600);
		assertEquals(Girl, message());
		avg.openOptionsMenu();
		idle(100);
		assertTrue(avg.tGameMenu.getVisibility());
		avg.closeOptionsMenu();
		menu(TGameMenu.MenuLog);
		CharSequence[] log = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
		assertEquals(2, log.length);
		assertTrue(log[0].toString().startsWith("Morning light fills the room.\nSomeone knocks"));
		assertEquals(Girl, log[1].toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		save();
		assertEquals(Girl, message());
		continueFromTitle();
		assertEquals(Girl, message());
		assertEquals("cg/eva01.png", avg.localdata.image[1].getFileName());
		assertEquals(ModesTest.Eva01, pixel(400, 100));
	}

	@Test
	public void emptySlotLoadsNothingAndAnOverwrittenSlotKeepsTheNewerSave() throws Exception {
		launch();
		tap(560, 175);
		tap(400, 56);
		assertTrue(avg.tSaveLoad.getVisible());
		back();
		assertFalse(avg.tSaveLoad.getVisible() || avg.isFinishing());
		tap(560, 125);
		idle(700);
		save();
		tap(100, 100);
		idle(600);
		save();
		continueFromTitle();
		assertEquals(Girl, message());
	}
}
