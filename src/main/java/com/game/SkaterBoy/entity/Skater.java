package com.game.SkaterBoy.entity;

import com.game.SkaterBoy.gameplay.AnimFrames;
import com.game.SkaterBoy.gameplay.BonusEffect;
import com.game.SkaterBoy.gameplay.DigitDisplay;
import com.game.SkaterBoy.gameplay.SpritePool;
import com.dalretec.game.GameEngine;

/**
 * A level object whose behaviour, hitbox and sprites depend on its mode.
 * The mode and start position are loaded from a map pack entry.
 */
public class Skater {

	/** The sprite pool that provides extra animations the skater uses */
	public final SpritePool sprite = new SpritePool(3);

	public int animSet;

	/* The frame counter */
	public int frameCounter;

	/* The current frame index */
	public int frameIndex;

	/* The mode of this skater */
	public int mode;

	/* The sub-mode of this skater */
	public int subMode;

	/* A timer, increased by the frame delta */
	float time;

	/* The original X position of this skater */
	public int startX;

	/* The original Y position of this skater */
	public int startY;

	/* The real X position of this skater */
	public float floatX;

	/* The real Y position of this skater */
	public float floatY;

	/**
	 * Integer copies of floatX and floatY, used for drawing and for the hitbox. The casts truncate
	 * toward zero.
	 */
	public int posX;
	public int posY;

	// These determine the bounds using a rectangle collision test setup
	public int hitLeft;
	public int hitTop;
	public int hitRight;
	public int hitBottom;

	/**
	 * Vertical bob used only by mode 12. It stays within -4..4 and is drawn with subpixel
	 * precision.
	 */
	public float offsetY;

	/**
	 * 1 means the object is drawn this frame, 0 means it is skipped.
	 */
	public int visible;

	// Global
	static int globalTick, globalFrame;
	
	/** Advances the shared animation frame */
	public static final void advanceGlobalFrame() {
		// Forward the timer
		globalTick++;

		// Forward the frame counter
		if (globalTick > 6) {
			// globalTick runs 0..6, so globalFrame advances once every 7 calls. A full cycle of 6
			// frames takes 42 calls.
			globalTick = 0;
			globalFrame++;
		}
		// Keeps globalFrame within 0..5, which mode 7 copies into frameIndex for SPIN_IDS.
		if (globalFrame >= 6) {
			globalFrame = 0;
		}
	}
	
	/**
	 * Mode 12 shares the mode 7 hitbox, so switching to mode 7 in performTrick keeps the same
	 * bounds.
	 */
	public final void initMode12() {
		mode = 12;
		subMode = 0;
		offsetY = 0f;
		
		// Animation variable
		frameIndex = 0;
		
		animSet = 2;
		
		hitLeft = 6;
		hitTop = 11;
		hitRight = 24;
		hitBottom = 15;
	}
	
	final void snapToStartMode12() {
		subMode = 0;
		offsetY = 0f;
		frameIndex = 0;
		
		floatX = posX = startX;
		floatY = posY = startY;
	}
	
	final void initMode4() {
		// Animation pack
		animSet = 6;

		hitLeft = 13;
		hitTop = 35;
		hitRight = 37;
		hitBottom = 64;
	}
	
	final void snapToStartMode4() {
		floatX = posX = startX;
		floatY = posY = startY;
	}
	
	final void playMode4Sound() {
		SoundEffects.playSound(2, 11);
	}

	public Skater() {
		reset();
	}

	public void reset() {
		sprite.reset();

		// Defined position
		posX = 0;
		posY = 0;

		startX = 0;
		startY = 0;

		// Variables define state
		hitLeft = 0;
		hitTop = 0;
		hitRight = 0;
		hitBottom = 0;

		animSet = 0;
		// Mode 5 has no update or draw case. It only sets a hitbox on load and plays a sound in
		// performModeAction.
		mode = 5;
		subMode = 0;

		visible = 0;

		frameCounter = 0;
		frameIndex = 0;

		time = 0;
	}

