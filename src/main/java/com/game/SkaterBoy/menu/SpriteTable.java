/*
 * Shows four tiles side by side, 320 px apart, that the player drags between. The first three
 * stand for worlds and show how many levels are open and a completion percentage from GameStats;
 * the fourth opens a store page. openPage or reset prepares the state, then update and draw run
 * each frame. update uses the same drag, snapToPage and scrollTowardTarget scheme as the level
 * grid, but with four pages. Releasing on a world tile finishes with 256 | world, the header or
 * back key finishes with 1, and a completed transition yields 256.
 */
package com.game.SkaterBoy.menu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.GameStats;
import com.game.SkaterBoy.gameplay.SpriteItem;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;

/**
 * Swipable world selection screen.
 * Displays a grid of world tiles with level completion stats for each world.
 */
public class SpriteTable {
	public static final int[] labelIds = {
		455, 456, 457, 458,
		459, 460, 461, 462,
		463, 464
	};

	/**
	 * Digit images indexed by digit value, handed to DigitDisplay.drawNumber for the stats lines.
	 */
	public static final int[] digitIds = {
		491, 492, 493,
		494, 495, 496,
		497, 498, 499,
		500
	};
	/**
	 * Indexed by tile: tabIcons becomes each tile's first frame in reset, and tabIconsSelected is
	 * drawn on every tile here and, for the chosen world, by the level grid.
	 */
	static final int[] tabIcons = {
		445, 466, 467, 469
	};
	static final int[] tabIconsSelected = {
		465, 488, 489, 470
	};
	/**
	 * Offsets of the world icon from a tile's corner; draw reads entries 0 to 3.
	 */
	static final int[] iconOffsetX = {
		92, 92, 92, 92, 92, 92, 92, 92, 92
	};
	static final int[] iconOffsetY = {
		-28, -28, -28, -28, -28, -28, -28, -28, -28
	};
	final SpriteItem[] items = new SpriteItem[4];
	final SpriteItem header = new SpriteItem();
	int result;
	/**
	 * Open-level count per world, clamped to 0..30; tile 3 stays 0.
	 */
	final int[] stars = new int[4];
	/**
	 * Completion percentage per world, 0..100; tile 3 stays 0.
	 */
	final int[] scores = new int[4];
	boolean finished;
	float scrollX;
	int pageIndex;
	float elapsed;
	float scrollVelocity;
	int scrollState;
	int selectedIndex;
	final TrailBuffer trail = new TrailBuffer();
	/**
	 * While this is set, touch input, the header and the back key are ignored, and transitionTime
	 * counts toward the 2-second end.
	 */
	boolean transitioning;
	float transitionTime;

	public SpriteTable() {
		for(int i = 0; i < 4; ++i) {
			items[i] = new SpriteItem();
			stars[i] = 0;
			scores[i] = 0;
		}
	}

	/**
	 * GameStats.countPerGroup runs first so that the counts read below are current. Tiles are
	 * placed at x 176, 496, 816 and 1136, one per 320 px page.
	 */
	public void reset() {
		transitioning = false;
		transitionTime = 0.0F;
		GameStats.countPerGroup();
		result = 0;
		finished = false;
		elapsed = 0.0F;
		selectedIndex = -1;
		pageIndex = 0;
		scrollX = 0.0F;
		scrollState = 0; // scroll state: 0=settled, 1=scrolling_left, 2=scrolling_right
		int offsetX = 176;
		for(int i = 0; i < 4; ++i) {
			items[i].setFrame(tabIcons[i], 446, 446, 0);
			items[i].setOffset((int)scrollX + offsetX, 55, 172, 164, 0, 0);
			offsetX += 320;
			// A world with no open levels is locked and its limit clamped to 0; tile 3 is skipped
			// here and forced to frame 0 just after the loop.
			if(GameStats.limits[i] <= 0 && i != 3) {
				GameStats.limits[i] = 0;
				items[i].frameIndex = -1;
			}
		}
		
		items[3].frameIndex = 0;
		header.setFrame(447, 448, 447, 0);
		header.setOffset(420, 280, 120, 64, 0, 0);
		for(int world = 0; world < 4; ++world) {
			if(world < 3) {
				// Worlds 0-2: read level completion counts
				stars[world] = GameStats.counts[world];
				if(stars[world] < 0)
					stars[world] = 0;
				if(stars[world] > 30)
					stars[world] = 30;
				int base = world * 30;
				int collected = 0;
				// Count completed categories from 3 flag arrays (checked, unlocked, collected)
				for(int i = 0; i < 30; ++i) {
					if(GameStats.checked[base + i])
						++collected;
					if(GameStats.unlocked[base + i])
						++collected;
					if(GameStats.collected[base + i])
						++collected;
				}
				// Score percentage: each of 30 levels has 3 categories, so max = 90
				scores[world] = collected * 100 / 90;
				if(scores[world] > 100)
					scores[world] = 100;
				if(scores[world] < 0)
					scores[world] = 0;
			}
			else {
				stars[world] = 0;
				scores[world] = 0;
			}
		}
	}

