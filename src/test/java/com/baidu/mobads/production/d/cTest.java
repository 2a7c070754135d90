/*
 * Robolectric tests that run c on a b whose container e holds one child view and whose flag B is
 * set. One test attaches e through the window manager first and one does not; both check B and e
 * afterwards, and the second also checks the last log entry.
 */
package com.baidu.mobads.production.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class cTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Gives each test a fresh b in the shared starting state: e is a FrameLayout holding one
	 * child, and B is true.
	 */
	private b shownInterstitial() {
		b ad = new b();
		ad.e = new FrameLayout(context);
		ad.e.addView(new View(context));
		ad.B = true;
		return ad;
	}

	@Test
	public void clearsTheShownFlagAndRemovesTheContainer() {
		b ad = shownInterstitial();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Attaches e to a window so that the detach asserted after the run has something to undo.
		wm.addView(ad.e, new WindowManager.LayoutParams());
		// Runs pending main looper work so the attach has settled before isAttachedToWindow is
		// asserted.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ad.e.isAttachedToWindow());

		new c(ad).run();
		// Lets any work that the run posted to the main looper finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(ad.B);
		assertEquals(0, ad.e.getChildCount());
		assertFalse(ad.e.isAttachedToWindow());
	}

	@Test
	public void logsInsteadOfThrowingWhenTheRemovalFails() {
		b ad = shownInterstitial(); // never added to the window manager

		new c(ad).run();

		assertFalse(ad.B);
		assertEquals(0, ad.e.getChildCount());
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(b.Log.TAG);
		// If nothing was logged under the tag, get(size - 1) throws, and the test fails here
		// rather than at an assertion.
		ShadowLog.LogItem last = logs.get(logs.size() - 1);
		assertEquals("Interstitial.removeAd", last.msg);
		assertTrue(last.throwable instanceof IllegalArgumentException);
	}
}