	/**
	 * Modes without a case, such as 2 and 5, only update the sprite pool.
	 */
	public void update(final float deltaTime, final int viewX, final int viewY) {
		switch (mode) {
			default: break;
			case 0: updateMode0(deltaTime, viewX, viewY); break;
			case 1: updateMode1(deltaTime, viewX, viewY); break;
			case 3: updateMode3(deltaTime, viewX, viewY); break;
			case 4: updateMode4(deltaTime, viewX, viewY); break;
			case 6: updateMode6(deltaTime, viewX, viewY); break;
			case 7: updateMode7(deltaTime, viewX, viewY); break;
			case 8: updateMode8(deltaTime, viewX, viewY); break;
			case 9: updateMode9(deltaTime, viewX, viewY); break;
			case 10: updateMode10(deltaTime, viewX, viewY); break;
			case 11: updateMode11(deltaTime, viewX, viewY); break;
			case 12: updateMode12(deltaTime, viewX, viewY); break;
		}

		// Update the particles
		sprite.update();
	}

	/**
	 * The pool draws after the mode sprite, so particles appear on top. The negated view gives the
	 * pool the camera offset.
	 */
	public void drawWithCamera(final int viewX, final int viewY) {
		switch (mode) {
			default: break;
			case 0: drawMode0(viewX, viewY); break;
			case 1: drawMode1(viewX, viewY); break;
			case 3: drawMode3(viewX, viewY); break;
			case 4: drawMode4(viewX, viewY); break;
			case 6: drawMode6(viewX, viewY); break;
			case 7: drawMode7(viewX, viewY); break;
			case 8: drawMode8(viewX, viewY); break;
			case 9: drawMode9(viewX, viewY); break;
			case 10: drawMode10(viewX, viewY); break;
			case 11: drawMode11(viewX, viewY); break;
			case 12: drawMode12(viewX, viewY); break;
		}

		// Draw the particles here
		sprite.draw(-viewX, -viewY);
	}

	/**
	 * mapPack needs at least 5 entries: anim set, mode, x, y, sub-mode. The mode init runs after
	 * these, so values it assigns replace the loaded ones.
	 */
	public void loadState(final int[] mapPack) {
		sprite.reset();

		animSet = mapPack[0];
		mode = mapPack[1];
		startX = posX = mapPack[2];
		startY = posY = mapPack[3];
		subMode = mapPack[4];

		// Set the floats
		floatX = posX;
		floatY = posY;

		visible = 0;

		// Animation variables
		frameCounter = 0;
		frameIndex = 0;

		time = 0;

		// Set up the area stuff
		switch (mode) {
			default: break;
			case 5: initMode5(); break;
			case 0: initMode0(); break;
			case 1: initMode1(); break;
			case 11: initMode11(); break;
			case 10: initMode10(); break;
			case 3: initMode3(); break;
			case 8: initMode8(); break;
			case 9: initMode9(); break;
			case 4: initMode4(); break;
			case 6: initMode6(); break;
			case 7: initMode7(); break;
			case 12: initMode12(); break;
		}
	}

	/**
	 * Keeps mode and start position and moves the object back to the start. Mode 5 has no case, so
	 * its position is left as it is.
	 */
	public void resetTimers() {
		sprite.reset();

		visible = 0;

		// Animation variables
		frameCounter = 0;
		frameIndex = 0;

		time = 0;

		// Reset the mode-specific state
		switch (mode) {
			default: break;
			case 0: snapToStartMode0(); break;
			case 1: snapToStartMode1(); break;
			case 3: snapToStartMode3(); break;
			case 8: snapToStartMode8(); break;
			case 9: snapToStartMode9(); break;
			case 10: snapToStartMode10(); break;
			case 11: snapToStartMode11(); break;
			case 4: snapToStartMode4(); break;
			case 6: snapToStartMode6(); break;
			case 7: snapToStartMode7(); break;
			case 12: snapToStartMode12(); break;
		}
	}

	/**
	 * Reacts to contact with the object. Modes 6, 7 and 12 switch to subMode 1, which stops both
	 * drawing and collisions.
	 */
	public void performModeAction(final int viewX, final int viewY) {
		switch (mode) {
			default: break;
			case 5: playMode5Sound(); break;
			case 6: startMode6Anim(); break;
			case 7: startMode7Anim(); break;
			case 4: playMode4Sound(); break;
			case 12: performTrick(viewX, viewY); break;
		}
	}

