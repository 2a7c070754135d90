/*
 * Keeps the in-game score display: committed totals, points pending in the current round, a star
 * meter against the level's score threshold, eight scrolling bonus banners and a pause button.
 * Coins, items and expiring banners add to pendingPoints. commitRound folds pending values into
 * the totals, while resetRound and resetCounters discard them. update advances the banners and the
 * shared BonusEffect, and draw shows committed plus pending values.
 */
package com.game.SkaterBoy.menu;

import com.game.SkaterBoy.entity.SkateLevelTables;
import com.game.SkaterBoy.gameplay.BonusEffect;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.GameScreen;
import com.game.SkaterBoy.gameplay.ScrollBanner;
import com.game.SkaterBoy.gameplay.SpriteItem;
import com.dalretec.game.GameEngine;

public class GameHud
{
	/**
	 * Indexed by star count, from 0 through 8.
	 */
	static final int[] starMeterIds = new int[]{526, 527, 528, 529, 530, 531, 532, 533
															, 534};
	
	/**
	 * Indexed by spawnEffect type 0 to 7; spawnBonus uses entries 4 to 7.
	 */
	public static final int[] bonusFrames = 
	{
			635, 636, 637, 638, 639, 
			632, 633, 634
	};

	/**
	 * Raw level index from setProgress; only 0 to 89 picks a score threshold.
	 */
	int progress;
	public int stage;
	public int level;
	public int lives;
	public int roundItems;
	public int totalItems;
	public int totalCoins;
	public int roundCoins;
	public int pendingPoints;
	public int roundScore;
	public final SpriteItem pauseButton = new SpriteItem();
	public final ScrollBanner[] effects = new ScrollBanner[8];
	
	final GameScreen context;
	int activeCount;
	/**
	 * Next banner slot to reuse, wrapping from 7 back to 0.
	 */
	int spawnIndex;

	public GameHud(GameScreen context)
	{
		for(int i = 0; i < 8; ++i)
		{
			effects[i] = new ScrollBanner(context);
		}
		this.context = context;
		reset();
	}
	
	public void reset()
	{
		totalItems = 0;
		roundItems = 0;
		totalCoins = 0;
		roundCoins = 0;
		lives = 0;
		roundScore = 0;
		pendingPoints = 0;
		stage = 0;
		level = 0;
		progress = 0;
		pauseButton.frameId = 5;
		pauseButton.setFrame(524, 525, 524,
				0);
		pauseButton.setOffset(8, 0, 48, 32, 0, 4);
		pauseButton.visible = 0;
		clearEffects();
		BonusEffect.deactivate();
	}
	
	public void update(float deltaTime)
	{
		int activeEffects = 0;
		for (int i = 0; i < 8; i++) 
		{
			if (activeCount > 0) 
			{
				if (effects[i].visible) 
				{
					effects[i].update(deltaTime);
					// A banner that finished this frame awards 300 pending points; activeCount is
					// then replaced by the count still visible.
					if (!effects[i].visible) 
					{
						pendingPoints += 300;
						activeCount--;
					} 
					else 
					{
						activeEffects++;
					}
				}
			}
		}

		activeCount = activeEffects;
		BonusEffect.update(deltaTime);
	}
	
	public void draw(int yOffset)
	{
		int scoreTotal = roundScore + pendingPoints;
		GameEngine.graphics.drawSprite(520, 45, 8, 5);
		GameEngine.graphics.drawSprite(523, 71, 10, 5);
		DigitDisplay.drawNumber(SpriteTable.labelIds, lives, 97, 16, 24, 1, 5, 0);
		GameEngine.graphics.drawSprite(521, 117, 6, 5);
		DigitDisplay.drawNumber(SpriteTable.labelIds, totalItems + roundItems, 152, 16, 24, 1, 5, 0);
		GameEngine.graphics.drawSprite(454, 165, 16, 5);
		GameEngine.graphics.drawSprite(SpriteTable.labelIds[5], 175, 16, 5);
		// Only the displayed value is clamped to 99999; the stored score is not.
		int drawScore = scoreTotal > 99999 ? 99999 : scoreTotal;
		
		GameEngine.graphics.drawSprite(536, 462, 16 + yOffset, 5);
		DigitDisplay.drawNumber(SpriteTable.labelIds, drawScore, 522, 16 + yOffset, 12, 5, 5, 0);
		
		scoreTotal = roundScore + pendingPoints;
		int threshold = 0;
		if (progress >= 0 && progress < 90) 
		{
			// Shifting right by 3 takes one eighth of the table value; outside 0 to 89 the
			// threshold stays 0, so the meter shows all eight stars.
			threshold = SkateLevelTables.scoreThresholds[progress] >> 3;
		}

		// one star for every eighth of the level threshold reached, at most 8
		int star = 0;
		int limit = 0;
		limit += threshold;
		// Example: a table value of 8000 gives steps of 1000; with 2500 points the limit passes
		// 1000 and 2000, stops at 3000, and two stars show.
		while ((limit <= scoreTotal) && (star < 8)) 
		{
			star++;
			limit += threshold;
		}

		int starIndex = Math.min(star, 8);
		GameEngine.graphics.drawSprite(starMeterIds[starIndex], 435, 5 + yOffset, 5);
		GameEngine.graphics.drawSprite(535, 382, 15 + yOffset, 5);
		DigitDisplay.drawNumber(SpriteTable.labelIds, level, 420, 16 + yOffset, 13, 2, 5, 0);
		
		context.camera.progressBar.draw(8, 53);
		for (int i = 0; i < 8; i++) 
		{
			if (activeCount > 0) 
			{
				if (effects[i].visible) 
				{
					effects[i].draw();
				}
			}
		}

		BonusEffect.render();
		pauseButton.draw();
	}
	
