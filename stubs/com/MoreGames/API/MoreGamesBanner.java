// Stand-in for the MoreGames cross-promotion API (not available): the banner, a plain placeholder
// view of the standard banner size. Nothing is fetched: a placeholder ad is delivered to the
// AdListener (onReceiveAd, on the main looper) about a second after construction, as a fetch would
// take, and again about a second after each resume(); pause() holds back an ad not delivered yet.
// attach() adds the banner to the activity's layout; setShown/isShown show and hide it; a layout
// set while it is attached and hidden waits in pendingLayoutParams (an applied one clears it).
package com.MoreGames.API;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdSize;

public class MoreGamesBanner extends View implements Ad {
	/** Delay before the placeholder ad is delivered, in milliseconds. */
	static final long AD_DELAY_MILLIS = 1000;

	/** The layout the game last chose for the banner. */
	public RelativeLayout.LayoutParams layoutParams;
	/** A layout set while the banner was hidden, not applied yet. */
	public RelativeLayout.LayoutParams pendingLayoutParams;
	/** Top of the screen, just above its edge (out of sight). */
	public final RelativeLayout.LayoutParams hiddenLayout;
	/** Top of the screen, at marginLeft. */
	public final RelativeLayout.LayoutParams defaultLayout;
	/** Banner height in pixels. */
	public final int adHeight;
	/** Pixels to dp. */
	public final float scale;
	/** Left margin that centres the banner on the screen, in pixels. */
	public final int marginLeft;

	private final Activity activity;
	private final AdListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final int adWidth;
	private boolean newAd;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			newAd = true;
			listener.onReceiveAd(MoreGamesBanner.this);
		}
	};

	public MoreGamesBanner(Activity activity, AdListener listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		setBackgroundColor(Color.DKGRAY);
		setVisibility(GONE);

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		adWidth = Math.round(AdSize.BANNER.getWidth() * metrics.density);
		adHeight = Math.round(AdSize.BANNER.getHeight() * metrics.density);
		scale = 1f / metrics.density;
		marginLeft = Math.max(0, (metrics.widthPixels - adWidth) / 2);
		defaultLayout = topLayout(0);
		hiddenLayout = topLayout(-adHeight);

		handler.postDelayed(deliver, AD_DELAY_MILLIS);
	}

	private RelativeLayout.LayoutParams topLayout(int topMargin) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.setMargins(marginLeft, topMargin, 0, 0);
		return lp;
	}

	/**
	 * Adds the banner to the activity's layout, once: into the content's root view if that is a
	 * RelativeLayout, else into a RelativeLayout laid over the content.
	 */
	public void attach() {
		if (getParent() != null)
			return;
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View root = content.getChildAt(0);
		RelativeLayout target;
		if (root instanceof RelativeLayout) {
			target = (RelativeLayout) root;
		} else {
			target = new RelativeLayout(activity);
			content.addView(target, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ViewGroup.LayoutParams lp = getLayoutParams();
		target.addView(this, lp instanceof RelativeLayout.LayoutParams ? lp : defaultLayout);
	}

	public void setShown(boolean shown) {
		setVisibility(shown ? VISIBLE : GONE);
	}

	/** Whether the banner is set to show (its own state, whatever its window's). */
	@Override
	public boolean isShown() {
		return getVisibility() == VISIBLE;
	}

	/** A null layout changes nothing. */
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		// View.setLayoutParams throws NullPointerException on null; here a null is ignored
		// instead.
		if (params == null)
			return;
		if (getParent() != null && getVisibility() != VISIBLE
				&& params instanceof RelativeLayout.LayoutParams) {
			pendingLayoutParams = (RelativeLayout.LayoutParams) params;
			return;
		}
		pendingLayoutParams = null;
		super.setLayoutParams(params);
	}

	/** Holds back an ad not yet delivered. */
	public void pause() {
		handler.removeCallbacks(deliver);
	}

	/** Fetches again: an ad is delivered AD_DELAY_MILLIS later. */
	public void resume() {
		handler.removeCallbacks(deliver);
		handler.postDelayed(deliver, AD_DELAY_MILLIS);
	}

	/** Whether an ad arrived that the game has not taken up yet. */
	public boolean hasNewAd() {
		return newAd;
	}

	public void setNewAd(boolean newAd) {
		this.newAd = newAd;
	}

	public boolean isAtBottom() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		return lp instanceof RelativeLayout.LayoutParams
				&& ((RelativeLayout.LayoutParams) lp).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0;
	}

	/** Stand-in rule: the screen is at least two banners wide. */
	public boolean isWideScreen() {
		return activity.getResources().getDisplayMetrics().widthPixels >= 2 * adWidth;
	}

	/** Stand-in rule: the screen is less than eight banners high. */
	public boolean isCompactLayout() {
		return activity.getResources().getDisplayMetrics().heightPixels < 8 * adHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(adWidth, widthMeasureSpec), resolveSize(adHeight, heightMeasureSpec));
	}
}
