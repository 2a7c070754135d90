package com.game.SkaterBoy.menu;

import static com.game.SkaterBoy.GameHost.drawn;
import static com.game.SkaterBoy.GameHost.savedHeader;
import static com.game.SkaterBoy.GameHost.savedLevel;
import static com.game.SkaterBoy.GameHost.writeSave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.GameHost;
import com.game.SkaterBoy.NewProcessRunner;
import com.game.SkaterBoy.entity.SkateLevelTables;
import com.game.SkaterBoy.gameplay.BonusEffect;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.gameplay.GameStats;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The result after a level (count-up, medals, best score, unlocks, its buttons), the world panel,
 * the rate prompt, and the progress they save. Each test launches the game through GameHost and
 * picks its level in the menus; the progress of earlier sessions is the save file the game reads
 * at its logo screen. The result of a real ride over a plain stage is PlayTest's; here, where a run
 * needs given items and score, the clear is the finish line's own effect on the ride (collectItems' finish
 * case: input locked, finished, the round committed) after the HUD has counted the run's items
 * and coins through its own calls. A failed run is a real ride into the track's obstacles.
 */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w534dp-h320dp-land-mdpi")
public class ResultTest {
	/**
	 * The result's three buttons at y 280, left to right.
	 */
	private static final String RETRY = "tap 119 280", MENU = "tap 269 280", NEXT = "tap 419 280";
	/** After a failed run the continue button takes the menu button's place, which moves right. */
	private static final String CONTINUE = "tap 269 280";
	private static final String PANEL_CLOSE = "tap 268 262";
	/**
	 * The rate prompt's three buttons.
	 */
	private static final String RATE = "tap 127 264", LATER = "tap 267 264", NEVER = "tap 407 264";
	private static final String MARKET = "intent: android.intent.action.VIEW market://details?id=com.game.SkaterBoy";

	@After
	public void releaseExit() {
		GameHost.releaseExit();
	}

	/**
	 * Best score, then GameStats' four flags, as the save holds a level.
	 */
	private static String stats(int level) {
		return GameStats.values[level] + " " + GameStats.checked[level] + " " + GameStats.collected[level] + " "
				+ GameStats.unlocked[level] + " " + GameStats.seen[level];
	}

	// ---- driving the game ----

	private static GameScreen game() {
		return GameController.screenManager.gameScreen;
	}

	private static boolean until(GameHost host, double seconds, BooleanSupplier done) {
		// Steps of 0.1 s. The last check is returned so the caller can assert it with its own
		// message.
		for (double t = 0; t < seconds && !done.getAsBoolean(); t += 0.1) {
			host.waitFor(0.1);
		}
		return done.getAsBoolean();
	}

	/** From the main menu: Play, the level's world (swiping to it), the level's cell in the grid. */
	private static GameScreen openLevel(GameHost host, int level) {
		// Thirty levels per world. The swipes start from world 0's page, where Play opens while
		// the last level played is 0, as in every save here.
		int world = level / 30, cell = level % 30;
		host.run("tap 450 130; wait 1");
		for (int w = 0; w < world; w++) {
			host.run("swipe 400 160 100 160; wait 1");
		}
		host.run("tap 260 140; wait 1");
		// The grid opens on its second page when the world's limit is over 15.
		int page = GameStats.limits[world] <= 15 ? 0 : 1;
		if (cell / 15 > page) {
			host.run("swipe 400 160 100 160; wait 1");
		} else if (cell / 15 < page) {
			host.run("swipe 100 160 400 160; wait 1");
		}
		pickCell(host, cell);
		assertEquals(level, game().levelIndex);
		return game();
	}

	private static void pickCell(GameHost host, int cell) {
		int c = cell % 15;
		// Tapped at the middle of 105 by 75 cells: cell 2 at 269 86, cell 14 at 479 236.
		host.run("tap " + (23 + 105 * (c % 5) + 36) + " " + (58 + 75 * (c / 5) + 28) + "; wait 1.5");
	}

