/*
 * Collects Android touch events into per-pointer slots 0 to 3 and exposes them one frame late.
 * onTouchEvent sends each MotionEvent to the multi-touch or single-touch handler. That handler
 * converts coordinates through GameEngine.view and fills the current down, up and move arrays.
 * advanceFrame must run once per frame: it counts those slots, copies them into the prev arrays
 * and marks the current ids -1. The getPrev accessors read only the copies, so a touch shows up
 * after the advanceFrame that follows it.
 */
package com.game.SkaterBoy.gameplay;

import android.view.MotionEvent;

import com.dalretec.game.GameEngine;

public class TouchTracker {
    /**
     * Static, so one size is shared by every tracker.
     */
    public static int viewWidth = 0;
    public static int viewHeight = 0;

    /**
     * A slot holds its own pointer id when a down arrived since the last advanceFrame, and -1
     * otherwise; downX and downY hold the converted position.
     */
    public int[] downIds;
    public int[] downX;
    public int[] downY;
    /**
     * Number of slots that had a down in the frame just closed by advanceFrame.
     */
    public int downCount;

    public int[] prevDownIds;
    public int[] prevDownX;
    public int[] prevDownY;
    public int prevPointerCount;

    public int[] upIds;
    public int[] upX;
    public int[] upY;
    public int upCount;

    public int[] prevUpIds;
    public int[] prevUpX;
    public int[] prevUpY;

    public int[] moveIds;
    public int[] moveCounts;
    /**
     * Up to 10 move samples per pointer per frame, in arrival order; moveCounts says how many are
     * filled.
     */
    public int[][] moveXs;
    public int[][] moveYs;

    public int[] prevMoveIds;
    public int[] prevMoveCounts;
    public int[][] prevMoveXs;
    public int[][] prevMoveYs;

    public int pointerCount;
    public boolean multiTouch;
    public boolean moved;
    private int tapCount = 0;

    /**
     * Sizes every buffer for 4 pointers with 10 move samples each; prevDownIds and upIds start at
     * -1 and the rest at 0.
     */
    private void initialize() {
        // multi touch is enabled by default
        this.multiTouch = true;
        this.pointerCount = 0;

        // allocate down event arrays
        this.downIds = new int[4];
        this.downX = new int[4];
        this.downY = new int[4];
        this.downCount = 0;

        // allocate prev down event arrays
        this.prevDownIds = new int[4];
        this.prevDownX = new int[4];
        this.prevDownY = new int[4];
        this.prevPointerCount = 0;

        // allocate up event arrays
        this.upIds = new int[4];
        this.upX = new int[4];
        this.upY = new int[4];
        this.upCount = 0;

        // allocate prev up event arrays
        this.prevUpIds = new int[4];
        this.prevUpX = new int[4];
        this.prevUpY = new int[4];

        // allocate move event arrays
        this.moveIds = new int[4];
        this.moveCounts = new int[4];
        this.moveXs = new int[4][10];
        this.moveYs = new int[4][10];

        // allocate prev move event arrays
        this.prevMoveIds = new int[4];
        this.prevMoveCounts = new int[4];
        this.prevMoveXs = new int[4][10];
        this.prevMoveYs = new int[4][10];

        // no movement yet
        this.moved = false;

        // initialize pointer id arrays
        for(int i = 0; i < 4; ++i) {
            this.downIds[i] = 0;
            this.downX[i] = 0;
            this.downY[i] = 0;
            this.prevDownIds[i] = -1;
            this.prevDownX[i] = 0;
            this.prevDownY[i] = 0;
            this.upIds[i] = -1;
            this.upX[i] = 0;
            this.upY[i] = 0;
            this.prevUpIds[i] = 0;
            this.prevUpX[i] = 0;
            this.prevUpY[i] = 0;
            this.moveIds[i] = 0;
            this.moveCounts[i] = 0;
            this.prevMoveIds[i] = 0;
            this.prevMoveCounts[i] = 0;

            for(int j = 0; j < 10; ++j) {
                this.moveXs[i][j] = 0;
                this.moveYs[i][j] = 0;
                this.prevMoveXs[i][j] = 0;
                this.prevMoveYs[i][j] = 0;
            }
        }
    }

