/*
 * Shows one world's 30 levels as two pages of 15 cells that the player drags sideways, and reports
 * which level was picked. openWorld selects the world and calls resetLevel, which lays out the
 * cells and copies lock and badge flags from GameStats. The caller then drives update and draw
 * each frame. update turns touch events into a drag of scrollX, hands a release to snapToPage to
 * choose a target page, and lets scrollTowardTarget animate toward it. A release on a pressed
 * cell, the header button or the back key sets finished and exitCode.
 */
package com.game.SkaterBoy.menu;

import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.game.SkaterBoy.GameController;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.GameStats;
import com.game.SkaterBoy.gameplay.SpriteItem;
import com.game.SkaterBoy.screen.ScreenManager;
import com.dalretec.game.GameEngine;

/**
 * Grid view that displays unlock status for the 30 levels in
 * each world of the game. Two pages of 15 levels each.
 * Handles swipe/drag navigation between pages.
 */
public class LevelGrid {
	/**
	 * Digit images indexed by digit value 0 to 9; draw passes the whole table to
	 * DigitDisplay.drawNumber for two-digit levels and uses single entries for levels 1 to 9.
	 */
	static final int[] digitIds = {
		477, 478,
		479, 480,
		481, 482,
		483, 484,
		485, 486
	};
	boolean finished;
	/**
	 * Holds 1 for back (header button or back key), or 0x100 combined with the global level index
	 * when a level is picked; stays 0 while the screen is running.
	 */
	int exitCode;
	float touchTime;
	/**
	 * Horizontal content offset: 0 shows page 0 and -534 shows page 1; cells are drawn and
	 * hit-tested relative to it.
	 */
	float scrollX;
	/**
	 * Holds 0 when settled, 1 while animating toward a smaller scrollX and 2 while animating
	 * toward a larger one; drags and cell touches are ignored while it is nonzero.
	 */
	int scrollState;
	final TrailBuffer trail = new TrailBuffer();
	float scrollVelocity;
	final SpriteItem[] cells = new SpriteItem[30];
	/**
	 * These per-level flags are copies of GameStats for the current world, taken in resetLevel and
	 * not refreshed until it runs again.
	 */
	final boolean[] starred = new boolean[30];
	final boolean[] goldMedal = new boolean[30];
	final boolean[] silverMedal = new boolean[30];
	final boolean[] seen = new boolean[30];
	final SpriteItem header = new SpriteItem();
	int worldIndex;
	int pageIndex;
	int touchMode;
	/**
	 * Built once and reused by openWorld to pin the moreGames view to the top of its parent.
	 */
	public final RelativeLayout.LayoutParams layoutParams;
	float bobScale;
	float bobPhase;
	int bounceCount;
	
	LevelGrid() {
		for(int i = 0; i < 30; ++i)
			cells[i] = new SpriteItem();
		worldIndex = 0;
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
	}
	
	/**
	 * Lays cells out row by row, five per row 105 px apart, with rows 75 px apart and three rows
	 * per page; cells 15 to 29 repeat the same grid shifted 534 px right. For example, cell 7 is
	 * row 1, column 2: x = 23 + 2*105 = 233 and y = 58 + 75 = 133.
	 */
	void resetLevel() {
		exitCode = 0;
		finished = false;
		int baseIdx = worldIndex * 30;
		int posX = 23;
		int posY = 58;
		int rowCount = 0;
		for(int i = 0; i < 30; ++i) {
			cells[i].hitState = 0;
			// Levels from the world's limit upward are locked with frameIndex -1; with a limit of
			// 12, cells 0 to 11 are open.
			if(i < GameStats.limits[worldIndex])
				cells[i].frameIndex = 0;
			else
				cells[i].frameIndex = -1;
			if(i < 15)
				cells[i].setOffset(posX, posY, 72, 55, 0, 0);
			else
				cells[i].setOffset(posX + 534, posY, 72, 55, 0, 0);
			++rowCount;
			posX += 105;
			if(rowCount >= 5) {
				rowCount = 0;
				posX = 23;
				posY += 75;
			}
			// After cell 14 the running position has moved below the third row, so it is rewound
			// to start page two at the top-left slot.
			if(i == 14) {
				posX = 23;
				posY = 58;
				rowCount = 0;
			}
		}
		
		header.setFrame(447, 448, 447, 0);
		header.setOffset(420, 280, 120, 64, 0, 0);
		for(int i = 0; i < 30; ++i) {
			seen[i] = GameStats.seen[baseIdx + i];
			// Clearing the three GameStats flags writes back to shared state, so a level not yet
			// seen never carries a badge, here or in the world totals SpriteTable computes.
			if(!seen[i]) {
				GameStats.checked[baseIdx + i] = false;
				GameStats.unlocked[baseIdx + i] = false;
				GameStats.collected[baseIdx + i] = false;
			}
			starred[i] = GameStats.checked[baseIdx + i];
			goldMedal[i] = GameStats.unlocked[baseIdx + i];
			silverMedal[i] = GameStats.collected[baseIdx + i];
		}
		
		// A freshly opened world always starts settled on page 0; openWorld may then move it to
		// another page.
		scrollX = 0.0F;
		pageIndex = 0;
		bounceCount = 0;
		touchTime = 0.0F;
		scrollVelocity = 0.0F;
		scrollState = 0;
		trail.reset();
	}
	
