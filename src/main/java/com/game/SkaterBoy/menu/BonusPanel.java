/*
 * Runs a modal panel with two layouts chosen by show(state): states 0 and 1 play a timed reveal
 * (pause, digit count-up, particle burst) over a numbers panel, while state 2 shows a static medal
 * page. tick(delta) advances the reveal and, once it has finished, reads touch and back-key input
 * to close the panel through a single button sprite; update() draws the matching layout and the
 * button. active stays 1 during the reveal, holding back both input and the button until it ends.
 */
package com.game.SkaterBoy.menu;

import android.view.KeyEvent;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.gameplay.SpriteItem;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;

public class BonusPanel
{
    /**
     * Indexed by state, so only states 0 and 1 have an entry; state 2 draws the medal layout and
     * never reads these.
     */
    static final int[] BONUS_IDS_A = { 466, 467 };
    static final int[] BONUS_IDS_B = { 590, 591 };
    /**
     * Six digit frames, matched to the 0..5 range of (int)timer during the count-up.
     */
    static final int[] DIGIT_IDS = { 609, 610, 611, 612, 613, 614 };
    static final int[] PARTICLE_IDS = { 615, 616, 617, 618, 619, 620, 621, 622 };
    final GameScreen owner;
    public boolean visible;
    int state;
    /**
     * 1 while the reveal runs, 0 once it ends or when state 2 is shown.
     */
    int active;
    float timer;
    int frame;
    /**
     * Reveal stage: 0 initial pause, 1 digit count-up, 2 short pause; higher values just end the
     * sequence.
     */
    int step;
    int baseY;
    int showHint;
    int showDigit;
    float stepTimer;
    int particlesOn;
    final SpriteItem sprite;
    float[] particleX;
    float[] particleY;
    float[] particleVelX;
    float[] particleVelY;
    
    public BonusPanel(final GameScreen owner) {
        this.sprite = new SpriteItem();
        this.particleX = new float[8];
        this.particleY = new float[8];
        this.particleVelX = new float[8];
        this.particleVelY = new float[8];
        this.owner = owner;
        this.visible = false;
    }
    
    public void update() {
        if (!this.visible) {
            return;
        }
        switch (this.state) {
            case 0:
            case 1: {
                this.drawNumbers();
                // The close button is not drawn while the reveal runs.
                if (this.active == 1) {
                    return;
                }
                break;
            }
            case 2: {
                this.drawMedal();
                break;
            }
        }
        this.sprite.drawFrame();
        if (this.sprite.visible == 1) {
            // Draws the pressed frame at the sprite position without the offsets SpriteItem.draw()
            // would add.
            GameEngine.graphics.drawImage(this.sprite.frames[1], this.sprite.x, this.sprite.y, this.sprite.frameId);
        }
    }
    
    public void tick(final float delta) {
        int action = -1;
        int touchX = -1;
        int touchY = -1;
        int touchType = -1;
        if (!this.visible) {
            return;
        }
        switch (this.state) {
            case 0:
            case 1: {
                // Input is ignored until the reveal finishes, and the key and touch trackers are
                // not advanced meanwhile.
                this.updateStep(delta);
                if (this.active == 1) {
                    return;
                }
                break;
            }
            case 2: {
                this.hideTick(delta);
                break;
            }
        }
        ScreenManager.keyState.advance();
        ScreenManager.touchTracker.advanceFrame();
        // touchType: 0 = pressed, 1 = moved, 2 = released
        if (ScreenManager.touchTracker.getPrevDownId(0) != -1) {
            touchType = 0;
            touchX = ScreenManager.touchTracker.getPrevDownX(0);
            touchY = ScreenManager.touchTracker.getPrevDownY(0);
        }
        else if (ScreenManager.touchTracker.getPrevMoveId(0) != -1) {
            touchType = 1;
            touchX = ScreenManager.touchTracker.getPrevMoveX(0, 0);
            touchY = ScreenManager.touchTracker.getPrevMoveY(0, 0);
        }
        // Checked after press and move so that a release in the same frame takes precedence.
        if (ScreenManager.touchTracker.getPrevUpId(0) != -1) {
            touchType = 2;
            touchX = ScreenManager.touchTracker.getPrevUpX(0);
            touchY = ScreenManager.touchTracker.getPrevUpY(0);
        }
        // Press or move shows the pressed frame only while the touch is inside the button; a
        // release inside it closes the panel.
        if (touchType == 0 || touchType == 1) {
            if (this.sprite.hitTest(touchX, touchY, 0, 0)) {
                this.sprite.visible = 1;
            }
            else {
                this.sprite.visible = 0;
            }
        }
        else if (touchType == 2 && this.sprite.hitTest(touchX, touchY, 0, 0)) {
            this.sprite.visible = 0;
            action = 1;
        }
        // the back key closes the panel as well
        if (ScreenManager.keyState.wasBackReleased() && ScreenManager.keyState.getLastBackKeyCode() == KeyEvent.KEYCODE_BACK) {
            action = 1;
        }
        if (action >= 0) {
            // Every close action plays the same sound and hides the panel; nothing else is reset
            // until the next show().
            GameEngine.audio.play(2, 1);
            this.visible = false;
        }
    }
    
    public void show(final int state) {
        this.visible = true;
        this.state = state;
        if (GameController.moreGames.isShown()) {
            this.baseY = 0;
        }
        else {
            this.baseY = 40;
        }
        this.baseY = 40;
        switch (this.state) {
            case 0:
            case 1: {
                this.resetState();
                break;
            }
            case 2: {
                this.hide();
                break;
            }
        }
        this.sprite.frameId = 5;
        this.sprite.setFrame(594, 574, 594, 0);
        // Puts the close button 198 below the panel top plus 4, with a 128 by 40 touch area
        // checked by SpriteItem.hitTest().
        this.sprite.setOffset(204, this.baseY + 4 + 198, 128, 40, 0, 0);
        this.sprite.visible = 0;
    }
    
