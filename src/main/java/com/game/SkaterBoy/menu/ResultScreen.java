/*
 * Shows the end-of-level result panel over the game screen. setupLevel records the run into
 * GameStats and lays out the buttons, reset turns the panel on, and update and draw then run each
 * frame. update first counts the score up (phase -1), then animates a shrinking highlight for each
 * of the three bonuses (phases 0 to 2), slides the buttons up (phase 3), and waits in phase 255
 * for touches or the back key. A chosen action is stored in nextAction and a fade to black begins;
 * onTransitionOutFinished then saves state and carries out the action on the host GameScreen or
 * the mode select screen.
 */
package com.game.SkaterBoy.menu;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.MoreGames.API.StatsReporter;
import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.gameplay.BonusEffect;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.gameplay.GameStats;
import com.game.SkaterBoy.gameplay.SaveData;
import com.game.SkaterBoy.gameplay.SpritePool;
import com.game.SkaterBoy.gameplay.SpriteItem;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;

public class ResultScreen implements com.dalretec.gbd.graphics.transition.TransitionListener {
	/**
	 * Ten frames passed to DigitDisplay.drawNumber for every number on this panel; public so other
	 * classes can reuse the same set.
	 */
	public static final int[] DIGIT_FRAMES = { 561, 562, 563, 564, 565, 566, 567, 568, 569, 570 };
	/**
	 * Ten frames handed to the star pool when a bonus highlight finishes shrinking.
	 */
	static final int[] HIGHLIGHT_FRAMES = { 578, 579, 580, 581, 582, 583, 584, 585, 586, 587 };
	final GameScreen host;
	public final RelativeLayout.LayoutParams layoutParams;
	/**
	 * Star effects spawned as each bonus lands; advanced in update, drawn in draw and cleared by
	 * resetState.
	 */
	final SpritePool stars;
	int bestScore;
	int runScore;
	int levelNumber;
	int worldNumber;
	boolean hasNext;
	boolean hasBonusOne;
	boolean hasBonusTwo;
	boolean hasBonusThree;
	boolean checkedFlag;
	boolean collectedFlag;
	boolean unlockedFlag;
	boolean showsNextButton;
	boolean isLastLevel;
	boolean newlyCounted;
	/**
	 * Stays -1 until a button is chosen; 0 reloads the level, 1 opens mode select, 2 moves on and
	 * 3 restores the checkpoint. update stops once it is set, so a fade starts only once per
	 * panel.
	 */
	int nextAction;
	int selectedIndex;
	/**
	 * -1 score count-up, 0 to 2 one bonus each, 3 buttons sliding in, 255 waiting for input.
	 */
	int phase;
	int displayedValue;
	float scoreCounter;
	float barWidth;
	float barSpeed;
	/**
	 * Used both as the hold time after the count-up and as the pause after each bonus lands.
	 */
	float barTimer;
	float slideSpeed;
	float blinkTimer;
	float pulseScale;
	float pulsePhase;
	/**
	 * Marks bonuses whose animation has finished or been skipped; draw lights a bonus only once
	 * its slot here is set and the run earned it.
	 */
	boolean[] bonusCollected;
	/**
	 * Slots 0 to 2 sit side by side; slot 3 shares slot 1's position and pulses. A frameIndex of
	 * -1 hides a button and makes it ignore touches.
	 */
	final SpriteItem[] buttons;
	public boolean active;
	int yOffset;

	/**
	 * The layout params are built once here and reused by setupLevel on each wide-screen result.
	 */
	public ResultScreen(GameScreen host) {
		bonusCollected = new boolean[3];
		stars = new SpritePool(5);
		buttons = new SpriteItem[4];
		this.host = host;
		active = false;
		for (int i = 0; i < 4; i++)
			buttons[i] = new SpriteItem();
		this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	}

	/**
	 * Clears the pressed look left on every button and restarts the animation from the score
	 * count-up.
	 */
	public void reset() {
		active = true;
		nextAction = -1;
		pulseScale = 1.0F;
		pulsePhase = 0.0F;
		selectedIndex = 0;
		resetState();
		for (int i = 0; i < 4; i++) {
			buttons[i].visible = 0;
		}
	}

