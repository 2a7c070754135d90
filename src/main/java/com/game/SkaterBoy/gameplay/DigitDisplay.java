package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;
import com.dalretec.gbd.math.MathUtils;

/**
 * Shared game helpers: the last loaded level and the rate prompt flag (both saved), the random
 * source, 16.16 fixed point arithmetic and trigonometry (angles in degrees), and drawing numbers
 * with digit sprites.
 */
public final class DigitDisplay {
    /** Level last started; stored in the save. */
    public static int currentLevel;
    /** Set once the rate prompt has been answered; stored in the save. */
    public static boolean promptDone;

    private DigitDisplay() {
    }

    /** Returns 0 to n-1; 0 when n is 0. */
    public static int random(int n) {
        // Also covers negative n, because Random.nextInt throws for a bound of 0 or less.
        if (n <= 0) {
            return 0;
        }
        return MathUtils.random.nextInt(n);
    }

    /** a / b in 16.16. */
    public static int fixedRatio(int a, int b) {
        // Example: fixedRatio(1, 2) = 32768, that is 0.5. A b of 0 throws ArithmeticException.
        return (int) (((long) a << 16) / b);
    }

    /** Product of two 16.16 values, in 16.16. */
    public static int multiply(int a, int b) {
        // The long product keeps the 32 fractional bits before the shift. Example: 2.0 * 3.0 =
        // 131072*196608 >> 16 = 393216, that is 6.0.
        return (int) (((long) a * b) >> 16);
    }

    /** Sine of a 16.16 angle in degrees, in 16.16. */
    public static int sinFixed(int angle) {
        return sinDeg(angle / 65536f);
    }

    /** Cosine of a 16.16 angle in degrees, in 16.16. */
    public static int cosFixed(int angle) {
        return cosDeg(angle / 65536f);
    }

    /** Sine of an angle in degrees, in 16.16. */
    public static int sinDeg(float degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 65536.0);
    }

    /** Cosine of an angle in degrees, in 16.16. */
    public static int cosDeg(float degrees) {
        return (int) (Math.cos(Math.toRadians(degrees)) * 65536.0);
    }

    /**
     * Draws value with the ten digit sprites digitIds, right-aligned: the last digit at x and
     * each earlier one spacing further left. Mode 0 pads with zeros to digits places; mode 1
     * draws no leading zeros.
     */
    public static void drawNumber(int[] digitIds, int value, int x, int y, int spacing, int digits, int layer, int mode) {
        int places = 1;
        // A value of 0 still counts one place. A negative value gives a negative digit index, so
        // value must be 0 or more.
        for (int rest = value / 10; rest > 0; rest /= 10) {
            places++;
        }
        // Any mode other than 0 never pads. A digits count below the value's length never cuts
        // digits off.
        if (mode == 0 && places < digits) {
            places = digits;
        }
        int drawX = x;
        for (int i = 0; i < places; i++) {
            GameEngine.graphics.drawImage(digitIds[value % 10], drawX, y, layer);
            value /= 10;
            drawX -= spacing;
        }
    }
}
