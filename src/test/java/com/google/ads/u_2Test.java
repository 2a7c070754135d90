/*
 * Checks under Robolectric that a click map's "u" URL reaches the static ac.opened queue from a
 * thread other than the test's, and that a map without it logs under tag "Ads" and opens nothing.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.webkit.WebView;

import com.google.ads.internal.d;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class u_2Test {
	/**
	 * Shared by both tests; Robolectric's application context lets a WebView be built off-device.
	 */
	private final WebView webView = new WebView(RuntimeEnvironment.getApplication());

	@Test
	public void handsTheUrlToANewThreadThroughAc() throws Exception {
		ac.opened.clear();
		final BlockingQueue<Thread> runners = new LinkedBlockingQueue<Thread>();
		// Wraps the Runnable from a(url, view) to record which thread runs it before delegating.
		u_2 handler = new u_2() {
			@Override
			protected Runnable a(String url, WebView view) {
				final Runnable opener = super.a(url, view);
				return new Runnable() {
					@Override
					public void run() {
						runners.add(Thread.currentThread());
						opener.run();
					}
				};
			}
		};
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("u", "http://www.example.com/c");

		handler.a(new d(null), params, webView);

		assertEquals("http://www.example.com/c", ac.opened.poll(5, TimeUnit.SECONDS));
		// The recorded thread must differ from the test thread; poll waits up to 5 s for it.
		assertNotSame(Thread.currentThread(), runners.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void gmsgWithoutUrlLogsAndDoesNothing() throws Exception {
		ac.opened.clear();

		new u_2().a(new d(null), new HashMap<String, String>(), webView);

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ads");
		// Only the last "Ads" entry is checked, since earlier entries may come from other code.
		assertEquals("Could not get URL from click gmsg.", logs.get(logs.size() - 1).msg);
		// A 200 ms wait is enough to catch a stray open without slowing the test.
		assertNull(ac.opened.poll(200, TimeUnit.MILLISECONDS));
	}
}
