/*
 * Robolectric tests of the CG, BGM and memory modes opened from the title's extra page, checked
 * through the colours drawn at canvas points, the playing channels and the message text.
 */
package net.torrario.avg.testament_gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;

/** The CG, BGM and memory modes, opened from the title's extra page. */
public class ModesTest extends AvgTestBase {
	/**
	 * Colours of the test images: the first CG's thumbnail, that CG, the chapter 2 memory
	 * thumbnail and the title backdrop.
	 */
	static final int Thumb0 = Color.rgb(0xe0, 0x80, 0x80), Eva01 = Color.rgb(0xc0, 0x40, 0x40);
	static final int Chap2 = Color.rgb(0x20, 0x80, 0x60), Title = Color.rgb(0x3a, 0x6a, 0x8a);

	/** Launches, marks cg/eva01.png seen (not eva02 nor evb02) and opens the extra page's item at y. */
	private void open(int y) throws Exception {
		launch();
		// Set in memory only, before the mode opens and reads it.
		avg.globaldata.cg[0] = true;
		// The extra page's entry on the title; on that page y 125, 175 and 225 open the CG, BGM
		// and memory modes.
		tap(560, 375);
		tap(560, y);
	}

	@Test
	public void cgModeShowsSeenCgsOnly() throws Exception {
		open(125);
		assertEquals(Thumb0, pixel(45, 45));
		assertEquals(Color.GRAY, pixel(235, 45));
		tap(100, 80);
		assertEquals(Eva01, pixel(400, 400));
		tap(400, 400);                              // eva02 unseen: back to the thumbnails
		assertEquals(Thumb0, pixel(45, 45));
	}

	@Test
	public void lockedAlbumStaysShutAndBackLeavesACgThenTheMode() throws Exception {
		open(125);
		tap(300, 80);
		assertEquals(Color.GRAY, pixel(235, 45));
		tap(100, 80);
		back();
		assertEquals(Thumb0, pixel(45, 45));
		back();
		assertEquals(Title, pixel(10, 10));
	}

	@Test
	public void bgmModePlaysATrackAndBackStopsIt() throws Exception {
		open(175);
		tap(400, 200);                              // third row: Field
		assertTrue(plays(0, "bgm/field.wav"));
		assertEquals(Color.rgb(0xf0, 0xa0, 0x20), pixel(45, 185));
		back();
		assertFalse(plays(0, "bgm/field.wav"));
		assertTrue(plays(0, "bgm/title.wav"));
		assertEquals(Title, pixel(10, 10));
	}

	@Test
	public void memoryModePlaysTheTappedSceneAndComesBack() throws Exception {
		open(225);
		// Scene 1's thumbnail starts at (280, 160) per TMemoryMode's layout.
		assertEquals(Chap2, pixel(285, 165));
		// Inside scene 1's rectangle, which starts the replay of that scene.
		tap(400, 190);
		// Gives the wipe and the first script lines time to run.
		idle(600);
		assertEquals("She smiles and steps inside.", avg.mesWindow.getText().toString());
		assertEquals("cg/eva02.png", avg.localdata.image[1].getFileName());
		// The tap passes the message, the replay stops at the next label, and the memory list
		// comes back.
		tap(100, 100);
		idle(600);
		assertEquals(Chap2, pixel(285, 165));
	}
}
