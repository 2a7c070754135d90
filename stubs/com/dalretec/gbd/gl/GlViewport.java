// Stand-in for the maker's engine library (not available): the viewport part of the GL wrapper.
package com.dalretec.gbd.gl;

public interface GlViewport {
	void glViewport(int x, int y, int width, int height);
}
