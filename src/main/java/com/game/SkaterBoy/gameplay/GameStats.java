/*
 * Holds progress for 150 entries and per-group limits and counts for five groups, as shared static
 * arrays that SaveData reads and writes. clear restores the defaults, leaving only group 0 with a
 * limit. countPerGroup rebuilds counts from the seen flags.
 */
package com.game.SkaterBoy.gameplay;

public class GameStats {

	public static final int[] limits = new int[5]; // limit per group
	public static final int[] counts = new int[5]; // seen entries per group, capped by limits
	public static final int[] values = new int[150];
	public static final boolean[] checked = new boolean[150];
	public static final boolean[] collected = new boolean[150];
	public static final boolean[] unlocked = new boolean[150];
	public static final boolean[] seen = new boolean[150];

	public static final void clear() {
		for (int idx = 0; idx < 5; idx++) {
			limits[idx] = 0;
			counts[idx] = 0;
		}

		// Group 0 always starts with a limit of 1.
		limits[0] = 1;

		for (int idx = 0; idx < 150; idx++) {
			seen[idx] = false;
			values[idx] = 0;
			checked[idx] = false;
			collected[idx] = false;
			unlocked[idx] = false;
		}
	}

	// three groups of 30 entries each
	public static final void countPerGroup() {
		int idx = 0;

		// Covers only the first 90 entries, so counts[3] and counts[4] are left unchanged. For
		// example, 12 seen entries in group 1 with a limit of 8 give a count of 8.
		for (int group = 0; group < 3; group++) {
			counts[group] = 0;

			for (int slot = 0; slot < 30; slot++) {
				if (seen[idx]) {
					++counts[group];
				}

				++idx;
			}

			if (counts[group] > limits[group]) {
				counts[group] = limits[group];
			}

			if (counts[group] > 30) {
				counts[group] = 30;
			}
		}
	}
}
