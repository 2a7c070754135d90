package com.game.SkaterBoy.menu;

import android.view.MotionEvent;

import com.game.SkaterBoy.gameplay.BonusEffect;
import com.game.SkaterBoy.gameplay.GameStats;
import com.game.SkaterBoy.gameplay.MusicPlayer;
import com.game.SkaterBoy.screen.Screen;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;

/**
 * Menu screen for picking a world and then a level within it.
 * Uses two sub-views (SpriteTable for worlds, LevelGrid for the levels of a world),
 * fades in from black when opened and fades out to black before switching screens.
 */
public class ModeSelectScreen implements Screen, com.dalretec.gbd.graphics.transition.TransitionListener {
	/** The SpriteTable for selecting a world */
	final SpriteTable stageSelector = new SpriteTable();

	/** The LevelGrid for picking individual levels within a world */
	final LevelGrid levelGrid = new LevelGrid();

	/** Screen manager used for screen switching */
	final ScreenManager manager;

	/** Current sub-view: 0 = SpriteTable (worlds), 1 = LevelGrid (levels) */
	int mode;

	/** True while input is blocked, e.g. during a fade */
	boolean finished;

	/**
	 * The screen starts idle; startMode must be called before its first update.
	 */
	public ModeSelectScreen(ScreenManager manager) {
		this.manager = manager;
	}

	/**
	 * Draws the active sub-view and the bonus counter.
	 */
	void draw() {
		switch (mode) {
		default:
			break;
		case 0:
			stageSelector.draw();
			break;
		case 1:
			levelGrid.draw();
			break;
		}
		BonusEffect.drawHud(30, 296);
	}

	/**
	 * Updates the currently active sub-view and handles its exit codes.
	 *
	 * When a sub-view signals an exit code it either switches to the other
	 * sub-view or starts a fade-out; after the fade-out completes,
	 * onTransitionOutFinished handles the actual screen switch.
	 */
	void updateMode(float dt) {
		if (finished)
			return;
		// Don't process input while transitioning
		switch (mode) {
		default:
			break;
		case 0:
			stageSelector.finished = finished;
			stageSelector.update(dt);
			// A non-zero result hands the sub-view's finished flag to this screen, blocking
			// further input.
			if (stageSelector.result != 0)
				finished = stageSelector.finished;
			if (stageSelector.result == 1)
				startFadeOut();
			else if ((stageSelector.result & 0x100) > 0)
				openWorld(stageSelector.result & 0xff);
			break;

		case 1:
			levelGrid.finished = finished;
			levelGrid.update(dt);
			if (levelGrid.exitCode != 0)
				finished = levelGrid.finished;
			if (levelGrid.exitCode == 1)
				returnToWorlds(levelGrid.worldIndex);
			else if ((levelGrid.exitCode & 0x100) > 0)
				startFadeOut();
			break;
		}
	}

	/**
	 * Transitions from world select to level select within a world.
	 */
	void openWorld(int world) {
		mode = 1;
		finished = false;
		// A limit over 15 opens the world on its second page of levels.
		levelGrid.openWorld(world, GameStats.limits[world] <= 15 ? 0 : 1);
	}

	/**
	 * Opens the screen in the given sub-view at the given level index
	 * (clamped to 0..89), then begins a fade-in transition.
	 */
	public void startMode(int mode, int levelIndex) {
		if (levelIndex < 0)
			levelIndex = 0;
		// Level indexes run 0 to 89, which is three worlds of 30.
		if (levelIndex >= 90)
			levelIndex = 89;
		MusicPlayer.play(0, true);

		ScreenManager.touchTracker.advanceFrame();
		ScreenManager.keyState.advance();
		// Input stays blocked until onTransitionInFinished clears finished.
		finished = true;
		GameEngine.graphics.setTransitionListener(this);
		GameEngine.graphics.setBackground("scr_menu_select.tex", 0, 0);
		GameEngine.graphics.startTransition(com.dalretec.gbd.graphics.transition.TransitionType.FadeInFromBlack, 0, 0.3F);
		this.mode = mode;
		switch (this.mode) {
		default:
			stageSelector.openPage(levelIndex);
			break;
		case 1:
			// Picks the world and the page of 15 levels that holds the index; level 37 gives world
			// 1, page 0.
			levelGrid.openWorld(levelIndex / 30, (levelIndex % 30) / 15);
			break;
		}
	}

	/**
	 * Forwards touch events to the platform touch tracker.
	 */
	@Override
	public boolean handleTouch(MotionEvent event) {
		ScreenManager.touchTracker.onTouchEvent(event);
		return false;
	}

	/**
	 * Begins a fade-out-to-black transition; the follow-up happens in onTransitionOutFinished.
	 */
	void startFadeOut() {
		finished = true;
		GameEngine.graphics.setTransitionListener(this);
		GameEngine.graphics.startTransition(com.dalretec.gbd.graphics.transition.TransitionType.FadeOutToBlack, 0, 0.3F);
	}

	@Override
	public void update(float dt) {
		updateMode(dt);
		draw();
	}

	@Override
	public void onPause() {
	}

	/**
	 * Returns to world select, showing the page of the given world.
	 */
	void returnToWorlds(int world) {
		mode = 0;
		finished = false;
		stageSelector.openPage(world * 30);
	}

	/**
	 * Returns to the menu. Called when the back option is selected
	 */
	void returnToMenu() {
		manager.showScreen(1);
	}

	/**
	 * Selects a level and switches to the screen that plays it.
	 */
	void selectLevel(int levelId) {
		manager.gameScreen.startLevel(levelId);
		manager.setCurrent(manager.gameScreen);
	}

	@Override
	public void onTransitionInFinished() {
		finished = false;
	}

	@Override
	public void onTransitionOutFinished() {
		// The same exit codes that started the fade choose where to go once the screen is black.
		switch (mode) {
		default:
			break;
		case 0:
			if (stageSelector.result == 1)
				returnToMenu();
			break;

		case 1:
			if ((levelGrid.exitCode & 0x100) > 0)
				selectLevel(levelGrid.exitCode & 0xff);
			break;
		}
	}
}
