/*
 * Runnable that clears b's B flag, empties e and removes it from the container access$1400
 * returns, logging any exception instead of throwing.
 */
package com.baidu.mobads.production.d;

class c implements Runnable {
  final b a;

  c(b interstitial) {
    this.a = interstitial;
  }

  @Override
  public void run() {
    this.a.x.d("remote Interstitial.removeAd");
    this.a.B = false;
    try {
      this.a.e.removeAllViews();
      b.access$1400(this.a, this.a.e.getContext()).removeView(this.a.e);
    } catch (Exception e) {
      this.a.x.d("Interstitial.removeAd", e);
    }
  }
}