	/**
	 * Does nothing until reset makes the panel active, and freezes once an action is chosen so the
	 * fade is not started twice.
	 */
	public void update(float dt) {
		if (!active || nextAction != -1) {
			return;
		}

		stars.update();

		if (phase == 255) {
			int action = -1;
			ScreenManager.keyState.advance();
			ScreenManager.touchTracker.advanceFrame();

			// 0 = pressed, 1 = moved, 2 = released
			int touchIndex = -1;
			int touchX = -1;
			int touchY = -1;

			if (ScreenManager.touchTracker.getPrevDownId(0) != -1) {
				touchIndex = 0;
				touchX = ScreenManager.touchTracker.getPrevDownX(0);
				touchY = ScreenManager.touchTracker.getPrevDownY(0);
			} else if (ScreenManager.touchTracker.getPrevMoveId(0) != -1) {
				touchIndex = 1;
				touchX = ScreenManager.touchTracker.getPrevMoveX(0, 0);
				touchY = ScreenManager.touchTracker.getPrevMoveY(0, 0);
			}

			// A release overrides a press or move in the same frame, so a tap that goes down and
			// up between frames still selects.
			if (ScreenManager.touchTracker.getPrevUpId(0) != -1) {
				touchIndex = 2;
				touchX = ScreenManager.touchTracker.getPrevUpX(0);
				touchY = ScreenManager.touchTracker.getPrevUpY(0);
			}

			// Press or move shows the pressed frame only on a button under the finger; a release
			// over a button selects it. If buttons overlap, the highest index wins because later
			// slots overwrite action.
			for (int i = 0; i < 4; i++) {
				if (buttons[i].frameIndex == -1)
					continue;
				switch (touchIndex) {
				case 0:
				case 1:
					if (buttons[i].hitTest(touchX, touchY, 0, 0))
						buttons[i].visible = 1;
					else
						buttons[i].visible = 0;
					break;
				case 2:
					if (buttons[i].hitTest(touchX, touchY, 0, 0)) {
						buttons[i].visible = 0;
						action = i;
					}
					break;
				}

			}

			// The scale swings between 0.9 and 1.1 at 4.5 radians per second. At scale 1.1 with
			// hitX 128, offsetX becomes -(0.1 * 64) = -6.4, truncated to -6, shifting the sprite
			// by half its growth.
			if (buttons[3].frameIndex != -1) {
				pulsePhase += 4.5F * dt;
				pulseScale = 1.0F + 0.1F * (float) Math.sin(pulsePhase);
				buttons[3].offsetX = (int) (-(pulseScale - 1.0F) * (buttons[3].hitX >> 1));
				buttons[3].offsetY = (int) (-(pulseScale - 1.0F) * (buttons[3].hitY >> 1));
			}

			// Back key picks the default button
			if (ScreenManager.keyState.wasBackReleased() && ScreenManager.keyState.getLastBackKeyCode() == KeyEvent.KEYCODE_BACK)
				if (hasNext) {
					if (isLastLevel)
						action = 1;
					else
						action = 2;
				} else {
					action = 0;
				}

			if (action >= 0) {
				GameEngine.audio.play(2, 1);
			}

			switch (action) {
			case 0:
				nextAction = 0;
				switchToNextScreen();
				break;

			case 1:
				nextAction = 1;
				switchToNextScreen();
				break;

			case 2:
				nextAction = 2;
				switchToNextScreen();
				break;

			case 3:
				// Slot 3 spends one BonusEffect level, clamped by clampLevel, before fading out.
				BonusEffect.level--;
				BonusEffect.clampLevel();
				nextAction = 3;
				switchToNextScreen();
				break;
			}
		} else {
			updateBonusBars(dt);
		}
	}

