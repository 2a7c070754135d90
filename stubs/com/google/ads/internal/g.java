// Stand-in for Google's legacy ads SDK (not available): the click tracker. No network: it records
// each click id it is given (null included) in clickIds.
package com.google.ads.internal;

import java.util.ArrayList;
import java.util.List;

public class g {
	public final List<String> clickIds = new ArrayList<String>();

	public void a(String clickId) {
		clickIds.add(clickId);
	}
}
