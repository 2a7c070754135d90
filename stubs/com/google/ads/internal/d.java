// Stand-in for Google's legacy ads SDK (not available): the ad manager, with only its click tracker.
package com.google.ads.internal;

public class d {
	private final g tracker;

	public d(g tracker) {
		this.tracker = tracker;
	}

	/** The click tracker, or null if there is none. */
	public g m() {
		return tracker;
	}
}
