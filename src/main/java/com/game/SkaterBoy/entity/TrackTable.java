package com.game.SkaterBoy.entity;

/**
 * Track piece shapes. A stage's first table holds rows {type, x, y}: (x, y) is the top-left of
 * the piece's box, which is tileSizes[type] = {width, height} pixels. The riding surface is a
 * straight line across the box: a falling piece runs from its top-left to its bottom-right, a
 * rising one from its bottom-left to its top-right, a flat one along its top.
 *
 * Each piece type also has a description, handed out in probe.surface by lookup:
 * [0] 1 = solid, the 64 px below the surface are the piece's body; 2 = thin band of height [7],
 * [1] 1 = lethal, [2] width, [3] 1 = rail (ridden grinding), [4] height, [5] and [6] the
 * surface's offset below the row y at the left and right end, [7] band height.
 *
 * The shapes are read from how the stage tables lay pieces one after another (see PIECES).
 */
public class TrackTable {

	/** Filled by lookup with the description of the piece it was asked about. */
	public static final class Probe {
		public int[] surface;
	}

	/**
	 * One shared probe: every lookup replaces probe.surface, so read it before the next lookup.
	 */
	public static final Probe probe = new Probe();

	/**
	 * {width, rise, rail} per type. The rise is the surface's right end minus its left end (y
	 * grows downward, so a positive rise falls). Flat ground 0, 45 and 71 is 80 wide; 2, 3, 41
	 * and 69 fall 40 over 80 and 1 rises 40 over 80. The other widths and rises are the step
	 * from a piece to the next piece of the same type that the tables lay end to end; a run's
	 * start piece takes the step to the run's middle piece, a run's end piece the shape of the
	 * middle piece it follows (its width, rising to its row where that lies above the middle's
	 * end: 51, 95, 132), and a piece that the next piece in the table always starts right after
	 * takes that step. Runs laid 11 to 63 px over ground pieces are rails. A type whose
	 * chaining says nothing stays a flat piece of the common width, 80.
	 */
	private static final int[][] PIECES = {
		{80, 0, 0}, // 0: flat ground
		{80, -40, 0}, // 1: rises 40 over 80
		{80, 40, 0}, // 2: falls 40 over 80
		{80, 40, 0}, // 3: falls 40 over 80
		{80, -40, 0}, // 4: repeats end to end
		{64, 0, 1}, // 5: run start, meets 6
		{64, 0, 1}, // 6: repeats end to end
		{64, 0, 1}, // 7: run end, after 6
		{80, 40, 1}, // 8: run start, meets 9
		{80, 40, 1}, // 9: repeats end to end
		{80, 40, 1}, // 10: run end, after 9
		{80, -40, 1}, // 11: run start, meets 12
		{80, -40, 1}, // 12: repeats end to end
		{80, -40, 1}, // 13: run end, after 12
		{80, 40, 1}, // 14: run start, meets 15
		{80, 40, 1}, // 15: repeats end to end
		{80, 40, 1}, // 16: run end, after 15
		{88, -40, 1}, // 17: run start, meets 18
		{80, -40, 1}, // 18: repeats end to end once
		{80, -40, 1}, // 19: run end, after 18
		{64, 0, 1}, // 20: run start, meets 21
		{64, 0, 1}, // 21: repeats end to end
		{64, 0, 1}, // 22: run end, after 21
		{16, 0, 0}, // 23: next piece starts at its end
		{16, 0, 0}, // 24: next piece starts at its end
		{64, 0, 1}, // 25: run start, meets 26
		{72, 0, 1}, // 26: repeats end to end
		{72, 0, 1}, // 27: run end, after 26
		{56, -32, 1}, // 28: run start, meets 29
		{64, -32, 1}, // 29: repeats end to end once
		{64, -32, 1}, // 30: run end, after 29
		{64, 32, 1}, // 31: run start, meets 32
		{64, 32, 1}, // 32: repeats end to end
		{64, 32, 1}, // 33: run end, after 32
		{64, 0, 1}, // 34: run start, meets 35
		{56, 0, 1}, // 35: repeats end to end
		{56, 0, 1}, // 36: run end, after 35
		{56, 8, 1}, // 37: run start, meets 38
		{64, 32, 1}, // 38: repeats end to end
		{64, 32, 1}, // 39: run end, after 38
		{80, -40, 0}, // 40: repeats end to end
		{80, 40, 0}, // 41: falls 40 over 80
		{80, -40, 0}, // 42: repeats end to end
		{80, 40, 0}, // 43: repeats end to end
		{8, 0, 0}, // 44: next piece starts at its end
		{80, 0, 0}, // 45: flat ground
		{48, 0, 0}, // 46: run start, meets 47
		{96, 0, 0}, // 47: repeats end to end
		{96, 0, 0}, // 48: run end, after 47
		{80, 0, 0}, // 49: chaining says nothing: flat
		{80, -40, 0}, // 50: repeats end to end
		{80, -16, 0}, // 51: run end, after 50
		{80, 0, 0}, // 52: chaining says nothing: flat
		{80, 40, 0}, // 53: repeats end to end
		{24, 0, 1}, // 54: run start, meets 55
		{64, 0, 1}, // 55: repeats end to end
		{64, 0, 1}, // 56: run end, after 55
		{24, -32, 1}, // 57: run start, meets 58
		{64, -32, 1}, // 58: repeats end to end
		{80, 0, 0}, // 59: chaining says nothing: flat
		{32, 8, 1}, // 60: run start, meets 61
		{80, 40, 1}, // 61: repeats end to end
		{80, 40, 1}, // 62: run end, after 61
		{80, -40, 0}, // 63: repeats end to end
		{80, 0, 0}, // 64: in no stage table: flat
		{80, 0, 0}, // 65: in no stage table: flat
		{80, 0, 0}, // 66: in no stage table: flat
		{80, -40, 0}, // 67: repeats end to end
		{80, 40, 0}, // 68: repeats end to end
		{80, 40, 0}, // 69: falls 40 over 80
		{80, 0, 0}, // 70: next piece starts at its end
		{80, 0, 0}, // 71: flat ground
		{8, 0, 0}, // 72: next piece starts at its end
		{80, 0, 0}, // 73: in no stage table: flat
		{80, 0, 0}, // 74: in no stage table: flat
		{80, 0, 0}, // 75: in no stage table: flat
		{56, -24, 1}, // 76: run start, meets 77
		{48, -24, 1}, // 77: repeats end to end
		{48, -24, 1}, // 78: run end, after 77
		{64, 24, 1}, // 79: run start, meets 80
		{48, 24, 1}, // 80: repeats end to end
		{48, 24, 1}, // 81: run end, after 80
		{64, 0, 1}, // 82: run start, meets 83
		{48, 0, 1}, // 83: repeats end to end
		{48, 0, 1}, // 84: run end, after 83
		{64, 0, 0}, // 85: run start, meets 86
		{48, 0, 0}, // 86: repeats end to end
		{48, 0, 0}, // 87: run end, after 86
		{80, 0, 0}, // 88: chaining says nothing: flat
		{80, 0, 0}, // 89: chaining says nothing: flat
		{80, 0, 0}, // 90: chaining says nothing: flat
		{48, 0, 0}, // 91: run start, meets 92
		{96, 0, 0}, // 92: repeats end to end
		{96, 0, 0}, // 93: run end, after 92
		{80, -40, 0}, // 94: repeats end to end
		{80, -16, 0}, // 95: run end, after 94
		{80, 0, 0}, // 96: chaining says nothing: flat
		{80, 40, 0}, // 97: repeats end to end
		{80, 0, 0}, // 98: chaining says nothing: flat
		{80, 0, 0}, // 99: chaining says nothing: flat
		{80, 0, 0}, // 100: chaining says nothing: flat
		{32, 8, 1}, // 101: run start, meets 115
		{80, 0, 0}, // 102: chaining says nothing: flat
		{80, 0, 0}, // 103: in no stage table: flat
		{80, 0, 0}, // 104: chaining says nothing: flat
		{48, 0, 1}, // 105: repeats end to end
		{64, -32, 1}, // 106: repeats end to end once
		{80, 40, 1}, // 107: repeats end to end
		{80, 0, 0}, // 108: chaining says nothing: flat
		{48, 0, 0}, // 109: run start, meets 110
		{32, 0, 0}, // 110: repeats end to end
		{32, 0, 0}, // 111: run end, after 110
		{80, 0, 0}, // 112: chaining says nothing: flat
		{80, 0, 0}, // 113: chaining says nothing: flat
		{56, 24, 0}, // 114: next piece starts at its end
		{32, 0, 1}, // 115: repeats end to end
		{72, 0, 1}, // 116: repeats end to end
		{56, 0, 1}, // 117: repeats end to end
		{80, 0, 0}, // 118: in no stage table: flat
		{80, 0, 0}, // 119: in no stage table: flat
		{80, 0, 0}, // 120: in no stage table: flat
		{48, 0, 1}, // 121: repeats end to end
		{80, 0, 0}, // 122: chaining says nothing: flat
		{80, 0, 0}, // 123: chaining says nothing: flat
		{80, 0, 0}, // 124: chaining says nothing: flat
		{72, 0, 1}, // 125: repeats end to end once
		{80, 0, 0}, // 126: chaining says nothing: flat
		{80, 0, 0}, // 127: chaining says nothing: flat
		{80, 0, 0}, // 128: chaining says nothing: flat
		{80, 0, 0}, // 129: chaining says nothing: flat
		{80, 0, 0}, // 130: chaining says nothing: flat
		{80, 0, 0}, // 131: in no stage table: flat
		{32, -8, 1}, // 132: run end, after 115
		{40, 0, 1}, // 133: run start, meets 134
		{64, 0, 1}, // 134: repeats end to end
		{64, 0, 1}, // 135: run end, after 134
		{80, 0, 0}, // 136: chaining says nothing: flat
		{80, 0, 0}, // 137: chaining says nothing: flat
		{80, 0, 0}, // 138: chaining says nothing: flat
		{80, 0, 0}, // 139: chaining says nothing: flat
		{80, 0, 0}, // 140: chaining says nothing: flat
		{40, 0, 0}, // 141: run start, meets 142
		{48, 0, 0}, // 142: repeats end to end
		{48, 0, 0}, // 143: run end, after 142
		{80, 0, 0}, // 144: in no stage table: flat
		{80, 0, 0}, // 145: in no stage table: flat
		{80, 0, 0}, // 146: in no stage table: flat
		{80, 0, 0}, // 147: in no stage table: flat
		{80, 0, 0}, // 148: in no stage table: flat
		{80, 0, 0}, // 149: in no stage table: flat
		{72, 0, 0}, // 150: run start, meets 151
		{48, 0, 0}, // 151: repeats end to end
		{48, 0, 0}, // 152: run end, after 151
		{96, 0, 0}, // 153: run start, meets 154
		{96, 0, 0}, // 154: repeats end to end
		{96, 0, 0}, // 155: run end, after 154
		{96, 0, 0}, // 156: run start, meets 157
		{48, 0, 0}, // 157: repeats end to end
		{48, 0, 0}  // 158: run end, after 157
	};

