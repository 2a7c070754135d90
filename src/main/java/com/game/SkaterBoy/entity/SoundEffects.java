/*
 * Static wrappers that pass sound requests to the engine's audio object, either with a
 * caller-given channel and id or with a fixed pair in each helper.
 */
package com.game.SkaterBoy.entity;

import com.dalretec.game.GameEngine;

public class SoundEffects {

	/**
	 * Calls the sound engine for each of the channels 2 to 6
	 */
	public static final void playSoundSequence() {
		// Both bounds are inclusive, so channels 2 to 6 are each played once.
		for (int i = 2; i <= 6; i++) {
			GameEngine.audio.playChannel(i);
		}
	}

	public static final void playSound(final int channel, final int id) { GameEngine.audio.play(channel, id); }

	public static final void playSound27() { GameEngine.audio.play(2, 7); }

	public static final void playSound38() { GameEngine.audio.play(3, 8); }

	public static final void playSound210() { GameEngine.audio.play(2, 10); }

	public static final void playSound39() { GameEngine.audio.play(3, 9); }
}
