/*
 * Shows a full-screen splash ad, then leaves for the game through SplashJumpListener. onPause and
 * onResume toggle the listener's canJumpImmediately flag so the jump waits until the page is
 * visible.
 */
package com.game.SkaterBoy;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.baidu.mobads.SplashAd;

public class SplashActivity extends Activity{
	
	private SplashJumpListener splashListener = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		RelativeLayout root = new RelativeLayout(this);
		// One params object fills the screen for both the root and the ad container.
		RelativeLayout.LayoutParams root_para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		root.setLayoutParams(root_para);
		RelativeLayout adContainer = new RelativeLayout(this);
		adContainer.setLayoutParams(root_para);
		root.addView(adContainer);
		
		this.setContentView(root);

		splashListener = new SplashJumpListener(this);

		String adPlaceId = "2886936";
		new SplashAd(this, adContainer, splashListener, adPlaceId, true);
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// 暂停期间不允许直接跳转
		splashListener.canJumpImmediately = false;
	}

	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// 回到页面时若已允许跳转则直接跳转
		if (splashListener.canJumpImmediately) 
		{
			// Example: if the ad ends while paused, the listener only sets the flag, so this
			// resume sees true and jumps.
			splashListener.jumpWhenCanClick();
		}
		splashListener.canJumpImmediately = true;
	}
}