	public void update(float deltaTime) {
		if(finished)
			return;
		elapsed += deltaTime;
		int hitResult;
		int touchX;
		int touchY;
		if(transitioning) {
			// During transition keyframes, disable touch
			hitResult = -1;
			touchX = -1;
			touchY = -1;
		} else {
			ScreenManager.keyState.advance();
			ScreenManager.touchTracker.advanceFrame();
			if(ScreenManager.touchTracker.getPrevDownId(0) != -1) {
				// Touch began - start new trail for swipe detection
				hitResult = 0;
				touchX = ScreenManager.touchTracker.getPrevDownX(0);
				touchY = ScreenManager.touchTracker.getPrevDownY(0);
				elapsed = 0.0F;
				trail.clear();
				trail.addPoint(touchX, touchY, elapsed);
				trail.setMinDistance(20);
			} else if(ScreenManager.touchTracker.getPrevMoveId(0) != -1) {
				// Touch moving - extend trail and scroll
				hitResult = 1;
				touchX = ScreenManager.touchTracker.getPrevMoveX(0, 0);
				touchY = ScreenManager.touchTracker.getPrevMoveY(0, 0);
				int dragDelta = trail.addPoint(touchX, touchY, elapsed);
				if(trail.count == 2)
					trail.setMinDistance(2);
				if(scrollState == 0)
					scrollX = dragDelta + scrollX;
			} else {
				hitResult = -1;
				touchY = -1;
				touchX = -1;
			}
			if(ScreenManager.touchTracker.getPrevUpId(0) != -1) {
				// Touch released - snap to page
				hitResult = 2;
				touchX = ScreenManager.touchTracker.getPrevUpX(0);
				touchY = ScreenManager.touchTracker.getPrevUpY(0);
				snapToPage(touchX, touchY);
			}
		}

		int result = 0;
		// Once more than 2 s have passed, result becomes 256, the same code a release on world 0
		// gives; a tile release in the same frame can still overwrite it.
		if(transitioning) {
			transitionTime += deltaTime;
			if(transitionTime < 0.0F)
				transitionTime = 0.0F;
			if(transitionTime > 2.0F) {
				// Transition complete
				transitioning = false;
				result = 256;
			}
		}

		// Check touch on world tile items (first 3 tiles)
		for(int i = 0; i < 3; ++i) {
			// As in the level grid, this runs after snapToPage, so a release that starts a snap
			// animation leaves scrollState nonzero and picks nothing. Unlike the level grid, no
			// press state is kept, so a release over a world tile selects it even if the press
			// began elsewhere.
			if(scrollState != 0 || items[i].frameIndex == -1 || !items[i].hitTest(touchX - (int)scrollX, touchY, 0, 0)) {
				if(hitResult != -1 || scrollState != 0)
					items[i].visible = 0;
			} else {
				if(hitResult == 1 || hitResult == 0) {
					// Touch moving or pressing - highlight tile
					items[i].visible = 1;
				} else if(hitResult == 2) {
					// Touch released - select this world
					items[i].visible = 0;
					result = 256 | i;
				}
			}
		}
		// Check touch on market tile (tile 3) - opens Google Play
		boolean openMarket = false;
		// Tile 3 never finishes the screen; a release on it only sets openMarket.
		if(scrollState != 0 || items[3].frameIndex == -1 || !items[3].hitTest(touchX - (int)scrollX, touchY, 0, 0)) {
			if(hitResult != -1 || scrollState != 0)
				items[3].visible = 0;
		} else {
			if(hitResult == 1 || hitResult == 0) {
				items[3].visible = 1;
			} else if(hitResult == 2) {
				items[3].visible = 0;
				openMarket = true;
			}
		}

		scrollTowardTarget(deltaTime);
		if(!transitioning) {
			// This is skipped during a transition, so the header and back key cannot override the
			// automatic result.
			if(header.setHitResult(hitResult, touchX, touchY) == 2) {
				if(header.hitState == 2) {
					header.hitState = 0;
					result = 1;
				}
			}
			if(ScreenManager.keyState.wasBackReleased() && ScreenManager.keyState.getLastBackKeyCode() == KeyEvent.KEYCODE_BACK)
				result = 1;
		}
		// A result takes precedence over openMarket; the store launch leaves this screen running.
		if(result != 0) {
			GameEngine.audio.play(0, 1);
			finished = true;
			this.result = result;
		} else if(openMarket) {
			// The cast succeeds only if GameEngine.handler is an Activity; the market: URI is
			// opened with ACTION_VIEW in a new task.
			Activity activity = (Activity)GameEngine.handler;
			Uri uri = Uri.parse("market://details?id=com.game.BMX_Boy");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		}
	}


