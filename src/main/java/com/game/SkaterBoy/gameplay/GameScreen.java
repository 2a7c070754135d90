/*
 * Runs one level of play and drives a banner panel that slides down from above the screen and back
 * up again. update lets the tutorial and each modal panel take the frame ahead of gameplay, then
 * draws the stage, player, HUD and panels on every call. The banner follows phase: 0 is hidden, 1
 * is sliding in or held, and 2 is sliding out. updatePhase moves offset, and updateAdPosition
 * pushes that offset into the layout of GameController.moreGames and derives panelHeight, which
 * the HUD is drawn with. loadLevel resets the panels, picks the background group and spawns the
 * player; advanceLevel wraps past the last of 90 levels back to 0.
 */
package com.game.SkaterBoy.gameplay;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.menu.BonusPanel;
import com.game.SkaterBoy.menu.ControlPanel;
import com.game.SkaterBoy.menu.ExtraMenu;
import com.game.SkaterBoy.menu.GameHud;
import com.game.SkaterBoy.menu.LevelSelect;
import com.game.SkaterBoy.menu.ResultScreen;
import com.game.SkaterBoy.screen.Screen;
import com.game.SkaterBoy.screen.ScreenManager;
import com.google.ads.AdSize;
import com.dalretec.game.GameEngine;
import com.dalretec.gbd.graphics.transition.TransitionListener;
import com.dalretec.gbd.graphics.transition.TransitionType;

public class GameScreen implements Screen, TransitionListener {
    /**
     * Banner slide speed per unit of frameTime, set to four banner heights. With a banner height
     * of 50 it is 200, so a 50-high panel slides fully in over 0.25 units of frameTime.
     */
    static final int slideSpeed = AdSize.BANNER.getHeight() * 4;
    public final Stage camera;
    /**
     * Top margin of the banner view: -adHeight is fully hidden above the screen and 0 is fully
     * shown.
     */
    float offset;
    /**
     * Visible banner height in screen scale, never negative; the HUD is shifted by it only while
     * gameplay runs.
     */
    int panelHeight;
    int phase;
    public int levelIndex;
    public final SkaterPlayer player;
    /**
     * True once the current slide has reached its end, and false while offset is still moving.
     */
    boolean settled;
    /**
     * Time the banner has been held fully shown; once it passes 15 the banner may slide out.
     */
    float waitTime;
    /**
     * Set after a slide-in started by a new ad; a held banner slides out only once this is set.
     */
    boolean introDone;
    boolean adReady;
    float adTimer;
    public final ScreenManager manager;
    public final LevelSelect pausePanel;
    public final GameHud hud;
    public final ResultScreen resultScreen;
    public final BonusPanel bonusPanel;
    public final ExtraMenu ratePrompt;
    public final ControlPanel tutorial;
    /**
     * 0 lets update run the panels and gameplay, and any other value leaves only drawing.
     * onTransitionOutFinished acts only on 2.
     */
    int mode;
    /**
     * Background group loaded last (level / 30). A value of -1 forces the next loadLevel to set
     * the background.
     */
    int backgroundIndex;
    /**
     * Layout for the banner view, pinned to the parent's top edge; its top margin carries offset.
     */
    public final RelativeLayout.LayoutParams adLayout;

    public GameScreen(ScreenManager manager) {
        this.pausePanel = new LevelSelect(this);
        this.hud = new GameHud(this);
        this.resultScreen = new ResultScreen(this);
        this.bonusPanel = new BonusPanel(this);
        this.ratePrompt = new ExtraMenu(this);
        this.tutorial = new ControlPanel(this);
        this.manager = manager;
        this.camera = new Stage();
        this.player = new SkaterPlayer(this);
        this.mode = 0;
        this.backgroundIndex = -1;
        this.adLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.adLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // Leaves the banner hidden in phase 0 at offset -1000 until a panel call slides it in.
        this.reset();
    }

