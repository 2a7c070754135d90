package com.dalretec.game;

import com.dalretec.gbd.gl.GlExtras;

/**
 * Sizes of the GL view and of the game camera, and the scaling from view pixels to camera units.
 */
public interface ViewSizeProvider {
	int toPixelX(float x);

	int toPixelY(float y);

	boolean hasGlView();

	GlExtras getGlView();

	/**
	 * View sizes are in pixels; camera sizes are in camera units.
	 */
	int getViewWidth();

	int getViewHeight();

	int getCameraWidth();

	int getCameraHeight();
}
