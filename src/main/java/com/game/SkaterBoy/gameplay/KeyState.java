/*
 * Double-buffers back-key events per frame. onKeyDown and onKeyUp record into the current fields;
 * advance copies those into the prev fields and clears the current ones; the queries read only the
 * prev fields. A release therefore shows up after the next advance and stays visible until the one
 * after.
 */
package com.game.SkaterBoy.gameplay;

import android.view.KeyEvent;

public class KeyState {
    /**
     * Flags use 1 for seen and -1 for not seen, and key codes are 0 when no key was recorded.
     */
    int prevBackKeyCode;
    int prevBackReleased;
    int prevBackPressed;
    int prevReleaseKeyCode;
    int backKeyCode;
    int backPressed;
    int backReleased;
    int releaseKeyCode;

    public KeyState() {
        this.reset();
    }

    public void reset() {
        this.prevBackPressed = -1;
        this.prevBackKeyCode = 0;
        this.backPressed = -1;
        this.backKeyCode = 0;
        this.prevBackReleased = -1;
        this.prevReleaseKeyCode = 0;
        this.backReleased = -1;
        this.releaseKeyCode = 0;
    }

    // key code 4 is the back key
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean passOn = true;
        // Only back-key events are recorded and consumed by returning false; all other keys return
        // true.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.backPressed = 1;
            this.backKeyCode = event.getKeyCode();
            passOn = false;
        }

        return passOn;
    }

    public void advance() {
        this.prevBackPressed = this.backPressed;
        this.prevBackKeyCode = this.backKeyCode;
        this.backPressed = -1;
        this.backKeyCode = 0;
        this.prevBackReleased = this.backReleased;
        this.prevReleaseKeyCode = this.releaseKeyCode;
        this.backReleased = -1;
        this.releaseKeyCode = 0;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean passOn = true;
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.backReleased = 1;
            this.releaseKeyCode = event.getKeyCode();
            passOn = false;
        }

        return passOn;
    }

    public final boolean wasBackReleased() {
        return this.prevBackReleased == 1;
    }

    public final int getLastBackKeyCode() {
        return this.prevReleaseKeyCode;
    }
}
