package com.game.SkaterBoy.gameplay;

import static com.game.SkaterBoy.GameHost.drawn;
import static com.game.SkaterBoy.GameHost.savedLevel;
import static com.game.SkaterBoy.GameHost.writeSave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalretec.game.GameEngine;
import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.GameHost;
import com.game.SkaterBoy.NewProcessRunner;
import com.game.SkaterBoy.entity.SkateLevelTables;
import com.game.SkaterBoy.entity.Skater;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Playing a level (the ride, its HUD, crash and respawn, the finish and its result) and the pause panel. */
@RunWith(NewProcessRunner.class)
@Config(qualifiers = "w534dp-h320dp-land-mdpi")
public class PlayTest {
	/**
	 * Touches in camera units: the lower left half boosts, the lower right half jumps, the upper
	 * half is neither (it puts the help picture away), the HUD button pauses.
	 */
	static final String BOOST = "tap 100 250", JUMP = "tap 420 250", ELSEWHERE = "tap 480 60", PAUSE = "tap 30 16";

	/**
	 * Level 0 after its start (a boost): boosts, two jumps over the wall and the gap, a jump onto
	 * the rail past x 6000, a jump off it and a trick, more boosts to the finish.
	 */
	static final String TUTORIAL_RUN = "wait 0.191; tap 100 250; wait 0.191; tap 100 250; wait 0.191; tap 100 250; "
			+ "wait 0.191; tap 100 250; wait 1.439; tap 100 250; wait 1.439; tap 100 250; "
			+ "wait 4.079; tap 100 250; wait 1.439; tap 100 250; wait 0.671; tap 420 250; "
			+ "wait 0.799; tap 100 250; wait 1.231; tap 420 250; wait 0.463; tap 100 250; "
			+ "wait 3.087; tap 100 250; wait 2.799; tap 420 250; wait 0.575; tap 420 250; "
			+ "tap 420 250; wait 0.655; tap 100 250; wait 0.175; tap 420 250; wait 0.799; tap 100 250; "
			+ "wait 2.703; tap 100 250; wait 3.535; tap 100 250; wait 1.439; tap 100 250; "
			+ "wait 1.439; tap 100 250";

	private GameHost host;

	@After
	public void releaseExit() {
		GameHost.releaseExit();
	}

	private static GameScreen game() {
		return GameController.screenManager.gameScreen;
	}

	private static SkaterPlayer rider() {
		return game().player;
	}

	private static int score() {
		return game().hud.roundScore + game().hud.pendingPoints;
	}

	/** Launches the game and starts level n as a pick in the level grid does. */
	private SkaterPlayer start(int level) {
		host = new GameHost().launch().waitFor(6).level(level);
		return rider();
	}

	/** Runs frames until the condition holds, at most the given seconds. */
	private void until(String what, double seconds, BooleanSupplier condition) {
		for (int i = 0; i < seconds * 1000 / 16; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			host.frames(1);
		}
		fail("no " + what + " within " + seconds + " s");
	}

	/** Places the rider at x on the track, as a respawn at a checkpoint there does. */
	private void placeAt(SkaterPlayer p, int x, int groundY) {
		p.checkpoint.x = x;
		p.checkpoint.y = groundY - 64;
		p.checkpoint.trackIndex = 0;
		p.restoreCheckpoint();
		host.waitFor(2.5);
		assertEquals(groundY, p.posY);
	}

	/** Level objects of an anim set that are taken (coins and items collected). */
	private static int taken(int animSet) {
		int n = 0;
		for (int i = 0; i < rider().level.sprites.spriteCount; i++) {
			Skater s = rider().level.sprites.sprites[i];
			if (s.animSet == animSet && s.subMode == 1) {
				n++;
			}
		}
		return n;
	}

	private static int finishX() {
		for (int i = 0; i < rider().level.sprites.spriteCount; i++) {
			if (rider().level.sprites.sprites[i].animSet == 4) {
				return rider().level.sprites.sprites[i].posX;
			}
		}
		throw new AssertionError("no finish line");
	}