    public void advanceLevel() {
        // Wraps to the first level after the last one: a levelIndex of 89 gives 90, which becomes
        // 0.
        int levelNumber = 1 + this.levelIndex;
        if(levelNumber >= 90 || levelNumber < 0) {
            levelNumber = 0;
        }

        this.reset();
        this.loadLevel(levelNumber);
    }

    // banner slides down (phase 1), stays a while, then slides back up (phase 2)
    void updatePhase(float frameTime) {
        // Does nothing while the panel is absent or disabled, or while the manager is fading, so
        // banner timers freeze during fades.
        if(GameController.moreGames != null && GameController.moreGames.isEnabled() && !this.manager.fading) {
            switch(this.phase) {
            case 0:
                break;
            case 1:
                // While the banner is held, waitTime counts past 15, and then the slide-out starts
                // only if introDone is set. The new-ad flag is cleared, so the next ad must be
                // reported afresh.
                if(this.settled) {
                    if(this.waitTime > 15.0F) {
                        if(this.introDone) {
                            this.prepareSlideOut();
                            this.adReady = false;
                            this.adTimer = 0.0F;
                            GameController.moreGames.setNewAd(false);
                        }
                    } else {
                        this.waitTime += frameTime;
                    }
                } else {
                    // Slides down from -adHeight and stops at 0, where the hold timer starts.
                    this.offset += slideSpeed * frameTime;
                    if(this.offset >= 0.0F) {
                        this.offset = 0.0F;
                        this.settled = true;
                        this.waitTime = 0.0F;
                    }

                    this.updateAdPosition();
                }
                break;
            case 2:
                // Once the banner is fully hidden, hidePanel returns everything to phase 0 on the
                // next call.
                if(this.settled) {
                    this.hidePanel();
                } else {
                    // Slides up until the whole panel height sits above the screen.
                    this.offset -= slideSpeed * frameTime;
                    if(this.offset <= -GameController.moreGames.adHeight) {
                        this.settled = true;
                        this.waitTime = 0.0F;
                    }

                    this.updateAdPosition();
                }
                break;
            default:
                if(this.phase != 0) {
                    this.hidePanel();
                }
            }

            // Outside phase 1, a newly reported ad starts a fresh slide-in. slideIn itself clears
            // adReady and the ad flag, so this fires once per ad, including on the same call that
            // hid the panel.
            if(this.phase != 1) {
                if(!this.adReady && GameController.moreGames.hasNewAd()) {
                    this.adReady = true;
                }

                if(this.adReady) {
                    this.adTimer += frameTime;
                    this.slideIn();
                    this.markIntroDone();
                }
            }
        }
    }

    public void startLevel(int level) {
        // Forces the background to reload even when the new level shares the current group.
        this.backgroundIndex = -1;
        this.loadLevel(level);
    }

    public void fadeIn(int nextMode, float duration) {
        // Fades in from black with this screen as listener; onTransitionInFinished sets mode back
        // to 0.
        GameEngine.graphics.setTransitionListener(this);
        GameEngine.graphics.startTransition(TransitionType.FadeInFromBlack, 0, duration);
        this.mode = nextMode;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Touches only feed the shared tracker; this method always returns false.
        ScreenManager.touchTracker.onTouchEvent(event);
        return false;
    }

    void reset() {
        // Returns the banner fields to hidden defaults, with offset -1000 far above any panel. It
        // does not move the view; hidePanel does that.
        this.settled = true;
        this.phase = 0;
        this.offset = -1000.0F;
        this.panelHeight = 0;
        this.waitTime = 0.0F;
        this.introDone = false;
        this.adReady = false;
        this.adTimer = 0.0F;
    }

