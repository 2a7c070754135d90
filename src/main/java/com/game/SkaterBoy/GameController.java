/*
 * Adapts the engine's lifecycle callbacks to one static ScreenManager and a static more-games
 * banner that other classes reach through these fields. The constructor must run before create,
 * render, pause or resume, since they use screenManager without a null check. render ticks the
 * manager every frame and swallows exceptions. pause and resume forward to the banner only once
 * initMoreGames has set it. Key and touch events are delegated unchanged.
 */
package com.game.SkaterBoy;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.MoreGames.API.MoreGamesBanner;
import com.game.SkaterBoy.screen.ScreenManager;
import com.google.ads.AdListener;
import com.dalretec.game.GameEngine;
import com.dalretec.gbd.view.GameLifecycle;
import com.dalretec.gbd.math.MathUtils;
import com.dalretec.gbd.utils.EngineUtils;

import javax.microedition.khronos.opengles.GL10;

public class GameController implements GameLifecycle
{
	public static ScreenManager screenManager;
	
	public static MoreGamesBanner moreGames;
	
	public static boolean moreGamesShown = false;
	
	public GameController()
	{
		// Each new controller replaces the shared static instance.
		screenManager = new ScreenManager();
		
		// Seeding from nanoTime gives a different random sequence on each launch.
		MathUtils.random.setSeed(System.nanoTime());
	}
	
	public static void initMoreGames(Activity activity, AdListener adListener)
	{
		moreGames = new MoreGamesBanner(activity, adListener);
	}
	
	public static void showMoreGames()
	{
		Handler h = GameEngine.handler.getUiHandler();
		// With no UI handler the request is dropped silently.
		if(h != null)
			h.post(new MoreGamesLauncher());
	}

	public static void rateApp()
	{
		// The cast assumes the engine's handler is the running Activity.
		Activity activity = (Activity)GameEngine.handler;
		Uri uri = Uri.parse("market://details?id=" + activity.getApplication().getPackageName());
	    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    try
	    {
	    	activity.startActivity(intent);
	    }
	    catch(ActivityNotFoundException e)
	    {
	    	// If no app can open the store link, the error is only printed.
	    	e.printStackTrace();
	    }
	}
	
	@Override
	public void render() 
	{
		try
		{
			screenManager.tick();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void resize(GL10 gl, int width, int height) 
	{
		
	}

	@Override
	public void dispose() 
	{

	}

	@Override
	public void pause() 
	{
		if(moreGames != null)
			moreGames.pause();
		
		screenManager.onPause();
	}

	@Override
	public void resume() 
	{
		// The banner paused in pause() is resumed on every return.
		if(moreGames != null)
			moreGames.resume();
		
		if(moreGamesShown)
		{
			moreGamesShown = false;
		}
		
		screenManager.startFade();
	}

	@Override
	public void create() 
	{
		screenManager.start();
		
		EngineUtils.setFlag(false);
	}
	
	public boolean handleKeyDown(int keyCode, KeyEvent event)
	{
		return screenManager.onKeyDown(keyCode, event);
	}
	
	public boolean handleKeyUp(int keyCode, KeyEvent event)
	{
		return screenManager.onKeyUp(keyCode, event);
	}

	public boolean handleTouch(MotionEvent event) 
	{
		return screenManager.handleTouch(event);
	}
}
