package net.torrario.avg.testament_gp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class ScriptTest extends AvgTestBase {
	private String message() {
		return avg.mesWindow.getVisibility() == View.VISIBLE ? avg.mesWindow.getText().toString() : null;
	}

	/** Taps until a message starting with text shows. */
	private void tapUntil(String text) {
		for (int i = 0; i < 20 && (message() == null || !message().startsWith(text)); i++) {
			tap(100, 100);
			idle(600);
		}
		assertTrue(text, message() != null && message().startsWith(text));
	}

	@Test
	public void mainScriptPlaysFromStartToTheTitle() throws Exception {
		launch();
		tap(560, 125);
		idle(700);
		assertTrue(message().startsWith("Morning light fills the room.\nSomeone knocks"));
		assertEquals("bg/room.png", avg.localdata.image[0].getFileName());
		assertTrue(plays(0, "bgm/field.wav"));
		tapUntil("A girl stands");
		assertEquals(0, avg.timage[1].getX());
		assertEquals("scene1", avg.localdata.script.getName2());
		tap(100, 100);
		idle(600);
		assertEquals(null, message());
		tap(400, 215);                              // "Close the door"
		idle(600);
		assertEquals("The door stays shut.", message());
		assertEquals("cg/evb02.png", avg.localdata.image[1].getFileName());
		assertTrue(avg.globaldata.cg[0] && avg.globaldata.cg[2] && !avg.globaldata.cg[1]);
		assertEquals("main", avg.localdata.script.getName());
		tapUntil("That was the whole story.");
		tap(100, 100);
		idle(200);
		assertEquals(null, message());
		assertEquals(Color.rgb(0x3a, 0x7a, 0x3a), pixel(10, 10));   // title1: global flag 3 is 1
	}

	@Test
	public void start1PlaysAndTheTitleKeepsItsExtraPage() throws Exception {
		launch();
		tap(560, 375);
		tap(560, 275);
		idle(100);
		assertEquals("Years before, the same room stood empty.", message());
		tapUntil("Only the wind came to visit.");
		tap(100, 100);
		idle(200);
		assertEquals(Color.rgb(0x3a, 0x6a, 0x8a), pixel(543, 325));   // no End item: page 1
		assertEquals(Color.rgb(0x20, 0x30, 0x6a), pixel(543, 125));
	}

	@Test
	public void flagsBranchesAndBadLines() throws Exception {
		launch();
		avg.tstorage.getFile("bg.v2").mkdir();
		Files.copy(avg.tstorage.getFile("bg/room.png").toPath(), avg.tstorage.getFile("bg.v2/room").toPath());
		Files.write(avg.tstorage.getFile("scr/t.txt").toPath(), ("@flag g7,2\n@flag l5,3\n@if g7,2,yes\nNo\n*yes\n"
				+ "@bogus 1\n@image 1,bg.v2/room\n@image 0,missing.png\n@jump nowhere\n@if l5,4,no\nReached\n*no\n").getBytes(StandardCharsets.UTF_8));
		avg.settings.mainScript = "scr/t.txt";
		tap(560, 125);
		idle(100);
		assertEquals("Reached", message());
		assertEquals(3, avg.localdata.flags.getLocalFlag(5));
		assertEquals(2, avg.tstorage.loadGlobalData().flags.getGlobalFlag(7));
		assertFalse(avg.localdata.image[0].getVisible());
		assertEquals("bg.v2/room", avg.localdata.image[1].getFileName());   // a dot in the folder, none in the file
	}
}
