// Stand-in for the MoreGames cross-promotion API (not available): the "more games" screen, a plain
// placeholder activity (back closes it), and show(), which puts up the cross-promotion popup.
package com.MoreGames.API;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MoreGames extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView placeholder = new TextView(this);
		placeholder.setText("More games");
		setContentView(placeholder);
	}

	public static void show(Activity activity) {
		MoreGamesPopup.setVisible(true);
	}
}
