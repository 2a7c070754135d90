// Stand-in for the maker's engine library (not available): load() would load the engine's native
// libraries; the stand-in engine is plain Java, so there is nothing to load.
package com.dalretec.gbd.utils;

public class NativeLibs {
	public static void load() {
	}
}