	// Modes 6, 7 and 12 stop taking part once their sub-mode is 1
	public boolean isCollidable() {
		boolean collidable = true;
		switch (mode) {
			default: break;
			case 6:
			case 7:
			case 12:
				if (subMode == 1) {
					collidable = false;
				}
				break;
		}
		return collidable;
	}

	/**
	 * Mode initiations code
	 */

	final void initMode5() {
		hitLeft = 0;
		hitTop = -196;
		hitRight = 256;
		hitBottom = 276;
	}

	final void playMode5Sound() {
		SoundEffects.playSound210();
	}

	final void initMode6() {
		subMode = 0;

		// Animation pack
		animSet = 1;

		// Hitbox
		hitLeft = 6;
		hitTop = 8;
		hitRight = 38;
		hitBottom = 30;
	}

	final void snapToStartMode6() {
		subMode = 0;

		// Fix the position
		floatX = posX = startX;
		floatY = posY = startY;
	}

	/**
	 * subMode 1 stops updateMode6 and drawMode6 from animating or drawing the base sprite, so only
	 * the trail particle is seen.
	 */
	final void startMode6Anim() {
		// Activate the animations
		subMode = 1;

		// Activate the sprite animation
		sprite.spawn(AnimFrames.TRAIL_IDS, posX, posY, 2, 0, 12, 2, 1);

		// Play the sound
		SoundEffects.playSound38();
	}

	final void initMode7() {
		subMode = 0;

		// Animation pack
		animSet = 2;

		hitLeft = 6;
		hitTop = 11;
		hitRight = 24;
		hitBottom = 15;
	}

	final void snapToStartMode7() {
		subMode = 0;

		// Fix the position
		floatX = posX = startX;
		floatY = posY = startY;
	}

	final void startMode7Anim() {
		// Go into sub-mode 1
		subMode = 1;

		// Create a particle
		sprite.spawn(AnimFrames.JUMP_IDS, posX, posY, 2, 0, 12, 2, 1);

		// Play the sound
		SoundEffects.playSound27();
	}

	final void initMode3() {
		// Animation offset
		offsetY = 0;

		// Hitbox
		hitLeft = 21;
		hitTop = 19;
		hitRight = 31;
		hitBottom = 75;
	}

	final void initMode1() {
		// Hitbox
		hitLeft = 25;
		hitTop = 1;
		hitRight = 147;
		hitBottom = 47;
	}

	final void snapToStartMode1() {
		floatX = posX = startX;
		floatY = posY = startY;
	}

	final void initMode10() {
		hitLeft = 16;
		hitTop = 8;
		hitRight = 50;
		hitBottom = 64;
	}

	final void initMode8() {
		hitLeft = 8;
		hitTop = 8;
		hitRight = 40;
		hitBottom = 48;
	}

	final void initMode9() {
		hitLeft = 13;
		hitTop = 18;
		hitRight = 29;
		hitBottom = 60;
	}

	final void initMode0() {
		// Hitbox
		hitLeft = 5;
		hitTop = 1;
		hitRight = 33;
		hitBottom = 18;
	}

	final void initMode11() {
		hitLeft = 32;
		hitTop = 16;
		hitRight = 48;
		hitBottom = 64;
	}

	/**
	 * Mode 12 becomes mode 7 with subMode 1. It is then neither drawn nor collidable, and
	 * resetTimers restores it as mode 7, not mode 12.
	 */
	final void performTrick(final int viewX, final int viewY) {
		// Play the sound
		SoundEffects.playSound39();

		// Spawn a particle
		sprite.spawn(AnimFrames.SHAKE_IDS, posX + 12, posY + 7, 2, 0, 10, 2, 1);

		// Start the bonus here
		BonusEffect.start(posX - viewX, posY - viewY);

		// Increase the bonus one level
		BonusEffect.level++;
		// level is raised first and clamped afterwards, so repeated tricks cannot push it past the
		// clamp.
		BonusEffect.clampLevel();

		// Activate mode 7
		mode = 7;
		// initMode7 resets subMode to 0, so subMode must be set to 1 after this call.
		initMode7();

		subMode = 1;

		// Play the sound
		SoundEffects.playSound39();
	}

