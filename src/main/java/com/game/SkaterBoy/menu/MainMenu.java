/*
 * Main-menu screen: each frame, update handles input through updateMenu and then draws the buttons
 * and, when waiting, the tutorial. show starts the menu music, sets the background, fades in from
 * black and syncs the music and sound icons. The transitioning flag blocks input until a fade
 * callback clears it. The first button fades out, and onTransitionOutFinished then opens the mode
 * select screen in mode 0 at DigitDisplay.currentLevel. Touches arrive through handleTouch and are
 * only recorded in the shared touch tracker until updateMenu reads them.
 */
package com.game.SkaterBoy.menu;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.MusicPlayer;
import com.game.SkaterBoy.gameplay.SaveData;
import com.game.SkaterBoy.gameplay.SpriteItem;
import com.game.SkaterBoy.screen.Screen;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;
import com.dalretec.gbd.graphics.transition.TransitionListener;
import com.dalretec.gbd.graphics.transition.TransitionType;

/**
 * Main menu screen with five buttons. Both fades report back here: a fade-in ends in
 * onTransitionInFinished, a fade-out in onTransitionOutFinished.
 */
public class MainMenu implements Screen, TransitionListener {
	final ScreenManager manager;

	final static int TOTAL_BUTTONS = 5;
	SpriteItem[] buttons = new SpriteItem[TOTAL_BUTTONS];
	/**
	 * True from show or startFadeOut until a transition callback fires.
	 */
	boolean transitioning;
	/**
	 * Set when music is switched on; the next updateMenu restarts track 0.
	 */
	boolean musicPending;

	public MainMenu(ScreenManager manager) {
		this.manager = manager;
		for (int i = 0; i < TOTAL_BUTTONS; i++)
			buttons[i] = new SpriteItem();
		initButtons();
	}

	/**
	 * Two 150 by 48 buttons at x 377, then three 48 by 48 buttons 55 apart on the row at y 276;
	 * also clears transitioning.
	 */
	void initButtons() {
		transitioning = false;

		buttons[0].frameId = 0;
		buttons[0].setFrame(436, 438, 436, 0);
		buttons[0].setOffset(377, 105, 150, 48, 0, 0);

		buttons[1].frameId = 0;
		buttons[1].setFrame(437, 438, 437, 0);
		buttons[1].setOffset(377, 183, 150, 48, 0, 0);

		buttons[2].frameId = 0;
		buttons[2].setFrame(439, 442, 443, 0);
		buttons[2].setOffset(377, 276, 48, 48, 0, 0);

		buttons[3].frameId = 0;
		buttons[3].setFrame(440, 442, 444, 0);
		buttons[3].setOffset(432, 276, 48, 48, 0, 0);

		buttons[4].frameId = 0;
		buttons[4].setFrame(441, 442, 441, 0);
		buttons[4].setOffset(487, 276, 48, 48, 0, 0);
	}

