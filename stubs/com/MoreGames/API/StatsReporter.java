// Stand-in for the MoreGames cross-promotion API (not available): the stats reporter. Nothing is
// sent off this machine: each report's address is recorded in reports, in order.
package com.MoreGames.API;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class StatsReporter {
	static final List<String> reports = new ArrayList<String>();

	public static void report(Activity activity, String url) {
		reports.add(url);
	}
}