	/** Starts the ride (a boost on the left half), then counts the run and crosses the finish line. */
	private static void finish(GameHost host, int items, int coins) {
		GameScreen g = game();
		// The start tap and half a second of ride before the count.
		host.run("tap 100 250; wait 0.5");
		for (int i = 0; i < items; i++) {
			g.hud.addItem();
		}
		for (int i = 0; i < coins; i++) {
			g.hud.addCoin();
		}
		// In the order the finish line applies them: input locked, finished, then the round
		// committed.
		g.player.inputLocked = true;
		g.player.finished = true;
		g.hud.commitRound();
		// The world panel or the rate prompt may come before the result.
		assertTrue("result shown", until(host, 10, () -> g.resultScreen.active || g.bonusPanel.visible || g.ratePrompt.active));
	}

	/**
	 * Rides on boosts alone until the track's obstacles have taken all five lives; each crash but
	 * the last respawns the skater at the last checkpoint passed. Returns where it last respawned.
	 */
	private static int rideUntilFailed(GameHost host) {
		GameScreen g = game();
		int respawnX = -1;
		// Up to three minutes of a boost every half second. respawnX keeps the last x seen in the
		// respawned state, -1.
		for (double t = 0; t < 180 && !g.resultScreen.active; t += 0.5) {
			if (g.player.state == -1) {
				respawnX = g.player.posX;
			}
			host.run("tap 100 250; wait 0.5");
		}
		assertTrue("failed result", g.resultScreen.active);
		return respawnX;
	}

	/** Waits until the count-up and the medals have run and the buttons have slid in. */
	private static void waitForButtons(GameHost host) {
		GameScreen g = game();
		// The result shows its buttons at phase 255, and neither the panel nor the prompt may
		// cover it.
		assertTrue("buttons in", until(host, 15, () -> g.resultScreen.active && g.resultScreen.phase == 255
				&& !g.bonusPanel.visible && !g.ratePrompt.active));
	}

	// ---- the jobs ----

	@Test
	public void clearCountsUpSkipsOnATapAndRevealsTheRunsMedals() throws IOException {
		// World 0's limit 2 opens levels 0 and 1; its count is 1.
		writeSave(3, 0, new int[] {2}, new int[] {1});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 1);
		// 5 items and a score of exactly the level's threshold, without a crash: all three medals.
		assertEquals(17000, SkateLevelTables.scoreThresholds[1]);
		// 5 items at 1000 and 60 coins at 200: 5000 + 12000 = 17000.
		finish(host, 5, 60);
		host.waitFor(0.5);
		int shown = g.resultScreen.displayedValue;
		assertTrue("counting up: " + shown, shown > 0 && shown < 17000);
		assertFalse(drawn(549, 180, 123));
		// A tap during the count-up skips to the final value.
		host.run("tap 267 20");
		assertEquals(17000, g.resultScreen.displayedValue);

