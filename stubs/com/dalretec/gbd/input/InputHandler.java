// Stand-in for the maker's engine library (not available): the engine's input holder. The game
// reads touches and keys through its own TouchTracker/KeyState, so these calls do nothing.
package com.dalretec.gbd.input;

public class InputHandler {
	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
	}
}
