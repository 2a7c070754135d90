/*
 * Main game activity that builds the GameController, starts the engine with it and configures
 * audio. It then registers itself as the ad listener for the more-games banner. Resume reapplies
 * fullscreen, and both resume and pause report to the analytics agent. Key events go to the
 * controller first and fall through to the base class only when it returns true; touches go to the
 * controller alone.
 */
package com.game.SkaterBoy;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.dalretec.game.GameEngine;
import com.dalretec.game.activity.GameActivity;
import com.umeng.analytics.MobclickAgent;

public class main extends GameActivity implements AdListener 
{
	private GameController controller;
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public void setFullscreen(boolean fullscreen) 
	{
		// Toggles only the fullscreen bit, leaving other window flags as they are, and always adds
		// the no-limits layout flag.
		android.view.WindowManager.LayoutParams attrs = getWindow()
				.getAttributes();
		if (fullscreen) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		} else {
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		}
		getWindow().setAttributes(attrs);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		controller = new GameController();
		// The controller must exist before initGame, which takes it as the game listener.
		super.initGame(this, controller, 534, 320, 1, 1024, 2048);
		
		GameEngine.audio.setup(1, 8, 45);
		GameEngine.audio.configure(2000, 4, 50);
		
		// Passing this as listener makes onReceiveAd below attach and show the banner.
		GameController.initMoreGames(this, this);
	}
	
	@Override
	public void onDismissScreen(Ad ad) 
	{
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) 
	{
		
	}

	@Override
	public void onLeaveApplication(Ad ad) 
	{
		
	}

	@Override
	public void onPresentScreen(Ad ad) 
	{
		
	}

	@Override
	public void onReceiveAd(Ad ad)
	{
		// The banner is attached and marked shown only once an ad arrives; MoreGamesLauncher sets
		// it hidden again.
		GameController.moreGames.attach();
		GameController.moreGames.setShown(true);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		setFullscreen(true);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean res = true;
		if(controller != null)
		{
			res = controller.handleKeyDown(keyCode, event);
			// A false result is returned as is and the base onKeyDown is skipped; with no
			// controller the base handler decides.
			if(!res)
				return false;
		}
			
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean res = true;
		if(controller != null)
		{
			res = controller.handleKeyUp(keyCode, event);
			if(!res)
				return false;
		}
		
		// Passes key-up to the base onKeyUp handler.
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		return controller.handleTouch(event);
	}
}