	@Test
	public void plainStageIsRiddenToItsFinishWithJumpsForItsItemsAndNextPlaysOn() throws IOException {
		writeSave(3, 0, new int[] {5}, new int[] {4});
		SkaterPlayer p = start(4);
		int[][] start = SkateLevelTables.stageGridsB[4];
		assertEquals(start[0][2], p.posX);
		assertEquals(SkateLevelTables.stageGridsA[4][0][2], p.posY); // on the ground below the start row
		assertTrue(game().offset < 0); // the banner slides in from above the screen
		host.waitFor(1);
		assertEquals(start[0][2], p.posX); // waits for the first touch

		host.run(BOOST); // the start tap, then a jump under each of the five items
		int item = 0, cursor = 0;
		boolean bannerIn = false, bannerOut = false;
		for (int i = 0; i < 100 * 1000 / 16 && !game().resultScreen.active; i++) {
			while (item < start.length && start[item][0] != 1) {
				item++;
			}
			if (item < start.length && p.posX > start[item][2] - 40) {
				host.run(JUMP);
				item++;
			}
			host.frames(1);
			assertTrue(p.level.progressBar.cursorX >= cursor); // the progress bar follows the rider
			cursor = p.level.progressBar.cursorX;
			bannerIn |= game().offset == 0 && GameController.moreGames.layoutParams.topMargin == 0;
			bannerOut |= bannerIn && game().phase == 0;
		}
		assertTrue(game().resultScreen.active);
		assertEquals(2, p.state); // won
		assertTrue(p.posX + 18 > finishX()); // the rider's box reached the line
		assertEquals(5, game().hud.lives);
		assertTrue(cursor >= 158); // of the bar's 160, at the finish line
		assertTrue(bannerIn && bannerOut);
		assertTrue(taken(2) > 20);
		assertEquals(5, taken(1));
		assertEquals(5, game().hud.totalItems); // the HUD's item count
		assertEquals(200 * taken(2) + (1000 + 300) * 5, score()); // coins 200, items 1000, a jump's popup 300
		assertTrue(score() < SkateLevelTables.scoreThresholds[4]);

		// The result: the five-items and no-crash medals, the level cleared, next plays level 5.
		until("result buttons", 15, () -> drawn(573, 355, 260));
		assertTrue("items medal", drawn(549, 180, 123));
		assertTrue("no-crash medal", drawn(548, 270, 123));
		assertTrue("no score medal", drawn(553, 360, 123));
		String entry = score() + " true true false true";
		assertEquals(entry, GameStats.values[4] + " " + GameStats.checked[4] + " " + GameStats.collected[4] + " "
				+ GameStats.unlocked[4] + " " + GameStats.seen[4]);
		assertEquals(6, GameStats.limits[0]);
		host.run("tap 419 280; wait 1"); // next
		assertEquals(5, game().levelIndex);
		assertEquals(entry, savedLevel(4));
	}

	@Test
	public void tutorialLevelIsFinishedWithScriptedBoostsJumpsAndATrick() {
		host = new GameHost().launch().run("wait 6; tap 450 130; wait 1; tap 260 130; wait 1; tap 50 80; wait 2");
		assertEquals("scr_back1.tex", host.background());
		assertEquals(0, game().levelIndex);
		assertTrue(game().tutorial.waiting); // the help picture first
		host.run(ELSEWHERE);
		assertFalse(game().tutorial.waiting);
		assertTrue(drawn(432) && drawn(433)); // hints: boost on the left, jump on the right
		host.run(BOOST); // the start
		assertEquals(0, rider().state);
		assertFalse(drawn(432));

		boolean jumped = false, trickHint = false;
		for (String line : TUTORIAL_RUN.split(";")) {
			host.run(line);
			if (!jumped && line.trim().equals(JUMP)) {
				jumped = true;
				assertFalse(drawn(433));
			}
			trickHint |= drawn(434);
		}
		assertTrue(trickHint);
		assertFalse(game().tutorial.active); // the trick ended the tutorial
		host.waitFor(4);
		assertTrue(game().resultScreen.active);
		assertEquals(2, rider().state);
		assertEquals(5, game().hud.lives);
		int items = taken(1);
		assertTrue(items > 0);
		assertEquals(items, game().hud.totalItems + game().hud.roundItems); // the HUD's item count
		assertTrue(score() >= 1000 * items + 200 * taken(2));
	}

