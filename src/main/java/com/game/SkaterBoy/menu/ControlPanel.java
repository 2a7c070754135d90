/*
 * Holds the state of an on-screen charge-and-fire control for one GameScreen. While waiting, it
 * draws an icon until a touch is seen. While active, it checks each frame whether the player meets
 * the charge conditions, and it switches itself off once both sides are cleared and it is no
 * longer armed. arm starts a cycle, fire spends the charge and changes the player's sprite
 * variant, and disarm drops everything.
 */
package com.game.SkaterBoy.menu;

import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.gameplay.SkaterPlayer;
import com.game.SkaterBoy.gameplay.SkaterPlayer2;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;

public class ControlPanel
{
	final GameScreen context;
	public boolean active;
	public boolean waiting; 
	public boolean charged;
	boolean showLeft;
	boolean showRight;
	boolean armed;
	
	public ControlPanel(GameScreen context)
	{
		this.context = context;
		reset();
	}
	
	public void reset()
	{
		waiting = false;
		active = false;
	}
	
	public void show()
	{
		waiting = true;
	}
	
	public void hide()
	{
		waiting = false;
	}
	
	void checkTouches()
	{
		ScreenManager.touchTracker.advanceFrame();
		// Any of the first four touch slots with a previous down id ends waiting.
		for (int i = 0; i < 4; i++) 
		{
			if (ScreenManager.touchTracker.getPrevDownId(i) != -1) 
			{
				waiting = false;
			}
		}
	}
	
	final void checkCharge() 
	{
		if (!armed)
			return;
		
		SkaterPlayer sp = context.player;
		// Charging needs the player past x 6000, in the air, in stance 2, with actionTimer at
		// least 0.3; the timer is then reset to zero.
		if ((sp.posX > 6000) && (sp.inAir) && (!charged) && (sp.stance == 2) && (sp.actionTimer >= 0.3F)) 
		{
			sp.actionTimer = 0.0F;
			charged = true;
		}
	}
	
	void drawIcon()
	{
		GameEngine.graphics.drawSprite(431, 0, 0, 5);
	}

	void drawState()
	{
		if (showLeft) 
		{
			GameEngine.graphics.drawSprite(432, 100, 226, 3);
		}
		if (showRight) 
		{
			GameEngine.graphics.drawSprite(433, 434, 226, 3);
		}
		if (charged) 
		{
			GameEngine.graphics.drawSprite(434, 257, 87, 3);
			GameEngine.graphics.drawSprite(435, 389, 66, 3);
			GameEngine.graphics.drawSprite(433, 434, 226, 3);
		}
	}
	
	void updateArmed(float deltaTime)
	{
		checkCharge();
		// Example: after fire clears armed and both clearLeft and clearRight have run, active
		// drops and nothing is drawn.
		if (!showLeft && !showRight && !armed)
			active = false;
	}
	
	public final void update(float deltaTime)
	{
		if (waiting) 
			checkTouches();
		
		if (active) 
			updateArmed(deltaTime);
	}
	
	public final void draw()
	{
		if (active) 
		{
			drawState();
		}
		
		if (waiting)
		{
			drawIcon();
		}
	}
	
	public void arm()
	{
		active = true;
		showLeft = true;
		showRight = true;
		armed = true;
		charged = false;
	}

	public void disarm() 
	{
		active = false;
		showLeft = false;
		showRight = false;
		armed = false;
		charged = false;
	}

	public final void clearLeft()
	{
		showLeft = false;
	}
	
	public final void clearRight()
	{
		showRight = false;
	}

	public final void fire()
	{
		if (!charged)
			return;
		
		charged = false;
		// Clearing armed stops checkCharge from charging again until arm is called.
		armed = false;
		SkaterPlayer2 sp = context.player.sprite;
		sp.variant = 3;
		sp.lastVariant = 3;
	}
}