	/**
	 * levelIndex indexes the GameStats arrays directly, with 30 levels per world, so level 47 is
	 * level 18 of world 2. The flags earlier stored for this level are copied before the run's
	 * bonuses are written, so draw can tell old bonuses from new ones.
	 */
	public void setupLevel(int levelIndex, boolean hasNextLevel, boolean bonusOne, boolean bonusTwo,
			boolean bonusThree, int roundScore, int storedBest) {

		if (GameController.moreGames.isWideScreen()) {
			yOffset = 0;
			if (GameController.moreGames != null) {
				if (!GameController.moreGames.isShown()) {
					GameController.moreGames.setShown(true);
				}
				layoutParams.setMargins(GameController.moreGames.marginLeft, 0, 0, 0);
				GameController.moreGames.setLayoutParams(layoutParams);
			}
		} else {
			yOffset = 42;
			if (GameController.moreGames != null) {
				if (!GameController.moreGames.isShown()) {
					GameController.moreGames.setShown(true);
				}
				GameController.moreGames.setLayoutParams(GameController.moreGames.defaultLayout);
			}
		}
		yOffset = 42;

		// Each world holds 30 levels, so level 47 is level 18 of world 2.
		int world = levelIndex / 30;
		hasNext = hasNextLevel;
		hasBonusOne = bonusOne;
		hasBonusTwo = bonusTwo;
		hasBonusThree = bonusThree;
		runScore = roundScore;
		bestScore = storedBest;
		displayedValue = 0;
		newlyCounted = false;
		checkedFlag = GameStats.checked[levelIndex];
		collectedFlag = GameStats.collected[levelIndex];
		unlockedFlag = GameStats.unlocked[levelIndex];
		levelNumber = levelIndex % 30 + 1;
		worldNumber = levelIndex / 30 + 1;
		// Slots 0, 1 and 2 sit at x 55, 205 and 355; slot 3 starts hidden at slot 1's spot.
		buttons[0].frameId = 5;
		buttons[0].setFrame(571, 574, 571, 0);
		buttons[0].setOffset(55, yOffset + 330, 128, 40, 0, 0);
		buttons[1].frameId = 5;
		buttons[1].setFrame(572, 574, 572, 0);
		buttons[1].setOffset(205, yOffset + 330, 128, 40, 0, 0);
		buttons[2].frameId = 5;
		buttons[2].setFrame(573, 574, 573, 0);
		buttons[2].setOffset(355, yOffset + 330, 128, 40, 0, 0);
		buttons[3].frameId = 5;
		buttons[3].setFrame(575, 574, 575, 0);
		buttons[3].setOffset(205, yOffset + 330, 128, 40, 0, 0);
		buttons[3].frameIndex = -1;
		showsNextButton = false;
		isLastLevel = false;
		// After a failed run slot 1 takes slot 2's place, slot 2 is hidden, and slot 3 appears
		// only while BonusEffect.level is above zero.
		if (!hasNext) {
			buttons[1].setOffset(355, yOffset + 330, 128, 40, 0, 0);
			buttons[2].frameIndex = -1;
			if (BonusEffect.level > 0)
				buttons[3].frameIndex = 0;
		} else {
			// Reaching level 10 for the first time grants two extra entries to this world's
			// limit.
			if (levelNumber == 10 && !GameStats.seen[levelIndex])
				GameStats.limits[world] += 2;
			// Clearing level 10 or later when the next world's limit is still zero opens that
			// world with limit 1. Slots 0 and 1 are then hidden, so slot 2 leads on, and the bonus
			// panel is shown.
			if (levelNumber >= 10 && GameStats.limits[world + 1] <= 0 && world + 1 < 3) {
				GameStats.limits[world + 1] = 1;
				showsNextButton = true;
				buttons[0].frameIndex = -1;
				buttons[1].frameIndex = -1;
				if (world + 1 == 1 || world + 1 == 2)
					host.bonusPanel.show(world);
			} else if (levelNumber == 10 && world == 2) {
				buttons[0].frameIndex = -1;
				buttons[2].frameIndex = -1;

				if (!GameStats.seen[levelIndex]) {
					isLastLevel = true;
					host.bonusPanel.show(world);
				}
			}

			if (!showsNextButton && !isLastLevel && host.ratePrompt.isUnlocked()) {
				host.ratePrompt.init();
			}
		}

		// A new best replaces the stored value and is shown as the best score.
		if (runScore > GameStats.values[levelIndex]) {
			GameStats.values[levelIndex] = runScore;
			bestScore = runScore;
		}
		// Only the first clear of a level sets newlyCounted and raises the world's limit and
		// count, because seen is set right after. Bonus flags are only ever set here, never
		// cleared.
		if (hasNext) {
			if (!GameStats.seen[levelIndex]) {
				newlyCounted = true;
				GameStats.limits[world]++;
				GameStats.counts[world]++;
			}
			GameStats.seen[levelIndex] = true;

			if (hasBonusOne) {
				GameStats.checked[levelIndex] = hasBonusOne;
			}
			if (hasBonusTwo) {
				GameStats.collected[levelIndex] = hasBonusTwo;
			}
			if (hasBonusThree) {
				GameStats.unlocked[levelIndex] = hasBonusThree;
			}
		}

		// Caps the world's limit at 31, however many increments were added above.
		if (GameStats.limits[world] >= 31)
			GameStats.limits[world] = 31;
		resetState();
	}

