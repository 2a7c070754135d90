// Stand-in for the maker's engine library (not available): the GL view used from SDK 8 on, a
// GLSurfaceView whose renderer is driven on the main looper (see StandInGlView).
package com.dalretec.gbd.view;

import android.app.Activity;

public class ModernGlView extends StandInGlView {
	public ModernGlView(Activity activity, RenderOptions options) {
		super(activity, options);
	}
}
