// Stand-in for the maker's engine library (not available): GLU-style helpers on top of the GL wrapper.
package com.dalretec.gbd.gl;

public interface GlCaps {
	void gluOrtho2D(GlState gl, float left, float right, float bottom, float top);
}