	final void snapToStartMode3() {
		// Fix the position
		floatX = posX = startX;
		floatY = posY = startY;

		// Animation variables
		offsetY = 0;
	}

	final void snapToStartMode9() {
		floatX = posX = startX;
		floatY = posY = startY;
	}

	final void snapToStartMode8() {
		floatX = posX = startX;
		floatY = posY = startY;
	}

	final void snapToStartMode10() {
		floatX = posX = startX;
		floatY = posY = startY;
	}

	final void snapToStartMode11() {
		floatX = posX = startX;
		floatY = posY = startY;
	}

	final void snapToStartMode0() {
		floatX = posX = startX;
		floatY = posY = startY;
	}

	final void updateMode12(final float deltaTime, final int viewX, final int viewY) {
		// The right-hand test compares posX with itself, so only the left edge limits the update
		if (posX <= posX + 534 + 10) {
			if (posX >= viewX - 50) {
				visible = 1;

				// Determine which state to be in
				switch (subMode) {
					default: break;
					case 0:
						// In subMode 0 the bob rises at 30 per second while frameIndex is 0 and
						// falls while it is 1. Reaching +4 or -4 flips the direction. At 1/60 s
						// per frame, going from 0 to 4 takes 8 frames.
						if (frameIndex == 0) {
							offsetY = offsetY + 30 * deltaTime;
						} else {
							// The ID to display
							frameIndex = 1;

							offsetY = offsetY - 30 * deltaTime;
						}

						// Set a limit on the max
						if (offsetY > 4) {
							offsetY = 4;

							// The ID to display
							frameIndex = 1;
						}

						// Set a limit on the min
						if (offsetY < -4) {
							offsetY = -4;

							// The ID to display
							frameIndex = 0;
						}

						break;
				}
			} else {
				visible = 0;
			}
		} else {
			visible = 0;
		}
	}

