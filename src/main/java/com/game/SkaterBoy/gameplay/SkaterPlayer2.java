/*
 * Animates the player sprite as a state machine. update advances a per-state frame timer and sends
 * short animations back to state 1, and draw picks the sprite table for the state at the player's
 * position and tilt. State 8 splits the figure into two pieces with their own physics, and
 * finished marks when an animation or crash is over. A looping overlay, three effects and a
 * five-slot sprite pool are updated and drawn alongside every state.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class SkaterPlayer2 {
    final SkaterPlayer player;
    public final FlashEffect flashEffect = new FlashEffect();
    public final PulseEffect pulseEffect = new PulseEffect();
    public final BlinkEffect blinkEffect = new BlinkEffect();
    int frame;
    float frameTimer;
    int state;
    /**
     * Set when state 7 reaches its last frame or when both crash pieces have fallen far enough.
     */
    boolean finished;
    /**
     * Row of the variant table used by state 4 or 5; lastVariant keeps state 5's previous pick.
     */
    public int variant;
    public int lastVariant;
    public int trickActive;
    public int trickFrame;
    public float trickTimer;

    /**
     * Crash pieces in world coordinates. y grows downward, since gravity adds to the y velocities.
     */
    float boardX;
    float boardY;
    float riderX;
    float riderY;
    float boardVelX;
    float boardVelY;
    float riderVelX;
    float riderVelY;
    float crashTimer;
    float boardAngle;
    float riderAngle;

    final SpritePool sprites = new SpritePool(5);

    SkaterPlayer2(SkaterPlayer player) {
        this.player = player;
        this.reset();
    }

    void reset() {
        this.flashEffect.reset();
        this.pulseEffect.reset();
        this.blinkEffect.reset();
        this.sprites.reset();
        this.state = 0;
        this.lastVariant = 0;
        this.variant = 0;
        this.frameTimer = 0.0F;
        this.frame = 0;
        this.finished = false;
        this.stopTrick();
    }

    void update(float delta) {
        switch(this.state) {
        case 0:
            this.frame = 0;
            break;
        case 1:
            this.frame = 0;
            break;
        case 2:
            // Runs at 20 frames per unit of delta and returns to state 1 after six frames. For
            // example, a delta of 0.1 adds 2 each call, so the change comes on the third call.
            this.frameTimer += 20.0F * delta;
            if(this.frameTimer >= 6.0F) {
                this.setState(1);
            }

            this.frame = (int)this.frameTimer;
            break;
        case 4:
            // Speed and length come from the per-variant tables, using the variant chosen in
            // setState.
            this.frameTimer += AnimFrames.TRICK_FPS[this.variant] * delta;
            if(this.frameTimer >= AnimFrames.TRICK_FRAME_COUNTS[this.variant]) {
                this.setState(1);
            }

            this.frame = (int)this.frameTimer;
            break;
        case 5:
            this.frame = 0;
            break;
        case 6:
            this.frameTimer += 20.0F * delta;
            if(this.frameTimer >= 4.0F) {
                this.setState(1);
            }

            this.frame = (int)this.frameTimer;
            break;
        case 7:
            this.frameTimer += 20.0F * delta;
            // Holds on frame 9 instead of looping and reports finished; it stays in state 7 until
            // changed from outside.
            if(this.frameTimer >= 10.0F) {
                this.frameTimer = 9.0F;
                this.finished = true;
            }

            this.frame = (int)this.frameTimer;
            break;
        case 8:
            this.updateCrash(delta);
            break;
        default:
            break;
        }

        // The overlay and effects advance in every state, after the state's own step.
        this.updateTrick(delta);

        this.flashEffect.update(delta);
        this.pulseEffect.update(delta);
        this.blinkEffect.update(delta);
        this.sprites.update();
    }

    void setState(int newState) {
        // Clears the animation fields first, so each state starts at frame 0, while the state-5
        // check below still sees the old state.
        this.variant = 0;
        this.frameTimer = 0.0F;
        this.frame = 0;
        this.finished = false;
        switch(newState) {
        case 0:
            this.stopTrick();
            break;
        case 4:
            this.variant = DigitDisplay.random(4);
            break;
        case 5:
            // Entering state 5 from another state always shows variant 0. Repeating state 5 avoids
            // the last pick: with lastVariant 3, a draw of 3 becomes 4 and wraps to 0.
            if(this.state != 5) {
                this.variant = 0;
            } else {
                // pick a variant different from the previous one
                this.variant = DigitDisplay.random(4);
                if(this.variant == this.lastVariant) {
                    ++this.variant;
                    if(this.variant >= 4) {
                        this.variant = 0;
                    }
                }
            }

            this.lastVariant = this.variant;
            break;
        case 8:
            // A crash also ends any trick overlay.
            this.startCrash();
            this.stopTrick();
            break;
        default:
            break;
        }

        this.state = newState;
    }

    void draw(int offsetX, int offsetY) {
        // The offsets are subtracted from the player position, so each sprite is drawn relative to
        // them and with the player's tilt.
        switch(this.state) {
        case 0:
            GameEngine.graphics.drawSpriteTransformed(AnimFrames.COMBO_IDS[0], this.player.posX - offsetX, this.player.posY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.player.tilt, false, false);
            break;
        case 1:
            GameEngine.graphics.drawSpriteTransformed(AnimFrames.RANK_IDS[this.frame], this.player.posX - offsetX, this.player.posY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.player.tilt, false, false);
            break;
        case 2:
            GameEngine.graphics.drawSpriteTransformed(AnimFrames.RANK_IDS[this.frame], this.player.posX - offsetX, this.player.posY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.player.tilt, false, false);
            break;
        case 4:
            GameEngine.graphics.drawSpriteTransformed(AnimFrames.TRICK_IDS[this.variant][this.frame], this.player.posX - offsetX, this.player.posY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.player.tilt, false, false);
            break;
        case 5:
            GameEngine.graphics.drawSpriteTransformed(AnimFrames.ICON_IDS[this.variant], this.player.posX - offsetX, this.player.posY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.player.tilt, false, false);
            break;
        case 6:
            GameEngine.graphics.drawSpriteTransformed(AnimFrames.COMBO_IDS[this.frame], this.player.posX - offsetX, this.player.posY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.player.tilt, false, false);
            break;
        case 7:
            GameEngine.graphics.drawSpriteTransformed(AnimFrames.SCORE_IDS[this.frame], this.player.posX - offsetX, this.player.posY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.player.tilt, false, false);
            break;
        case 8:
            this.drawCrash(offsetX, offsetY);
            break;
        default:
            break;
        }

        this.drawTrick(offsetX, offsetY);

        this.flashEffect.draw();
        this.pulseEffect.draw();
        this.blinkEffect.draw();

        // Negated because SpritePool adds the offset for relative sprites.
        this.sprites.draw(-offsetX, -offsetY);
    }

    // splits the player into two parts that fly off and fall
    final void startCrash() {
        this.finished = false;

        // Places the board 33 units from the player along the tilt direction. The >> 16 treats the
        // sine and cosine as fixed-point values scaled by 65536, so if cosDeg(0) is 65536 the
        // board starts 33 above the player at tilt 0.
        this.boardX = this.player.posX - (DigitDisplay.sinDeg(this.player.tilt) * -33 >> 16);
        this.boardY = this.player.posY + (DigitDisplay.cosDeg(this.player.tilt) * -33 >> 16);

        this.riderX = this.player.posX;
        this.riderY = this.player.posY;

        this.boardAngle = this.player.tilt;
        this.riderAngle = this.player.tilt;

        // The board flies right at 150 plus a random amount and upward; the rider flies left and
        // upward.
        this.boardVelX = DigitDisplay.random(100) + 150;
        this.boardVelY = -(DigitDisplay.random(100) + 40);

        this.riderVelX = -(DigitDisplay.random(120) + 30);
        this.riderVelY = -(DigitDisplay.random(100) + 40);

        this.frameTimer = 0.0F;
        this.crashTimer = 0.0F;
    }

    final void updateCrash(float delta) {
        // The board spins at 800 and the rider at -300 per unit of delta, in the same units as
        // tilt.
        this.boardAngle += 800.0F * delta;
        this.riderAngle += -300.0F * delta;
        this.boardX += this.boardVelX * delta;
        this.boardY += this.boardVelY * delta;
        this.riderX += this.riderVelX * delta;
        this.riderY += this.riderVelY * delta;
        // Gravity of 1000 per unit is added after the position step, so each step moves with the
        // previous velocity.
        float gravity = 1000.0F * delta;
        this.boardVelY += gravity;
        this.riderVelY = gravity + this.riderVelY;
        // Finished only once both pieces are below the player: the board by more than 200 and the
        // rider by more than 150.
        if(this.boardY > this.player.posY + 200 && this.riderY > this.player.posY + 150) {
            this.finished = true;
        }
    }

    final void drawCrash(int offsetX, int offsetY) {
        GameEngine.graphics.drawSpriteTransformed(84, this.boardX - offsetX, this.boardY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.boardAngle, false, false);
        GameEngine.graphics.drawSpriteTransformed(85, this.riderX - offsetX, this.riderY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.riderAngle, false, false);
    }

    final void startTrick() {
        this.trickActive = 1;
    }

    final void updateTrick(float delta) {
        if(this.trickActive == 1) {
            // A crash cancels the overlay; otherwise it loops over five frames at 16 frames per
            // unit of delta.
            if(this.state == 8) {
                this.trickActive = 0;
            } else {
                this.trickTimer += 16.0F * delta;
                if(this.trickTimer >= 5.0F) {
                    this.trickTimer = 0.0F;
                }

                this.trickFrame = (int)this.trickTimer;
            }
        }
    }

    final void drawTrick(int offsetX, int offsetY) {
        if(this.trickActive == 1) {
            GameEngine.graphics.drawSpriteTransformed(AnimFrames.MEDAL_IDS[this.trickFrame], this.player.posX - offsetX, this.player.posY - offsetY, 3, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, 1.0F, this.player.tilt, false, false);
        }
    }

    final void stopTrick() {
        this.trickActive = 0;
    }
}
