package com.dalretec.game.activity;

import android.os.Handler;

/**
 * Gives game code the UI thread's handler, for work that must run there (starting activities,
 * touching views).
 */
public interface HandlerProvider {
	/**
	 * Work posted to this handler runs on the UI thread's looper, not on the caller's thread.
	 */
	Handler getUiHandler();
}