	final void updateMode9(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			if (posX >= viewX - 50) {
				visible = 1;

				// Animate
				frameCounter++;
				if (frameCounter > 2) {
					frameCounter = 0;
					frameIndex++;
				}

				if (frameIndex >= 3) {
					frameIndex = 0;
				}
			} else {
				visible = 0;
			}
		} else {
			visible = 0;
		}
	}

	final void updateMode8(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			if (posX >= viewX - 50) {
				if (time == 0) {
					// Play a sound
					SoundEffects.playSound(5, 14);
				}

				// Increase the timer
				time += deltaTime;

				// The sound plays only while time is exactly 0. Wrapping after 100 seconds replays
				// it.
				if (time > 100) {
					time = 0;
				}

				// Move to the left
				floatX = floatX + (-80 * deltaTime);

				// Round to the integer position
				posX = (int) floatX;

				// Render this unit
				visible = 1;

				// Animate
				frameCounter++;
				// The frame advances every 4 updates and wraps at 4, which keeps NUMBER_IDS
				// indexed within 0..3.
				if (frameCounter > 3) {
					frameCounter = 0;
					frameIndex++;
				}

				if (frameIndex >= 4) {
					frameIndex = 0;
				}
			} else {
				visible = 0;
			}
		} else {
			visible = 0;
		}
	}

	final void updateMode10(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			if (posX >= viewX - 50) {
				if (time == 0) {
					// Play a sound
					if (posY < viewY + 320) {
						SoundEffects.playSound(6, 12);
					} else {
						// Objects below the view, at 320 or more, skip the sound. Setting -1 means
						// time no longer equals 0 after the delta is added.
						time = -1;
					}
				}

				// Increase the timer
				time += deltaTime;

				// With a 1.5 second wrap, the sound repeats while the object stays in range.
				if (time > 1.5f) {
					time = 0;
				}

				// Move to the left
				floatX = floatX + (-100 * deltaTime);

				// Round to the integer position
				posX = (int) floatX;

				// Render this unit
				visible = 1;

				// Animate
				frameCounter++;
				if (frameCounter > 4) {
					frameCounter = 0;
					frameIndex++;
				}

				if (frameIndex >= 4) {
					frameIndex = 0;
				}
			} else {
				visible = 0;
			}
		} else {
			visible = 0;
		}
	}

	final void updateMode0(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			if (posX >= viewX - 50) {
				if (time == 0) {
					// Play a sound
					SoundEffects.playSound(4, 15);
				}

				// Increase the timer
				time += deltaTime;

				// Repeats the sound every 1.2 seconds. The frame advances every 7 updates, within
				// WHEEL_IDS 0..2.
				if (time > 1.2f) {
					time = 0;
				}

				// Move to the left
				floatX = floatX + (-90 * deltaTime);

				// Round to the integer position
				posX = (int) floatX;

				// Render this unit
				visible = 1;

				// Animate
				frameCounter++;
				if (frameCounter > 6) {
					frameCounter = 0;
					frameIndex++;
				}

				if (frameIndex >= 3) {
					frameIndex = 0;
				}
			} else {
				// Offscreen
				visible = 0;
			}
		} else {
			// Offscreen
			visible = 0;
		}
	}

	final void updateMode11(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			// This mode uses a wider left margin of 200 instead of 50, so it keeps updating
			// further off the left edge.
			if (posX >= viewX - 200) {
				if (time == 0) {
					// Play a sound
					if (posY < viewY + 320) {
						SoundEffects.playSound(6, 13);
					} else {
						time = -1;
					}
				}

				// Increase the timer
				time += deltaTime;

				if (time > 100) {
					time = 0;
				}
				
				// Render this unit
				visible = 1;

				// Move to the left
				floatX = floatX + (-100 * deltaTime);

				// Round to the integer position
				posX = (int) floatX;

				// Vertical offset that oscillates with the distance moved from the start
				int pos = (DigitDisplay.sinDeg(startX - posX << 3) << 2) >> 16;

				// Apply the offset to the start height
				posY = startY + pos;
			} else {
				// Offscreen
				visible = 0;
			}
		} else {
			// Offscreen
			visible = 0;
		}
	}

	final void updateMode7(final float deltaTime, final int viewX, final int viewY) {
		if (posX > posX + 534 + 10) {
			visible = 0;
		} else if (posX < viewX - 50) {
			visible = 0;
		}

		visible = 1;

		switch (subMode) {
			default: break;
			case 0:
				// Follow the shared animation frame
				frameCounter = globalTick;
				frameIndex = globalFrame;

				break;
		}
	}

	final void updateMode6(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			if (posX >= viewX - 50) {
				// Render this unit
				visible = 1;

				// Determine which state to be in
				switch (subMode) {
					default: break;
					case 0:
						// Animation
						frameCounter++;
						if (frameCounter > 6) {
							frameCounter = 0;
							frameIndex++;
						}

						// The ID to display
						if (frameIndex >= 6) {
							frameIndex = 0;
						}

						break;
				}
			} else {
				visible = 0;
			}
		} else {
			visible = 0;
		}
	}

	final void updateMode4(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			if (posX >= viewX - 50) {
				visible = 1;

				frameCounter++;
				if (frameCounter > 3) {
					frameCounter = 0;
					frameIndex++;
				}

				if (frameIndex >= 6) {
					frameIndex = 0;
				}
			} else {
				visible = 0;
			}
		} else {
			visible = 0;
		}
	}

	final void updateMode3(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			if (posX >= viewX - 50) {
				if (time == 0) {
					// Play a sound
					if (posY < viewY + 320) {
						SoundEffects.playSound(5, 17);
					} else {
						time = -1;
					}
				}

				// Increase the timer
				time += deltaTime;

				// Sound repeats every 5 seconds.
				if (time > 5) {
					time = 0;
				}

				// Move to the left
				floatX = floatX + (-80 * deltaTime);

				// Round to the integer position
				posX = (int) floatX;

				// Render this unit
				visible = 1;

				// Animate
				frameCounter++;
				if (frameCounter > 2) {
					frameCounter = 0;
					frameIndex++;
				}

				// With a bound of 1, frameIndex is always 0, so only STAR_IDS[0] is drawn.
				if (frameIndex >= 1) {
					frameIndex = 0;
				}
			} else {
				// Offscreen
				visible = 0;
			}
		} else {
			// Offscreen
			visible = 0;
		}
	}

	final void updateMode1(final float deltaTime, final int viewX, final int viewY) {
		if (posX <= posX + 534 + 10) {
			// Uses the same wider 200 left margin as mode 11.
			if (posX >= viewX - 200) {
				if (time == 0) {
					// Play a sound
					if (posY < viewY + 320) {
						SoundEffects.playSound(6, 16);
					} else {
						time = -1;
					}
				}

				// Increase the timer
				time += deltaTime;

				if (time > 5) {
					time = 0;
				}

				// Move to the left
				floatX = floatX + (-100 * deltaTime);

				// Round to the integer position
				posX = (int) floatX;

				// Render this unit
				visible = 1;

				// Animate
				frameCounter++;
				if (frameCounter > 4) {
					frameCounter = 0;
					frameIndex++;
				}

				if (frameIndex >= 4) {
					frameIndex = 0;
				}
			} else {
				// Offscreen
				visible = 0;
			}
		} else {
			// Offscreen
			visible = 0;
		}
	}
	
	final void drawMode12(final int viewX, final int viewY) {
		if (visible == 1) {
			switch (subMode) {
				default: break;
				case 0:
					// offsetY is a float, so the subpixel draw lets the bob move smoothly.
					GameEngine.graphics.drawSpriteSubpixel(220, posX - viewX, posY - viewY + offsetY, 2);
					break;
			}
		}
	}
	
	final void drawMode9(final int viewX, final int viewY) {
		if (visible == 1) {
			// updateMode9 keeps frameIndex within 0..2.
			GameEngine.graphics.drawSprite(AnimFrames.SPARK_IDS[frameIndex], posX - viewX, posY - viewY, 2);
		}
	}
	
	final void drawMode8(final int viewX, final int viewY) {
		if (visible == 1) {
			// Draw the base sprite
			GameEngine.graphics.drawSprite(AnimFrames.NUMBER_IDS[frameIndex], posX - viewX, posY - viewY, 2);
		}
	}
	
	// Draw a fixed sprite
	final void drawMode11(int viewX, int viewY) {
		if (visible == 1) {
			GameEngine.graphics.drawSprite(320, posX - viewX, posY - viewY, 2);
		}
	}
	
	final void drawMode10(int viewX, int viewY) {
		if (visible == 1) {
			GameEngine.graphics.drawSprite(AnimFrames.ARROW_IDS[frameIndex], posX - viewX, posY - viewY, 2);
		}
	}
	
	final void drawMode7(int viewX, int viewY) {
		if (visible == 1) {
			switch (subMode) {
				default: break;
				case 0:
					GameEngine.graphics.drawSprite(AnimFrames.SPIN_IDS[frameIndex], posX - viewX, posY - viewY, 2);
					break;
			}
		}
	}
	
	final void drawMode6(int viewX, int viewY) {
		if (visible == 1) {
			// Determine which state to be in
			switch (subMode) {
				default: break;
				case 0:
					// Render the base
					GameEngine.graphics.drawSprite(AnimFrames.BOUNCE_IDS[frameIndex], posX - viewX, posY - viewY, 2);
					break;
			}
		}
	}
	
	final void drawMode4(int viewX, int viewY) {
		if (visible == 1) {
			GameEngine.graphics.drawSprite(AnimFrames.WOBBLE_IDS[frameIndex], posX - viewX, posY - viewY, 2);
		}
	}
	
	final void drawMode3(int viewX, int viewY) {
		if (visible == 1) {
			GameEngine.graphics.drawSprite(AnimFrames.STAR_IDS[frameIndex], posX - viewX, posY - viewY, 2);
		}
	}
	
	final void drawMode1(int viewX, int viewY) {
		if (visible == 1) {
			GameEngine.graphics.drawSprite(AnimFrames.BLINK_IDS[frameIndex], posX - viewX, posY - viewY, 2);
		}
	}
	
	final void drawMode0(int viewX, int viewY) {
		if (visible == 1) {
			GameEngine.graphics.drawSprite(AnimFrames.WHEEL_IDS[frameIndex], posX - viewX, posY - viewY, 2);
		}
	}
}