	public void update(float deltaTime) {
		if(finished)
			return;
		touchTime += deltaTime;
		int hitResult = -1;
		int touchX = -1;
		int touchY = -1;
		
		// Input is advanced once per frame, and then the previous frame's down, move and up events
		// are read for pointer 0.
		ScreenManager.keyState.advance();
		ScreenManager.touchTracker.advanceFrame();
		if(ScreenManager.touchTracker.getPrevDownId(0) != -1)
		{
			// Touch began - start new trail
			hitResult = 0;
			touchX = ScreenManager.touchTracker.getPrevDownX(0);
			touchY = ScreenManager.touchTracker.getPrevDownY(0);
			touchTime = 0.0F;
			trail.clear();
			trail.addPoint(touchX, touchY, touchTime);
			trail.setMinDistance(20);
		}
		else if(ScreenManager.touchTracker.getPrevMoveId(0) != -1)
		{
			// Touch moving - extend trail and scroll
			hitResult = 1;
			touchX = ScreenManager.touchTracker.getPrevMoveX(0, 0);
			touchY = ScreenManager.touchTracker.getPrevMoveY(0, 0);
			int dragDelta = trail.addPoint(touchX, touchY, touchTime);
			// The first trail segment uses a 20 px minimum distance; once the trail holds two
			// points this drops to 2.
			if(trail.count == 2)
				trail.setMinDistance(2);
			// Dragging only moves the grid while no snap animation is running.
			if(scrollState == 0)
				scrollX = dragDelta + scrollX;
		}
		// This check is separate from the down and move checks, so a release in the same frame
		// overrides them with hitResult 2 and the release position.
		if(ScreenManager.touchTracker.getPrevUpId(0) != -1)
		{
			// Touch released - snap to page
			hitResult = 2;
			touchX = ScreenManager.touchTracker.getPrevUpX(0);
			touchY = ScreenManager.touchTracker.getPrevUpY(0);
			// snapToPage runs before the cell loop, so if the release starts any snap animation,
			// the loop sees a nonzero scrollState and no cell is selected. Only a release with
			// scrollX already on a page boundary can pick a level.
			snapToPage(touchX, touchY);
		}
		
		int result = 0;
		for(int i = 0; i < 30; ++i) {
			if(scrollState != 0) {
				// Dismiss all cells while scrolling
				cells[i].visible = 0;
				cells[i].hitState = 0;
			}
			else if(cells[i].frameIndex == -1 || !cells[i].hitTest(touchX - (int)scrollX, touchY, 0, 0)) {
				// With no touch event this frame (hitResult -1), highlights are left as they are.
				if(hitResult > -1) {
					cells[i].visible = 0;
					cells[i].hitState = 0;
				}
			}
			else {
				// Touch is on this cell
				if(hitResult == 1 || hitResult == 0) {
					cells[i].visible = 1;
					if(hitResult == 0)
						cells[i].hitState = 1;
				}
				else if(hitResult == 2) {
					// Touch released on this cell - return selection
					cells[i].visible = 0;
					// hitState is set to 1 only when a press starts on this cell, so dragging onto
					// a cell and releasing there does not select it.
					if(cells[i].hitState == 1) {
						// The | operator binds more loosely than + and *, so world 1, cell 4 gives
						// 0x100 | 34 = 290.
						result = 0x100 | worldIndex * 30 + i;
						cells[i].hitState = 0;
						break;
					}
					cells[i].hitState = 0;
				}
			}
		}
		
		scrollTowardTarget(deltaTime);
		
		// pulsing scale for the badge of levels not yet seen
		bobPhase += 5.5F * deltaTime;
		// bobScale swings between 0.93 and 1.07.
		bobScale = 0.07F * (float)Math.sin(bobPhase) + 1.0F;
		
		// The header button and the back key both yield 1 and override a level picked in the same
		// frame.
		if(header.setHitResult(hitResult, touchX, touchY) == 2 && header.hitState == 2) {
			header.hitState = 0;
			result = 1;
		}
		
		if(ScreenManager.keyState.wasBackReleased() && ScreenManager.keyState.getLastBackKeyCode() == KeyEvent.KEYCODE_BACK)
			result = 1;
		
		// Once finished is set, update returns at once until openWorld or resetLevel clears the
		// flag.
		if(result != 0) {
			GameEngine.audio.play(0, 1);
			finished = true;
			exitCode = result;
		}
	}
	
