package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Thin indeterminate horizontal progress bar.
 */
public class SmoothProgressBar extends ProgressBar {

	public SmoothProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle == 0 ? android.R.attr.progressBarStyleHorizontal : defStyle);
		setIndeterminate(true);
	}
}
