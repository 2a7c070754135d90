/*
 * Holds fixed tables of image IDs, each array listing the frames of one animation in play order,
 * for other code to index by frame number. Repeated entries hold a frame on screen for extra
 * ticks, and some rows step back through earlier IDs so the sequence loops back and forth.
 */
package com.game.SkaterBoy.gameplay;

public class AnimFrames
{
    public static final int[] COMBO_IDS = { 37, 38, 39, 40 };
    public static final int[] SCORE_IDS = { 41, 42, 43, 44, 45, 46, 47, 47, 47, 47 };
    public static final int[] RANK_IDS = { 0, 1, 2, 3, 4, 4 };
    /**
     * Rows differ in length (9, 11, 11 and 7 entries), so a frame index is only valid within its
     * own row's bound.
     */
    public static final int[][] TRICK_IDS = { { 9, 10, 11, 12, 13, 13, 13, 14, 15 }, { 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65 }, { 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76 }, { 30, 31, 32, 33, 34, 35, 36 } };
    /**
     * Must stay equal to the lengths of the matching TRICK_IDS rows; changing a row means changing
     * its count here too.
     */
    public static final int[] TRICK_FRAME_COUNTS = { 9, 11, 11, 7 };
    /**
     * Frames per second of each TRICK_IDS row's animation, in the same order.
     */
    public static final int[] TRICK_FPS = { 17, 20, 20, 17 };
    public static final int[] ICON_IDS = { 5, 6, 7, 8 };
    public static final int[] BANNER_IDS = { 236, 237, 238, 239, 240, 241 };
    public static final int[] MEDAL_IDS = { 231, 232, 233, 234, 235 };
    public static final int[] WHEEL_IDS = { 174, 175, 176 };
    public static final int[] STAR_IDS = { 165 };
    public static final int[] BLINK_IDS = { 166, 166, 167, 168 };
    public static final int[] SPARK_IDS = { 325, 326, 327 };
    public static final int[] ARROW_IDS = { 328, 329, 330, 331 };
    public static final int[] NUMBER_IDS = { 321, 322, 323, 324 };
    /**
     * Runs forward to 188 and back to 186, so wrapping from the last entry to the first gives a
     * smooth back-and-forth loop; WOBBLE_IDS follows the same pattern.
     */
    public static final int[] BOUNCE_IDS = { 185, 186, 187, 188, 187, 186 };
    public static final int[] TRAIL_IDS = { 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199, 200 };
    public static final int[] SPIN_IDS = { 201, 202, 203, 204, 205, 206 };
    public static final int[] JUMP_IDS = { 207, 208, 209, 210, 211, 212, 213, 214, 215, 216, 217, 218 };
    public static final int[] WOBBLE_IDS = { 181, 182, 183, 184, 183, 182 };
    public static final int[] SHAKE_IDS = { 221, 222, 223, 224, 225, 226, 227, 228, 229, 230 };
}
