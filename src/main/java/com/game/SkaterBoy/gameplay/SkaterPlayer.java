/*
 * Runs the player skater each frame. Touches on two on-screen sensors trigger boosts and jumps,
 * move advances position and speed in 16.16 fixed point, findSurface and checkLanding resolve
 * contact against the stage's track segments, and collectItems reacts to level sprites the skater
 * overlaps. The state field holds the run phase: -1 waits for the first tap, 0 is running, 1 is
 * crashed and 2 is finished, and update switches on it. Position, speed and vertical velocity are
 * shared fields that most methods read and write, with posX/posY the whole-pixel part of
 * fixedX/fixedY. spawnAt and collectItems save checkpoints, and restoreCheckpoint reads one back
 * after a crash while lives remain.
 */
package com.game.SkaterBoy.gameplay;

import com.game.SkaterBoy.entity.SaveData;
import com.game.SkaterBoy.entity.SkateLevelTables;
import com.game.SkaterBoy.entity.Skater;
import com.game.SkaterBoy.entity.TrackTable;
import com.game.SkaterBoy.screen.ScreenManager;

public class SkaterPlayer {
    /**
     * Index of the track segment where surface scans start; findSurface moves it to the first
     * segment covering posX.
     */
    public int lane;
    /**
     * Time since the last banner particle, reset every 0.3 s in spawnEffects.
     */
    public float spawnTimer;
    int jumpState;
    /**
     * Lives: the HUD shows this count, giveBoosts sets it to 5 and each kill removes one, stopping
     * at 0.
     */
    public int boosts;
    boolean noCrash;
    public int state;
    /**
     * 0 with no surface contact, 1 on an ordinary surface, 2 on a surface whose data has element 3
     * equal to 1; set in move.
     */
    public int stance;
    public boolean inAir;
    public boolean finished;
    public boolean inputLocked;
    public boolean decelerate;
    public int prevX;
    public int prevY;
    public int posX;
    public int posY;
    public int hitCount;
    public int coinCount;
    public int fixedX;
    public int fixedY;
    /**
     * Forward speed in 16.16 px/s; move keeps it at least 160 px/s and boost caps it at 400 px/s.
     */
    public int speed;
    /**
     * Slope angle in degrees as 16.16, copied from tilt in aimAtSurface; it sets the direction of
     * speed in move.
     */
    public int heading;
    /**
     * Extra vertical speed while airborne, in 16.16 px/s with positive meaning down; move caps it
     * at 720 px/s.
     */
    public int verticalVelocity;
    public float actionTimer;
    public boolean justJumped;
    /**
     * Set when the skater leaves ground without jumping; while set, startJump still allows a
     * ground jump for up to 0.1 s of air time.
     */
    public boolean landingPending;
    public float landTimer;
    public float tilt;

    final SavedPosition checkpoint;
    /**
     * Nearest surface found by the last findSurface pass, used for stance and slope aiming.
     */
    final SaveData contact;
    public final SkaterPlayer2 sprite;
    final SpriteItem leftSensor;
    final SpriteItem rightSensor;

    final SkaterSound sound;
    public final GameScreen game;
    public final Stage level;

    public final void giveBoosts() {
        boosts = 5;
    }

    public void onPause() {
    }

    /**
     * Mode 0 is a full restart that reloads the stage; any other mode is a respawn that starts the
     * pulse effect, and update ignores input while that effect is active.
     */
    public void reset(int mode) {
        game.hud.setLives(boosts);
        game.hud.resetRound();
        sound.reset();
        sprite.reset();
        sprite.setState(0);
        if (mode == 0) {
            sprite.pulseEffect.reset();
        } else {
            sprite.pulseEffect.start();
        }
        state = -1;
        stance = 1;
        inAir = false;
        finished = false;
        inputLocked = false;
        decelerate = false;
        justJumped = false;
        landingPending = false;
        landTimer = 0;
        prevX = 0;
        prevY = 0;
        hitCount = 0;
        coinCount = 0;
        posX = 0;
        posY = 0;
        fixedX = 0;
        // posY is already 0 here, so this also zeroes fixedY.
        fixedY = posY << 16;
        speed = 0;
        heading = 0;
        verticalVelocity = 0;
        tilt = 0;
        targetTilt = 0;
        lane = 0;
        jumpState = 0;
        // Only a full restart reloads stage data; a respawn keeps the stage as it is and lets
        // restoreCheckpoint place the skater.
        if (mode == 0) {
            level.load(level.stageIndex);
        }
        leftSensor.clearTimer();
        leftSensor.frameIndex = 0;
        rightSensor.clearTimer();
        rightSensor.frameIndex = 0;
        actionTimer = 0;
    }