    @Override
    public void update(float frameTime) {
        // Set only when the gameplay branch runs, so only then does the HUD get the banner height.
        boolean gameplayRan = false;
        if(this.mode == 0) {
            this.tutorial.update(frameTime);
            // While the tutorial waits, nothing else updates. Otherwise the first active panel
            // takes the frame, in this order: pause, bonus, rate prompt, result.
            if(!this.tutorial.waiting) {
                if(this.pausePanel.active) {
                    this.pausePanel.update(frameTime);
                } else if(this.bonusPanel.visible) {
                    this.bonusPanel.tick(frameTime);
                } else if(this.ratePrompt.active) {
                    this.ratePrompt.update(frameTime);
                } else if(this.resultScreen.active) {
                    this.resultScreen.update(frameTime);
                } else {
                    // advance must come before wasBackReleased, because it moves the back release
                    // recorded since the last advance into the fields that query reads.
                    ScreenManager.keyState.advance();
                    gameplayRan = true;
                    // The banner steps with the manager's frame time rather than this call's
                    // parameter.
                    this.updatePhase(this.manager.frameTime);
                    this.camera.update(frameTime);
                    this.player.update(frameTime);
                    this.hud.update(frameTime);
                    if(ScreenManager.keyState.wasBackReleased() && ScreenManager.keyState.getLastBackKeyCode() == KeyEvent.KEYCODE_BACK) {
                        this.hud.openPausePanel();
                    }

                    // Stops player sound when this frame opened the pause panel.
                    if(this.pausePanel.active) {
                        this.player.stopSound();
                    }
                }
            }
        }

        // Drawing from here on runs on every call, whatever the mode or open panel.
        this.player.moveTo(this.camera.scrollX, this.camera.scrollY);
        this.camera.drawTiles();
        if(!this.resultScreen.active) {
            if(gameplayRan) {
                this.hud.draw(this.panelHeight);
            } else {
                this.hud.draw(0);
            }
        }

        this.pausePanel.draw();
        // Only one of the bonus panel, rate prompt and result screen is drawn, in that priority.
        if(this.bonusPanel.visible) {
            this.bonusPanel.update();
        } else if(this.ratePrompt.active) {
            this.ratePrompt.draw();
        } else {
            this.resultScreen.draw();
        }

        this.tutorial.draw();
    }

    public void loadLevel(int level) {
        // Re-enables the banner view on every level load.
        if(!GameController.moreGames.isEnabled()) {
            GameController.moreGames.setEnabled(true);
        }

        // Hides the banner and starts it sliding in from fully hidden.
        this.resetPanels();
        // Records the requested level before it is range-checked; only level 0 shows the tutorial.
        DigitDisplay.currentLevel = level;
        if(level == 0) {
            this.tutorial.show();
            this.tutorial.arm();
        } else {
            this.tutorial.hide();
            this.tutorial.disarm();
        }

        MusicPlayer.play(1, true);
        // Levels outside 0 to 89 fall back to level 0.
        if(level >= 90 || level < 0) {
            level = 0;
        }

        ScreenManager.touchTracker.advanceFrame();
        // Thirty levels share a background: level 45 gives group 1 and scr_back2.tex. The texture
        // is set only when the group changes.
        int backgroundGroup = level / 30;
        if(this.backgroundIndex != backgroundGroup) {
            this.backgroundIndex = backgroundGroup;
            switch(backgroundGroup) {
            case 0:
                GameEngine.graphics.setBackground("scr_back1.tex", 0, 0);
                break;
            case 1:
                GameEngine.graphics.setBackground("scr_back2.tex", 0, 0);
                break;
            case 2:
                GameEngine.graphics.setBackground("scr_back3.tex", 0, 0);
            }
        }

        // fadeIn sets mode to 1, but mode is set back to 0 at the end of this method, so update
        // runs gameplay during the fade.
        this.fadeIn(1, 0.5F);
        this.pausePanel.active = false;
        this.hud.reset();
        this.hud.setProgress(level);
        this.levelIndex = level;
        this.player.spawnAt(level);
        BonusEffect.trySpawn(this.camera.sprites);
        this.mode = 0;
    }

    void resetPanels() {
        // Leaves the banner in phase 1 at fully hidden, ready to slide down.
        this.hidePanel();
        this.slideIn();
    }

