// Stand-in for the maker's engine library (not available): picks an EGL config with the given bit
// sizes. The stand-in GL views never start EGL, so chooseConfig is not reached there; where it is,
// it asks EGL for a matching config and returns the first (or null).
package com.dalretec.gbd.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private final int[] attributes;

	public EglConfigChooser(int r, int g, int b, int a, int depth, int stencil, int samples,
			boolean translucent) {
		attributes = new int[] {
				EGL10.EGL_RED_SIZE, r,
				EGL10.EGL_GREEN_SIZE, g,
				EGL10.EGL_BLUE_SIZE, b,
				EGL10.EGL_ALPHA_SIZE, a,
				EGL10.EGL_DEPTH_SIZE, depth,
				EGL10.EGL_STENCIL_SIZE, stencil,
				EGL10.EGL_SAMPLES, samples,
				EGL10.EGL_NONE
		};
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] < 1) {
			return null;
		}
		return configs[0];
	}
}
