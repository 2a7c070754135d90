package com.game.SkaterBoy;

import android.app.Activity;
import android.content.Intent;

import com.MoreGames.API.MoreGames;
import com.dalretec.game.GameEngine;

class MoreGamesLauncher implements Runnable 
{
	@Override
	public void run()
	{
		if(GameController.moreGames != null)
			GameController.moreGames.setShown(false);
		Activity activity = (Activity)GameEngine.handler;
        // moreGamesShown marks the page as open; GameController.resume clears it once back.
        activity.startActivity(new Intent(activity, MoreGames.class));
        
        GameController.moreGamesShown = true;
	}
}
