// Stand-in for the maker's engine library (not available): GlBuffers forwarding to the context's GL11 as GlImpl.
package com.dalretec.gbd.gl.android;

import com.dalretec.gbd.gl.GlBuffers;

import javax.microedition.khronos.opengles.GL11;

public class GlBuffersImpl extends GlImpl implements GlBuffers {
	public GlBuffersImpl(GL11 gl) {
		super(gl);
	}
}
