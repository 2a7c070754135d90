/*
 * Panel shown over a GameScreen that displays level and world numbers and offers six buttons: one
 * that closes it and calls owner.showPanel, two that fade to black before acting, music and sound
 * toggles, and the tutorial. show(index) computes the numbers, rebuilds the buttons and places the
 * more-games view, and update and draw then run each frame while active. The two fading actions
 * are only stored in pendingAction. The panel registers itself as the transition listener, so
 * onTransitionOutFinished performs them once the fade ends.
 */
package com.game.SkaterBoy.menu;

import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.gameplay.MusicPlayer;
import com.game.SkaterBoy.gameplay.SpriteItem;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;
import com.dalretec.gbd.graphics.transition.TransitionListener;
import com.dalretec.gbd.graphics.transition.TransitionType;

public class LevelSelect implements TransitionListener {

	final static int TOTAL_BUTTONS = 6;

	/**
	 * Ten sprite ids passed to DigitDisplay.drawNumber for both the level and the world number.
	 */
	public final static int[] digitIds = {
		507, 508, 509, 510, 511,
		512, 513, 514, 515, 516
	};

	/**
	 * Full width, wrapped height, pinned to the parent's top; show reuses this one instance and
	 * changes only its left margin.
	 */
	public final RelativeLayout.LayoutParams layoutParams;

	public boolean active = false;
	final GameScreen owner;
	final SpriteItem[] buttons = new SpriteItem[TOTAL_BUTTONS];

	/**
	 * Set when music is switched on; the next update restarts track 1, one frame after the toggle.
	 */
	boolean musicPending;
	/**
	 * -1 means none; 1 or 2 means a fade-out is running and that action waits for
	 * onTransitionOutFinished. show resets it to -1, and the transition callback does not.
	 */
	int pendingAction;

	int levelNumber;
	int worldNumber;

