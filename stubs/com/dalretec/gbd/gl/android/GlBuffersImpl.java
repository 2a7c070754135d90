// Stand-in for the maker's engine library (not available): GlBuffers forwarding to the context's GL11.
package com.dalretec.gbd.gl.android;

import com.dalretec.gbd.gl.GlBuffers;

import javax.microedition.khronos.opengles.GL11;

public class GlBuffersImpl implements GlBuffers {
	final GL11 gl;

	public GlBuffersImpl(GL11 gl) {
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