    /**
     * saveCheckpoint runs reset(0) first, so the stage is reloaded and lane is 0 before the start
     * sprite's position is read.
     */
    public void spawnAt(int num) {
        giveBoosts();
        noCrash = true;
        level.stageIndex = num;
        ScreenManager.touchTracker.advanceFrame();
        saveCheckpoint();
        posX = level.sprites.sprites[0].startX;
        // The surface is looked up 64 px below the start sprite's y, so a start sprite placed up
        // to 64 px above the track still lands on it.
        posY = findSurfaceY(posX, level.sprites.sprites[0].startY + 64, lane);
        fixedX = posX << 16;
        fixedY = posY << 16;
        checkpoint.trackIndex = lane;
        checkpoint.x = posX;
        // Stored 64 px above the surface because restoreCheckpoint searches at checkpoint.y + 64;
        // for example a surface at 300 is stored as 236 and searched at 300 again.
        checkpoint.y = posY - 64;
        level.centerOn(posX, posY);
    }

    public void moveTo(int pointX, int pointY) {
        sprite.draw(pointX, pointY);
        // The touch sensors are drawn only in the waiting and running phases, not after a crash or
        // finish.
        if (state != 1 && state != 2) {
            leftSensor.drawFrame();
            rightSensor.drawFrame();
        }
    }

    public void saveCheckpoint() {
        reset(0);
        this.checkpoint.clear();
        this.checkpoint.trackIndex = lane;
        this.checkpoint.x = this.posX;
        this.checkpoint.y = this.posY;
    }

    /**
     * The trick pose is stopped every frame and started again only while the stance-2 condition
     * holds, so it lasts exactly as long as that condition.
     */
    public void spawnEffects(float dt) {
        sprite.stopTrick();
        if (!inAir) {
            if (stance == 1 && state == 0) {
                spawnTimer = spawnTimer + dt;
                // With dt near 1/60, about 18 frames pass between banner spawns.
                if (spawnTimer > 0.3f) {
                    spawnTimer = 0;
                    sprite.sprites.spawn(AnimFrames.BANNER_IDS, posX, posY, 3, 0, 6, 2, 1);
                }
            } else if (stance == 2) {
                sprite.startTrick();
            }
        }
    }

    public void collectItems() {
        int total = level.sprites.spriteCount;

        Skater[] sprites = level.sprites.sprites;
        // Only sprites up to 100 px ahead are checked; the loop stops at the first sprite past
        // that point, so it relies on sprites being in ascending x order from firstVisible.
        int scanEndX = this.posX + 100;
        // The player box is 36 px wide centred on posX and 64 px tall ending at posY, the feet.
        int boxLeft = this.posX - 18;
        int boxTop = this.posY - 0x40;
        for (int i = level.sprites.firstVisible; i < total; ++i) {
            Skater current = sprites[i];
            if (current.posX > scanEndX) {
                //out of current screen
                break;
            }
            int animSet = -1;
            // Kinds 1 and 2 that are not collidable break out of the outer switch; every other
            // case falls through to the overlap test.
            switch (current.animSet) {
                case 1:
                case 2:
                    if (!current.isCollidable()) {
                        break;
                    }
                default:
                    // Overlap test on both axes, with hitLeft/hitTop as offsets from the sprite
                    // position and hitRight/hitBottom as extents; animSet stays -1 when there is
                    // no overlap, so the inner switch does nothing.
                    if (current.posX + current.hitLeft + current.hitRight > boxLeft && current.posX + current.hitLeft < boxLeft + 0x24 && current.posY + current.hitTop + current.hitBottom > boxTop && current.posY + current.hitTop < boxTop + 0x40) {
                        animSet = current.animSet;
                    }
                    switch (animSet) {
                        case 1:
                            current.performModeAction(0, 0);
                            game.hud.addItem();
                            break;
                        case 2:
                            current.performModeAction(level.scrollX, level.scrollY);
                            game.hud.addCoin();
                            break;
                        case 3:
                            // A checkpoint is taken only when it differs from the one stored last,
                            // so standing on it does not commit the round again each frame.
                            if (this.checkpoint.index != i) {
                                this.checkpoint.trackIndex = current.subMode;
                                this.checkpoint.index = i;
                                this.checkpoint.x = current.posX;
                                this.checkpoint.y = current.posY;
                                game.hud.commitRound();
                                sprite.flashEffect.start();
                                current.performModeAction(0, 0);
                            }
                            break;
                        case 4:
                            inputLocked = true;
                            finished = true;
                            game.hud.commitRound();
                            break;
                        case 5:
                            // kill has already switched to the crashed state, so no further
                            // sprites are handled this frame.
                            kill();
                            return;
                        case 6:
                            inAir = true;
                            justJumped = true;
                            // Launch upward at 1000 px/s (1000 << 16) with forward speed set to
                            // 200 px/s, a level heading and a level tilt target.
                            verticalVelocity = -65536000;
                            speed = 13107200;
                            heading = 0;
                            targetTilt = 0;
                            sprite.setState(4);
                            current.performModeAction(0, 0);
                    }
            }
        }
    }

