/*
 * Handles a click message by reading URL parameter "u" and, when it is present, running the
 * Runnable that a(String, WebView) builds on a new thread. Subclasses can override that factory.
 */
package com.google.ads;

import android.webkit.WebView;

import com.google.ads.internal.d;
import com.google.ads.util.b;

import java.util.HashMap;

public class u_2
  implements n
{
  @Override
  public void a(d adManager, HashMap<String, String> params, WebView webView)
  {
    String url = params.get("u");
    if (url == null)
    {
      b.e("Could not get URL from click gmsg.");
      return;
    }
    new Thread(a(url, webView)).start();
  }

  protected Runnable a(String url, WebView webView)
  {
    return new ac(url, webView.getContext().getApplicationContext());
  }
}
