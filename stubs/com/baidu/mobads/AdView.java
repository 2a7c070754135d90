// Stand-in for the Baidu ad SDK (not available): the banner view. The stand-in serves no banner,
// so the view stays empty and takes no room in the layout.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, String adUnitId) {
		super(context);
		setVisibility(GONE);
	}
}