    /**
     * Always returns -1. While the tutorial waits it returns before sprite.update, so the skater
     * sprite does not animate.
     */
    public int update(float dt) {
        actionTimer += dt;

        // Input is ignored while the respawn pulse from reset(1) plays.
        if (!sprite.pulseEffect.active) {
            scanInput(dt);
        }

        if (game.tutorial.active && game.tutorial.waiting) {
            return -1;
        }
        switch (state) {
            case -1:
                // Before the first tap the camera only follows the skater; nothing moves.
                this.level.centerOn(this.posX, this.posY);
                break;
            case 0:
                game.markIntroDone();
                move(dt);
                this.level.centerOn(this.posX, this.posY);
                // Items are checked after move and the camera update, so overlaps use this frame's
                // position.
                collectItems();
                spawnEffects(dt);
                break;
            case 1:
                inputLocked = true;
                handleJumpState(dt);
                break;
            case 2:
                inputLocked = true;
                // Finish sequence: wait for the finish animation, start the blink, and when the
                // blink ends show the winning results.
                switch (jumpState) {
                    case 1:
                        if (!sprite.blinkEffect.active) {
                            playAnimation(true);
                        }
                        break;
                    default:
                        if (sprite.finished) {
                            jumpState = 1;
                            sprite.blinkEffect.start(true);
                        }
                        break;
                }
                break;
        }

        sprite.update(dt);
        return -1;
    }

    /**
     * Polls the first four touch ids. A press on a sensor lights it and starts its 0.1 s timer;
     * afterwards, as long as the timer runs, boost or startJump is tried each frame until one
     * succeeds, so a tap slightly before the skater can act still counts.
     */
    public final void scanInput(float dt) {

        leftSensor.updateTimer(dt);
        rightSensor.updateTimer(dt);
        ScreenManager.touchTracker.advanceFrame();

        for (int id = 0; id < 4; ++id) {
            if (ScreenManager.touchTracker.getPrevDownId(id) != -1) {

                int x = ScreenManager.touchTracker.getPrevDownX(id);
                int y = ScreenManager.touchTracker.getPrevDownY(id);
                if (leftSensor.hitTest(x, y, 0, 0)) {
                    leftSensor.frameIndex = 1;
                    leftSensor.setTimer(0.1F);
                    leftSensor.lastResult = id;
                    // Any sensor tap moves the skater out of the waiting state.
                    if (this.state == -1) {
                        state = 0;
                    }
                } else if (rightSensor.hitTest(x, y, 0, 0)) {
                    rightSensor.frameIndex = 1;
                    rightSensor.setTimer(0.1F);
                    rightSensor.lastResult = id;
                    if (this.state == -1) {
                        state = 0;
                        // The first right tap that starts the run is used up here and not passed
                        // on to the HUD.
                        continue;
                    }
                }
                game.hud.onPress(id, x, y);
            } else if (ScreenManager.touchTracker.getPrevMoveId(id) != -1) {
                int x = ScreenManager.touchTracker.getPrevMoveX(id, 0);
                int y = ScreenManager.touchTracker.getPrevMoveY(id, 0);
                // A drag off the left sensor by the finger that pressed it unlights it.
                if (id == leftSensor.lastResult && !leftSensor.hitTest(x, y, 0, 0)) {
                    leftSensor.frameIndex = 0;
                }
                if (!rightSensor.hitTest(x, y, 0, 0)) {
                    if (id == rightSensor.lastResult) {
                        rightSensor.frameIndex = 0;
                    }
                } else if (rightSensor.frameIndex != 1) {
                    rightSensor.frameIndex = 1;
                    rightSensor.setTimer(0.1F);
                    rightSensor.lastResult = id;
                }
                game.hud.onRelease(id, x, y);
            }
            if (ScreenManager.touchTracker.getPrevUpId(id) != -1) {
                int x = ScreenManager.touchTracker.getPrevUpX(id);
                int y = ScreenManager.touchTracker.getPrevUpY(id);
                if (leftSensor.hitTest(x, y, 0, 0)) {
                    leftSensor.frameIndex = 0;
                    leftSensor.lastResult = -1;
                }
                if (rightSensor.hitTest(x, y, 0, 0)) {
                    if (rightSensor.frameIndex != 1) {
                        rightSensor.frameIndex = 1;
                        rightSensor.setTimer(0.1F);
                    }
                    rightSensor.frameIndex = 0;
                    rightSensor.lastResult = -1;
                }
                game.hud.onConfirm(id, x, y);
            }
        }
        // boost runs before startJump, so with both sensors timing a boost is tried first in the
        // frame.
        if (leftSensor.timing && this.boost()) {
            leftSensor.clearTimer();
        }
        if (rightSensor.timing && this.startJump()) {
            rightSensor.clearTimer();
        }
    }

