/*
 * A touchable sprite with up to three frame images, a position with drawing offset, and a hit
 * rectangle. setFrame() and setOffset() configure it, hitTest() checks a point against the
 * rectangle, setHitResult() turns a touch phase into visible and hitState changes, and draw()
 * shows the current frame with frames[1] overlaid while visible is 1. A separate countdown runs
 * through setTimer(), updateTimer() and clearTimer().
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class SpriteItem
{
    public int frameIndex;
    /**
     * 1 while frames[1] should be drawn over the current frame; set while a touch is inside the
     * rectangle.
     */
    public int visible;
    public int frameId;
    public int x;
    public int y;
    public int hitX;
    public int hitY;
    public int offsetX;
    public int offsetY;
    /**
     * 0 idle, 1 touched inside, 2 released inside after having been touched.
     */
    public int hitState;
    public int lastResult;
    float timeLeft;
    boolean timing;
    public final int[] frames;
    
    public SpriteItem() {
        this.frames = new int[3];
        this.reset();
    }
    
    /**
     * Inside the rectangle, mode 0 or 1 marks the sprite touched and shown, and mode 2 hides it
     * and gives hitState 2 only if it was 1, else 0; mode is returned unchanged. Outside, any mode
     * but -1 clears visible and hitState, while -1 keeps a hitState of 1, and -1 is returned.
     * Example: mode 1 then mode 2 inside leaves hitState 2.
     */
    public int setHitResult(int mode, final int vx, final int vy) {
        if (this.hitTest(vx, vy, 0, 0)) {
            if (mode == 0) {
                this.hitState = 1;
            }
            if (mode == 0 || mode == 1) {
                this.hitState = 1;
                this.visible = 1;
            }
            else if (mode == 2) {
                this.visible = 0;
                if (this.hitState == 1) {
                    this.hitState = 2;
                }
                else {
                    this.hitState = 0;
                }
            }
        }
        else {
            if (this.hitState != 1) {
                this.hitState = 0;
            }
            else if (mode != -1) {
                this.hitState = 0;
            }
            if (mode != -1) {
                this.visible = 0;
            }
            mode = -1;
        }
        return mode;
    }
    
    public void reset() {
        this.clearTimer();
        this.hitState = 0;
        this.visible = 0;
        // -1 means drawFrame() draws nothing until setFrame() picks a slot.
        this.frameIndex = -1;
        for (int i = 0; i < 3; ++i) {
            this.frames[i] = -1;
        }
        this.frameId = 0;
        this.x = 0;
        this.y = 0;
        this.hitX = 0;
        this.hitY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.lastResult = 0;
    }
    
    public final void setTimer(final float value) {
        this.timeLeft = value;
        this.timing = true;
    }
    
    public void setFrame(final int normal, final int pressed, final int alternate, final int frameIndex) {
        this.frameIndex = frameIndex;
        this.frames[0] = normal;
        this.frames[1] = pressed;
        this.frames[2] = alternate;
    }
    
    public void setOffset(final int x, final int y, final int hitX, final int hitY, final int offsetX, final int offsetY) {
        this.x = x;
        this.y = y;
        this.hitX = hitX;
        this.hitY = hitY;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
    
    public void draw() {
        this.drawFrame();
        if (this.visible == 1) {
            GameEngine.graphics.drawImage(this.frames[1], this.x + this.offsetX, this.y + this.offsetY, this.frameId);
        }
    }
    
    /**
     * Counts down only while timing; the flag clears on the first call after timeLeft has reached
     * 0 or below, so timeLeft may end slightly negative.
     */
    public final void updateTimer(final float delta) {
        if (this.timing) {
            if (this.timeLeft > 0.0f) {
                this.timeLeft -= delta;
            }
            else {
                this.timing = false;
            }
        }
    }
    
    /**
     * After the additions the test is vx - hitX <= x <= vx + extraWidth and vy - hitY <= y < vy +
     * extraHeight, so the point must lie in a hitX by hitY box starting at (x, y), grown by the
     * extras. Example: x 204, hitX 128, vx 300 gives 172 <= 204 <= 300, a hit on x.
     */
    public final boolean hitTest(final int vx, final int vy, int extraWidth, int extraHeight) {
        final int bx = vx - this.hitX;
        final int by = vy - this.hitY;
        extraWidth += this.hitX;
        extraHeight += this.hitY;
        return this.x >= bx && this.x <= bx + extraWidth && this.y >= by && this.y < by + extraHeight;
    }
    
    public void drawFrame() {
        if (this.frameIndex == -1) {
            return;
        }
        // A slot holding -1 is skipped, so a frame can be left blank.
        if (this.frames[this.frameIndex] != -1) {
            GameEngine.graphics.drawImage(this.frames[this.frameIndex], this.x + this.offsetX, this.y + this.offsetY, this.frameId);
        }
    }
    
    public final void clearTimer() {
        this.timeLeft = 0.0f;
        this.timing = false;
    }
}
