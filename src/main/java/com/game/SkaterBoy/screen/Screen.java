/*
 * Contract for each screen: per-frame update, touch handling, pause hook.
 */
package com.game.SkaterBoy.screen;

import android.view.MotionEvent;

public interface Screen {
    void update(float dt);
    boolean handleTouch(MotionEvent event);
    void onPause();
}