    /**
     * Probes a point 12 px ahead of the skater along tilt (cosDeg/sinDeg give 16.16 values, hence
     * the shift) and searches segments from cursor for the surface under it. The result sets
     * targetTilt, so the skater turns toward the coming slope. Returns the chosen surface y, or
     * -1.
     */
    public final int aimAtSurface(int cursor) {
        int[][] gridA = SkateLevelTables.stageGridsA[level.stageIndex];
        int gridALength = SkateLevelTables.segmentCounts[level.stageIndex];

        int x = this.posX + (DigitDisplay.cosDeg(tilt) * 12 >> 16);
        int y = this.posY + (DigitDisplay.sinDeg(tilt) * 12 >> 16);
        int bestDistance = 65535;
        int bestSurfaceY = -1;
        do {
            int[] rowA = gridA[cursor];
            //quick guard
            int w = TrackTable.tileSizes[rowA[0]][0];
            int h = TrackTable.tileSizes[rowA[0]][1];
            int cursorX = rowA[1];
            int cursorY = rowA[2];
            // A segment that starts to the right of the probe ends the search, so segments must be
            // ordered by start x; segments that end before the probe are only skipped.
            if (x < cursorX || x > w + cursorX) {
                if (x < cursorX) {
                    break;
                }
            } else {
                //quick guard done, there is hull x y
                if (y >= cursorY - 24 && y <= cursorY + h + 64) {
                    int surfaceYFixed = TrackTable.lookup(rowA[0], cursorX, cursorY, x);
                    if (surfaceYFixed == -1) {
                        // In a do-while, continue still runs the loop condition, so the cursor
                        // advances.
                        continue;
                    }
                    int surfaceY = surfaceYFixed >> 16;

                    //can the skater jump on hull?
                    int kind = classifySurface(surfaceY, y, TrackTable.probe.surface);
                    // Kind 2 means the probe lies inside the surface band, so this surface is
                    // taken at once; kind 1 surfaces compete on vertical distance; kind 0 ones are
                    // ignored.
                    if (kind == 2) {
                        //good enough, skip delta calc
                        bestSurfaceY = surfaceY;
                        break;
                    }
                    if (kind == 1) {
                        //do angle delta calc so it does not jump trough 2 hull
                        int distance = surfaceY - y;
                        if (distance < 0) {
                            distance = -distance;
                        }
                        if (bestDistance > distance) {
                            bestDistance = distance;
                            bestSurfaceY = surfaceY;
                        }
                    }
                }
            }


        } while (++cursor < gridALength);

        if (bestSurfaceY != -1) {
            //aim at surface
            if (!this.inAir) {
                // Slope angle from the current contact y (contact.surfaceY) to the probed y over the
                // horizontal gap, in degrees (57.2958 per radian).
                float angle = (float) (Math.atan((float) (bestSurfaceY - contact.surfaceY) / (x - posX)) * 57.29577951308232);

                // near-vertical surfaces leave the tilt unchanged
                if (!(angle < -70.0f && angle > -110.0f) && !(angle > 70.0f && angle < 110.0f)) {
                    this.targetTilt = angle;
                    // heading copies the current tilt, not the new target, so direction follows
                    // the smoothed tilt one frame behind.
                    this.heading = (int)(tilt * 65536.0f);
                }
            } else {
                float angle = (float) (Math.atan((float) (bestSurfaceY - contact.surfaceY) / (x - posX)) * 57.29577951308232);

                // In the air the target tilt is kept only when the angle falls between -110 and
                // -70 degrees.
                if (!(angle < -70.0f) || !(angle > -110.0f)) {
                    this.targetTilt = angle;
                }
            }
        }

        return bestSurfaceY;
    }