	void updateMenu(float delta) {

		int action = -1;

		// Input is ignored while a fade is running; either transition callback clears the flag.
		if (transitioning)
			return;

		if (musicPending) {
			musicPending = false;
			MusicPlayer.stop();
			MusicPlayer.play(0, true);
		}

		// A waiting tutorial is updated first, but menu input is still processed in the same
		// frame.
		if (manager.gameScreen.tutorial.waiting)
			manager.gameScreen.tutorial.update(delta);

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

		for (int i = 0; i < TOTAL_BUTTONS; i++) {
			if ((touchType == 0) || (touchType == 1)) {
				// Pressing or releasing on any button hides the more-games popup.
				if (buttons[i].hitTest(touchX, touchY, 0, 0)) {
					buttons[i].visible = 1;

					com.MoreGames.API.MoreGamesPopup.setVisible(false);
				} else
					buttons[i].visible = 0;
			}
			else if (touchType == 2) {
				if (buttons[i].hitTest(touchX, touchY, 0, 0)) {
					buttons[i].visible = 0;

					action = i;

					com.MoreGames.API.MoreGamesPopup.setVisible(false);
				}
			}
		}

		if (action >= 0)
			GameEngine.audio.play(0, 1);

		switch (action) {
			case 0:
				startFadeOut();
				break;

			case 1:
				// Returns early, so the back-key check below is skipped for this frame.
				GameController.showMoreGames();
				return;

			case 2:
				GameEngine.audio.setMusicOn(!GameEngine.audio.isMusicOn());

				if (GameEngine.audio.isMusicOn()) {
					buttons[2].frameIndex = 0;

					musicPending = true;
				} else {
					buttons[2].frameIndex = 2;
					MusicPlayer.stop();
				}
				break;

			case 3:
				GameEngine.audio.setSoundOn(!GameEngine.audio.isSoundOn());

				if (GameEngine.audio.isSoundOn())
					buttons[3].frameIndex = 0;
				else
					buttons[3].frameIndex = 2;
				break;

			case 4:
				manager.gameScreen.tutorial.show();
				break;
		}

		// key code 4 is the back key: save and quit
		if (ScreenManager.keyState.wasBackReleased() && (ScreenManager.keyState.getLastBackKeyCode() == KeyEvent.KEYCODE_BACK)) {
			SaveData.writeState();
			System.exit(0);
		}
	}

	@Override
	public boolean handleTouch(MotionEvent event) {
		// Only records the event; buttons react when updateMenu reads the tracker.
		ScreenManager.touchTracker.onTouchEvent(event);
		return false;
	}

	public void show() {
		MusicPlayer.play(0, true);
		// Music is started directly, so any pending restart is dropped.
		musicPending = false;

		ScreenManager.touchTracker.advanceFrame();

		// Blocks input until onTransitionInFinished.
		transitioning = true;
		GameEngine.graphics.setTransitionListener(this);
		GameEngine.graphics.setBackground("scr_menu_main.tex", 0, 0);
		GameEngine.graphics.startTransition(TransitionType.FadeInFromBlack, 0, 0.3f);

		if (GameEngine.audio.isMusicOn())
			buttons[2].frameIndex = 0;
		else
			buttons[2].frameIndex = 2;

		if (GameEngine.audio.isSoundOn())
			buttons[3].frameIndex = 0;
		else
			buttons[3].frameIndex = 2;

		for (int i = 0; i < TOTAL_BUTTONS; i++)
			buttons[i].visible = 0;

		// The main menu hides the more-games view, which the level-select panel shows.
		if (GameController.moreGames != null)
			GameController.moreGames.setShown(false);
	}

	@Override
	public void update(float delta) {
		// Input runs before drawing, so highlights reflect this frame's touches; drawing continues
		// during fades.
		updateMenu(delta);
		drawButtons();
	}

	void drawButtons() {
		if (manager.gameScreen.tutorial.waiting)
			manager.gameScreen.tutorial.draw();

		for (int i = 0; i < TOTAL_BUTTONS; i++) {
			buttons[i].drawFrame();

			if (buttons[i].visible == 1)
				GameEngine.graphics.drawSprite(buttons[i].frames[1], buttons[i].x + buttons[i].offsetX, buttons[i].y + buttons[i].offsetY, buttons[i].frameId);
		}
	}

	void startFadeOut() {
		transitioning = true;
		GameEngine.graphics.setTransitionListener(this);
		GameEngine.graphics.startTransition(TransitionType.FadeOutToBlack, 0, 0.3f);
	}

	void openWorldSelect() {
		// Mode 0 with DigitDisplay.currentLevel; the level-select panel uses mode 1 with its
		// owner's levelIndex.
		manager.modeSelectScreen.startMode(0, DigitDisplay.currentLevel);
		manager.setCurrent(manager.modeSelectScreen);
	}

	@Override
	public void onTransitionInFinished() {
		transitioning = false;
	}

	@Override
	public void onTransitionOutFinished() {
		// The flag is cleared before switching screens.
		transitioning = false;

		openWorldSelect();
	}

	@Override
	public void onPause() {}
}
