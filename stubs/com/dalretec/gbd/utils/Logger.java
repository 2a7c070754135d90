// Stand-in for the maker's engine library (not available): the engine log. log() writes to the
// Android log (tag "gbd" unless given); debug() writes only while the debug flag
// (EngineUtils.setFlag) is on, which it is not by default.
package com.dalretec.gbd.utils;

import android.util.Log;

public class Logger {
	private static final String TAG = "gbd";
	static boolean debugEnabled = false;

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void log(String tag, String message) {
		Log.i(tag, message);
	}

	public static void debug(String message) {
		if (debugEnabled) {
			Log.d(TAG, message);
		}
	}
}