    /**
     * Returns the surface y at x nearest to y, searching segments from index startSegment
     * onward, or -1 if none covers x.
     */
    public final int findSurfaceY(int x, int y, int startSegment) {
        // Same segment walk as aimAtSurface, but every covering surface counts, and the one
        // closest to y in absolute distance wins; for example surfaces at 180 and 250 with y 240
        // give 250.
        int[][] gridA = SkateLevelTables.stageGridsA[level.stageIndex];
        int gridALength = SkateLevelTables.segmentCounts[level.stageIndex];

        int bestDistance = 65535;
        int bestSurfaceY = -1;
        do {
            int[] rowA = gridA[startSegment];

            //quick guard
            int w = TrackTable.tileSizes[rowA[0]][0];
            int h = TrackTable.tileSizes[rowA[0]][1];
            int cursorX = rowA[1];
            int cursorY = rowA[2];
            if (x < cursorX || x > w + cursorX) {
                if (x < cursorX) {
                    break;
                }
            } else {
                //quick guard done, there is hull x y
                if (y >= cursorY - 24 && y <= cursorY + h + 64) {
                    //calc delta angle table
                    int surfaceYFixed = TrackTable.lookup(rowA[0], cursorX, cursorY, x);
                    // A lookup of -1 means the segment has no surface at this x, so the segment is
                    // skipped.
                    if (surfaceYFixed != -1) {
                        int surfaceY = surfaceYFixed >> 16;
                        int distance = surfaceY - y;
                        if (distance < 0) {
                            distance = -distance;
                        }
                        if (distance < bestDistance) {
                            bestSurfaceY = surfaceY;
                            bestDistance = distance;
                        }
                    }
                }
            }
        } while (++startSegment < gridALength);
        return bestSurfaceY;
    }

    /**
     * Returns 0 for no contact, 1 for a landing snapped onto the surface at surfaceY, 2 when the
     * player is killed. Within -5..+10 px of the surface while falling counts as a landing; deeper
     * inside the surface band is a crash unless the player was above it on the last frame.
     */
    public final int checkLanding(int surfaceY, int[] track) {
        int result = 0;
        int bandDepth = 64;
        // Segments of type 2 carry their own band depth in element 7; the others use 64 px.
        if (track[0] == 2) {
            bandDepth = track[7];
        }
        // Example: surfaceY 200, posY 197 while falling or level gives a landing snapped to 200.
        if (this.verticalVelocity >= 0 && this.posY >= surfaceY - 5 && this.posY < surfaceY + 10) {
            this.posY = surfaceY;
            this.fixedY = this.posY << 16;
            this.inAir = false;
            result = 1;
        } else if (this.posY >= surfaceY + 10 && this.posY < bandDepth + surfaceY) {
            this.inAir = false;
            if (this.verticalVelocity <= 0) {
                kill();
                result = 2;
            } else if (this.prevY < surfaceY) {
                this.posY = surfaceY;
                this.fixedY = this.posY << 16;
                result = 1;
            }
        }

        // A surface whose element 1 is 1 kills on any landing.
        if (track[1] == 1 && result == 1) {
            kill();
            result = 2;
        }
        return result;
    }

    /**
     * Returns 0 for a deadly surface (element 1 equal to 1), 2 when ourY lies in the band from
     * pointY down to pointY + bandDepth, and 1 otherwise.
     */
    public final int classifySurface(int pointY, int ourY, int[] track) {
        int result = 2;
        if (track[1] == 1) {
            result = 0;
        } else {
            int bandDepth = 0x40; //default h
            if (track[0] == 2) {
                bandDepth = track[7];
            }

            if (ourY >= pointY && ourY < pointY + bandDepth) {
                result = 2;
            } else {
                result = 1;
            }
        }
        return result;
    }

