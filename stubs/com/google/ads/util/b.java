// Stand-in for Google's legacy ads SDK (not available): the logger; e logs an error to the device log.
package com.google.ads.util;

import android.util.Log;

public final class b {
	static final String TAG = "Ads";

	private b() {
	}

	public static void e(String message) {
		Log.e(TAG, message);
	}
}
