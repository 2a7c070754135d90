/*
 * Checks the start from the launcher to the main menu and the save behind it: each test launches a
 * GameHost, drives it by script, then reads the background, the music and the save's header
 * fields.
 */
package com.game.SkaterBoy;

import static com.game.SkaterBoy.GameHost.SAVE_SIZE;
import static com.game.SkaterBoy.GameHost.savedHeader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalretec.game.GameEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The start (launcher to main menu) and the save it reads and writes. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w534dp-h320dp-land-mdpi")
public class StartTest {
	private final File save = GameHost.save();

	@After
	public void releaseExit() {
		GameHost.releaseExit();
	}

	@Test
	public void launcherReachesTheMainMenuThroughTheLogoAndWritesDefaults() throws IOException {
		// At 3.5 s the logo still shows; 3 more seconds, 6.5 in all, reach the main menu.
		GameHost host = new GameHost().launch().waitFor(3.5);
		assertEquals("scr_logo.tex", host.background());
		host.waitFor(3);
		// main must start before the splash finishes, with the two lines next to each other in the
		// log.
		assertTrue(host.log.toString().contains("activity started: com.game.SkaterBoy.main\nactivity finished: com.game.SkaterBoy.SplashActivity\n"));
		assertEquals("scr_menu_main.tex", host.background());
		assertEquals("audio/m_menu.mp3", host.music());
		assertEquals(SAVE_SIZE, save.length());
		assertEquals(1, savedHeader(1)); // music on
		assertEquals(1, savedHeader(2)); // sound on
		assertEquals(3, savedHeader(3)); // bonus levels
	}

	@Test
	public void settingsSavedOnQuitComeBackOnTheNextStart() throws IOException {
		// 400 300 is the main menu's music button, so music is off before the quit.
		GameHost host = new GameHost().launch().run("wait 6; tap 400 300; wait 0.5");
		assertNull(host.music());
		host.run("key back");
		assertTrue(host.quit());
		assertEquals(0, savedHeader(1));

		// Set on here so that the check below proves the off state was read back from the save.
		GameEngine.audio.setMusicOn(true);
		GameHost next = new GameHost().launch().waitFor(6);
		assertEquals("scr_menu_main.tex", next.background());
		assertFalse(GameEngine.audio.isMusicOn());
		assertNull(next.music());
	}

	@Test
	public void progressIsWrittenWhenTheGameIsPaused() throws IOException {
		GameHost host = new GameHost().launch().run("wait 6; tap 400 300; wait 0.5");
		assertEquals(1, savedHeader(1));
		// The toggle left header 1 at 1; the pause is what writes the 0.
		host.run("home");
		assertEquals(0, savedHeader(1));
	}

	@Test
	public void shortOrMissingSaveIsResetToDefaults() throws IOException {
		try (FileOutputStream out = new FileOutputStream(save)) {
			// A 10-byte save: the launch must replace it with a full SAVE_SIZE file of defaults.
			out.write(new byte[] {0, 0, 0, 1, 0, 0, 0, 0, 0, 0});
		}
		new GameHost().launch().waitFor(6);
		assertEquals(SAVE_SIZE, save.length());
		assertEquals(1, savedHeader(1));
		assertTrue(GameEngine.audio.isMusicOn());
	}
}