	/**
	 * Each 30 of yValue is one page: 0 to 29 open page 0, and 95 opens page 3. reset runs first,
	 * then the page is applied and the moreGames view is hidden.
	 */
	public void openPage(int yValue) {
		int page = yValue / 30;
		reset();
		scrollX = -(page * 320);
		pageIndex = page;
		if(GameController.moreGames != null)
			GameController.moreGames.setShown(false);
	}

	/**
	 * Uses the same rounding and fling rules as the level grid's snapToPage, with 320 px pages and
	 * a last page of 3. For example, scrollX -500 gives 500/320 ≈ 1.56, which rounds up to page 2
	 * unless a positive fling brings it back to page 1.
	 */
	void snapToPage(int x, int y) {
		float startX = -scrollX;
		float progress = startX / 320.0F;
		boolean roundUp = false;
		if(progress - (int)progress > 0.5F) {
			progress += 1.0F;
			roundUp = true;
		}
		progress = (int)progress;
		if(scrollState != 0)
			progress = pageIndex;
		
		float vel = flingVelocity();
		if(vel > 0.0F) {
			if(scrollState == 0) {
				if(roundUp)
					progress -= 1.0F;
			} else if(scrollState == 2) {
				progress -= 1.0F;
				if(vel < scrollVelocity)
					vel = scrollVelocity;
			} else {
				vel = scrollVelocity;
			}
		} else if(vel < 0.0F) {
			if(scrollState == 0) {
				if(!roundUp)
					progress += 1.0F;
			} else if(scrollState == 1) {
				progress += 1.0F;
				if(vel > scrollVelocity)
					vel = scrollVelocity;
			} else {
				vel = scrollVelocity;
			}
		} else {
			vel = scrollVelocity;
		}
		
		if(progress < 0.0F || startX < 0.0F) {
			progress = 0.0F;
			vel = -100.0F;
		} else if(progress >= 4.0F) {
			progress = 3.0F;
			vel = 100.0F;
		}
		pageIndex = (int)progress;
		progress = -(progress * 320.0F);
		if(progress < scrollX) {
			scrollVelocity = vel > 0.0F ? 0.0F : vel;
			scrollState = 1;
		} else if(progress > scrollX) {
			scrollVelocity = vel < 0.0F ? 0.0F : vel;
			scrollState = 2;
		}
	}