	@Test
	public void crashIntoAWallCostsABoostAndRespawnsAtTheCommittedCheckpoint() {
		SkaterPlayer p = start(0);
		host.run(ELSEWHERE + "; " + BOOST); // the help picture away, then the start
		until("checkpoint", 30, () -> p.checkpoint.index != 0);
		int checkpoint = p.checkpoint.x;
		int committed = game().hud.roundScore;
		assertTrue(committed > 0);
		int before = 0;
		for (int i = 0; i < 30 * 1000 / 16 && p.state != 1; i++) {
			before = score();
			host.frames(1);
		}
		assertEquals(1, p.state);
		assertTrue(Math.abs(p.posX - 4040) < 40); // the wall at x 4040, not jumped
		assertTrue(before > committed);
		assertEquals(4, game().hud.lives);

		until("respawn", 10, () -> p.state == -1);
		assertEquals(checkpoint, p.posX);
		assertEquals(424, p.posY); // on the ground under the checkpoint
		assertEquals(committed, score()); // the points after the checkpoint are lost
		for (int i = 0; i < p.level.sprites.spriteCount; i++) {
			Skater s = p.level.sprites.sprites[i];
			if (s.animSet == 2 && s.startX >= checkpoint) {
				assertEquals(0, s.subMode); // their coins are back
			}
		}
		assertTrue(taken(2) > 0); // those before it stay taken
		host.waitFor(3);
		assertEquals(checkpoint, p.posX); // waits for a touch
		host.run(BOOST + "; wait 1");
		assertTrue(p.posX > checkpoint);
		assertEquals(4, game().hud.lives);
	}

	@Test
	public void pausePanelResumesTogglesMusicSoundAndHelpRestartsAndLeaves() {
		SkaterPlayer p = start(4);
		host.run(BOOST + "; wait 1; " + PAUSE);
		assertTrue(game().pausePanel.active);
		int x = p.posX;
		host.waitFor(1);
		assertEquals(x, p.posX); // the ride stands still
		host.run("down 267 110"); // resume, held: its pressed image lies over it
		assertTrue(drawn(503, 267, 110) && drawn(438, 267, 110));
		host.run("up 267 110; wait 0.5");
		assertFalse(game().pausePanel.active);
		assertTrue(p.posX > x);
		host.run("key back");
		assertTrue(game().pausePanel.active);
		host.run("key back");
		assertFalse(game().pausePanel.active);

		host.run(PAUSE + "; tap 216 296"); // music
		assertNull(host.music());
		host.run("tap 216 296; wait 0.1");
		assertEquals("audio/m_game.mp3", host.music());
		host.run("tap 270 296"); // sound
		assertFalse(GameEngine.audio.isSoundOn());
		host.run("tap 270 296");
		assertTrue(GameEngine.audio.isSoundOn());
		host.run("tap 328 296"); // help
		assertTrue(game().tutorial.waiting);
		assertTrue(drawn(431));
		host.run(ELSEWHERE);
		assertFalse(game().tutorial.waiting);
		assertTrue(game().pausePanel.active);

		assertTrue(score() > 0);
		host.run("tap 267 174; wait 0.5"); // restart
		assertFalse(game().pausePanel.active);
		assertEquals(SkateLevelTables.stageGridsB[4][0][2], p.posX);
		assertEquals(-1, p.state);
		assertEquals(0, score());
		assertEquals(0, taken(2));
		assertEquals(5, game().hud.lives);

		host.run(BOOST + "; wait 1; " + PAUSE + "; tap 267 238; wait 0.5"); // level grid
		assertEquals("scr_menu_select.tex", host.background());
		assertEquals("audio/m_menu.mp3", host.music());
	}

	@Test
	public void afterTheGameIsLeftAndComesBackANewBannerSlidesIn() {
		start(4);
		host.run(BOOST);
		until("banner out", 25, () -> game().phase == 0);
		host.run("home; return; wait 0.5; tap 267 110"); // resumed from the pause panel at once
		until("banner in again", 3, () -> game().phase == 1);
	}

	@Test
	public void boostAddsSeventyOnTheGroundUpToFourHundredAndNothingInTheAir() {
		SkaterPlayer p = start(4);
		assertEquals(0, p.speed);
		host.run(BOOST); // the start: 70, raised to the least speed
		assertEquals(160, p.speed >> 16);
		for (int i = 0; i < 3; i++) {
			float before = p.speed / 65536f;
			host.run(BOOST);
			assertEquals(before + 70, p.speed / 65536f, 3f); // less the friction of a tap's frames
		}
		host.run(BOOST);
		assertEquals(400, p.speed / 65536f, 3f); // 370 + 70 held at 400
		host.run(JUMP + "; wait 0.1");
		assertTrue(p.inAir);
		int inAir = p.speed;
		host.run(BOOST);
		assertTrue(p.inAir);
		assertEquals(inAir, p.speed);
	}

