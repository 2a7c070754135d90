/*
 * Animates a pair of images: the one whose ID start(id) receives and a fixed companion image. Both
 * rise together while they pop apart horizontally around x 230; then the first fades in place
 * while the companion flies toward the top-right. update(dt) walks stages 0 to 2 and clears
 * visible at the end, and draw() renders both only while visible.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class ScrollBanner
{
    public boolean visible;
    int id;
    float x1;
    float y1;
    float x2;
    float y2;
    float scale;
    float alpha;
    float timer;
    int stage;
    final GameScreen owner;
    
    public ScrollBanner(final GameScreen owner) {
        this.owner = owner;
        this.reset();
    }
    
    public void reset() {
        this.visible = false;
        this.id = -1;
        this.scale = 1.0f;
        this.alpha = 1.0f;
        this.stage = 0;
    }
    
    public final void update(final float dt) {
        if (!this.visible) {
            return;
        }
        // The first image rises 70 units per second throughout; the companion copies its y until
        // stage 2.
        this.y1 += -70.0f * dt;
        switch (this.stage) {
            case 0: {
                this.timer += 5.0f * dt;
                if (this.timer >= 3.14f) {
                    this.timer = 0.0f;
                    ++this.stage;
                }
                // timer runs from 0 to π in about 0.63 s, so scale peaks at 1.5 and returns to 1;
                // the images sit 5·scale either side of x 230, e.g. 222.5 and 237.5 at the peak.
                this.scale = 1.0f + 0.5f * (float)Math.sin(this.timer);
                this.x1 = -5.0f * this.scale + 230.0f;
                this.x2 = 5.0f * this.scale + 230.0f;
                this.y2 = this.y1;
                break;
            }
            case 1: {
                this.timer += dt;
                if (this.timer > 0.1f) {
                    this.timer = 0.0f;
                    ++this.stage;
                }
                this.y2 = this.y1;
                break;
            }
            case 2: {
                this.timer += dt;
                if (this.timer > 0.6f) {
                    this.timer = 0.0f;
                    ++this.stage;
                    this.visible = false;
                }
                // The first image's alpha falls 2.5 per second, reaching 0 after 0.4 s and staying
                // there for the rest of the stage.
                if (this.alpha <= 0.0f) {
                    this.alpha = 0.0f;
                }
                else {
                    this.alpha -= 2.5f * dt;
                    if (this.alpha <= 0.0f) {
                        this.alpha = 0.0f;
                    }
                }
                // The companion moves right 395 and up 88.4 units per second and is clamped at
                // (467, 16); from x near 235 it covers the 232 units in about 0.59 s, just inside
                // the stage's 0.6 s.
                this.x2 += 394.99997f * dt;
                this.y2 += -88.39999f * dt;
                if (this.x2 > 467.0f) {
                    this.x2 = 467.0f;
                }
                if (this.y2 < 16.0f) {
                    this.y2 = 16.0f;
                    break;
                }
                break;
            }
            default: {
                this.visible = false;
                break;
            }
        }
    }
    
    public void start(final int id) {
        this.visible = true;
        this.id = id;
        this.x1 = 225.0f;
        this.y1 = 120.0f;
        this.x2 = 235.0f;
        this.y2 = 120.0f;
        // Scale starts at 0, so if draw() runs before the first update() both images are drawn at
        // zero size.
        this.scale = 0.0f;
        this.alpha = 1.0f;
        this.stage = 0;
        this.timer = 0.0f;
    }
    
    public final void draw() {
        if (!this.visible) {
            return;
        }
        GameEngine.graphics.drawImageEx(this.id, this.x1, this.y1, 3, 1.0f, 1.0f, 1.0f, this.alpha, this.scale, this.scale, 0.0f, false, false);
        // The companion is always drawn opaque; only the first image fades.
        GameEngine.graphics.drawImageEx(631, this.x2, this.y2, 3, 1.0f, 1.0f, 1.0f, 1.0f, this.scale, this.scale, 0.0f, false, false);
    }
}
