// Stand-in for the Baidu ad SDK (not available): the interstitial, with only what its removal
// runnable (c) uses: the logger x, the shown flag B, the container e, and the accessor that gives
// the window manager the container was added to.
package com.baidu.mobads.production.d;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

public class b {
	final Log x = new Log();

	/** Whether the interstitial is on screen. */
	boolean B;

	/** The interstitial's container, added to the window manager when shown. */
	ViewGroup e;

	static WindowManager access$1400(b ad, Context context) {
		return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
	}

	/** Debug logger writing to the device log. */
	static final class Log {
		static final String TAG = "BaiduMobAds";

		void d(String message) {
			android.util.Log.d(TAG, message);
		}

		void d(String message, Throwable t) {
			android.util.Log.d(TAG, message, t);
		}
	}
}
