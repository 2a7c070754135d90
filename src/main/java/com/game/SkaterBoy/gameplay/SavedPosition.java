/*
 * Holds a respawn point: track segment, sprite index and position.
 */
package com.game.SkaterBoy.gameplay;

class SavedPosition {
	
	int x, y;
	int trackIndex;
	int index;
	SavedPosition()
	{
		clear();
	}
	
	void clear()
	{
		trackIndex = 0;
		index = 0;
		x = 0;
		y = 0;
	}
}
