/*
 * Shows the logo between two fades and then hands over to screen 1. load sets up the font, the
 * background and the fade-in. When the fade-in ends, the sprite actions and the sound config are
 * loaded and fading out is allowed. update shows the MoreGames view once and starts the fade-out
 * only after 2 s of updates and a finished fade-in; the end of that fade-out asks the manager for
 * screen 1.
 */
package com.game.SkaterBoy.screen;

import android.app.Activity;
import android.view.MotionEvent;

import com.MoreGames.API.MoreGames;
import com.game.SkaterBoy.gameplay.SaveData;
import com.dalretec.game.GameEngine;
import com.dalretec.gbd.graphics.transition.TransitionListener;
import com.dalretec.gbd.graphics.transition.TransitionType;

public class LogoScreen implements Screen, TransitionListener {

    private ScreenManager manager;
    private boolean canFadeOut;
    private float elapsed;

    boolean adShown;

    LogoScreen(ScreenManager screenManager) {
        manager = screenManager;
        canFadeOut = false;
        elapsed = 0;
        adShown = false;
    }

    @Override
    public void update(float dt) {
        if(!adShown) {
            // GameEngine.handler must be an Activity here, or the cast throws.
            MoreGames.show((Activity)GameEngine.handler);
            adShown = true;
        }

        // elapsed stops growing once it reaches 2, so the fade-out waits on canFadeOut from then
        // on.
        if(elapsed < 2f)
            elapsed += dt;
        else if(canFadeOut){
            GameEngine.graphics.setTransitionListener(this);
            GameEngine.graphics.startTransition(TransitionType.FadeOutToBlack, 0, 0.5f);
            canFadeOut = false;
        }
    }

    void loadAssets() {
        GameEngine.graphics.openActionFile("image/sprite.act");
        GameEngine.graphics.loadAction(0);
        GameEngine.graphics.loadAction(255);
        GameEngine.graphics.loadAction(240);
        GameEngine.graphics.loadAction(241);
        GameEngine.graphics.closeActionFile();

        boolean enabled = GameEngine.audio.isSoundOn();
        // Sound is forced on only around loadConfig, and the previous setting is put back
        // afterwards.
        GameEngine.audio.setSoundOn(true);
        GameEngine.audio.loadConfig("audio/sound.cfg", 1);
        GameEngine.audio.setSoundOn(enabled);
    }

    @Override
    public void onTransitionInFinished() {
        loadAssets();
        canFadeOut = true;
    }

    @Override
    public void onTransitionOutFinished() {
        manager.showScreen(1);
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    public void load() {
        GameEngine.graphics.load(GameEngine.assets.open("font/font2.fnt"), GameEngine.assets.open("font/font2.png"), 0, false);

        canFadeOut = false;
        elapsed = 0;

        GameEngine.graphics.setTransitionListener(this);
        GameEngine.graphics.setBackground("scr_logo.tex", 0, 0);
        GameEngine.graphics.startTransition(TransitionType.FadeInFromBlack, 0, 0.5f);

        SaveData.load();
        canFadeOut = false;
        elapsed = 0;
        adShown = false;
    }

    @Override
    public void onPause() {
    }
}
