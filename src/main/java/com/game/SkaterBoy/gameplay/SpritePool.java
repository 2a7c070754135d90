/*
 * Keeps a fixed number of frame-animated sprites in parallel arrays indexed by slot. spawn takes a
 * slot from the ring of free indices, and update advances each active sprite one tick per call,
 * releasing it after its last frame. draw renders the active sprites either at their own position
 * or shifted by the given offset.
 */
package com.game.SkaterBoy.gameplay;

import com.dalretec.game.GameEngine;

public class SpritePool {

	final boolean[] active;
	final int capacity;
	int head;
	/**
	 * Number of free indices stored from head onward; spawn and release keep it between 0 and
	 * capacity.
	 */
	int freeCount;
	final int[][] frames;
	final int[] frameTicks;
	final int[] frameDuration;
	final int[] frameIndex;
	final int[] frameCount;
	final int[] layer;
	final int[] spriteX;
	final int[] spriteY;
	final int[] relative;
	// ring buffer of free slot indices, starting at head
	final int[] freeList;

	public SpritePool(int size) {
		capacity = size;

		active = new boolean[capacity];
		frames = new int[capacity][];

		frameTicks = new int[capacity];
		frameDuration = new int[capacity];
		frameIndex = new int[capacity];
		frameCount = new int[capacity];
		layer = new int[capacity];
		spriteX = new int[capacity];
		spriteY = new int[capacity];
		relative = new int[capacity];
		freeList = new int[capacity];

		reset();
	}

	public final int spawn(int[] sprites, int x, int y, int ticksPerFrame, int firstFrame, int totalFrames, int drawLayer, int relativeFlag) {
		int slot = 0;
		// Returns -1 when every slot is in use, and no sprite is created.
		if (freeCount <= 0) {
			slot = -1;
		} else {
			slot = freeList[head];
			++head;
			if (head >= capacity) {
				head = 0;
			}

			--freeCount;
			if (freeCount < 0) {
				freeCount = 0;
			}

			active[slot] = true;
			frameTicks[slot] = 0;
			// A negative firstFrame delays the sprite: with firstFrame -2 and ticksPerFrame 3 it
			// stays hidden for six updates.
			frameIndex[slot] = firstFrame;
			frames[slot] = sprites;
			frameDuration[slot] = ticksPerFrame;
			frameCount[slot] = totalFrames;
			layer[slot] = drawLayer;
			spriteX[slot] = x;
			spriteY[slot] = y;
			relative[slot] = relativeFlag;
		}

		return slot;
	}

	public void reset() {
		head = 0;
		freeCount = capacity;

		for (int i = 0; i < capacity; ++i) {
			active[i] = false;
			freeList[i] = i;
		}
	}

	final void release(int idx) {
		// Appends the index just past the last free entry, wrapping once. For example, capacity 5,
		// head 3 and freeCount 4 place it at index 2.
		int i = head + freeCount;
		active[idx] = false;
		if (i >= capacity) {
			i -= capacity;
		}
		freeList[i] = idx;
		++freeCount;
	}

	public final void draw(int offsetX, int offsetY) {

		for (int i = 0; i < capacity; ++i) {
			if (active[i] && frameIndex[i] >= 0) {

				if (relative[i] == 1) {
					GameEngine.graphics.drawImage(frames[i][frameIndex[i]], spriteX[i] + offsetX, spriteY[i] + offsetY, layer[i]);
				} else {
					GameEngine.graphics.drawImage(frames[i][frameIndex[i]], spriteX[i], spriteY[i], layer[i]);
				}
			}
		}
	}

	public final void update() {
		for (int i = 0; i < capacity; ++i) {
			if (active[i]) {
				// Ticks count update calls, not elapsed time, so ticksPerFrame is measured in the
				// caller's frames.
				++frameTicks[i];
				if (frameTicks[i] >= frameDuration[i]) {
					frameTicks[i] = 0;
					++frameIndex[i];
				}

				// Reaching frameCount ends the animation and frees the slot in the same call.
				if (frameIndex[i] >= frameCount[i]) {
					frameIndex[i] = 0;
					release(i);
				}
			}
		}
	}
}
