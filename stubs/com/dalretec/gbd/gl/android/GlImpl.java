// Stand-in for the maker's engine library (not available): GlState forwarding to the context's GL10 (a GL
// stand-in under the stand-in GL views, so nothing visible happens).
package com.dalretec.gbd.gl.android;

import com.dalretec.gbd.gl.GlState;

import javax.microedition.khronos.opengles.GL10;

public class GlImpl implements GlState {
	final GL10 gl;

	public GlImpl(GL10 gl) {
		this.gl = gl;
	}

	@Override
	public void glViewport(int x, int y, int width, int height) {
		gl.glViewport(x, y, width, height);
	}

	@Override
	public void glMatrixMode(int mode) {
		gl.glMatrixMode(mode);
	}

	@Override
	public void glLoadIdentity() {
		gl.glLoadIdentity();
	}
}
