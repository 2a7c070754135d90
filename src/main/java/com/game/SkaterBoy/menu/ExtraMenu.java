/*
 * Shows a three-button overlay on top of a GameScreen once enough levels are counted, and records
 * the player's choice. isUnlocked decides whether it should appear, init lays out the buttons and
 * activates it, and update and draw do nothing until then. Any button release or back press closes
 * it. The static elapsed timer, advanced by addElapsed and shared by every instance, delays
 * showings after the first. DigitDisplay.promptDone stops it for good, and the postponed flag
 * stops it for this instance.
 */
package com.game.SkaterBoy.menu;

import android.view.KeyEvent;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.gameplay.GameStats;
import com.game.SkaterBoy.gameplay.SaveData;
import com.game.SkaterBoy.gameplay.SpriteItem;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;

public class ExtraMenu {

	/**
	 * Static, so it is shared by all instances; the constructor resets it to zero.
	 */
	public static float elapsed = 0.0f;

	public boolean active;
	final GameScreen owner;
	int yOffset;
	final SpriteItem[] buttons = new SpriteItem[3];

	/**
	 * Set by the second button or the back key and cleared only in the constructor, so after
	 * postponing, isUnlocked stays false for the life of this instance.
	 */
	boolean postponed;

	public ExtraMenu(GameScreen owner) {
		this.owner = owner;

		active = false;
		postponed = false;
		elapsed = 0.0f;

		for (int i = 0; i < 3; i++)
			buttons[i] = new SpriteItem();
	}

	public static void addElapsed(float delta) {
		// Growth stops once the value reaches 1200, so it can overshoot by one delta, e.g. 1199
		// plus 5 gives 1204.
		if (elapsed < 1200.0f)
			elapsed += delta;
	}

	public void init() {
		active = true;

		if (GameController.moreGames.isAtBottom())
			yOffset = 0;
		else
			yOffset = 40;

		yOffset = 40;

		buttons[0].frameId = 5;
		buttons[0].setFrame(626, 574, 626, 0);
		// The three 128 by 40 buttons sit 140 apart on one row at x 63, 203 and 343, 204 below
		// yOffset.
		buttons[0].setOffset(63, yOffset + 4 + 200, 128, 40, 0, 0);
		buttons[0].visible = 0;

		buttons[1].frameId = 5;
		buttons[1].setFrame(627, 574, 627, 0);
		buttons[1].setOffset(203, yOffset + 4 + 200, 128, 40, 0, 0);
		buttons[1].visible = 0;

		buttons[2].frameId = 5;
		buttons[2].setFrame(628, 574, 628, 0);
		buttons[2].setOffset(343, yOffset + 4 + 200, 128, 40, 0, 0);
		buttons[2].visible = 0;
	}

	public void update(float delta) {
		int action = -1;

		if (!active)
			return;

		ScreenManager.keyState.advance();

		ScreenManager.touchTracker.advanceFrame();

		int touchX = -1, touchY = -1;
		int touchType = -1;

		// Down wins over move, and a release, checked afterwards, overrides both, so a frame with
		// both down and up counts as a release.
		if (ScreenManager.touchTracker.getPrevDownId(0) != -1) {
			touchX = ScreenManager.touchTracker.getPrevDownX(0);
			touchY = ScreenManager.touchTracker.getPrevDownY(0);
			touchType = 0;
		}
		else if (ScreenManager.touchTracker.getPrevMoveId(0) != -1) {
			touchX = ScreenManager.touchTracker.getPrevMoveX(0, 0);
			touchY = ScreenManager.touchTracker.getPrevMoveY(0, 0);
			touchType = 1;
		}

		if (ScreenManager.touchTracker.getPrevUpId(0) != -1) {
			touchX = ScreenManager.touchTracker.getPrevUpX(0);
			touchY = ScreenManager.touchTracker.getPrevUpY(0);
			touchType = 2;
		}

		// While pressing or dragging, only the button under the finger is highlighted; on release
		// the button under it fires, and the last index wins if several match.
		for (int i = 0; i < buttons.length; i++) {
			if ((touchType == 0) || (touchType == 1)) {
				if (buttons[i].hitTest(touchX, touchY, 0, 0))
					buttons[i].visible = 1;
				else
					buttons[i].visible = 0;
			}
			else if (touchType == 2) {
				if (buttons[i].hitTest(touchX, touchY, 0, 0)) {
					buttons[i].visible = 0;

					action = i;
				}
			}
		}

		// the back key acts like the second button
		if (ScreenManager.keyState.wasBackReleased() && (ScreenManager.keyState.getLastBackKeyCode() == KeyEvent.KEYCODE_BACK))
			action = 1;

		// With no release on a button and no back key, the overlay stays open.
		if (action < 0)
			return;

		GameEngine.audio.play(2, 1);
		// Every action closes the overlay, including postponing.
		active = false;

		switch (action) {
			case 0:
				GameController.rateApp();

				// Setting promptDone and saving makes isUnlocked return false from then on.
				DigitDisplay.promptDone = true;
				SaveData.writeState();
				break;

			case 1:
				postponed = true;
				break;

			case 2:
				DigitDisplay.promptDone = true;
				SaveData.writeState();
				break;
		}
	}

	public void draw() {
		if (!active)
			return;

		GameEngine.graphics.drawSprite(543, 117, yOffset + 4, 4);
		GameEngine.graphics.drawSprite(624, 132, yOffset + 4 + 42, 5);
		GameEngine.graphics.drawSprite(623, 339, yOffset + 4 + 20, 5);
		GameEngine.graphics.drawSprite(625, 140, yOffset + 4 + 106, 5);

		for (int i = 0; i < buttons.length; i++) {
			buttons[i].drawFrame();

			if (buttons[i].visible == 1)
				GameEngine.graphics.drawSprite(buttons[i].frames[1], buttons[i].x, buttons[i].y, buttons[i].frameId);
		}
	}

	/**
	 * Returns true only when the prompt is neither done nor postponed and the three
	 * GameStats.counts entries sum to at least 15. At exactly 15 it forces elapsed to 600 and
	 * passes at once; above 15 it waits until elapsed reaches 600. E.g. counts 6, 5, 5 sum to 16,
	 * so with elapsed at 300 the result is false.
	 */
	public boolean isUnlocked() {
		if (DigitDisplay.promptDone || postponed)
			return false;

		int clearedLevels = 0;

		for (int i = 0; i < 3; i++)
			clearedLevels += GameStats.counts[i];

		if (clearedLevels < 15)
			return false;

		if (clearedLevels == 15)
			elapsed = 600.0f;
		else if (elapsed < 600.0f)
			return false;

		return true;
	}
}
