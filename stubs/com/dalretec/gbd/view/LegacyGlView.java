// Stand-in for the maker's engine library (not available): the GL view used up to SDK 7, a
// GLSurfaceView whose renderer is driven on the main looper (see StandInGlView), with the old
// start/stop/pause/resume calls: stop releases the context (the next start begins with
// onSurfaceCreated), pause keeps it.
package com.dalretec.gbd.view;

import android.app.Activity;

public class LegacyGlView extends StandInGlView {
	public LegacyGlView(Activity activity, RenderOptions options) {
		super(activity, options);
	}

	public void setEglConfigSizes(int redSize, int greenSize, int blueSize, int alphaSize,
			int depthSize, int stencilSize) {
		setEGLConfigChooser(redSize, greenSize, blueSize, alphaSize, depthSize, stencilSize);
	}

	public void startRendering() {
		setPaused(false, false);
	}

	public void stopRendering() {
		setPaused(true, true);
	}

	public void pauseRendering() {
		setPaused(true, false);
	}

	public void resumeRendering() {
		setPaused(false, false);
	}
}
