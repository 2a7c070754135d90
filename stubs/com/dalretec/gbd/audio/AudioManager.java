// Stand-in for the maker's engine library (not available): the audio mixer. No sound is played.
// It keeps the music and sound on/off settings, the track (asset path) each music channel holds and
// the sound id each sound channel holds, for a host or test to read; volume, rate, looping and set-up
// are ignored. Music channels and sound channels are separate sets (menus play click sounds on
// channel 0 while the music plays on music channel 0): play(ch, path, loop) uses a music channel,
// play(ch, id)/playLoop/stop/playChannel the sound channels. Turning music off stops the
// music; turning sound off stops the sounds; while off, play calls do nothing (loadConfig too, which
// is why the logo screen turns sound on around it). loadConfig and music play open the named file
// through GameEngine.assets and close it; a file that does not open is logged and changes nothing.
package com.dalretec.gbd.audio;

import com.dalretec.game.GameEngine;
import com.dalretec.gbd.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class AudioManager {
	private static final String TAG = "AudioManager";

	private boolean musicEnabled = true;
	private boolean soundEnabled = true;

	private final Map<Integer, String> music = new HashMap<Integer, String>();
	private final Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();

	// ---- calls made by the game ----

	public void dispose() {
		music.clear();
		sounds.clear();
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			music.clear();
		}
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		if (!enabled) {
			sounds.clear();
		}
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
		if (!soundEnabled) {
			return;
		}
		sounds.put(channel, soundId);
	}

	public void playLoop(int channel, int soundId, boolean loop, float volume, float rate) {
		if (!soundEnabled) {
			return;
		}
		sounds.put(channel, soundId);
	}

	/** Stops the sound on sound channel ch. */
	public void stop(int channel) {
		sounds.remove(channel);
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

	/** The sound id sound channel ch last started and still holds, or -1. */
	public int getSound(int channel) {
		Integer id = sounds.get(channel);
		return id != null ? id : -1;
	}

	// ---- internals ----

	private static boolean readAsset(String path) {
		try (InputStream in = GameEngine.assets.open(path)) {
			return true;
		} catch (IOException e) {
			Logger.log(TAG, "cannot open " + path + ": " + e);
			return false;
		}
	}
}