	/**
	 * Draws nothing until reset has made the panel active.
	 */
	public void draw() {
		if (!active) {
			return;
		}

		// Tiles the background strip every 32 pixels from x 0 to 512, seventeen tiles in all.
		for (int i = 0; i < 534; i += 32)
			GameEngine.graphics.drawSprite(518, i, 0, 4);

		GameEngine.graphics.drawSprite(543, 120, yOffset + 2, 4);

		if (hasNext) {
			GameEngine.graphics.drawSprite(544, 206, yOffset + 2 + 4, 5);
		} else {
			GameEngine.graphics.drawSprite(644, 267, yOffset + 2 + 12, 5);
		}
		DigitDisplay.drawNumber(DIGIT_FRAMES, levelNumber, 361, yOffset + 2 + 5, 12, 2, 5, 0);
		GameEngine.graphics.drawSprite(560, 370, yOffset + 2 + 5, 5);
		DigitDisplay.drawNumber(DIGIT_FRAMES, worldNumber, 382, yOffset + 2 + 5, 12, 1, 5, 0);

		GameEngine.graphics.drawSprite(545, 130, yOffset + 2 + 36, 5);

		// A bonus shows lit if it was stored before this run, or if the run earned it and its
		// animation has finished.
		if ((hasBonusOne && bonusCollected[0]) || checkedFlag) {
			GameEngine.graphics.drawSprite(549, 180, yOffset + 2 + 79, 5);
			GameEngine.graphics.drawSprite(576, 134, yOffset + 2 + 102, 5);
		} else {
			GameEngine.graphics.drawSprite(552, 180, yOffset + 2 + 79, 5);
			GameEngine.graphics.drawSprite(577, 134, yOffset + 2 + 102, 5);
		}
		if ((hasBonusTwo && bonusCollected[1]) || collectedFlag) {
			GameEngine.graphics.drawSprite(548, 270, yOffset + 2 + 79, 5);
			GameEngine.graphics.drawSprite(554, 239, yOffset + 2 + 102, 5);
		} else {
			GameEngine.graphics.drawSprite(551, 270, yOffset + 2 + 79, 5);
			GameEngine.graphics.drawSprite(557, 239, yOffset + 2 + 102, 5);
		}
		if ((hasBonusThree && bonusCollected[2]) || unlockedFlag) {
			GameEngine.graphics.drawSprite(550, 360, yOffset + 2 + 79, 5);
			GameEngine.graphics.drawSprite(556, 326, yOffset + 2 + 102, 5);
		} else {
			GameEngine.graphics.drawSprite(553, 360, yOffset + 2 + 79, 5);
			GameEngine.graphics.drawSprite(559, 326, yOffset + 2 + 102, 5);
		}
		GameEngine.graphics.drawSprite(546, 131, yOffset + 2 + 129, 5);
		DigitDisplay.drawNumber(DIGIT_FRAMES, displayedValue, 215, yOffset + 2 + 156, 14, 6, 5, 1);

		GameEngine.graphics.drawSprite(547, 272, yOffset + 2 + 129, 5);
		DigitDisplay.drawNumber(DIGIT_FRAMES, bestScore, 375, yOffset + 2 + 156, 14, 6, 5, 1);

		// Slot 3 is drawn scaled by pulseScale at its shifted position; the other slots draw
		// normally, with the pressed frame on top while touched.
		for (int i = 0; i < 4; i++) {
			if (i == 3) {
				if (buttons[i].frameIndex != -1) {
					if (buttons[i].frames[buttons[i].frameIndex] != -1) {
						GameEngine.graphics.drawSpriteScaled(buttons[i].frames[buttons[i].frameIndex], (buttons[i].x + buttons[i].offsetX),
								(buttons[i].y + buttons[i].offsetY), buttons[i].frameId, 1.0F, 1.0F, 1.0F, 1.0F, pulseScale,
								pulseScale, 0.0F, false, false);
					}
					if (buttons[i].visible == 1) {
						GameEngine.graphics.drawSpriteScaled(buttons[i].frames[1], (buttons[i].x + buttons[i].offsetX),
								(buttons[i].y + buttons[i].offsetY), buttons[i].frameId, 1.0F, 1.0F, 1.0F, 1.0F, pulseScale,
								pulseScale, 0.0F, false, false);
					}
				}
			} else {
				buttons[i].drawFrame();
				if (buttons[i].visible == 1) {
					GameEngine.graphics.drawSprite(buttons[i].frames[1], (buttons[i].x + buttons[i].offsetX),
							(buttons[i].y + buttons[i].offsetY), buttons[i].frameId);
				}
			}
		}

		stars.draw(0, 0);

		// During the animation the current bonus highlight is drawn; once waiting after a failed
		// run, the BonusEffect counter moves up when slot 3 is shown.
		if (phase != 255) {
			drawBonusHighlight();
		} else if (!hasNext) {
			if (buttons[3].frameIndex != -1)
				BonusEffect.drawHud(235, yOffset + 2 + 204);
			else
				BonusEffect.drawHud(235, yOffset + 2 + 236);
		}
	}

