// Stand-in for the maker's engine library (not available): the game's view of the frame clock.
// getDeltaTime() is FrameTimer.delta, the seconds since the previous frame.
package com.dalretec.gbd.utils;

public class Clock {
	public static float getDeltaTime() {
		return FrameTimer.delta;
	}
}