		waitForButtons(host);
		assertTrue("items medal", drawn(549, 180, 123));
		assertTrue("no-crash medal", drawn(548, 270, 123));
		// 550 is the won score medal; 553 shows it not won.
		assertTrue("score medal", drawn(550, 360, 123));
		assertTrue("retry, menu, next", drawn(571, 55, 260) && drawn(572, 205, 260) && drawn(573, 355, 260));
		assertEquals("17000 true true true true", stats(1));
		// Clearing the last open level raised the limit from 2 to 3 and the count from 1 to 2.
		assertEquals(3, GameStats.limits[0]);
		assertEquals(2, GameStats.counts[0]);
	}

	@Test
	public void retryReloadsTheLevelAndMenuOpensItsGrid() throws IOException {
		writeSave(3, 0, new int[] {2}, new int[] {1});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 1);
		// Ten coins and no items: 2000 points.
		finish(host, 0, 10);
		waitForButtons(host);
		host.run(RETRY + "; wait 1");
		assertFalse(g.resultScreen.active);
		assertEquals(1, g.levelIndex);
		assertEquals(-1, g.player.state);
		assertEquals(SkateLevelTables.stageGridsB[1][0][2], g.player.posX);
		assertEquals(0, g.hud.roundScore);

		finish(host, 0, 10);
		waitForButtons(host);
		host.run(MENU + "; wait 1");
		assertEquals("scr_menu_select.tex", host.background());
		ModeSelectScreen select = GameController.screenManager.modeSelectScreen;
		assertEquals(1, select.mode);
		assertEquals(0, select.levelGrid.worldIndex);
		// The clear opened level 3 in the grid: pick it.
		pickCell(host, 2);
		assertEquals(2, g.levelIndex);
	}

	@Test
	public void failedRideContinuesFromTheLastCheckpointUsingABonusLevel() throws IOException {
		writeSave(3, 0, new int[] {2}, new int[] {1});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 1);
		int respawnX = rideUntilFailed(host);
		// A respawn past the start shows a checkpoint was passed before the last crash.
		assertTrue("respawned past the start", respawnX > SkateLevelTables.stageGridsB[1][0][2]);
		waitForButtons(host);
		assertTrue("continue", drawn(575));
		assertTrue("menu moved right", drawn(572, 355, 260));
		assertFalse("no next", drawn(573));
		assertFalse(GameStats.seen[1] || GameStats.checked[1] || GameStats.collected[1] || GameStats.unlocked[1]);
		assertEquals(2, GameStats.limits[0]);
		int score = g.hud.roundScore;
		assertTrue("points kept from the checkpoints passed", score > 0);

		host.run(CONTINUE + "; wait 1");
		assertFalse(g.resultScreen.active);
		// The continue used one of the three bonus levels; header byte 3 of the save holds the two
		// left.
		assertEquals(2, BonusEffect.level);
		assertEquals(2, savedHeader(3));
		assertEquals(1, g.levelIndex);
		assertEquals(-1, g.player.state);
		assertEquals(respawnX, g.player.posX);
		assertEquals(5, g.player.boosts);
		// The run goes on: five lives on the HUD, the points of the checkpoints passed kept.
		assertEquals(5, g.hud.lives);
		assertEquals(score, g.hud.roundScore);
		assertTrue("faded back in: the ride updates", g.player.actionTimer > 0);
	}

	@Test
	public void firstClearAtColumnTenOpensTheNextWorldWithItsPanel() throws IOException {
		// Level 9 is world 0's tenth cell and its last open one.
		writeSave(3, 0, new int[] {10}, new int[] {9});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 9);
		finish(host, 0, 10);
		assertTrue("world panel", g.bonusPanel.visible);
		assertTrue("world 2's tile on it", drawn(466));
		// While its count runs the panel takes no input, and the result waits behind it.
		host.run(PANEL_CLOSE);
		// Tapped while the panel counts, so the tap is ignored.
		assertTrue(g.bonusPanel.visible);
		host.waitFor(1);
		// Phase -1: the result has not started.
		assertEquals(-1, g.resultScreen.phase);
		host.run(PANEL_CLOSE);
		assertFalse(g.bonusPanel.visible);
		// World 1's limit 1 opens its first level; world 0's went from 10 to 13.
		assertEquals(1, GameStats.limits[1]);
		assertEquals(13, GameStats.limits[0]);

		// Retry and menu give way to next, which plays the new world's first level.
		waitForButtons(host);
		assertFalse(drawn(571) || drawn(572));
		assertTrue(drawn(573, 355, 260));
		host.run(NEXT + "; wait 1");
		assertEquals(30, g.levelIndex);
		assertEquals("scr_back2.tex", host.background());
	}

	@Test
	public void ratePromptRateOpensTheMarketPageAndIsNotAskedAgain() throws IOException {
		// A limit of 16 opens the grid on its second page, yet level 14 is on the first, so
		// openLevel swipes back.
		writeSave(3, 0, new int[] {16}, new int[] {15});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 14);
		finish(host, 0, 10);
		assertTrue("rate prompt", g.ratePrompt.active);
		host.waitFor(1);
		assertEquals(-1, g.resultScreen.phase);
		host.run(RATE);
		assertTrue(host.log.toString().contains(MARKET + "\n"));
		assertFalse(g.ratePrompt.active);
		// Header byte 4 set to 1: the prompt is answered for good.
		assertEquals(1, savedHeader(4));
		waitForButtons(host);

		host.run(RETRY + "; wait 1");
		finish(host, 0, 10);
		assertFalse(g.ratePrompt.active);
		assertTrue(g.resultScreen.active);
	}

	@Test
	public void ratePromptRateOnAPhoneWithNoStoreIsStillNotAskedAgain() throws IOException {
		writeSave(3, 0, new int[] {16}, new int[] {15});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 14);
		finish(host, 0, 10);
		host.waitFor(1);
		// From here an intent that no activity handles is not started. The store intent finds
		// none, and the prompt must still close and save the answer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		host.run(RATE);
		assertFalse(host.log.toString().contains(MARKET));
		assertFalse(g.ratePrompt.active);
		assertEquals(1, savedHeader(4));
	}

	@Test
	public void progressOfAResultIsSavedAndComesBackAfterARestart() throws IOException {
		writeSave(3, 0, new int[] {2}, new int[] {1});
		GameHost host = new GameHost().launch().waitFor(6);
		openLevel(host, 1);
		// 5 items, no crash, under the threshold: two medals.
		finish(host, 5, 10);
		waitForButtons(host);
		host.run(MENU + "; wait 1");
		// 5 items and 10 coins: 5000 + 2000 = 7000, under the 17000 threshold.
		assertEquals("7000 true true false true", savedLevel(1));
		assertEquals(3, savedHeader(20)); // world 1's limit: level 3 opened
		host.run("key back; wait 1; key back; wait 1; key back");
		assertTrue(host.quit());

		// Cleared, so what follows can only come from the save.
		GameStats.clear();
		GameHost next = new GameHost().launch().waitFor(6);
		assertEquals("7000 true true false true", stats(1));
		assertEquals(3, GameStats.limits[0]);
		assertEquals(2, GameStats.counts[0]);
		openLevel(next, 2);
	}

	// ---- the rules: best score, unlocks, buttons, the prompt ----

	@Test
	public void aLowerScoreKeepsTheBestAndMedalsAreNeverTakenBack() throws IOException {
		// Level 1 saved with a best of 20000.
		writeSave(3, 0, new int[] {3}, new int[] {2}, 1, 20000);
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 1);
		// No items, 2000 points: only the no-crash medal this time.
		finish(host, 0, 10);
		waitForButtons(host);
		assertEquals(2000, g.resultScreen.displayedValue);
		assertEquals(20000, g.resultScreen.bestScore);
		assertTrue("items medal kept from before", drawn(549, 180, 123));
		assertTrue(drawn(548, 270, 123));
		assertTrue(drawn(553, 360, 123));
		assertEquals("20000 true true false true", stats(1));
		assertEquals(3, GameStats.limits[0]);
		assertEquals(2, GameStats.counts[0]);

		// A higher score replaces the best and is shown as it.
		host.run(RETRY + "; wait 1");
		// 10 items and 100 coins: 10000 + 20000 = 30000, above the best.
		finish(host, 10, 100);
		waitForButtons(host);
		assertEquals(30000, g.resultScreen.bestScore);
		assertEquals("30000 true true true true", stats(1));
		assertEquals(3, GameStats.limits[0]);
	}

	@Test
	public void nextAfterTheLastLevelOfAWorldGoesToWorldSelect() throws IOException {
		// Level 29 is the last cell of world 0.
		writeSave(3, 0, new int[] {30, 1}, new int[] {29});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 29);
		finish(host, 0, 10);
		waitForButtons(host);
		host.run(NEXT + "; wait 1");
		assertEquals("scr_menu_select.tex", host.background());
		ModeSelectScreen select = GameController.screenManager.modeSelectScreen;
		assertEquals(0, select.mode);
		assertEquals(0, select.stageSelector.pageIndex);
		// 31 is one past the world's 30 levels.
		assertEquals(31, GameStats.limits[0]);
	}

	@Test
	public void firstClearAtColumnTenOfTheLastWorldShowsTheMedalPanelThenWorldSelect() throws IOException {
		// Level 69 is world 2's tenth cell.
		writeSave(3, 0, new int[] {31, 31, 10}, new int[] {30, 30, 9});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 69);
		finish(host, 0, 10);
		assertTrue("medal panel", g.bonusPanel.visible);
		assertTrue("the three worlds' tiles", drawn(SpriteTable.tabIcons[0]) && drawn(SpriteTable.tabIcons[1])
				&& drawn(SpriteTable.tabIcons[2]));
		host.run("key back");
		assertFalse(g.bonusPanel.visible);

		// Only menu is left; it (and the back key) goes to world select.
		waitForButtons(host);
		assertFalse(drawn(571) || drawn(573));
		assertTrue(drawn(572, 205, 260));
		host.run("key back; wait 1");
		assertEquals("scr_menu_select.tex", host.background());
		ModeSelectScreen select = GameController.screenManager.modeSelectScreen;
		assertEquals(0, select.mode);
		// World select is still sliding in.
		assertTrue(select.stageSelector.transitioning);
	}

	@Test
	public void failedRideWithNoBonusLevelLeftOffersNoContinue() throws IOException {
		// No bonus levels left.
		writeSave(0, 0, new int[] {2}, new int[] {1});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 1);
		rideUntilFailed(host);
		waitForButtons(host);
		assertFalse("no continue", drawn(575));
		assertTrue(drawn(571, 55, 260) && drawn(572, 355, 260));
		// The back key picks retry.
		host.run("key back; wait 1");
		assertFalse(g.resultScreen.active);
		assertEquals(1, g.levelIndex);
		assertEquals(SkateLevelTables.stageGridsB[1][0][2], g.player.posX);
		// Retry used no bonus level.
		assertEquals(0, BonusEffect.level);
	}

	@Test
	public void ratePromptLaterSkipsItForThisRunAndNeverForGood() throws IOException {
		writeSave(3, 0, new int[] {16}, new int[] {15});
		GameHost host = new GameHost().launch().waitFor(6);
		GameScreen g = openLevel(host, 14);
		finish(host, 0, 10);
		host.run(LATER);
		assertFalse(g.ratePrompt.active);
		waitForButtons(host);
		host.run(RETRY + "; wait 1");
		finish(host, 0, 10);
		assertFalse("later: not again in this run", g.ratePrompt.active);
		// Later writes nothing: header byte 4 stays 0, so the next start asks again.
		assertEquals(0, savedHeader(4));
		waitForButtons(host);
		host.run(MENU + "; wait 1; key back; wait 1; key back; wait 1; key back");
		assertTrue(host.quit());

		GameHost next = new GameHost().launch().waitFor(6);
		g = openLevel(next, 14);
		finish(next, 0, 10);
		assertTrue("asked again after a restart", g.ratePrompt.active);
		next.run(NEVER);
		assertFalse(g.ratePrompt.active);
		assertFalse(next.log.toString().contains(MARKET));
		assertEquals(1, savedHeader(4));
		waitForButtons(next);
		next.run(MENU + "; wait 1; key back; wait 1; key back; wait 1; key back");

		// Reset in memory, so only the saved answer, read back at the start, can keep the prompt
		// away.
		DigitDisplay.promptDone = false;
		GameHost last = new GameHost().launch().waitFor(6);
		g = openLevel(last, 14);
		finish(last, 0, 10);
		assertFalse("never asked again", g.ratePrompt.active);
		assertTrue(DigitDisplay.promptDone);
	}
}
