// Stand-in for Google's legacy ads SDK (not available): an ad, as handed to an AdListener.
package com.google.ads;

public interface Ad {
}
