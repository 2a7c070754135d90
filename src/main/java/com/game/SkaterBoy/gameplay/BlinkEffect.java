/*
 * Plays a one-shot zoom-in, hold and fade of one of two images at a fixed screen spot. start()
 * arms it, update(dt) steps a small stage machine that drives scale and alpha, and draw() renders
 * the current state; both do nothing after reset() or once the effect has finished.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class BlinkEffect
{
    static final int[] BLINK_FRAME_IDS = { 642, 643 };
    boolean active;
    int frameIndex;
    float scale;
    float alpha;
    float timer;
    /**
     * 0 zoom-in, 1 hold, 2 fade; any later value just deactivates the effect.
     */
    int stage;
    float speed;
    
    public BlinkEffect() {
        this.reset();
    }
    
    public void reset() {
        this.active = false;
        this.frameIndex = 1;
        this.scale = 1.0f;
        this.alpha = 1.0f;
        this.stage = 0;
    }
    
    public final void update(final float dt) {
        if (!this.active) {
            return;
        }
        switch (this.stage) {
            case 0: {
                this.alpha += 5.0f * dt;
                if (this.alpha >= 1.0f) {
                    this.alpha = 1.0f;
                }
                // speed grows by 60 per second, so scale falls by 30·t²: from 6 it reaches 1 after
                // about 0.41 s, well after alpha, rising 5 per second from 0.1, has capped at 1.
                this.scale -= this.speed * dt;
                this.speed += 60.0f * dt;
                if (this.scale < 1.0f) {
                    this.scale = 1.0f;
                    this.alpha = 1.0f;
                    ++this.stage;
                    break;
                }
                break;
            }
            case 1: {
                this.timer += dt;
                // Holds full size and opacity for 0.8 s before fading.
                if (this.timer > 0.8f) {
                    this.timer = 0.0f;
                    ++this.stage;
                    break;
                }
                break;
            }
            case 2: {
                // At 1.25 per second a fade from 1 lasts 0.8 s.
                this.alpha -= 1.25f * dt;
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
    
    /**
     * altFrame picks the first image of BLINK_FRAME_IDS, otherwise the second; a scale of 6 with
     * zero speed makes the image start large and shrink slowly at first.
     */
    public void start(final boolean altFrame) {
        this.active = true;
        this.scale = 6.0f;
        this.speed = 0.0f;
        this.alpha = 0.1f;
        this.stage = 0;
        this.timer = 0.0f;
        if (altFrame) {
            this.frameIndex = 0;
        }
        else {
            this.frameIndex = 1;
        }
    }
    
    public final void draw() {
        if (!this.active) {
            return;
        }
        GameEngine.graphics.drawImageEx(BlinkEffect.BLINK_FRAME_IDS[this.frameIndex], 267, 160, 3, 1.0f, 1.0f, 1.0f, this.alpha, this.scale, this.scale, 0.0f, false, false);
    }
}