    void resumePanel() {
        // Phase 0 starts a fresh slide-in, and phase 2 turns the slide-out around from the current
        // offset. Phase 1 is left alone.
        switch(this.phase) {
        case 0:
            this.slideIn();
            break;
        case 1:
        default:
            break;
        case 2:
            if(GameController.moreGames != null && GameController.moreGames.isEnabled()) {
                this.settled = false;
                this.phase = 1;
                this.waitTime = 0.0F;
            }
        }
    }

    final void markIntroDone() {
        // Gates the slide-out of a held banner in updatePhase.
        if(!this.introDone) {
            this.introDone = true;
        }
    }

    @Override
    public void onTransitionInFinished() {
        // Sets mode back to 0 so update runs gameplay again.
        this.mode = 0;
    }

    @Override
    public void onTransitionOutFinished() {
        // Only mode 2 acts, by loading the next level.
        switch(this.mode) {
        case 0:
            break;
        case 1:
        default:
            break;
        case 2:
            this.advanceLevel();
        }
    }

    @Override
    public void onPause() {
        // Opens pause only if no modal panel is already up; sound stops in every case.
        if(!this.pausePanel.active && !this.bonusPanel.visible && !this.resultScreen.active) {
            this.hud.openPausePanel();
        }

        this.player.stopSound();
    }

    public void showPanel() {
        // Phase 0 or 2 hides the banner and drops any pending new ad; phase 1 restarts the
        // slide-in from fully hidden.
        switch(this.phase) {
        case 0:
            this.hidePanel();
            this.adReady = false;
            this.adTimer = 0.0F;
            GameController.moreGames.setNewAd(false);
            break;
        case 1:
            this.slideIn();
            break;
        case 2:
            this.hidePanel();
            this.adReady = false;
            this.adTimer = 0.0F;
            GameController.moreGames.setNewAd(false);
            break;
        default:
            break;
        }
    }

    public void updateAdPosition() {
        // Moves the view by setting its top margin to offset, then derives panelHeight. For
        // example, offset -20, adHeight 50 and scale 1.5 give 45, and any offset below -adHeight
        // gives 0.
        if(GameController.moreGames != null && GameController.moreGames.isEnabled()) {
            this.adLayout.setMargins(GameController.moreGames.marginLeft, (int)this.offset, 0, 0);
            GameController.moreGames.layoutParams = this.adLayout;
            GameController.moreGames.setLayoutParams(GameController.moreGames.layoutParams);
            this.panelHeight = (int)((this.offset + GameController.moreGames.adHeight) * GameController.moreGames.scale);
            if(this.panelHeight < 0) {
                this.panelHeight = 0;
            }
        }
    }

    public void hidePanel() {
        // Resets the banner fields, then swaps the view to its hidden layout even when the panel
        // is disabled.
        this.reset();
        if(GameController.moreGames != null) {
            GameController.moreGames.setLayoutParams(GameController.moreGames.hiddenLayout);
        }
    }

    void slideIn() {
        // Puts the banner fully above the screen in phase 1 and clears the timers and both new-ad
        // flags. The view moves at once so that it matches offset before the first slide step.
        if(GameController.moreGames != null && GameController.moreGames.isEnabled()) {
            this.settled = false;
            this.phase = 1;
            this.offset = -GameController.moreGames.adHeight;
            this.panelHeight = 0;
            this.waitTime = 0.0F;
            this.adReady = false;
            this.adTimer = 0.0F;
            GameController.moreGames.setNewAd(false);
            this.adLayout.setMargins(GameController.moreGames.marginLeft, (int)this.offset, 0, 0);
            GameController.moreGames.layoutParams = this.adLayout;
            GameController.moreGames.setLayoutParams(this.adLayout);
        }
    }

    void prepareSlideOut() {
        // Only switches to phase 2; updatePhase then moves offset up from wherever it is.
        if(GameController.moreGames != null && GameController.moreGames.isEnabled()) {
            this.settled = false;
            this.phase = 2;
            this.waitTime = 0.0F;
        }
    }
}