	/**
	 * Only a startPage of 2 or more is reset to page 0; otherwise the grid opens directly at
	 * -(startPage*534).
	 */
	public void openWorld(int selectedIndex, int startPage) {
		worldIndex = selectedIndex;
		resetLevel();
		if(startPage >= 2)
			startPage = 0;
		scrollX = -(startPage * 534);
		pageIndex = startPage;
		bobScale = 1.0F;
		bobPhase = 0.0F;
		touchMode = 0;
		if(GameController.moreGames != null) {
			if(!GameController.moreGames.isShown())
				GameController.moreGames.setShown(true);
			// The moreGames view is shown if needed and shifted by its own marginLeft through the
			// shared layoutParams.
			layoutParams.setMargins(GameController.moreGames.marginLeft, 0, 0, 0);
			GameController.moreGames.setLayoutParams(layoutParams);
		}
	}
	
	public void draw() {
		if(GameController.moreGames.isCompactLayout())
			GameEngine.graphics.drawImage(SpriteTable.tabIconsSelected[worldIndex], 100, 27, 0);
		else
			GameEngine.graphics.drawImage(SpriteTable.tabIconsSelected[worldIndex], 268, 27, 0);
		
		for(int i = 0; i < 30; ++i)
		{
			int drawX = (int)(scrollX + cells[i].x + cells[i].offsetX);
			int drawY = cells[i].y + cells[i].offsetY;
			if(cells[i].frameIndex == 0)
			{
				// Cell is unlocked (level number visible)
				GameEngine.graphics.drawImage(471, drawX, drawY, 0);
				// Levels 1 to 9 are drawn as one digit image; from 10 on, drawNumber is used with
				// x shifted 8 px.
				if(i < 9)
					GameEngine.graphics.drawImage(digitIds[i + 1], drawX + 27, drawY + 27, 0);
				else
					DigitDisplay.drawNumber(digitIds, i + 1, drawX + 27 + 8, drawY + 27, 16, 2, 0, 0);
				// Unseen levels get a badge drawn at bobScale, so it pulses.
				if(!seen[i])
					GameEngine.graphics.drawImageTransformed(487, drawX + 35, drawY, 1, 1.0F, 1.0F, 1.0F, 1.0F, bobScale, bobScale, 0.0F, false, false);
				if(starred[i])
					GameEngine.graphics.drawImage(476, drawX + 60, drawY + 11, 0);
				if(goldMedal[i])
					GameEngine.graphics.drawImage(475, drawX + 61, drawY + 28, 0);
				if(silverMedal[i])
					GameEngine.graphics.drawImage(474, drawX + 60, drawY + 43, 0);
			}
			else
			{
				// Cell is locked (show lock icon)
				GameEngine.graphics.drawImage(472, drawX, drawY, 0);
				GameEngine.graphics.drawImage(473, drawX + (cells[i].hitX >> 1), drawY + (cells[i].hitY >> 1), 0);
			}
			if(cells[i].visible == 1)
				GameEngine.graphics.drawImage(490, drawX, drawY, 0);
		}
		header.draw();
		
		// Page indicator dots
		int indicatorX = 252;
		// Draws one dot per page, 30 px apart starting at x 252; the current page uses a different
		// image.
		for(int page = 0; page < 2; ++page)
		{
			if(page == pageIndex)
				GameEngine.graphics.drawImage(450, indicatorX, 293, 0);
			else
				GameEngine.graphics.drawImage(449, indicatorX, 293, 0);
			indicatorX += 30;
		}
	}
	
