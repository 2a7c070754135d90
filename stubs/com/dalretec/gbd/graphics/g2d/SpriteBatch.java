// Stand-in for the maker's engine library (not available): the sprite batch. Nothing is drawn;
// begin()/end() delimit a frame of GameEngine.graphics' recorded draws, and update(dt), called once a
// frame by GameRenderer.onDrawFrame, advances GameEngine.graphics' fades by the frame time.
package com.dalretec.gbd.graphics.g2d;

import com.dalretec.game.GameEngine;

public class SpriteBatch {
	/** The batch between begin() and end(); null outside a frame. */
	public static SpriteBatch current = null;

	public void setViewport(int x, int y, int width, int height) {
	}

	public void setBounds(int left, int top, int right, int bottom) {
	}

	public void create() {
	}

	public void resize() {
	}

	public void update(float dt) {
		GameEngine.graphics.update(dt);
	}

	public void begin() {
		current = this;
		GameEngine.graphics.beginFrame();
	}

	public void end() {
		GameEngine.graphics.endFrame();
		current = null;
	}
}