	public void draw() {
		// Every tile draws its first frame; a locked world tile adds an overlay image, which tile
		// 3 never gets. World tiles also show the open-level count over 30 and the percentage
		// followed by a suffix image.
		for(int i = 0; i < 4; ++i) {
			if(items[i].frameIndex == -1) {
				GameEngine.graphics.drawImage(items[i].frames[0], (int)(scrollX + items[i].x + items[i].offsetX), items[i].y + items[i].offsetY, 0);
				if(i != 3)
					GameEngine.graphics.drawImage(468, (int)(scrollX + items[i].x + items[i].offsetX) + 54, items[i].y + items[i].offsetY + 40, 0);
			} else {
				GameEngine.graphics.drawImage(items[i].frames[0], (int)(scrollX + items[i].x + items[i].offsetX), items[i].y + items[i].offsetY, 0);
			}
			GameEngine.graphics.drawImage(tabIconsSelected[i], (int)(scrollX + items[i].x + items[i].offsetX + iconOffsetX[i]), items[i].y + items[i].offsetY + iconOffsetY[i], 0);
			int selected = items[i].visible;
			if(i != 3) {
				GameEngine.graphics.drawImage(451, (int)(scrollX + items[i].x + items[i].offsetX + 0.0F), items[i].y + items[i].offsetY + 175, 0);
				DigitDisplay.drawNumber(digitIds, stars[i], (int)(scrollX + items[i].x + items[i].offsetX + 0.0F) + 132, items[i].y + items[i].offsetY + 175 + 11, 12, 2, 0, 1);
				GameEngine.graphics.drawImage(501, (int)(scrollX + items[i].x + items[i].offsetX + 0.0F) + 145, items[i].y + items[i].offsetY + 175 + 11, 0);
				DigitDisplay.drawNumber(digitIds, 30, (int)(scrollX + items[i].x + items[i].offsetX + 0.0F) + 130 + 36, items[i].y + items[i].offsetY + 175 + 11, 12, 2, 0, 1);
				GameEngine.graphics.drawImage(452, (int)(scrollX + items[i].x + items[i].offsetX + -2.0F), items[i].y + items[i].offsetY + 205, 0);
				DigitDisplay.drawNumber(digitIds, scores[i], (int)(scrollX + items[i].x + items[i].offsetX + -2.0F) + 158, items[i].y + items[i].offsetY + 205 + 11, 12, 3, 0, 1);
				GameEngine.graphics.drawImage(502, (int)(scrollX + items[i].x + items[i].offsetX + -2.0F) + 173, items[i].y + items[i].offsetY + 205 + 11, 0);
			}
		}
		header.draw();
		int offsetX = 222;
		// Draws four page dots from x 222, 30 px apart; the current page uses a different image.
		for(int i = 0; i < 4; ++i) {
			if(i == pageIndex) {
				GameEngine.graphics.drawImage(450, offsetX, 293, 0);
			} else {
				GameEngine.graphics.drawImage(449, offsetX, 293, 0);
			}
			offsetX += 30;
		}
	}

	/**
	 * Speed grows by 50 per frame, up to 800 px/s, toward -(pageIndex*320) and stops exactly on
	 * it, as in the level grid.
	 */
	void scrollTowardTarget(float deltaTime) {
		float startX = scrollX;
		float targetX = -(pageIndex * 320);
		switch(scrollState) {
			case 0: // idle/settled
				scrollVelocity = 0.0F;
				break;
			case 1: // scrolling left toward the target page
			{
				if(scrollVelocity > 0.0F)
					scrollVelocity = 0.0F;
				scrollVelocity -= 50.0F;
				if(scrollVelocity < -800.0F)
					scrollVelocity = -800.0F;
				float newX = startX + scrollVelocity * deltaTime;
				if(newX <= targetX) {
					scrollState = 0;
				} else {
					targetX = newX;
				}
				scrollX = targetX;
				break;
			}
			case 2: // scrolling right toward the target page
			{
				if(scrollVelocity < 0.0F)
					scrollVelocity = 0.0F;
				scrollVelocity += 50.0F;
				if(scrollVelocity > 800.0F)
					scrollVelocity = 800.0F;
				float newX = startX + scrollVelocity * deltaTime;
				if(newX >= targetX) {
					scrollState = 0;
				} else {
					targetX = newX;
				}
				scrollX = targetX;
				break;
			}
		}
	}

	/**
	 * Returns 0 with fewer than three trail points. Otherwise it returns the oldest-to-newest x
	 * speed of the last three points, multiplied by 0.88 and truncated; for example, 80 px over
	 * 0.05 s gives 1600, returned as 1408.
	 */
	int flingVelocity() {
		if(trail.size() >= 3) {
			float velocity = 0.0F;
			TrailPoint prevPoint = null;
			TrailPoint pt;
			for(int i = 0; i < 3; ++i) {
				pt = trail.pointAt(trail.size() - 3 + i);
				if(i != 0) {
					// measured against the oldest of the last three points
					velocity = (pt.posX - prevPoint.posX) / (pt.time - prevPoint.time);
					if(velocity >= 0.0F && velocity < 0.0F)
						return 0;
					if(velocity < 0.0F && velocity > 0.0F)
						return 0;
				} else {
					prevPoint = pt;
				}
			}
			return (int)(velocity * 0.88F);
		}
		return 0;
	}
}
