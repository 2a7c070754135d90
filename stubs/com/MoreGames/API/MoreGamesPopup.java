// Stand-in for the MoreGames cross-promotion API (not available): the popup. It draws nothing; its
// visibility is recorded in visible.
package com.MoreGames.API;

public class MoreGamesPopup {
	static boolean visible;

	public static void setVisible(boolean shown) {
		visible = shown;
	}
}
