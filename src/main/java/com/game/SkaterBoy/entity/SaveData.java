/*
 * Plain public-field holder for a surface array, flag, height and depth.
 */
package com.game.SkaterBoy.entity;

public class SaveData {

	public int[] surface;
	public boolean active;
	public int surfaceY;
	public int depth;
}
