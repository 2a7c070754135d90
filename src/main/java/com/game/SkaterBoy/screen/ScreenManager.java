/*
 * Owns the active screen and drives it each frame. tick caps the clock step, gives ExtraMenu the
 * raw frame time, runs the fade that follows a pause and then updates the current screen. Touches,
 * keys and pause are forwarded in the same way. showScreen loads a screen before making it
 * current. The static touchTracker and keyState are shared by the whole program.
 */
package com.game.SkaterBoy.screen;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.gameplay.KeyState;
import com.game.SkaterBoy.gameplay.SaveData;
import com.game.SkaterBoy.gameplay.TouchTracker;
import com.game.SkaterBoy.menu.ExtraMenu;
import com.game.SkaterBoy.menu.MainMenu;
import com.game.SkaterBoy.menu.ModeSelectScreen;
import com.dalretec.gbd.utils.Clock;

public class ScreenManager implements Screen {
    
    /**
     * Created with the class, so the tracker's static view size is zeroed at that point.
     */
    public static final TouchTracker touchTracker = new TouchTracker();
    public static final KeyState keyState = new KeyState();

    public final MainMenu menuScreen = new MainMenu(this);
    public final LogoScreen logoScreen = new LogoScreen(this);
    public final GameScreen gameScreen = new GameScreen(this);
    public final ModeSelectScreen modeSelectScreen = new ModeSelectScreen(this);

    public float frameTime = 0;

    private Screen current = null;

    /**
     * Starting at 0.8 with fading false leaves the fade idle until onPause or startFade.
     */
    public float fadeTimer = 0.8f;
    public boolean fading = false;
    public boolean bannerWasShown = false;

    public ScreenManager() {
        frameTime = 0;
    }

    public void start() {
        showScreen(0);
    }

    public final void showScreen(int id) {
        // Id 0 is the logo and id 1 the main menu; any other id leaves the current screen
        // unchanged.
        switch(id) {
            default:
            break;

            case 0:
                logoScreen.load();
                setCurrent(logoScreen);
            break;

            case 1:
                menuScreen.show();
                setCurrent(menuScreen);
            break;
        }
    }
    
    public final void setCurrent(Screen current) {
        this.current = current;
    }
    
    @Override
    public boolean handleTouch(MotionEvent event) {
        // The screen's answer is dropped, and false is always returned.
        if(current != null) current.handleTouch(event);
        return false;
    }
    
    public boolean onKeyDown(int code, KeyEvent event) {
        if(current != null) {
            // Keys go to the shared keyState, not to the screen; with no current screen, true is
            // returned.
            return keyState.onKeyDown(code, event);
        }
        
        return true;
    }
    
    public boolean onKeyUp(int code, KeyEvent event) {
        if(current != null) {
            return keyState.onKeyUp(code, event);
        }
        
        return true;
    }
    
    @Override
    public void update(float dt) {
        if(current != null) current.update(dt);
    }

    public void startFade() {
        fading = true;
        fadeTimer = 0f;
    }

    public final void tick() {
        // the step handed to screens is capped at 0.02857 s
        float dt = 0.02857f;
        frameTime = Clock.getDeltaTime();
        
        // Example: a 0.05 s frame gives dt 0.02857, and a 0.016 s frame gives dt 0.016.
        if (!(frameTime > 0.02857f))
            dt = frameTime;

        // ExtraMenu receives the uncapped frameTime.
        ExtraMenu.addElapsed(frameTime);

        if(fading) {
            // The fade counts capped time, so after long frames the 0.8 s wait lasts longer in
            // real time.
            fadeTimer += dt;
            // After 0.8 s the overlay visibility saved by onPause is restored, and any pending
            // layout params are applied once and then cleared.
            if(fadeTimer >= 0.8f) {
                fading = false;
                fadeTimer = 0;
                GameController.moreGames.setShown(bannerWasShown);
                RelativeLayout.LayoutParams params = GameController.moreGames.pendingLayoutParams;
                GameController.moreGames.pendingLayoutParams = null;
                // If nothing was queued, null is passed.
                GameController.moreGames.setLayoutParams(params);
            }
        }

        if(current != null) current.update(dt);
    }

    @Override
    public void onPause() {
        // The banner state is saved before the banner is hidden so that tick can restore it after
        // the fade; current must be non-null, or current.onPause throws.
        SaveData.writeState();
        fading = true;
        fadeTimer = 0;
        bannerWasShown = GameController.moreGames.isShown();
        GameController.moreGames.setShown(false);
        current.onPause();
    }
}