	public LevelSelect(GameScreen owner) {
		this.owner = owner;

		for (int i = 0; i < TOTAL_BUTTONS; i++)
			buttons[i] = new SpriteItem();

		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,
				RelativeLayout.TRUE);
	}

	public void draw() {
		if (!active)
			return;

		// Tiles sprite 518 along the top every 32 pixels, from x 0 to 512.
		for (int x = 0; x < 534; x += 32)
			GameEngine.graphics.drawSprite(518, x, 0, 5);

		GameEngine.graphics.drawSprite(506, 200, 53, 5);
		DigitDisplay.drawNumber(digitIds, levelNumber, 320, 53, 24, 2, 5, 0);

		GameEngine.graphics.drawSprite(517, 338, 53, 5);
		DigitDisplay.drawNumber(digitIds, worldNumber, 383, 53, 24, 2, 5, 0);

		for (int i = 0; i < TOTAL_BUTTONS; i++) {
			buttons[i].drawFrame();

			// A pressed button gets its second frame drawn over it at its offset position.
			if (buttons[i].visible == 1)
				GameEngine.graphics.drawSprite(buttons[i].frames[1], buttons[i].x + buttons[i].offsetX, buttons[i].y + buttons[i].offsetY, buttons[i].frameId);
		}
	}

	public void update(float delta) {
		int action = -1;

		// Once a fade-out has been requested, input is ignored until onTransitionOutFinished runs the pending
		// action.
		if (!active || (pendingAction != -1))
			return;

		if (musicPending) {
			musicPending = false;
			MusicPlayer.stop();
			MusicPlayer.play(1, true);
		}

		ScreenManager.keyState.advance();

		ScreenManager.touchTracker.advanceFrame();

		int touchX = -1, touchY = -1;
		int touchType = -1;

		// Down wins over move, and a release, checked afterwards, overrides both.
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

		// Highlights follow the finger while it is pressed; on release the button under it fires,
		// and the last matching index wins.
		for (int i = 0; i < TOTAL_BUTTONS; i++) {
			if ((touchType == 0) || (touchType == 1)) {
				if (buttons[i].hitTest(touchX, touchY, 0, 0))
					buttons[i].visible = 1;
				else
					buttons[i].visible = 0;
			} else if (touchType == 2) {
				if (buttons[i].hitTest(touchX, touchY, 0, 0)) {
					buttons[i].visible = 0;

					action = i;
				}
			}
		}

		// the back key acts like the first button
		if (ScreenManager.keyState.wasBackReleased() && (ScreenManager.keyState.getLastBackKeyCode() == KeyEvent.KEYCODE_BACK))
			action = 0;

		// Any action plays the click; only actions 0, 1 and 2 lead to the panel closing.
		if (action >= 0)
			GameEngine.audio.play(2, 1);

		switch (action) {
			case 0:
				active = false;

				// Closing hands control back to the owner's panel and ad position.
				owner.showPanel();
				owner.updateAdPosition();
				break;

			case 1:
				// The action is only recorded here. The level loads in onTransitionOutFinished after the fade-out
				// ends.
				pendingAction = 1;
				startFadeOut();
				break;

			case 2:
				pendingAction = 2;
				startFadeOut();
				break;

			case 3:
				// frameIndex becomes 0 when music is now on and 2 when it is off, the same rule
				// show applies.
				GameEngine.audio.setMusicOn(!GameEngine.audio.isMusicOn());

				if (GameEngine.audio.isMusicOn()) {
					buttons[3].frameIndex = 0;

					// Playback restarts on the next update rather than here.
					musicPending = true;
				} else {
					buttons[3].frameIndex = 2;

					MusicPlayer.stop();
				}
				break;

			case 4:
				GameEngine.audio.setSoundOn(!GameEngine.audio.isSoundOn());

				if (GameEngine.audio.isSoundOn())
					buttons[4].frameIndex = 0;
				else
					buttons[4].frameIndex = 2;
				break;

			case 5:
				// The panel stays active while the tutorial is shown.
				owner.tutorial.show();

				break;
		}
	}

	/**
	 * Splits the level index into groups of 30, both 1-based. For example, index 65 gives level 6
	 * of world 3. Button layout is rebuilt on every show.
	 */
	void setLevel(int index) {
		levelNumber = (index % 30) + 1;
		worldNumber = (index / 30) + 1;

		buttons[0].frameId = 5;
		buttons[0].setFrame(503, 438, 503, 0);
		// Three 150 by 48 buttons at x 192, stacked 64 apart at y 86, 150 and 214.
		buttons[0].setOffset(192, 86, 150, 48, 75, 24);

		buttons[1].frameId = 5;
		buttons[1].setFrame(504, 438, 504, 0);
		buttons[1].setOffset(192, 150, 150, 48, 75, 24);

		buttons[2].frameId = 5;
		buttons[2].setFrame(505, 438, 505, 0);
		buttons[2].setOffset(192, 214, 150, 48, 75, 24);

		buttons[3].frameId = 5;
		buttons[3].setFrame(439, 442, 443, 0);
		// Three 48 by 48 buttons share the row at y 272.
		buttons[3].setOffset(192, 272, 48, 48, 0, 0);

		buttons[4].frameId = 5;
		buttons[4].setFrame(440, 442, 444, 0);
		buttons[4].setOffset(246, 272, 48, 48, 0, 0);

		buttons[5].frameId = 5;
		buttons[5].setFrame(441, 442, 441, 0);
		buttons[5].setOffset(304, 272, 48, 48, 0, 0);
	}

	void startFadeOut() {
		// The listener is set before the fade starts, so the fade's end reaches
		// onTransitionOutFinished on this panel.
		GameEngine.graphics.setTransitionListener(this);
		GameEngine.graphics.startTransition(TransitionType.FadeOutToBlack, 0, 0.3F);
	}

	public void show(int index) {
		active = true;
		pendingAction = -1;
		musicPending = false;

		setLevel(index);

		// Icons are synced with the current audio state, which the main menu can also change.
		if (GameEngine.audio.isMusicOn())
			buttons[3].frameIndex = 0;
		else
			buttons[3].frameIndex = 2;

		if (GameEngine.audio.isSoundOn())
			buttons[4].frameIndex = 0;
		else
			buttons[4].frameIndex = 2;

		for (int i = 0; i < TOTAL_BUTTONS; i++)
			buttons[i].visible = 0;

		// When the more-games view exists, it is made visible and placed using its own left
		// margin.
		if (GameController.moreGames != null) {
			if (!GameController.moreGames.isShown())
				GameController.moreGames.setShown(true);

			layoutParams.setMargins(GameController.moreGames.marginLeft, 0, 0, 0);
			GameController.moreGames.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void onTransitionInFinished() {

	}

	@Override
	public void onTransitionOutFinished() {
		// The panel closes before the pending action runs; pendingAction stays set, so update
		// remains blocked until the next show.
		active = false;

		switch (pendingAction) {
			case 1:
				// Both actions use owner.levelIndex, not the index given to show.
				owner.loadLevel(owner.levelIndex);
				break;

			case 2:
				// Starts mode 1 of the mode select screen and makes it the current screen.
				owner.manager.modeSelectScreen.startMode(1, owner.levelIndex);
				owner.manager.setCurrent(owner.manager.modeSelectScreen);
				break;
		}
	}
}
