// Stand-in for the maker's engine library (not available): setFlag switches the engine's debug
// output (Logger.debug) on or off.
package com.dalretec.gbd.utils;

public class EngineUtils {
	public static void setFlag(boolean flag) {
		Logger.debugEnabled = flag;
	}
}
