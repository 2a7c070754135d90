// Stand-in for the maker's engine library (not available): the game's side of the render loop, called
// by GameRenderer on the GL thread (here: the main looper, see ModernGlView).
package com.dalretec.gbd.view;

import javax.microedition.khronos.opengles.GL10;

public interface GameLifecycle {
	void create();

	void resize(GL10 gl, int width, int height);

	void render();

	void pause();

	void resume();

	void dispose();
}
