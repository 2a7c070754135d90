// Stand-in for the maker's engine library (not available): the audio mixer. No sound is played.
// It keeps the music and sound on/off settings, the track (asset path) each music channel holds, the
// sound id each sound channel holds (and whether it loops), and each channel's volume and rate, for
// a host or test to read. Music channels and sound channels are separate sets (menus play click
// sounds on channel 0 while the music plays on music channel 0): play(ch, path, loop) uses a music
// channel, play(ch, id)/playLoop/stop/playChannel the sound channels. Turning music off stops the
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
	private String config = null;
	private final int[] setup = new int[3];
	private final int[] configuration = new int[3];

	private final Map<Integer, String> music = new HashMap<Integer, String>();
	private final Map<Integer, Boolean> musicLoop = new HashMap<Integer, Boolean>();
	private final Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();
	private final Map<Integer, Boolean> soundLoop = new HashMap<Integer, Boolean>();
	private final Map<Integer, Float> volume = new HashMap<Integer, Float>();
	private final Map<Integer, Float> rate = new HashMap<Integer, Float>();

	// ---- calls made by the game ----

	public void dispose() {
		music.clear();
		musicLoop.clear();
		sounds.clear();
		soundLoop.clear();
	}

	public boolean isMusicEnabled() {
		return musicEnabled;
	}

	public void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (!enabled) {
			music.clear();
			musicLoop.clear();
		}
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	public void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
		if (!enabled) {
			sounds.clear();
			soundLoop.clear();
		}
	}

	/** Loads the sound effects config; skipped while sound is off. */
	public void loadConfig(String path, int mode) {
		if (!soundEnabled) {
			return;
		}
		if (readAsset(path)) {
			config = path;
		}
	}

	/** Music: music channel ch now plays the track at path (an asset path). */
	public void play(int channel, String path, boolean loop) {
		if (!musicEnabled) {
			return;
		}
		if (readAsset(path)) {
			music.put(channel, path);
			musicLoop.put(channel, loop);
		}
	}

	/** Sound effect: sound channel ch plays effect id once. */
	public void play(int channel, int soundId) {
		if (!soundEnabled) {
			return;
		}
		sounds.put(channel, soundId);
		soundLoop.put(channel, false);
	}

	public void playLoop(int channel, int soundId, boolean loop, float volume, float rate) {
		if (!soundEnabled) {
			return;
		}
		sounds.put(channel, soundId);
		soundLoop.put(channel, loop);
		this.volume.put(channel, volume);
		this.rate.put(channel, rate);
	}

	/** Stops the sound on sound channel ch. */
	public void stop(int channel) {
		sounds.remove(channel);
		soundLoop.remove(channel);
	}

	public void setVolume(int channel, float v) {
		volume.put(channel, v);
	}

	public void setRate(int channel, float r) {
		rate.put(channel, r);
	}

	public void setup(int a, int b, int c) {
		setup[0] = a;
		setup[1] = b;
		setup[2] = c;
	}

	public void configure(int a, int b, int c) {
		configuration[0] = a;
		configuration[1] = b;
		configuration[2] = c;
	}

	/** Plays sound channel ch's effect again; nothing is audible in the stand-in. */
	public void playChannel(int channel) {
	}

	// ---- read by a host or test ----

	/** The track (asset path) music channel ch holds, or null. */
	public String getMusic(int channel) {
		return music.get(channel);
	}

	public boolean isMusicLooping(int channel) {
		return Boolean.TRUE.equals(musicLoop.get(channel));
	}

	/** The sound id sound channel ch last started and still holds, or -1. */
	public int getSound(int channel) {
		Integer id = sounds.get(channel);
		return id != null ? id : -1;
	}

	public boolean isSoundLooping(int channel) {
		return Boolean.TRUE.equals(soundLoop.get(channel));
	}

	/** Channel ch's volume (1 unless set). */
	public float getVolume(int channel) {
		Float v = volume.get(channel);
		return v != null ? v : 1.0f;
	}

	/** Channel ch's playback rate (1 unless set). */
	public float getRate(int channel) {
		Float r = rate.get(channel);
		return r != null ? r : 1.0f;
	}

	/** The sound config path loaded, or null. */
	public String getConfig() {
		return config;
	}

	// ---- internals ----

	private static boolean readAsset(String path) {
		InputStream in;
		try {
			in = GameEngine.assets.open(path);
		} catch (IOException e) {
			Logger.log(TAG, "cannot open " + path + ": " + e);
			return false;
		}
		try {
			byte[] buffer = new byte[4096];
			while (in.read(buffer) >= 0) {
			}
			return true;
		} catch (IOException e) {
			Logger.log(TAG, "cannot read " + path + ": " + e);
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Logger.log(TAG, "closing " + path + ": " + e);
			}
		}
	}
}
