package com.game.SkaterBoy.entity;

/**
 * Plain holder with public fields. Nothing in this class sets or checks them.
 */
public class SaveData {

	public int[] values;
	public boolean active;
	public int count;
	public int index;
}
