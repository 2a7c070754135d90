// Stand-in for the maker's engine library (not available): the audio mixer. No sound is played.
// It keeps the music and sound on/off settings and the track (asset path) each music channel holds,
// for a host or test to read; sound effects, volume, rate, looping and set-up are ignored.
// play(ch, path, loop) uses a music channel, play(ch, id)/playLoop/stop/playChannel the sound
// channels. Turning music off stops the music; while off, music play does nothing, and while sound
// is off loadConfig does nothing (which is why the logo screen turns sound on around it). loadConfig
// and music play open the named file through GameEngine.assets and close it; a file that does not
// open is logged and changes nothing.
package com.dalretec.gbd.audio;

import com.dalretec.game.GameEngine;
import com.dalretec.gbd.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class AudioManager {
	private static final String TAG = "AudioManager";

	private boolean musicEnabled = true;
	private boolean soundEnabled = true;

	private final Map<Integer, String> music = new HashMap<Integer, String>();

	// ---- calls made by the game ----

	public void dispose() {
		music.clear();
	}

	public boolean isMusicOn() {
		return musicEnabled;
	}

	public void setMusicOn(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			music.clear();
		}
	}

	public boolean isSoundOn() {
		return soundEnabled;
	}

	public void setSoundOn(boolean enabled) {
		soundEnabled = enabled;
	}

	/** Loads the sound effects config; skipped while sound is off. */
	public void loadConfig(String path, int mode) {
		if (!soundEnabled) {
			return;
		}
		readAsset(path);
	}

	/** Music: music channel ch now plays the track at path (an asset path). */
	public void play(int channel, String path, boolean loop) {
		if (!musicEnabled) {
			return;
		}
		if (readAsset(path)) {
			music.put(channel, path);
		}
	}

	/** Sound effect: sound channel ch plays effect id once. */
	public void play(int channel, int soundId) {
	}

	public void playLoop(int channel, int soundId, boolean loop, float volume, float rate) {
	}

	/** Stops the sound on sound channel ch. */
	public void stop(int channel) {
	}

	public void setVolume(int channel, float v) {
	}

	public void setRate(int channel, float r) {
	}

	public void setup(int a, int b, int c) {
	}

	public void configure(int a, int b, int c) {
	}

	/** Plays sound channel ch's effect again; nothing is audible in the stand-in. */
	public void playChannel(int channel) {
	}

	// ---- read by a host or test ----

	/** The track (asset path) music channel ch holds, or null. */
	public String getMusic(int channel) {
		return music.get(channel);
	}

	// ---- internals ----

	private static boolean readAsset(String path) {
		try (InputStream in = GameEngine.assets.open(path)) {
			return true;
		} catch (IOException | UncheckedIOException e) {
			Logger.log(TAG, "cannot open " + path + ": " + e);
			return false;
		}
	}
}