	public final void setProgress(int p)
	{
		// Example: p = 45 gives stage 2 and level 16.
		stage = (p / 30) + 1;
		level = (p % 30) + 1;
		progress = p;
	}
	
	public final void setLives(int count)
	{
		lives = count;
	}
	
	public void resetRound()
	{
		roundItems = 0;
		roundCoins = 0;
		pendingPoints = 0;
		pauseButton.frameId = 5;
		pauseButton.setFrame(524, 525, 524,
				0);
		pauseButton.setOffset(8, 0, 48, 32, 0, 4);
		pauseButton.visible = 0;
		clearEffects();
		BonusEffect.deactivate();
	}

	public final void openPausePanel()
	{
		pauseButton.frameIndex = 0;
		pauseButton.visible = 0;
		pauseButton.lastResult = -1;
		context.pausePanel.show(context.levelIndex);
		context.player.onPause();
	}
	
	public final void onPress(int fingerId, int x, int y) {
		// Pressing on the button highlights it and records which finger owns the press.
		if (pauseButton.hitTest(x, y, 0, 0))
		{
			pauseButton.frameIndex = 1;
			pauseButton.visible = 1;
			pauseButton.lastResult = fingerId;
		}
	}
	
	public final void onRelease(int fingerId, int x, int y) 
	{
		// Releasing over the button takes ownership only if no finger holds it; releasing
		// elsewhere with the owning finger clears the highlight.
		if (pauseButton.hitTest(x, y, 0, 0))
		{
			if (pauseButton.lastResult == -1) 
			{
				pauseButton.frameIndex = 1;
				pauseButton.visible = 1;
				pauseButton.lastResult = fingerId;
			}
			return;
		}
		if (fingerId == pauseButton.lastResult) 
		{
			pauseButton.frameIndex = 0;
			pauseButton.visible = 0;
			pauseButton.lastResult = -1;
		}
	}

	public final void onConfirm(int fingerId, int x, int y)
	{
		if (pauseButton.hitTest(x, y, 0, 0))
		{
			// Confirming over the button opens the pause panel and plays a sound, whatever finger
			// pressed first.
			openPausePanel();
			GameEngine.audio.play(2, 1);
		}
	}
	
	public final void clearEffects()
	{
		for (int i = 0; i < 8; i++) 
		{
			(effects[i]).reset();
		}
		spawnIndex = 0;
		activeCount = 0;
	}

	public final void spawnEffect(int effectType)
	{
		if (effectType >= 8) 
		{
			return;
		}
		// With all eight banners in use nothing new starts; otherwise the count and index are
		// brought back into range first.
		if (activeCount >= 8)
		{
			activeCount = 8;
		} 
		else 
		{
			if (activeCount < 0)
			{
				activeCount = 0;
			}
			if ((spawnIndex >= 8) || (spawnIndex < 0)) 
			{
				spawnIndex = 0;
			}
			effects[spawnIndex].start(bonusFrames[effectType]);
			
			// Example: a spawn in slot 7 moves spawnIndex to 8, which wraps to 0.
			spawnIndex++;
			if (spawnIndex >= 8) 
			{
				spawnIndex = 0;
			}
			activeCount++;
		}
	}

	public final void addCoin()
	{
		roundCoins++;
		pendingPoints += 200;
	}
	
	public final void addItem()
	{
		roundItems++;
		pendingPoints += 1000;
	}
	
	public final void spawnBonus(int effectType)
	{
		// Types 0 to 3 become banner types 4 to 7; others are ignored.
		if (effectType < 4)
			spawnEffect(effectType + 4);
	}
	
	public final void commitRound()
	{
		roundScore += pendingPoints;
		totalItems += roundItems;
		totalCoins += roundCoins;
		resetCounters();
	}

	public final void resetCounters()
	{
		pendingPoints = 0;
		roundItems = 0;
		roundCoins = 0;
		// Clearing banners here means ones still scrolling no longer award their 300 points.
		clearEffects();
	}
}
