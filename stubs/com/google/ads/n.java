// Stand-in for Google's legacy ads SDK (not available): a handler for a gmsg from an ad's web view,
// given the ad manager and the message's parameters.
package com.google.ads;

import android.webkit.WebView;

import com.google.ads.internal.d;

import java.util.HashMap;

public interface n {
	void a(d adManager, HashMap<String, String> params, WebView webView);
}
