/*
 * Stores progress in the app file Skateboard.ini as a 20-int header, five group limits, and then
 * 150 records of one int and four booleans each. load skips the header's marker int, and readState
 * reads the remaining 19 header ints, the limits and the records. A missing file or a read error
 * resets progress and writes defaults. writeState emits the same layout, with 1 as the marker and
 * header slots 6 to 19 left at 0.
 */
package com.game.SkaterBoy.gameplay;

import android.content.Context;

import com.game.SkaterBoy.screen.SaveFile;
import com.dalretec.game.GameEngine;

import java.io.DataInputStream;
import java.io.IOException;

// Loads and saves game state
public class SaveData {

	public static final void resetProgress() {
		GameStats.clear();
		// Defaults also set the BonusEffect level to 3.
		BonusEffect.level = 3;
	}

	public static boolean readState(DataInputStream dataInputStream)
			throws IOException {
		// Index 0 stays unused so that indices match the writer's header slots.
		int[] savedData = new int[20];

		for (int i = 0; i < 19; i++) {
			savedData[i + 1] = dataInputStream.readInt();
		}

		GameEngine.audio.setMusicOn(savedData[1] == 1);
		GameEngine.audio.setSoundOn(savedData[2] == 1);
		BonusEffect.level = savedData[3];
		BonusEffect.clampLevel();
		DigitDisplay.promptDone = savedData[4] == 1;
		DigitDisplay.currentLevel = savedData[5]; // last loaded level

		for (int idx = 0; idx < 5; idx++) {
			GameStats.limits[idx] = dataInputStream.readInt();

			if (GameStats.limits[idx] < 0) {
				GameStats.limits[idx] = 0;
			}

			// Repairs the chain for groups 1 and 2: limits [15, 0] become [15, 1], and [0, 4]
			// become [1, 4].
			if (idx > 0 && idx < 3) {
				if (GameStats.limits[idx] == 0
						&& GameStats.limits[idx - 1] > 10) {
					GameStats.limits[idx] = 1;
				} else if (GameStats.limits[idx] > 0
						&& GameStats.limits[idx - 1] <= 0) {
					GameStats.limits[idx - 1] = 1;
				}
			}
		}

		// Group 0 always keeps a limit of at least 1.
		if (GameStats.limits[0] < 1) {
			GameStats.limits[0] = 1;
		}

		for (int i = 0; i < 150; i++) {
			GameStats.values[i] = dataInputStream.readInt();
			GameStats.checked[i] = dataInputStream.readBoolean();
			GameStats.collected[i] = dataInputStream.readBoolean();
			GameStats.unlocked[i] = dataInputStream.readBoolean();
			GameStats.seen[i] = dataInputStream.readBoolean();
		}

		// Rebuilds the group counts from the seen flags just read.
		GameStats.countPerGroup();
		return true;
	}

	public static void writeState() {
		int[] sData = new int[20];

		sData[0] = 1;
		sData[1] = (GameEngine.audio.isMusicOn() ? 1 : 0);
		sData[2] = (GameEngine.audio.isSoundOn() ? 1 : 0);
		sData[3] = BonusEffect.level;
		sData[4] = DigitDisplay.promptDone ? 1 : 0;
		sData[5] = DigitDisplay.currentLevel; // last loaded level

		SaveFile saver = new SaveFile();

		if (saver.openOutput((Context) GameEngine.handler, "Skateboard.ini")) {

			try {
				// Write game state data to SaveFile output stream
				for (int sDataIdx = 0; sDataIdx < sData.length; sDataIdx++) {
					saver.outputWriter.writeInt(sData[sDataIdx]);
				}

				for (int levelLimitIdx = 0; levelLimitIdx < 5; levelLimitIdx++) {
					saver.outputWriter.writeInt(GameStats.limits[levelLimitIdx]);
				}

				for (int i = 0; i < 150; i++) {
					saver.outputWriter.writeInt(GameStats.values[i]);
					saver.outputWriter.writeBoolean(GameStats.checked[i]);
					saver.outputWriter.writeBoolean(GameStats.collected[i]);
					saver.outputWriter.writeBoolean(GameStats.unlocked[i]);
					saver.outputWriter.writeBoolean(GameStats.seen[i]);
				}
			} catch (IOException ignored) {
				ignored.printStackTrace();
			}
			saver.closeOutput();
		}
	}

	public static void load() {
		SaveFile saver = new SaveFile();
		// if save file exists, read
		if (saver.openInput((Context) GameEngine.handler, "Skateboard.ini")) {
			try {
				// skip the leading marker value
				SaveFile.inputReader.readInt();

				readState(SaveFile.inputReader);
			} catch (IOException ignored) {
				ignored.printStackTrace();
				resetProgress();
				writeState();
			}
			saver.closeInput();

		} else {
			// reset progress
			resetProgress();

			// write default state
			writeState();
		}
	}
}
