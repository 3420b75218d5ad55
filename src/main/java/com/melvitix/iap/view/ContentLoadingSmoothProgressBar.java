/*
 * A smooth progress bar that avoids flicker: show waits MIN_DELAY_MS before becoming visible, and
 * once visible, hide keeps it up until it has been shown at least MIN_SHOW_TIME_MS. The posted
 * flags keep at most one pending show and one pending hide, and dismissed lets a hide void a show
 * still waiting.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ContentLoadingSmoothProgressBar extends SmoothProgressBar {

	private static final int MIN_SHOW_TIME_MS = 500;
	private static final int MIN_DELAY_MS = 500;

	private long startTime = -1;
	private boolean postedHide = false;
	private boolean postedShow = false;
	private boolean dismissed = false;

	private final Runnable delayedHide = new Runnable() {
		@Override
		public void run() {
			postedHide = false;
			startTime = -1;
			setVisibility(View.GONE);
		}
	};

	private final Runnable delayedShow = new Runnable() {
		@Override
		public void run() {
			postedShow = false;
			if (!dismissed) {
				startTime = System.currentTimeMillis();
				setVisibility(View.VISIBLE);
			}
		}
	};

	public ContentLoadingSmoothProgressBar(Context context) {
		this(context, null);
	}

	public ContentLoadingSmoothProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pending show and hide callbacks are dropped whenever the view is attached or detached.
		removeDelayedCallbacks();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeDelayedCallbacks();
	}

	private void removeDelayedCallbacks() {
		removeCallbacks(delayedHide);
		removeCallbacks(delayedShow);
	}

	public void hide() {
		dismissed = true;
		removeCallbacks(delayedShow);
		postedShow = false;
		long diff = System.currentTimeMillis() - startTime;
		// startTime is -1 when the bar never became visible, so hiding is immediate; shown at
		// 1000ms and hidden at 1200ms gives diff 200, so GONE is posted 300ms later.
		if (diff >= MIN_SHOW_TIME_MS || startTime == -1) {
			setVisibility(View.GONE);
		} else {
			if (!postedHide) {
				postDelayed(delayedHide, MIN_SHOW_TIME_MS - diff);
				postedHide = true;
			}
		}
	}

	public void show() {
		startTime = -1;
		dismissed = false;
		removeCallbacks(delayedHide);
		postedHide = false;
		if (!postedShow) {
			postDelayed(delayedShow, MIN_DELAY_MS);
			postedShow = true;
		}
	}
}