    /**
     * Advances one frame: velocity from speed and heading plus gravity, then contact through
     * findSurface, then stance, sound, sprite pose, tilt easing and the finish check. All
     * velocities are 16.16 px/s, scaled by dt before they are added to fixedX/fixedY.
     */
    public void move(float dt) {
        int velX, velY;
        velX = DigitDisplay.multiply(this.speed, DigitDisplay.cosFixed(heading));
        velY = DigitDisplay.multiply(this.speed, DigitDisplay.sinFixed(heading));
        final boolean prevAir = this.inAir;
        if (this.inAir) {
            velY += verticalVelocity;
            //gravity
            verticalVelocity += (1000 << 16) * dt;
        } else {
            verticalVelocity = 0;
            // Ground friction is 28 px/s² on stance-2 surfaces and 40 px/s² elsewhere; a positive
            // heading (sloping downward, since y grows downward) adds 70 px/s², so an ordinary
            // downhill nets +30 px/s².
            if (stance == 2) {
                speed += (-0x1c << 16) * dt;
            } else {
                speed += (-0x28 << 16) * dt;
            }

            if (heading > 0) {
                speed += (0x46 << 16) * dt;
            }
            // decelerate is set by startJump and cleared on the first grounded frame, so each jump
            // costs 5% speed once on landing.
            if (decelerate) {
                decelerate = false;
                //decelerate after jump
                speed *= 0.95f;
            }
        }

        if (speed < 0xa0 << 16) {
            speed = 0xa0 << 16;
        }
        if (verticalVelocity > (0x2d0 << 16))
        {
            verticalVelocity = (0x2d0 << 16);
        }
        prevX = posX;
        prevY = posY;

        velX *= dt;
        velY *= dt;

        fixedX += velX;
        fixedY += velY;

        posX = fixedX >> 16;
        posY = fixedY >> 16;

        // inAir is assumed here and cleared by checkLanding only when a landing is found.
        contact.active = false;
        inAir = true;

        findSurface();

        // Skipped while crashed, so the death animation is not changed by contact or input
        // effects.
        if (state != 1) {
            if (!contact.active) {
                stance = 0;
            } else if (contact.surface[3] == 1) {
                if (!inAir) {
                    sound.playStand();
                    if (prevAir) {
                        sound.playJump();
                    }
                }
                stance = 2;
            } else {
                if (!inAir) {
                    sound.playRun();
                    sound.blend += dt;

                    if (sound.blend > 0.2f) {
                        // Playback rate scales with speed: 400 px/s plays at rate 2 and 160 px/s
                        // at 0.8; a change is applied only after 0.2 s have passed since the last
                        // one.
                        sound.setSpeed(2f * speed / (0x190 << 16));
                    }

                    if (prevAir) {
                        sound.playSkid();
                    }
                }
                stance = 1;
            }

            if (inAir || state != 0) {
                //turn off sound
                sound.stop();
            }

            if (!inAir && sprite.state != 8) {
                if (stance == 2 && sprite.state != 5) {
                    sprite.setState(5);
                } else if (stance == 1 && (sprite.state == 4 || sprite.state == 5)) {
                    sprite.setState(1);
                }
            }

            // Slope aiming runs from the current lane, only on the ground or while falling, so a
            // rising jump keeps its tilt.
            if (contact.active && (verticalVelocity >= 0 || !inAir)) {
                aimAtSurface(lane);
            }

            // Tilt eases toward targetTilt at 480 degrees per second, about 8 degrees per frame at
            // 60 fps, and stops exactly on the target.
            float tiltRate = 480;

            if (targetTilt > tilt) {
                tilt += tiltRate * dt;
                if (tilt > targetTilt) {
                    tilt = targetTilt;
                }
            } else if (targetTilt < tilt) {
                tilt -= tiltRate * dt;
                if (tilt < targetTilt) {
                    tilt = targetTilt;
                }
            }

            // Touching the finish only sets finished; the finish sequence starts on the first
            // grounded frame after that.
            if (finished && !inAir){
                state = 2;
                jumpState = 0;
                inputLocked = true;
                sprite.setState(7);
                sound.stopAll();
            }

            if (!inAir) {
                landingPending = false;
                justJumped = false;
                return;
            }

            // landTimer counts air time after leaving ground without jumping; after 0.1 s
            // landingPending clears and startJump no longer allows a ground jump.
            if (prevAir) {
                final float landingSpan = 0.1f;

                if (landingPending) {
                    landTimer += dt;
                    if (landTimer > landingSpan) {
                        landTimer = 0;
                        landingPending = false;
                        return;
                    }
                }

            } else {
                landingPending = true;
                landTimer = 0;
            }
        }
    }

