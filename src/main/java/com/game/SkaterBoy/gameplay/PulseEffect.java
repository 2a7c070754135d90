/*
 * Shows two images one after the other at the same spot, each popping up in size, holding, then
 * fading. mode selects which sequence runs: start() begins mode 0, whose fade-out calls
 * startSecond() to switch to mode 1 and rewind the shared timer, stage, wave and alpha; mode 1
 * ends by clearing active. update(dt) and draw() both dispatch on mode, so animation and image
 * always stay in step.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class PulseEffect
{
    boolean active;
    /**
     * Scale factor used on both axes when drawing; starts at 0 so the image grows from nothing.
     */
    float wave;
    float alpha;
    float timer;
    int stage;
    /**
     * 0 runs the first image's sequence, 1 the second; any other value makes update() deactivate
     * the effect.
     */
    int mode;
    
    public PulseEffect() {
        this.reset();
    }
    
    public void reset() {
        this.active = false;
        this.wave = 1.0f;
        this.alpha = 1.0f;
        this.stage = 0;
        this.mode = 0;
    }
    
    public final void update(final float dt) {
        if (!this.active) {
            return;
        }
        switch (this.mode) {
            case 0: {
                this.updateFirstMode(dt);
                break;
            }
            case 1: {
                this.updateSecondMode(dt);
                break;
            }
            default: {
                this.active = false;
                break;
            }
        }
    }
    
    /**
     * Same as init(): always restarts from mode 0, even while the second image is showing.
     */
    public void start() {
        this.init();
    }
    
    public final void updateFirstMode(final float dt) {
        if (!this.active) {
            return;
        }
        switch (this.stage) {
            case 0: {
                // timer grows 4.5 per second, so this stage lasts about 0.36 s; 1.61 is just past
                // π/2, where sin is near 1, so wave rises from 0 to its peak and is then pinned at
                // exactly 1.
                this.timer += 4.5f * dt;
                if (this.timer >= 1.61f) {
                    this.wave = 1.0f;
                    this.timer = 0.0f;
                    ++this.stage;
                    break;
                }
                this.wave = 1.0f * (float)Math.sin(this.timer);
                break;
            }
            case 1: {
                this.timer += dt;
                if (this.timer > 0.5f) {
                    this.timer = 0.0f;
                    ++this.stage;
                    break;
                }
                break;
            }
            case 2: {
                this.alpha -= 4.0f * dt;
                if (this.alpha <= 0.0f) {
                    // Instead of ending, the first sequence hands over to the second, which
                    // restarts alpha at 1 and timer at 0 under mode 1.
                    this.startSecond();
                    break;
                }
                break;
            }
            default: {
                this.startSecond();
                break;
            }
        }
    }
    
    public final void updateSecondMode(final float dt) {
        if (!this.active) {
            return;
        }
        switch (this.stage) {
            case 0: {
                this.timer += 4.5f * dt;
                if (this.timer >= 1.61f) {
                    this.wave = 1.0f;
                    this.timer = 0.0f;
                    ++this.stage;
                    break;
                }
                // Same curve with 1.2 amplitude: wave overshoots to about 1.2 near π/2, then snaps
                // back to 1 when the stage ends, giving a small bounce.
                this.wave = 1.2f * (float)Math.sin(this.timer);
                break;
            }
            case 1: {
                this.timer += dt;
                if (this.timer > 0.5f) {
                    this.timer = 0.0f;
                    ++this.stage;
                    break;
                }
                break;
            }
            case 2: {
                // Fades at 2.5 per second (0.4 s) instead of the first mode's 4 per second (0.25
                // s).
                this.alpha -= 2.5f * dt;
                if (this.alpha <= 0.0f) {
                    this.alpha = 0.0f;
                    ++this.stage;
                    this.active = false;
                    break;
                }
                break;
            }
            default: {
                this.active = false;
                break;
            }
        }
    }
    
    public final void draw() {
        if (!this.active) {
            return;
        }
        switch (this.mode) {
            case 0: {
                this.drawFirst();
                break;
            }
            case 1: {
                this.drawSecond();
                break;
            }
        }
    }
    
    public void init() {
        this.active = true;
        this.wave = 0.0f;
        this.alpha = 1.0f;
        this.stage = 0;
        this.timer = 0.0f;
        this.mode = 0;
    }
    
    public final void drawFirst() {
        if (!this.active) {
            return;
        }
        GameEngine.graphics.drawImageEx(640, 267, 160, 3, 1.0f, 1.0f, 1.0f, this.alpha, this.wave, this.wave, 0.0f, false, false);
    }
    
    public void startSecond() {
        this.active = true;
        this.wave = 0.0f;
        this.alpha = 1.0f;
        this.stage = 0;
        this.timer = 0.0f;
        this.mode = 1;
    }
    
    public final void drawSecond() {
        if (!this.active) {
            return;
        }
        GameEngine.graphics.drawImageEx(641, 267, 160, 3, 1.0f, 1.0f, 1.0f, this.alpha, this.wave, this.wave, 0.0f, false, false);
    }
}