	/** A rail's band is the landing window (10 px): it is landed on from above, never hit from below. */
	private static final int RAIL_BAND = 10;

	/** Body below the surface of a solid piece. */
	private static final int SOLID_BAND = 64;

	/** {width, height} of each piece type's box. */
	public static final int[][] tileSizes = new int[PIECES.length][];

	/**
	 * Indexed by type like tileSizes; both are built once, in the static block below.
	 */
	private static final int[][] surfaces = new int[PIECES.length][];

	static {
		// A type is its row index in PIECES, so inserting or removing a row renumbers every later
		// type.
		for (int type = 0; type < PIECES.length; type++) {
			int width = PIECES[type][0];
			int rise = PIECES[type][1];
			int rail = PIECES[type][2];
			// Example: {80, -40, 0} gives height 40, left 40 and right 0, so the surface runs from
			// y0+40 up to y0. A flat piece has height 0.
			int height = rise < 0 ? -rise : rise;
			int left = rise < 0 ? height : 0;
			int right = rise > 0 ? height : 0;
			tileSizes[type] = new int[] { width, height };
			// Layout as in the class comment. Lethal is always 0, so no piece built here is
			// lethal. A rail is a band of RAIL_BAND; everything else is solid with SOLID_BAND.
			surfaces[type] = new int[] { rail == 1 ? 2 : 1, 0, width, rail, height, left, right,
					rail == 1 ? RAIL_BAND : SOLID_BAND };
		}
	}

	/**
	 * Surface y, in 16.16, at x of a piece of the given type whose row is (x0, y0); -1 when x is
	 * off the piece. Sets probe.surface to the piece's description.
	 */
	public static int lookup(int type, int x0, int y0, int x) {
		// A type outside 0 to PIECES.length-1 throws ArrayIndexOutOfBoundsException.
		int[] surface = surfaces[type];
		// Set before the range check, so an off-piece call still updates the probe.
		probe.surface = surface;
		int width = surface[2];
		// Both ends are inclusive: x at a shared edge is on both neighbouring pieces.
		if (x < x0 || x > x0 + width) {
			// Callers must test for -1 before using the result as a y.
			return -1;
		}
		// Done in long so that a y above 32767 does not overflow when shifted by 16.
		long left = (long) (y0 + surface[5]) << 16;
		long change = (long) (surface[6] - surface[5]) << 16;
		// Example: type 2 at row (0, 100), x 20: 6553600 + 2621440*20/80 = 7208960, which is y
		// 110.0. A width of 0 would divide by zero here.
		return (int) (left + change * (x - x0) / width);
	}
}