    public final boolean boost() {
        boolean result = false;
        if (!inputLocked && !inAir && stance == 1) {
            if (game.tutorial.active) {
                game.tutorial.clearLeft();
            }
            // Each boost adds 70 px/s, capped at 400 px/s; for example 350 becomes 400, not 420.
            speed += 0x46 << 16;
            if (speed >= 0x190 << 16) {
                speed = 0x190 << 16;
            }
            if (sprite.state == 0) {
                sprite.setState(6);
            } else if (sprite.state == 1) {
                sprite.setState(2);
            }
            sound.noop();
            result = true;
        }
        return result;
    }

    /**
     * On the ground, or within the 0.1 s grace after rolling off an edge without jumping, this
     * jumps. Otherwise, in the air over a stance-2 surface, it performs a trick at most every 0.3
     * s. Returns true if either happened, so scanInput can stop retrying.
     */
    public final boolean startJump() {
        boolean jumped, newPose;
        jumped = false;
        if (inputLocked) {
            return false;
        }
        int lastPose = sprite.lastVariant;
        if (inAir && (justJumped || !landingPending)) {
            if (inAir && stance == 2 && actionTimer >= 0.3f) {
                actionTimer = 0;
                newPose = sprite.state != 5;
                sprite.state = 5;
                sprite.setState(5);
                if (newPose) {
                    // Picks a trick variant from 1 to 3 that differs from the last one by bumping
                    // a repeat and wrapping 4 back to 1; for example last 3 and roll 3 gives 4,
                    // then 1.
                    sprite.variant = 1 + DigitDisplay.random(3);
                    if (sprite.variant == lastPose) {
                        sprite.variant++;
                    }
                    if (sprite.variant >= 4) {
                        sprite.variant = 1;
                    }
                    sprite.lastVariant = sprite.variant;
                }
                if (game.tutorial.active) {
                    game.tutorial.fire();
                }
                game.hud.spawnEffect(sprite.variant);
                jumped = true;
            }
        } else {
            if (game.tutorial.active) {
                game.tutorial.clearRight();
            }
            // Jump launch speed is 380 px/s upward; heading is halved so the jump points more
            // upward than the slope.
            verticalVelocity = -(0x17c << 16);
            inAir = true;
            targetTilt = 0;
            heading >>= 1;
            decelerate = true;
            justJumped = true;
            sprite.setState(4);
            sound.startRun();
            game.hud.spawnBonus(sprite.variant);
            // actionTimer starts at 0.3 so a trick can follow a jump at once.
            actionTimer = 0.3f;
            jumped = true;
        }

        return jumped;
    }

    /**
     * Puts the skater in the crashed state and takes one life; handleJumpState then decides
     * between respawn and the losing results.
     */
    public final void kill() {
        state = 1;
        jumpState = 0;
        inputLocked = true;
        sprite.setState(8);
        sound.playFall();
        boosts--;
        if (boosts < 0) {
            boosts = 0;
        }
        noCrash = false;
        game.hud.setLives(boosts);
        game.hud.resetCounters();
    }

    public float targetTilt;

    /**
     * Runs while crashed: when the death animation finishes, it respawns at the checkpoint if
     * lives remain, otherwise it starts the blink and shows the losing results once the blink
     * ends.
     */
    public final void handleJumpState(float dt) {
        switch (jumpState) {
            case 1:
                if (!sprite.blinkEffect.active) {
                    playAnimation(false);
                }
                break;
            default:
                if (sprite.finished) {
                    if (boosts > 0) {
                        restoreCheckpoint();
                    } else {
                        jumpState = 1;
                        sprite.blinkEffect.start(false);
                    }
                }
                break;
        }
    }

    public final void restoreCheckpoint() {
        ScreenManager.touchTracker.advanceFrame();
        reset(1);
        game.resumePanel();
        lane = this.checkpoint.trackIndex;
        posX = this.checkpoint.x;
        // Searches 64 px below the stored y from the saved lane; if nothing covers that x, the
        // stored y is used as it is.
        posY = findSurfaceY(posX, checkpoint.y + 0x40, lane);
        if (posY == -1) {
            posY = this.checkpoint.y;
        }
        fixedX = posX << 16;
        fixedY = posY << 16;
        level.restart(posX);
        level.centerOn(posX, posY);
    }

