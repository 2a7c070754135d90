/*
 * Animates one image that floats upward from a fixed start point, swells and shrinks once, then
 * fades out; start() rewinds it, and update(dt) and draw() must run each frame while it is active.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class FlashEffect
{
    boolean active;
    float posX;
    float posY;
    float scale;
    float alpha;
    float phase;
    int stage;
    
    public FlashEffect() {
        this.reset();
    }
    
    public void reset() {
        this.active = false;
        this.posX = 70.0f;
        this.posY = 140.0f;
        this.scale = 1.0f;
        this.alpha = 1.0f;
        this.stage = 0;
    }
    
    public final void update(final float dt) {
        if (!this.active) {
            return;
        }
        // Rises 60 units per second in every stage, so over its roughly 1.4 s life it climbs about
        // 84 units from y 140.
        this.posY -= 60.0f * dt;
        switch (this.stage) {
            case 0: {
                // phase goes from 0 to about π in one second, so scale follows 1 + 1.5·sin(phase),
                // peaking at 2.5 halfway and returning to 1 as the stage ends.
                this.phase += 3.14f * dt;
                if (this.phase >= 3.14f) {
                    this.phase = 0.0f;
                    ++this.stage;
                }
                this.scale = 1.0f + 1.5f * (float)Math.sin(this.phase);
                break;
            }
            case 1: {
                // Fading at 2.5 per second takes 0.4 s, after which the effect turns itself off.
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
    
    public void start() {
        this.active = true;
        this.posX = 70.0f;
        this.posY = 140.0f;
        this.scale = 1.0f;
        this.alpha = 1.0f;
        this.stage = 0;
        this.phase = 0.0f;
    }
    
    public final void draw() {
        if (!this.active) {
            return;
        }
        GameEngine.graphics.drawImageEx(629, this.posX, this.posY, 3, 1.0f, 1.0f, 1.0f, this.alpha, this.scale, this.scale, 0.0f, false, false);
    }
}
