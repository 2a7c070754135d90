// Stand-in for the maker's engine library (not available): the GL wrapper's matrix state (and viewport).
package com.dalretec.gbd.gl;

public interface GlState extends GlViewport {
	void glMatrixMode(int mode);

	void glLoadIdentity();
}