	/**
	 * Drives every phase before 255; update calls it only while phase is not 255.
	 */
	void updateBonusBars(float dt) {
		ScreenManager.keyState.advance();
		ScreenManager.touchTracker.advanceFrame();
		if (phase == -1) {
			// A tap skips the score count-up
			if (ScreenManager.touchTracker.getPrevUpId(0) != -1) {
				scoreCounter = runScore;
				if (barTimer < 0.2F)
					barTimer = 0.2F;
			}
			if (scoreCounter < runScore) {
				// Counts 10000 points per second, so a score of 25000 takes 2.5 seconds.
				scoreCounter += 10000.0F * dt;

				// The tick sound plays when blinkTimer is at zero, then again each time it passes
				// 0.08 seconds and wraps to zero.
				if (blinkTimer <= 0.0F) {
					blinkTimer = 0.0F;
					GameEngine.audio.play(0, 19);
				}
				blinkTimer += dt;
				if (blinkTimer >= 0.08F)
					blinkTimer = 0.0F;
			}
			if (scoreCounter >= runScore) {
				scoreCounter = runScore;
				barTimer += dt;
				if (barTimer > 0.5F) {
					phase = 0;
					GameEngine.audio.stop(0);
					resetBar();
				}
			}
			displayedValue = (int) scoreCounter;
		} else {
			// A bonus the run did not earn is marked and skipped at once, without sound or stars.
			switch (phase) {
			case 2:
				if (!hasBonusThree) {
					bonusCollected[2] = true;
					resetBar();
					phase++;
					return;
				}
				break;

			case 0:
				if (!hasBonusOne) {
					bonusCollected[0] = true;
					resetBar();
					phase++;
					return;
				}
				break;

			case 1:
				if (!hasBonusTwo) {
					bonusCollected[1] = true;
					resetBar();
					phase++;
					return;
				}
				break;

			default:
				// Slides all buttons up with an upward speed growing by 1600 per second each
				// second until slot 0 reaches yOffset + 218, then snaps them there and waits for
				// input.
				phase = 3;
				slideSpeed += -1600F * dt;
				for (int i = 0; i < 4; i++)
					buttons[i].y += slideSpeed * dt;

				if (buttons[0].y <= yOffset + 218) {
					for (int i = 0; i < 4; i++)
						buttons[i].y = yOffset + 218;
					phase = 255;
				}

				break;
			}
			if (phase < 3) {
				// Setting blinkTimer to 100 plays the sound once per bonus; resetBar clears it for
				// the next one.
				if (blinkTimer <= 0.0F) {
					blinkTimer = 100.0F;
					GameEngine.audio.play(0, 18);
				}
				// The highlight scale starts at 3.2 and shrinks faster each frame: width is about
				// 3.2 - 40t², so it reaches 1 after roughly 0.23 seconds.
				barWidth -= barSpeed * dt;
				barSpeed += 80F * dt;

				if (barWidth < 1.0F) {
					barWidth = 1.0F;
					bonusCollected[phase] = true;
					// barTimer is zero only on the first frame the bonus lands, so stars spawn
					// once; after 0.2 seconds the next phase begins.
					if (barTimer <= 0.0F) {
						barTimer = 0.0F;
						switch (phase) {
						case 0:
							stars.spawn(HIGHLIGHT_FRAMES, 180, yOffset + 2 + 79, 3, 0, 10, 4, 1);
							break;
						case 1:
							stars.spawn(HIGHLIGHT_FRAMES, 270, yOffset + 2 + 79, 3, 0, 10, 4, 1);
							break;
						case 2:
							stars.spawn(HIGHLIGHT_FRAMES, 360, yOffset + 2 + 79, 3, 0, 10, 4, 1);
							break;
						}
					}

					barTimer += dt;
					if (barTimer > 0.2F) {
						resetBar();
						phase++;
					}
				}
			}
		}
	}

