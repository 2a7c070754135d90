// Stand-in for the maker's engine library (not available): the sprite batch. Nothing is drawn;
// begin()/end() delimit a frame of GameEngine.graphics' recorded draws, and update(dt), called once a
// frame by GameRenderer.onDrawFrame, advances GameEngine.graphics' fades by the frame time.
package com.dalretec.gbd.graphics.g2d;

import com.dalretec.game.GameEngine;

public class SpriteBatch {
	/** The batch between begin() and end(); null outside a frame. */
	public static SpriteBatch current = null;

	private final int[] viewport = new int[4];
	private final int[] bounds = new int[4];
	private boolean created = false;

	public void setViewport(int x, int y, int width, int height) {
		viewport[0] = x;
		viewport[1] = y;
		viewport[2] = width;
		viewport[3] = height;
	}

	public void setBounds(int left, int top, int right, int bottom) {
		bounds[0] = left;
		bounds[1] = top;
		bounds[2] = right;
		bounds[3] = bottom;
	}

	public void create() {
		created = true;
	}

	public void resize() {
	}

	public void update(float dt) {
		if (GameEngine.graphics != null) {
			GameEngine.graphics.update(dt);
		}
	}

	public void begin() {
		current = this;
		if (GameEngine.graphics != null) {
			GameEngine.graphics.beginFrame();
		}
	}

	public void end() {
		if (GameEngine.graphics != null) {
			GameEngine.graphics.endFrame();
		}
		current = null;
	}
}
