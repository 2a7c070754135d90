// Stand-in for the Umeng analytics SDK (not available): session start and end per activity.
// Nothing is sent: each call is written to the device log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		// Logged only; Umeng records sessions.
		Log.d(TAG, "session resumed: " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "session paused: " + context.getClass().getName());
	}
}