	@Test
	public void railsAreLandedOnFromAboveAndRiddenUnderFromTheGround() {
		SkaterPlayer p = start(0);
		host.run(ELSEWHERE); // the help picture away
		// Level 0: a rail from x 7208 to 7656 at y 424, 40 over the ground.
		placeAt(p, 7000, 464);
		host.run(BOOST);
		until("rail middle", 10, () -> p.posX > 7400);
		assertEquals(464, p.posY); // on the ground under it
		until("rail end", 10, () -> p.posX > 7700);
		assertEquals(5, game().hud.lives);

		placeAt(p, 7000, 464);
		host.run(BOOST);
		until("rail", 5, () -> p.posX > 7100);
		host.run(JUMP);
		until("landing", 2, () -> !p.inAir);
		assertEquals(424, p.posY);
		assertEquals(2, p.stance); // grinding
		host.run(JUMP + "; wait 0.3; " + JUMP);
		assertTrue(p.inAir);
		assertEquals(5, p.sprite.state); // a trick
		boolean trick = false;
		for (ScrollBanner e : game().hud.effects) {
			trick |= e.visible && e.id >= 636 && e.id <= 638; // a trick's popup; a jump's are 632 to 634, 639
		}
		assertTrue(trick);
		until("landing", 2, () -> !p.inAir);
		assertEquals(5, game().hud.lives);

		// A bench, 101 115 115 115 132, from x 10480 to 10640 about 24 over the ground at 824.
		placeAt(p, 10300, 824);
		host.run(BOOST);
		until("bench middle", 10, () -> p.posX > 10560);
		assertEquals(824, p.posY);
		until("bench end", 10, () -> p.posX > 10700);
		assertEquals(5, game().hud.lives);
	}

	@Test
	public void eachHazardHitCostsABoostAndTheLastShowsTheFailedResult() {
		SkaterPlayer p = start(22);
		placeAt(p, 2300, 616); // level 22: flat ground, a hazard flying in from x 2824
		for (int lives = 4; lives >= 0; lives--) {
			host.run(BOOST);
			until("crash", 20, () -> p.state == 1);
			boolean hazard = false;
			for (int i = 0; i < p.level.sprites.spriteCount; i++) {
				Skater s = p.level.sprites.sprites[i];
				hazard |= s.animSet == 5 && Math.abs(s.posX - p.posX) < 60 && Math.abs(s.posY - p.posY) < 100;
			}
			assertTrue(hazard);
			assertEquals(lives, game().hud.lives);
			if (lives > 0) {
				until("respawn", 10, () -> p.state == -1);
			}
		}
		until("result", 10, () -> game().resultScreen.active);
		assertEquals(1, p.state); // failed, not won
		host.waitFor(1);
		assertEquals(1, p.state);
	}

	@Test
	public void finishLineCrossedInTheAirCountsOnLanding() {
		SkaterPlayer p = start(4);
		int finish = finishX();
		placeAt(p, finish - 200, SkateLevelTables.stageGridsA[4][0][2]);
		host.run(BOOST);
		until("take-off point", 5, () -> p.posX > finish - 70);
		host.run(JUMP);
		until("finish line", 2, () -> p.finished);
		assertTrue(p.inAir);
		assertEquals(0, p.state); // still riding
		until("landing", 2, () -> !p.inAir);
		assertEquals(2, p.state);
		until("result", 5, () -> game().resultScreen.active);
	}

	@Test
	public void flyingHazardsBobUpAndDownAsTheyCross() {
		SkaterPlayer p = start(64);
		Skater flyer = null;
		for (int i = 0; i < p.level.sprites.spriteCount && flyer == null; i++) {
			if (p.level.sprites.sprites[i].mode == 11) {
				flyer = p.level.sprites.sprites[i];
			}
		}
		p.checkpoint.x = flyer.startX - 200; // the rider waits in view of it
		p.restoreCheckpoint();
		int low = 0, high = 0;
		for (int i = 0; i < 60; i++) {
			host.frames(1);
			low = Math.min(low, flyer.posY - flyer.startY);
			high = Math.max(high, flyer.posY - flyer.startY);
		}
		assertTrue(flyer.posX < flyer.startX - 80); // it flies left at 100 px/s
		assertTrue(low < -2 && low >= -4); // and up to 4 px up and down
		assertTrue(high > 2 && high <= 4);
	}
}