    void resetState() {
        this.active = 1;
        this.timer = 0.0f;
        this.frame = 1;
        this.step = 0;
        this.showHint = 1;
        this.stepTimer = 0.0f;
        this.showDigit = 0;
        this.particlesOn = 0;
    }
    
    void updateStep(final float delta) {
        // Particles move before the active check, so they keep falling after the reveal has ended.
        this.updateParticles(delta);
        if (this.active == 0) {
            return;
        }
        switch (this.step) {
            case 0: {
                this.stepTimer += delta;
                // Waits 0.5 s before starting the count-up and playing its sound.
                if (this.stepTimer > 0.5f) {
                    this.stepTimer = 0.0f;
                    ++this.step;
                    GameEngine.audio.play(0, 20);
                    break;
                }
                break;
            }
            case 1: {
                this.showDigit = 1;
                // timer rises 20 per second, so the count-up takes 0.3 s; past 2 (0.1 s) the hint
                // gives way to particles, which particlesOn lets start only once.
                this.timer += 20.0f * delta;
                if (this.timer > 2.0f) {
                    this.showHint = 0;
                    if (this.particlesOn != 1) {
                        this.startParticles();
                    }
                }
                // Cleared in the same tick timer reaches 6, so drawNumbers() never indexes
                // DIGIT_IDS with 6 or more.
                if (this.timer >= 6.0f) {
                    this.timer = 0.0f;
                    this.showDigit = 0;
                    this.stepTimer = 0.0f;
                    ++this.step;
                    break;
                }
                break;
            }
            case 2: {
                this.stepTimer += delta;
                if (this.stepTimer > 0.2f) {
                    this.active = 0;
                    this.stepTimer = 0.0f;
                    ++this.step;
                    break;
                }
                break;
            }
            default: {
                this.active = 0;
                break;
            }
        }
    }
    
    void drawNumbers() {
        GameEngine.graphics.drawImage(543, 120, this.baseY + 4, 4);
        GameEngine.graphics.drawImage(588, 270, this.baseY + 4 + 24, 5);
        GameEngine.graphics.drawImageEx(BonusPanel.BONUS_IDS_A[this.state], 127, this.baseY + 4 + 58, 5, 1.0f, 1.0f, 1.0f, 1.0f, 0.5f, 0.5f, 0.0f, false, false);
        if (this.showHint == 1) {
            GameEngine.graphics.drawImage(595, 156, this.baseY + 4 + 75, 5);
        }
        this.drawParticles();
        if (this.showDigit == 1) {
            // (int)timer picks the digit frame, e.g. timer 3.7 shows DIGIT_IDS[3].
            GameEngine.graphics.drawImage(BonusPanel.DIGIT_IDS[(int)this.timer], 178, this.baseY + 4 + 75 + 33, 5);
        }
        GameEngine.graphics.drawImage(589, 240, this.baseY + 4 + 75, 5);
        GameEngine.graphics.drawImage(BonusPanel.BONUS_IDS_B[this.state], 284, this.baseY + 4 + 120, 5);
    }
    
    void hideTick(final float delta) {
        this.active = 0;
    }
    
    void hide() {
        this.active = 0;
    }
    
    final void updateParticles(final float delta) {
        if (this.particlesOn != 1) {
            return;
        }
        // Each vertical velocity gains 1000 units per second, so every particle's path bends
        // steadily downward.
        final float gravity = 1000.0f * delta;
        for (int i = 0; i < 8; ++i) {
            this.particleX[i] += this.particleVelX[i] * delta;
            this.particleY[i] += this.particleVelY[i] * delta;
            this.particleVelY[i] += gravity;
        }
    }
    
    void drawMedal() {
        GameEngine.graphics.drawImage(543, 120, this.baseY + 4, 4);
        GameEngine.graphics.drawImage(592, 270, this.baseY + 4 + 24, 5);
        for (int i = 0; i < 3; ++i) {
            // Three icons spaced 80 apart from x 160, drawn at 0.38 scale.
            GameEngine.graphics.drawImageEx(SpriteTable.tabIcons[i], i * 80 + 160, this.baseY + 4 + 54, 5, 1.0f, 1.0f, 1.0f, 1.0f, 0.38f, 0.38f, 0.0f, false, false);
        }
        GameEngine.graphics.drawImage(593, 135, this.baseY + 4 + 140, 5);
    }
    
    void startParticles() {
        this.particlesOn = 1;
        for (int i = 0; i < 8; ++i) {
            this.particleX[i] = 178.0f;
            // Every particle starts at the point where the digit frame is drawn, each with its own
            // random velocity.
            this.particleY[i] = this.baseY + 4 + 75 + 33;
            this.particleVelX[i] = DigitDisplay.random(220) + 30;
            this.particleVelY[i] = -(DigitDisplay.random(100) + 40);
            // odd particles fly to the left
            if ((i & 0x1) == 0x1) {
                this.particleVelX[i] = -this.particleVelX[i];
            }
        }
    }
    
    final void drawParticles() {
        if (this.particlesOn != 1) {
            return;
        }
        for (int i = 0; i < 8; ++i) {
            GameEngine.graphics.drawImageAt(BonusPanel.PARTICLE_IDS[i], this.particleX[i], this.particleY[i], 5);
        }
    }
}
