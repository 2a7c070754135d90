// Stand-in for the Baidu ad SDK (not available): the splash ad. Nothing is fetched: it shows a
// plain placeholder in the container it is given, reports onAdPresent, and after DISPLAY_MILLIS
// (on the main looper) takes the placeholder away and reports onAdDismissed. Without a container
// or an ad place id it reports onAdFailed at once.
package com.baidu.mobads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class SplashAd {
	/** How long the placeholder stays up, in milliseconds. */
	public static final long DISPLAY_MILLIS = 3000;

	/** The last argument is accepted and not used by the stand-in. */
	public SplashAd(Activity activity, final ViewGroup container, final SplashAdListener listener,
			String placeId, boolean flag) {
		if (container == null || placeId == null || placeId.length() == 0) {
			listener.onAdFailed("no container or ad place id");
			return;
		}
		final View placeholder = new View(activity);
		placeholder.setBackgroundColor(Color.DKGRAY);
		container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onAdPresent();
			}
		});
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.removeView(placeholder);
				listener.onAdDismissed();
			}
		}, DISPLAY_MILLIS);
	}
}
