// Stand-in for the maker's engine library (not available): the engine's input holder. The game
// reads touches and keys through its own TouchTracker/KeyState, so this only keeps whether input is
// paused.
package com.dalretec.gbd.input;

public class InputHandler {
	private boolean paused = false;

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void dispose() {
		paused = true;
	}
}
