/*
 * Drives the menus as a player would and reads the live screen objects afterwards. Script
 * fragments below are joined with "; " into GameHost runs, and writeSave sets the progress the
 * launch reads, with the per-world limits in its third argument. The accessors fetch the select
 * screen, its world pager and level grid, and the main menu from GameController.screenManager on
 * each call, so they reflect the state at that moment. World select pages are 320 wide (page n
 * sits at scrollX -320n); the grid's pages are 534 wide.
 */
package com.game.SkaterBoy.menu;

import static com.game.SkaterBoy.GameHost.drawn;
import static com.game.SkaterBoy.GameHost.writeSave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.MoreGames.API.MoreGames;
import com.dalretec.game.GameEngine;
import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.GameHost;
import com.game.SkaterBoy.NewProcessRunner;
import com.game.SkaterBoy.main;
import com.game.SkaterBoy.gameplay.DigitDisplay;

import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The menus, run from the launcher with taps, swipes and the back key: the main menu, world select
 * (SpriteTable) and the level grid (LevelGrid), and the rules they rest on.
 */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w534dp-h320dp-land-mdpi")
public class MenuTest {
	/** Launcher to main menu. */
	static final String START = "wait 6";
	/** Main menu buttons and the header button of world select and the level grid. */
	static final String PLAY = "tap 400 120; wait 1";
	static final String MORE_GAMES = "tap 400 200; wait 0.5";
	static final String MUSIC = "tap 400 300; wait 0.5";
	static final String SOUND = "tap 450 300; wait 0.5";
	static final String HELP = "tap 500 300; wait 0.5";
	/**
	 * Same point as SOUND, but only run once a select screen is up, where it hits the header
	 * button.
	 */
	static final String HEADER = "tap 450 300; wait 1";
	/** The world tile of the page shown. */
	static final String WORLD = "tap 260 140; wait 0.5";
	/**
	 * A 300-unit drag to the left turns to the next page and one to the right to the previous
	 * page; the 1.5 s let the snap settle.
	 */
	static final String NEXT_PAGE = "swipe 400 140 100 140; wait 1.5";
	static final String PREVIOUS_PAGE = "swipe 100 140 400 140; wait 1.5";

	@After
	public void releaseExit() {
		GameHost.releaseExit();
	}

	private static ModeSelectScreen select() {
		return GameController.screenManager.modeSelectScreen;
	}

	private static SpriteTable worlds() {
		return select().stageSelector;
	}

	private static LevelGrid grid() {
		return select().levelGrid;
	}

	private static MainMenu menu() {
		return GameController.screenManager.menuScreen;
	}

	/** A tap on cell i of the grid's page shown. */
	private static String cell(int i) {
		// Cells sit 15 to a page in 5 columns and 3 rows, 105 apart across and 75 down from 53,
		// 83; cell 5 is column 0, row 1, so tap 53 158, and cell 20 (20 % 15 = 5) taps the same
		// spot on the second page.
		return "tap " + (53 + 105 * (i % 15 % 5)) + " " + (83 + 75 * (i % 15 / 5)) + "; wait 0.5";
	}

	// ---- main menu ----

	@Test
	public void playFadesOutToWorldSelectOnThePageOfTheLastLevelPlayed() throws IOException {
		// Last level 65 lies in world 65 / 30 = 2, so world select opens on page 2 at scrollX
		// -640.
		writeSave(3, 65, new int[] {30, 30, 30}, new int[0]);
		GameHost host = new GameHost().launch().run(START + "; tap 400 120");
		assertEquals("scr_menu_main.tex", host.background());
		// Right after the tap the fade is still running, so the main menu remains the background;
		// one second later it is world select.
		host.waitFor(1);
		assertEquals("scr_menu_select.tex", host.background());
		assertEquals(0, select().mode);
		assertEquals(2, worlds().pageIndex);
		assertEquals(-640f, worlds().scrollX, 0f);
	}

	@Test
	public void moreGamesOpensItsPageAndOnTheWayBackTheBannerShowsAgain() {
		GameHost host = new GameHost().launch().run(START + "; " + MORE_GAMES);
		assertTrue(host.log.toString().contains("activity started: com.MoreGames.API.MoreGames\n"));
		assertTrue(host.top() instanceof MoreGames);
		assertFalse(GameController.moreGames.isShown());

		host.run("key back; wait 1.5");
		assertTrue(host.log.toString().contains("activity finished: com.MoreGames.API.MoreGames\n"));
		assertTrue(host.top() instanceof main);
		assertTrue(GameController.moreGames.isShown());
		assertFalse(GameController.moreGamesShown);
		host.run(PLAY);
		assertEquals("scr_menu_select.tex", host.background());
	}

