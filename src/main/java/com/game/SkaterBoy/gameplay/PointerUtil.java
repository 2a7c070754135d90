/*
 * Static wrappers over MotionEvent's multi-touch accessors, where index runs from 0 to
 * pointerCount minus 1 and pointerId maps an index to the pointer's stable id.
 */
package com.game.SkaterBoy.gameplay;

import android.view.MotionEvent;

public class PointerUtil {
    public static int pointerCount(MotionEvent event) {
        return event.getPointerCount();
    }

    public static int pointerId(MotionEvent event, int index) {
        return event.getPointerId(index);
    }

    public static float pointerX(MotionEvent event, int index) {
        return event.getX(index);
    }

    public static float pointerY(MotionEvent event, int index) {
        return event.getY(index);
    }
}
