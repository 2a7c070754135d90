/*
 * Plays skater sounds through two audio channels: channel 0 carries one looping or long sound at a
 * time (standing, running, falling) and channel 1 plays one-shot jump, skid and launch effects.
 * track records what channel 0 is playing, so playRun and playStand start their loop only once
 * instead of restarting it every frame.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class SkaterSound {

    public int track;
    float speedScale;
    float blend;

    public void reset() {
        for (int i = 0; i < 2; ++i) {
            GameEngine.audio.stop(i);
        }
        speedScale = 1.0F;
        blend = 1.0F;
        track = -1;
    }

    /**
     * Changes playback rate only while the running loop (track 4) plays; blend resets to 0, and
     * SkaterPlayer.move waits for it to exceed 0.2 s before the next change.
     */
    public final void setSpeed(float speed) {
        if (track == 4) {
            if (speedScale != speed) {
                GameEngine.audio.setRate(0, speed);
                blend = 0.0F;
            }
        }
    }

    public final void noop() {
    }

    /**
     * Stops the channel-0 loop before the launch sound, so no rolling sound continues in the air.
     */
    public final void startRun() {
        stop();
        GameEngine.audio.play(1, 1);
    }

    public final void playSkid() {
        GameEngine.audio.play(1, 3);
    }

    public final void playJump() {
        GameEngine.audio.play(1, 2);
    }

    public final void playRun() {
        if (track != 4) {
            GameEngine.audio.playLoop(0, 4, true, 1.0F, 2.0F);
            track = 4;
            speedScale = 1.0F;
            blend = 1.0F;
        }
    }

    /**
     * Sets track to 6 so a later playRun or playStand restarts its own loop.
     */
    public final void playFall() {
        track = 6;        
        GameEngine.audio.play(0, 6);
    }

    public final void playStand() {
        if (track != 0) {
            GameEngine.audio.playLoop(0, 0, true, 1.0F, 1.0F);
            track = 0;
        }
    }

    public final void stop() {
        GameEngine.audio.stop(0);
        track = -1;
    }

    public final void stopAll() {
        stop();
        GameEngine.audio.stop(0);
        GameEngine.audio.stop(1);
    }
}
