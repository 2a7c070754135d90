/*
 * Robolectric tests of SplashActivity's jump to main. While paused, it waits past the ad's display
 * time without starting anything and jumps once it is resumed. A failed ad makes it jump at once.
 */
package com.game.SkaterBoy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.baidu.mobads.SplashAd;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	/**
	 * Adds 100 ms to SplashAd.DISPLAY_MILLIS, so idling for this long passes the ad's full display
	 * time with a margin.
	 */
	private static final Duration PAST_AD = Duration.ofMillis(SplashAd.DISPLAY_MILLIS + 100);

	/**
	 * getNextStartedActivity takes the intent off Robolectric's queue, so call this once per jump;
	 * a null intent fails with a NullPointerException rather than an assertion message.
	 */
	private static void assertJumpedToMain(SplashActivity splash) {
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(main.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void waitsWhilePausedAndJumpsOnResume() {
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
		SplashActivity splash = controller.get();
		// The activity is paused before the clock advances, so the asserts below require that no
		// jump happens while it is paused, even past the display time.
		controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(PAST_AD);
		assertNull(shadowOf(splash).getNextStartedActivity());
		assertFalse(splash.isFinishing());

		controller.resume();
		assertJumpedToMain(splash);
	}

	@Test
	public void failedAdJumpsAtOnce() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The stand-in fails an ad without a place id.
		new SplashAd(splash, new FrameLayout(splash), new SplashJumpListener(splash), "", true);
		// No looper idling comes between the constructor and this check, so the jump has to happen
		// during construction.
		assertJumpedToMain(splash);
	}
}