    /**
     * A win reports three goals: at least five items, no crash this level, and a round score
     * reaching the level threshold.
     */
    public void playAnimation(boolean won) {
        int levelIndex = game.levelIndex;
        boolean fiveItems;
        boolean perfectFinish;
        boolean scoreReached;
        if (won) {
            fiveItems = game.hud.totalItems >= 5;
            perfectFinish = noCrash;
            scoreReached = game.hud.roundScore >= SkateLevelTables.scoreThresholds[levelIndex];
            game.resultScreen.setupLevel(levelIndex, true, fiveItems, perfectFinish, scoreReached, game.hud.roundScore, GameStats.values[levelIndex]);
        } else {
            game.resultScreen.setupLevel(levelIndex, false, false, false, false, game.hud.roundScore, GameStats.values[levelIndex]);
        }
        game.resultScreen.reset();
    }

    /**
     * Checks landing on every segment covering posX from the current lane onward. Lane moves to
     * the first covering segment. Contact data goes into contact. Running past the last segment
     * ends the level.
     */
    public int findSurface() {
        int[][] gridA = SkateLevelTables.stageGridsA[level.stageIndex];
        int[] rowA = gridA[lane];
        int scanLane = lane;
        int lastScanned = lane;
        int newLane = lane;
        // the first segment spanning posX becomes the new lane
        boolean noCoverYet = true;
        int gridALength = SkateLevelTables.segmentCounts[level.stageIndex];
        int bestDistance = 65535;
        // Cleared before the scan; lookup is expected to refill it, since checkLanding and contact
        // read it right after each lookup.
        TrackTable.probe.surface = null;

        while (true) {
            //quick guard test x and Y
            int w = TrackTable.tileSizes[rowA[0]][0];
            int h = TrackTable.tileSizes[rowA[0]][1];
            int cursorX = rowA[1];
            int cursorY = rowA[2];
            if (posX < cursorX || posX > w + cursorX) {
                if (posX < cursorX) {
                    break;
                }
            } else {
                //quick guard done, there is a hull x
                if (noCoverYet) {
                    noCoverYet = false;
                    newLane = scanLane;
                }
                // Segments with a negative type are skipped, as are positions more than 64 px
                // below the segment.
                if (rowA[0] >= 0 && posY <= h + cursorY + 64) {
                    int surfaceYFixed = TrackTable.lookup(rowA[0], cursorX, cursorY, posX);
                    if (surfaceYFixed != -1) {
                        int surfaceY = surfaceYFixed >> 16;
                        int landing = checkLanding(surfaceY, TrackTable.probe.surface);
                        int distance = surfaceY - posY;
                        if (distance < 0) {
                            distance = -distance;
                        }
                        if (landing == 1 || bestDistance > distance) {
                            contact.active = true;
                            contact.surface = TrackTable.probe.surface;
                            contact.surfaceY = surfaceY;
                            contact.depth = surfaceY - posY;
                            bestDistance = distance;
                        }
                        // A kill ends the scan at once, so no later segment overwrites the crash.
                        if (landing == 2) {
                            lastScanned = scanLane;
                            break;
                        }
                    }
                    lastScanned = scanLane;
                }
            }
            // Reaching the end of the segment list before finding a segment that starts beyond
            // posX counts as finishing the level.
            if (++scanLane >= gridALength) {
                //ran past the last track segment
                state = 2;
                jumpState = 0;
                inputLocked = true;
                sprite.setState(7);
                sound.stopAll();
                break;
            }
            rowA = gridA[scanLane];
        }

        // When no segment covers posX, lane stays unchanged.
        lane = newLane;
        return lastScanned;
    }

    public void stopSound() {
        sound.stop();
    }

    public SkaterPlayer(GameScreen game) {
        this.checkpoint = new SavedPosition();
        this.contact = new SaveData();
        this.sprite = new SkaterPlayer2(this);
        this.leftSensor = new SpriteItem();
        this.rightSensor = new SpriteItem();
        this.sound = new SkaterSound();
        this.game = game;
        // The stage object is the game's camera, so centerOn, load and restart go to the same
        // object as the stage data.
        this.level = this.game.camera;

        // Left and right sensors take the lower-left and lower-right screen areas, with frames for
        // lit and unlit states.
        leftSensor.frameId = 3;
        leftSensor.setFrame(0x56, 0x57, 0x56, 0);
        leftSensor.setOffset(0, 0xa0, 0xf0, 0xa0, 100, 120);
        rightSensor.frameId = 3;
        rightSensor.setOffset(294, 0xa0, 240, 160, 140, 120);
        rightSensor.setFrame(0x58, 0x59, 0x58, 0);
    }
}
