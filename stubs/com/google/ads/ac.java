// Stand-in for Google's legacy ads SDK (not available): the runnable that opens a clicked ad's URL.
// No network: it only records the URL it would open (in opened, in run order).
package com.google.ads;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ac implements Runnable {
	static final BlockingQueue<String> opened = new LinkedBlockingQueue<String>();

	private final String url;
	private final Context context;

	public ac(String url, Context context) {
		this.url = url;
		this.context = context;
	}

	@Override
	public void run() {
		opened.add(url);
	}
}
