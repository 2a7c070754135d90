/*
 * Receives splash ad callbacks and starts main, finishing the splash: at once on failure, but on
 * dismissal only through the two-step jumpWhenCanClick.
 */
package com.game.SkaterBoy;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mobads.SplashAdListener;

public class SplashJumpListener implements SplashAdListener {

	private Activity activity = null;

	public SplashJumpListener(Activity activity) 
	{
		this.activity = activity;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.baidu.mobads.SplashAdListener#onAdPresent()
	 */
	@Override
	public void onAdPresent() {
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.baidu.mobads.SplashAdListener#onAdFailed()
	 */
	@Override
	public void onAdFailed(String reason) {
		// 直接跳转
		jump();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see com.baidu.mobads.SplashAdListener#onAdDismissed()
	 */
	@Override
	public void onAdDismissed() {
		jumpWhenCanClick();
	}

	@Override
	public void onAdClick() {
	}

	private void jump() {
		activity.startActivity(new Intent(activity, main.class));
		activity.finish();
	}

	/**
	 * SplashActivity clears this in onPause and sets it in onResume.
	 */
	public boolean canJumpImmediately = false;

	public void jumpWhenCanClick() {
		// A first call while the flag is false only sets it; the jump happens on the next call, so
		// two calls are needed starting from false.
		if (canJumpImmediately) {
			activity.startActivity(new Intent(activity, main.class));
			activity.finish();
		} else {
			canJumpImmediately = true;
		}
	}

	// 设置一个变量来控制当前开屏页面是否可以跳转，在广告落地页返回、or 开屏展示时间结束的时候才可以跳转
}