    public final void enableMultiTouch() {
        this.multiTouch = true;
    }

    /**
     * With multi-touch off, every pointer is written to slot 0: for a down or up the last pointer
     * in the event wins, and each pointer's move adds a sample to slot 0's buffer.
     */
    public final void disableMultiTouch() {
        this.multiTouch = false;
    }

    protected final void handleMultiTouch(MotionEvent event) {
        int count = PointerUtil.pointerCount(event);
        int raw_action = event.getAction();
        int action = raw_action & MotionEvent.ACTION_MASK;
        // pointer index of a secondary pointer going down or up
        int index = (raw_action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        for(int i = 0; i < count; ++i) {
            // The pointer id, not the index, picks the slot, so a finger keeps its slot while
            // others lift and indices shift; the handlers drop ids of 4 or more.
            int pid = PointerUtil.pointerId(event, i);
            float x = PointerUtil.pointerX(event, i);
            float y = PointerUtil.pointerY(event, i);

            // Coordinates are truncated toward zero before conversion, so 12.9 becomes 12.
            int xi = (int) x;
            int yi = (int) y;

            // Down, up and move apply to every pointer in the event. Pointer down and up apply only
            // to the pointer whose index the action carries.
            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    this.onPointerDown(xi, yi, count, pid);
                    break;
                case MotionEvent.ACTION_UP:
                    this.onPointerUp(xi, yi, count, pid);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.onPointerMove(xi, yi, count, pid);
                    break;
                default:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if(index == i) { this.onPointerDown(xi, yi, count, pid); }
                    break;
                // Last case, so no break is needed.
                case MotionEvent.ACTION_POINTER_UP:
                    if(index == i) { this.onPointerUp(xi, yi, count, pid); }
            }
        }
    }