	@Test
	public void musicButtonStopsAndRestartsTheMenuMusic() {
		GameHost host = new GameHost().launch().run(START + "; " + MUSIC);
		assertFalse(GameEngine.audio.isMusicOn());
		assertNull(GameEngine.audio.getMusic(0));
		// Button 2 is music, on frame 2 while off and frame 0 while on; button 3, sound, uses the
		// same frames.
		assertEquals(2, menu().buttons[2].frameIndex);
		assertTrue(drawn(443));

		host.run(MUSIC);
		assertTrue(GameEngine.audio.isMusicOn());
		assertEquals("audio/m_menu.mp3", GameEngine.audio.getMusic(0));
		assertEquals(0, menu().buttons[2].frameIndex);
		assertTrue(drawn(439));
		// The log must hold the whole sequence in order: menu music, off, menu music again.
		assertTrue(host.log.toString().contains("music: audio/m_menu.mp3\nmusic: off\nmusic: audio/m_menu.mp3\n"));
	}

	@Test
	public void soundButtonTurnsTheEffectsOffAndOn() {
		GameHost host = new GameHost().launch().run(START + "; " + SOUND);
		assertFalse(GameEngine.audio.isSoundOn());
		assertEquals(2, menu().buttons[3].frameIndex);
		assertTrue(drawn(444));

		host.run(SOUND);
		assertTrue(GameEngine.audio.isSoundOn());
		assertEquals(0, menu().buttons[3].frameIndex);
		assertTrue(drawn(440));
	}

	@Test
	public void helpShowsTheHintUntilATouch() {
		GameHost host = new GameHost().launch().run(START + "; " + HELP);
		assertTrue(GameController.screenManager.gameScreen.tutorial.waiting);
		assertTrue(drawn(431));

		host.run("tap 200 150; wait 0.5");
		assertFalse(GameController.screenManager.gameScreen.tutorial.waiting);
		assertFalse(drawn(431));
		assertEquals("scr_menu_main.tex", host.background());
	}

	// ---- world select ----

	@Test
	public void lockedWorldCannotBePickedAndAnUnlockedOneOpensItsLevels() throws IOException {
		// Limits 30, 5, 0 leave world 2 locked, and last level 60 opens world select on world 2's
		// page, so the first WORLD tap hits a locked tile and changes nothing; one page back,
		// world 1 opens its grid.
		writeSave(3, 60, new int[] {30, 5, 0}, new int[0]);
		GameHost host = new GameHost().launch().run(START + "; " + PLAY + "; " + WORLD);
		assertEquals(0, select().mode);
		assertEquals(0, worlds().result);

		host.run(PREVIOUS_PAGE + "; " + WORLD);
		assertEquals(1, select().mode);
		assertEquals(1, grid().worldIndex);
		assertEquals("scr_menu_select.tex", host.background());
	}

	@Test
	public void storeTileOpensTheMarketPage() throws IOException {
		// Last level 60 opens on page 2; one page on is the store tile, which sends a market
		// intent and leaves world select in place.
		writeSave(3, 60, new int[] {1}, new int[0]);
		GameHost host = new GameHost().launch().run(START + "; " + PLAY + "; " + NEXT_PAGE + "; " + WORLD);
		assertTrue(host.log.toString().contains("intent: android.intent.action.VIEW market://details?id=com.game.BMX_Boy\n"));
		assertEquals(0, select().mode);
		assertEquals(0, worlds().result);
	}

	@Test
	public void worldSelectHeaderReturnsToTheMainMenu() {
		GameHost host = new GameHost().launch().run(START + "; " + PLAY + "; " + HEADER);
		assertEquals("scr_menu_main.tex", host.background());
		// endsWith requires these two screen changes to be the last ones logged, in this order.
		assertTrue(host.log.toString().endsWith("screen: scr_menu_select.tex\nscreen: scr_menu_main.tex\n"));
	}

	// ---- level grid ----

	@Test
	public void lockedCellCannotBePickedAndAnUnlockedCellPlaysItsLevel() throws IOException {
		// World 1 has limit 5, so cells 0 to 4 play and cell 5 is locked; cell 4 of world 1 is
		// level 30 + 4 = 34.
		writeSave(3, 30, new int[] {30, 5}, new int[0]);
		GameHost host = new GameHost().launch().run(START + "; " + PLAY + "; " + WORLD + "; " + cell(5));
		assertEquals(1, select().mode);
		assertEquals(0, grid().exitCode);

		host.run(cell(4) + "; wait 1");
		assertEquals("scr_back2.tex", host.background());
		assertEquals("audio/m_game.mp3", host.music());
		assertEquals(34, DigitDisplay.currentLevel);
	}

