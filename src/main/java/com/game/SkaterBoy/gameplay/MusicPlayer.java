/*
 * Plays one of two tracks on audio channel 0. `currentTrack` stops a call from restarting the
 * track that is already playing, and `stop` resets it to -1 so the next `play` always starts a
 * track.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class MusicPlayer {
    static final String[] trackNames = {"audio/m_menu.mp3", "audio/m_game.mp3"};
    static int currentTrack = -1;

    public static final void stop() {
        GameEngine.audio.stop(0);
        currentTrack = -1;
    }

    public static final void play(int track, boolean loop) {
        if (track == currentTrack) return;
        currentTrack = track;
        GameEngine.audio.stop(0);
        GameEngine.audio.play(0, trackNames[track], loop);
        if (track == 1) {
            GameEngine.audio.setVolume(0, 1.0f);
        } else {
            GameEngine.audio.setVolume(0, 1.0f);
        }
    }
}
