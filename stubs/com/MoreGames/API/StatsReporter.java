// Stand-in for the MoreGames cross-promotion API (not available): the stats reporter. Nothing is
// sent off this machine.
package com.MoreGames.API;

import android.app.Activity;

public class StatsReporter {
	public static void report(Activity activity, String url) {
	}
}
