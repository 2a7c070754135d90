// Stand-in for the MoreGames cross-promotion API (not available): the popup. It draws nothing.
package com.MoreGames.API;

public class MoreGamesPopup {
	public static void setVisible(boolean shown) {
	}
}
