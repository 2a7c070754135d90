/*
 * Runs one click-handling scenario under Robolectric, sharing one g and one d across six calls so
 * recorded click ids pile up and each step asserts the running list. Each opened URL is taken from
 * the static ac.opened queue, cleared first since other tests also fill it.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;

import com.google.ads.internal.d;
import com.google.ads.internal.g;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class qTest {
	/**
	 * Wraps a URL under key "u", the shape of the click map each call receives.
	 */
	private static HashMap<String, String> click(String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("u", url);
		return params;
	}

	@Test
	public void reportsTheClickIdForAdmobHostsOnlyThenOpensTheUrl() throws Exception {
		ac.opened.clear();
		g tracker = new g();
		d manager = new d(tracker);
		WebView webView = new WebView(RuntimeEnvironment.getApplication());

		new q().a(manager, click("http://ads.admob.com/x/y/z/w"), webView);
		// Path x/y/z/w is expected to give click id y/z, its second and third segments.
		assertEquals("[y/z]", tracker.clickIds.toString());
		assertEquals("http://ads.admob.com/x/y/z/w", ac.opened.poll(5, TimeUnit.SECONDS));

		// A non-admob host adds no id, so the count stays 1, yet the URL still opens.
		new q().a(manager, click("http://www.example.com/x/y/z/w"), webView);
		assertEquals(1, tracker.clickIds.size());
		assertEquals("http://www.example.com/x/y/z/w", ac.opened.poll(5, TimeUnit.SECONDS));

		new q().a(manager, new HashMap<String, String>(), webView);
		assertEquals(1, tracker.clickIds.size());
		// An empty map records nothing and opens nothing; the short 200 ms poll confirms no URL
		// arrives.
		assertNull(ac.opened.poll(200, TimeUnit.MILLISECONDS));

		// A d built with null still opens the URL; manager's separate g is untouched.
		new q().a(new d(null), click("http://ads.admob.com/x/y/z/w"), webView);
		assertEquals("http://ads.admob.com/x/y/z/w", ac.opened.poll(5, TimeUnit.SECONDS));

		// Host case is ignored: a second y/z is recorded.
		new q().a(manager, click("http://ADS.AdMob.COM/x/y/z/w"), webView);
		assertEquals("[y/z, y/z]", tracker.clickIds.toString());
		assertEquals("http://ADS.AdMob.COM/x/y/z/w", ac.opened.poll(5, TimeUnit.SECONDS));

		new q().a(manager, click("http://ads.admob.com/x/y"), webView);
		// Too few path segments records null as the id, but the URL still opens.
		assertEquals("[y/z, y/z, null]", tracker.clickIds.toString());
		assertEquals("http://ads.admob.com/x/y", ac.opened.poll(5, TimeUnit.SECONDS));
		// Every opened URL was polled, so nothing extra was queued.
		assertTrue(ac.opened.isEmpty());
	}
}