	/**
	 * Returns the animation to the score count-up with nothing marked collected.
	 */
	void resetState() {
		for (int i = 0; i < 3; i++)
			bonusCollected[i] = false;

		phase = -1;
		stars.reset();
		resetBar();
		slideSpeed = 0.0F;
		displayedValue = 0;
		scoreCounter = 0.0F;
		blinkTimer = 0.0F;
	}

	/**
	 * Restores the highlight to scale 3.2 at rest, with its timers cleared.
	 */
	void resetBar() {
		barWidth = 3.2F;
		barSpeed = 0.0F;
		barTimer = 0.0F;
		blinkTimer = 0.0F;
	}

	/**
	 * Draws the bonus being animated, scaled by barWidth, over its slot so it appears to shrink
	 * into place.
	 */
	void drawBonusHighlight() {
		switch (phase) {
		case 0:
			if (hasBonusOne)
				GameEngine.graphics.drawSpriteScaled(549, 180, yOffset + 2 + 79, 5, 1.0F, 1.0F, 1.0F, 1.0F, barWidth, barWidth, 0.0F,
						false, false);
			break;
		case 1:
			if (hasBonusTwo)
				GameEngine.graphics.drawSpriteScaled(548, 270, yOffset + 2 + 79, 5, 1.0F, 1.0F, 1.0F, 1.0F, barWidth, barWidth, 0.0F,
						false, false);
			break;
		case 2:
			if (hasBonusThree)
				GameEngine.graphics.drawSpriteScaled(550, 360, yOffset + 2 + 79, 5, 1.0F, 1.0F, 1.0F, 1.0F, barWidth, barWidth, 0.0F,
						false, false);
			break;
		}
	}

	@Override
	public void onTransitionInFinished() {
	}

	/**
	 * Saves state before acting, so the run's GameStats changes are written whatever action
	 * follows.
	 */
	@Override
	public void onTransitionOutFinished() {
		SaveData.writeState();
		
		// Reports once, on the clear that makes the summed world counts reach 72.
		if (hasNext && newlyCounted) {
			int total = 0;
			for (int i = 0; i < 3; i++)
				total += GameStats.counts[i];
			if (total == 72) {
				StatsReporter.report((Activity) GameEngine.handler, "http://www.publisher.example/w/BasCount/cust1?pd=com.game.SkaterBoy");
			}
		}

		// Turned off first so the panel stops updating and drawing under the next screen.
		active = false;
		switch (nextAction) {
		case 0:
			host.loadLevel(host.levelIndex);
			break;

		case 1:
			// The last level returns to world select at page 0 and sets the selector's transition
			// fields after startMode has opened it.
			if (isLastLevel) {
				host.manager.modeSelectScreen.startMode(0, 0);
				host.manager.setCurrent(host.manager.modeSelectScreen);
				host.manager.modeSelectScreen.stageSelector.transitioning = true;
				host.manager.modeSelectScreen.stageSelector.transitionTime = 0.0F;
			} else {
				host.manager.modeSelectScreen.startMode(1, host.levelIndex);
				host.manager.setCurrent(host.manager.modeSelectScreen);
			}
			break;

		case 2:
			if (showsNextButton) {
				// The first level of the next world, since worldNumber is one-based.
				host.loadLevel((worldNumber - 1 + 1) * 30);
			} else {
				// The last level of a world returns to world select on that world's page; other
				// levels advance in place.
				if (levelNumber == 30) {
					host.manager.modeSelectScreen.startMode(0, host.levelIndex);
					host.manager.setCurrent(host.manager.modeSelectScreen);
				} else {
					host.advanceLevel();
				}
			}
			break;

		case 3:
			// Resumes the run instead of changing level: shows the panel, fades in, grants boosts
			// and returns the player to the checkpoint.
			host.showPanel();
			host.fadeIn(1, 0.5F);
			host.player.giveBoosts();
			host.player.restoreCheckpoint();
			break;
		}
	}
	/**
	 * Registers this panel as the listener each time because other screens, such as
	 * ModeSelectScreen, register themselves with the same graphics object.
	 */
	void switchToNextScreen() {
		GameEngine.graphics.setTransitionListener(this);
		GameEngine.graphics.startTransition(com.dalretec.gbd.graphics.transition.TransitionType.FadeOutToBlack, 0, 0.3F);
	}
}