    protected final void handleSingleTouch(MotionEvent event) {
        int count = PointerUtil.pointerCount(event);
        int raw_action = event.getAction();
        int action = raw_action & MotionEvent.ACTION_MASK;
        // pointer index of a secondary pointer going down or up
        int index = (raw_action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        for(int i = 0; i < count; ++i) {
            float x = PointerUtil.pointerX(event, i);
            float y = PointerUtil.pointerY(event, i);

            int xi = (int) x;
            int yi = (int) y;

            switch(action) {
                case MotionEvent.ACTION_DOWN:
                    this.onPointerDown(xi, yi, count, 0);
                    break;
                case MotionEvent.ACTION_UP:
                    this.onPointerUp(xi, yi, count, 0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    this.onPointerMove(xi, yi, count, 0);
                    break;
                default:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    if(index == i) { this.onPointerDown(xi, yi, count, 0); }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    if(index == i) { this.onPointerUp(xi, yi, count, 0); }
            }
        }
    }

    public void onTouchEvent(MotionEvent motion) {
        // The mode is read per event, so switching takes effect on the next event.
        if(this.multiTouch) { this.handleMultiTouch(motion); } else { this.handleSingleTouch(motion); }
    }

    /**
     * Records the converted position for the slot; several downs in one frame keep only the last
     * position.
     */
    private void onPointerDown(float x, float y, int count, int index) {
        if(index < 4) {
            int sx = GameEngine.view.toPixelX(x);
            int sy = GameEngine.view.toPixelY(y);
            this.downIds[index] = index;
            this.downX[index] = sx;
            this.downY[index] = sy;
        }
    }

    /**
     * Appends one sample per call until 10 are stored; for example, 12 move events for pointer 1
     * in one frame fill 10 samples and drop the last two.
     */
    private void onPointerMove(float x, float y, int count, int index) {
        if(index < 4) {
            int sx = GameEngine.view.toPixelX(x);
            int sy = GameEngine.view.toPixelY(y);
            this.moveIds[index] = index;

            if(moveCounts[index] < 10) {
                moveXs[index][moveCounts[index]] = sx;
                // The post-increment advances the count only after Y is stored, which keeps X and
                // Y at the same sample index.
                this.moveYs[index][this.moveCounts[index]++] = sy;
            }
        }
    }

    private void onPointerUp(float x, float y, int count, int index) {
        if(index < 4) {
            int sx = GameEngine.view.toPixelX(x);
            int sy = GameEngine.view.toPixelY(y);
            this.upIds[index] = index;
            this.upX[index] = sx;
            this.upY[index] = sy;
        }
    }

    /**
     * Must run after the frame's events are in. Each group is counted by its ids that are not -1,
     * copied to prev and reset to -1. Example: after an earlier advanceFrame, downs on pointers 0
     * and 2 give downCount 2 and prevDownIds {0, -1, 2, -1}.
     */
    public void advanceFrame() {
        this.downCount = 0;

        for(int i = 0; i < 4; ++i) {
            if(this.downIds[i] != -1) { ++this.downCount; }
            this.prevDownIds[i] = this.downIds[i];
            this.prevDownX[i] = this.downX[i];
            this.prevDownY[i] = this.downY[i];
            this.downIds[i] = -1;
        }

        this.upCount = 0;

        for(int i = 0; i < 4; ++i) {
            if(this.upIds[i] != -1) { ++this.upCount; }
            this.prevUpIds[i] = this.upIds[i];
            this.prevUpX[i] = this.upX[i];
            this.prevUpY[i] = this.upY[i];
            this.upIds[i] = -1;
        }

        this.moved = false;

        for(int i = 0; i < 4; ++i) {
            if(this.moveIds[i] != -1) { this.moved = true; }
            this.prevMoveIds[i] = this.moveIds[i];
            if(this.moveIds[i] != -1) { this.moved = true; }

            // All 10 samples are copied, including stale ones past moveCounts, so only the first
            // prevMoveCounts[i] entries belong to the frame just closed.
            for(int j = 0; j < 10; ++j) {
                this.prevMoveXs[i][j] = this.moveXs[i][j];
                this.prevMoveYs[i][j] = this.moveYs[i][j];
            }

            this.prevMoveCounts[i] = this.moveCounts[i];
            this.moveCounts[i] = 0;
            this.moveIds[i] = -1;
        }

    }

    /**
     * Returns 0, not -1, for an index of 4 or more, so callers cannot tell it apart from slot 0
     * holding a touch.
     */
    public int getPrevDownId(int index) {
        return index < 4?this.prevDownIds[index]:0;
    }

    public int getPrevDownX(int index) {
        return index < 4?this.prevDownX[index]:0;
    }

    public int getPrevDownY(int index) {
        return index < 4?this.prevDownY[index]:0;
    }

    public int getPrevUpId(int index) {
        return index < 4?this.prevUpIds[index]:0;
    }

    public int getPrevUpX(int index) {
        return index < 4?this.prevUpX[index]:0;
    }

    public int getPrevUpY(int index) {
        return index < 4?this.prevUpY[index]:0;
    }

    /**
     * These move getters do no range check: index must be 0 to 3 and i must be 0 to 9, or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public int getPrevMoveId(int index) {
        return this.prevMoveIds[index];
    }

    public int getPrevMoveX(int index, int i) {
        return this.prevMoveXs[index][i];
    }

    public int getPrevMoveY(int index, int i) {
        return this.prevMoveYs[index][i];
    }

    public TouchTracker() {
        this.initialize();
        // Because the size is static, building a tracker zeroes it for everyone, so any real
        // setViewSize call must come after construction.
        setViewSize(0, 0);
    }

    public static void setViewSize(int width, int height) {
        TouchTracker.viewWidth = width;
        TouchTracker.viewHeight = height;
    }
}
