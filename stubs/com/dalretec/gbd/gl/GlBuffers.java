// Stand-in for the maker's engine library (not available): the GL wrapper for a GL11 context that can use vertex buffer objects.
package com.dalretec.gbd.gl;

public interface GlBuffers extends GlState {
}
