// Stand-in for the maker's engine library (not available): the frame clock. GameRenderer calls
// beginFrame/endFrame with each frame's System.nanoTime(); delta is the seconds between the starts of
// two frames (0 on the first), fps the number of frames ended in the last whole second.
package com.dalretec.gbd.utils;

public class FrameTimer {
	public static float delta = 0.0f;
	public static int fps = 0;

	private static long lastFrame = -1;
	private static long secondStart = -1;
	private static int framesThisSecond = 0;

	public static void beginFrame(long nanos) {
		if (lastFrame < 0 || nanos < lastFrame) {
			delta = 0.0f;
		} else {
			delta = (nanos - lastFrame) / 1000000000.0f;
		}
		lastFrame = nanos;
	}

	public static void endFrame(long nanos) {
		if (secondStart < 0) {
			secondStart = nanos;
		}
		framesThisSecond++;
		if (nanos - secondStart >= 1000000000L) {
			fps = framesThisSecond;
			framesThisSecond = 0;
			secondStart = nanos;
		}
	}
}
