/*
 * Immutable value of one EGL frame buffer config: its red, green, blue and alpha bit sizes, its
 * depth and stencil bits, its sample count and a coverage-sampling flag, all set once by the
 * constructor.
 */
package com.dalretec.game;

/**
 * The bit sizes and sampling of an EGL frame buffer config.
 */
public class EglConfigSpec {
	public final int r;
	public final int g;
	public final int b;
	public final int a;
	public final int depth;
	public final int stencil;
	public final int samples;
	public final boolean coverageSampling;

	public EglConfigSpec(int r, int g, int b, int a, int depth, int stencil, int samples,
			boolean coverageSampling) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
		this.depth = depth;
		this.stencil = stencil;
		this.samples = samples;
		this.coverageSampling = coverageSampling;
	}
}
