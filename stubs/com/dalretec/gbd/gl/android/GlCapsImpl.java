// Stand-in for the maker's engine library (not available): gluOrtho2D through android.opengl.GLU on the
// GL context the given GlState wraps.
package com.dalretec.gbd.gl.android;

import android.opengl.GLU;

import com.dalretec.gbd.gl.GlCaps;
import com.dalretec.gbd.gl.GlState;

public class GlCapsImpl implements GlCaps {
	@Override
	public void gluOrtho2D(GlState state, float left, float right, float bottom, float top) {
		if (state instanceof GlImpl) {
			GLU.gluOrtho2D(((GlImpl) state).gl, left, right, bottom, top);
		}
	}
}
