/*
 * Handles a click message from an ad WebView. It reads the URL from parameter "u". When a tracker
 * exists and the host ends with the checked domain suffix, it reports a click id taken from the
 * path. It then hands the message to the inherited handler.
 */
package com.google.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.google.ads.internal.d;
import com.google.ads.internal.g;
import com.google.ads.util.b;

import java.util.HashMap;
import java.util.Locale;

public class q extends u_2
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
    g tracker = adManager.m();
    if (tracker != null)
    {
      Uri uri = Uri.parse(url);
      String host = uri.getHost();
      if ((host != null) && (host.toLowerCase(Locale.US).endsWith(".admob.com")))
      {
        String clickId = null;
        String path = uri.getPath();
        if (path != null)
        {
          String[] segments = path.split("/");
          // A path "/x/y/z" splits into "", "x", "y" and "z", so the id is "y/z"; shorter paths
          // pass null to the tracker.
          if (segments.length >= 4)
          {
            clickId = segments[2] + "/" + segments[3];
          }
        }
        tracker.a(clickId);
      }
    }
    super.a(adManager, params, webView);
  }
}
