// Stand-in for the Baidu ad SDK (not available): the splash ad's callbacks, as the game implements them.
package com.baidu.mobads;

public interface SplashAdListener {
	void onAdPresent();

	void onAdFailed(String reason);

	void onAdDismissed();

	void onAdClick();
}