	/**
	 * Each frame first drops any speed pointing the other way, then adds 50 in the direction of
	 * travel, capped at 800 px/s. When the next step would reach or pass -(pageIndex*534), scrollX
	 * is set exactly to that value and the state returns to 0, so the grid never overshoots. For
	 * example, starting from 0 in state 1 at 60 fps, the first frame moves 50/60 ≈ 0.83 px.
	 */
	void scrollTowardTarget(float deltaTime) {
		float startX = scrollX;
		float targetX = -(pageIndex * 534);
		
		switch(scrollState) {
			case 0:
				// Idle
				scrollVelocity = 0.0F;
				break;
			case 1:
			{
				// Scrolling forward/left
				if(scrollVelocity > 0.0F)
					scrollVelocity = 0.0F;
				scrollVelocity -= 50.0F;
				if(scrollVelocity < -800.0F)
					scrollVelocity = -800.0F;
				float newX = startX + scrollVelocity * deltaTime;
				if(newX <= targetX) {
					scrollState = 0;
				}
				else
					targetX = newX;
				scrollX = targetX;
				break;
			}
			case 2:
			{
				// Scrolling backward/right
				if(scrollVelocity < 0.0F)
					scrollVelocity = 0.0F;
				scrollVelocity += 50.0F;
				if(scrollVelocity > 800.0F)
					scrollVelocity = 800.0F;
				float newX = startX + scrollVelocity * deltaTime;
				if(newX >= targetX) {
					scrollState = 0;
				}
				else
					targetX = newX;
				scrollX = targetX;
				break;
			}
		}
	}
	
	/**
	 * Rounds the current offset to the nearest page, then lets the fling direction shift it by a
	 * page. For example, scrollX -300 gives 300/534 ≈ 0.56, which rounds up to page 1; a positive
	 * fling (finger moving right) undoes the round-up and returns to page 0. A negative fling from
	 * scrollX -100 (0.19, rounded down) goes on to page 1.
	 */
	void snapToPage(int x, int y) {
		float startX = -scrollX;
		float pageFloat = startX / 534.0F;
		boolean roundUp = false;
		if(pageFloat - (int)pageFloat > 0.5F) {
			pageFloat += 1.0F;
			roundUp = true;
		}
		pageFloat = (int)pageFloat;
		// While a snap is still running, the base is the current target page, so a further fling
		// steps from that page rather than from the position reached.
		if(scrollState != 0)
			pageFloat = pageIndex;
		
		float vel = flingVelocity();
		if(vel > 0.0F)
		{
			if(scrollState == 0)
			{
				if(roundUp)
					pageFloat -= 1.0F;
			}
			else if(scrollState == 2)
			{
				pageFloat -= 1.0F;
				// Keeps the faster of the fling speed and the current animation speed when both
				// point the same way.
				if(vel < scrollVelocity)
					vel = scrollVelocity;
			}
			else
				vel = scrollVelocity;
		}
		else if(vel < 0.0F)
		{
			if(scrollState == 0)
			{
				if(!roundUp)
					pageFloat += 1.0F;
			}
			else if(scrollState == 1)
			{
				pageFloat += 1.0F;
				if(vel > scrollVelocity)
					vel = scrollVelocity;
			}
			else
				vel = scrollVelocity;
		}
		else
			vel = scrollVelocity;
		// A startX below 0 means page 0 was dragged past its start; the target becomes page 0 with
		// a speed of -100. A target of 2 or more is held at page 1 with a speed of 100.
		if(pageFloat < 0.0F || startX < 0.0F) {
			pageFloat = 0.0F;
			vel = -100.0F;
		}
		else if(pageFloat >= 2.0F) {
			pageFloat = 1.0F;
			vel = 100.0F;
		}
		pageIndex = (int)pageFloat;
		pageFloat = -(pageFloat * 534.0F);
		// Any speed pointing away from the target is dropped to 0; if the target equals scrollX,
		// the state is left unchanged.
		if(pageFloat < scrollX)
		{
			scrollVelocity = vel > 0.0F ? 0.0F : vel;
			scrollState = 1;
		}
		else if(pageFloat > scrollX)
		{
			scrollVelocity = vel < 0.0F ? 0.0F : vel;
			scrollState = 2;
		}
	}
	
	/**
	 * Returns 0 with fewer than three trail points. Otherwise the result is the x change from the
	 * oldest to the newest of the last three points, divided by their time difference, multiplied
	 * by 0.88 and truncated. For example, x 100 at 0.10 s to x 40 at 0.14 s gives -1500, returned
	 * as -1320.
	 */
	int flingVelocity() {
		if(trail.size() >= 3) {
			float velocity = 0.0F;
			TrailPoint prev = null;
			TrailPoint curr;
			for(int i = 0; i < 3; ++i) {
				curr = trail.pointAt(trail.size() - 3 + i);
				if(i != 0) {
					// measured against the oldest of the last three points
					velocity = (curr.posX - prev.posX) / (curr.time - prev.time);
					if(velocity >= 0.0F && velocity < 0.0F)
						return 0;
					if(velocity < 0.0F && velocity > 0.0F)
						return 0;
				}
				else
					prev = curr;
			}
			return (int)(velocity * 0.88F);
		}
		return 0;
	}
}
