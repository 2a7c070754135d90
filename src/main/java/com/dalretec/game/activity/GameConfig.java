package com.dalretec.game.activity;

import com.dalretec.gbd.view.RenderOptions;

/**
 * Settings for the game view: camera size, render options and the EGL frame buffer sizes.
 */
public class GameConfig {
	public int width = 480;
	public int height = 320;
	public RenderOptions renderOptions = null;
	public boolean translucent = false;
	/**
	 * Defaults ask for an RGB565 buffer with 16-bit depth, no alpha, stencil or multisampling.
	 */
	public int redSize = 5;
	public int greenSize = 6;
	public int blueSize = 5;
	public int alphaSize = 0;
	public int depthSize = 16;
	public int stencilSize = 0;
	public int sampleCount = 0;
}