	@Test
	public void levelGridHeaderReturnsToWorldSelectOnItsWorld() throws IOException {
		writeSave(3, 30, new int[] {30, 5}, new int[0]);
		new GameHost().launch().run(START + "; " + PLAY + "; " + WORLD + "; " + HEADER);
		assertEquals(0, select().mode);
		assertEquals(1, worlds().pageIndex);
	}

	// ---- rules ----

	@Test
	public void worldSelectSnapsByPositionAndFlingAndStaysWithinItsFourPages() {
		GameHost host = new GameHost().launch().run(START + "; " + PLAY);
		// dragged right of the first page: back to it
		host.run(PREVIOUS_PAGE);
		assertEquals(0, worlds().pageIndex);
		assertEquals(0f, worlds().scrollX, 0f);
		// a short flick, less than half a page, still turns one page its way
		host.run("swipe 300 140 240 140; wait 1.5");
		assertEquals(1, worlds().pageIndex);
		assertEquals(-320f, worlds().scrollX, 0f);
		// the tiles follow the finger while dragged; past the store tile, the last page, it stays there
		host.run("swipe 400 140 100 140");
		// No wait after this swipe, so the pager is read mid-drag, more than 100 past page 1's
		// -320.
		assertTrue(worlds().scrollX < -420);
		host.run("wait 1.5; " + NEXT_PAGE + "; " + NEXT_PAGE);
		assertEquals(3, worlds().pageIndex);
		// Page 3 at -960 is the last one: the two further swipes leave it there.
		assertEquals(-960f, worlds().scrollX, 0f);
	}

	@Test
	public void levelGridStaysOnItsSecondPageAndSnapsAtTheSpeedOfTheDrag() {
		GameHost host = new GameHost().launch().run(START + "; " + PLAY + "; " + WORLD + "; " + NEXT_PAGE + "; "
				+ NEXT_PAGE);
		// Two NEXT_PAGE swipes still leave the grid on page 1 at -534, its last page.
		assertEquals(1, grid().pageIndex);
		assertEquals(-534f, grid().scrollX, 0f);

		// A slow drag over more than half a page, in about a second: the snap to the page it
		// chose starts near the finger's speed (about 260 a second) and speeds up, rather than at
		// the top speed of 800 a second (12.8 a frame).
		host.run("swipe 100 140 400 140 1");
		float before = grid().scrollX;
		host.frames(1);
		// One frame's movement toward page 0 must be positive and under 9.
		float step = grid().scrollX - before;
		assertTrue("step " + step, step > 0 && step < 9);
		host.waitFor(1.5);
		assertEquals(0, grid().pageIndex);
		assertEquals(0f, grid().scrollX, 0f);
	}

	@Test
	public void limitsLockWorldsAndCellsAndChooseTheGridsFirstPage() throws IOException {
		writeSave(3, 0, new int[] {20, 5, 0}, new int[0]);
		GameHost host = new GameHost().launch().run(START + "; " + PLAY);
		// frameIndex 0 marks an unlocked tile and -1 a locked one; world 2's limit of 0 locks it,
		// while the store tile stays at 0.
		assertEquals(0, worlds().items[0].frameIndex);
		assertEquals(0, worlds().items[1].frameIndex);
		assertEquals(-1, worlds().items[2].frameIndex);
		assertEquals("store tile", 0, worlds().items[3].frameIndex);

		// a limit over 15 opens the grid on its second page
		host.run(WORLD);
		assertEquals(1, grid().pageIndex);
		for (int i = 0; i < 30; i++) {
			assertEquals("world 0 cell " + i, i < 20 ? 0 : -1, grid().cells[i].frameIndex);
		}
		// Back to world select, one page on to world 1, whose limit of 5 is not over 15, so its
		// grid opens on page 0.
		host.run(HEADER + "; " + NEXT_PAGE + "; " + WORLD);
		assertEquals(0, grid().pageIndex);
		for (int i = 0; i < 30; i++) {
			assertEquals("world 1 cell " + i, i < 5 ? 0 : -1, grid().cells[i].frameIndex);
		}
	}

	@Test
	public void backKeyStepsOutOneScreenAtATime() {
		GameHost host = new GameHost().launch().run(START + "; " + PLAY + "; " + WORLD);
		assertEquals(1, select().mode);
		// Back from the grid returns to world select with mode 0; a second back reaches the main
		// menu without quitting.
		host.run("key back; wait 0.5");
		assertEquals(0, select().mode);
		assertEquals("scr_menu_select.tex", host.background());
		host.run("key back; wait 1");
		assertEquals("scr_menu_main.tex", host.background());
		assertFalse(host.quit());
	}
}
