/*
 * An ImageView with pass-through constructors and a detach hook that only delegates to the
 * superclass.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclableImageView extends ImageView {

	public RecyclableImageView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		// defStyleRes is dropped, and only the three-argument ImageView constructor is used.
		super(context, attrs, defStyleAttr);
	}

	public RecyclableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RecyclableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RecyclableImageView(Context context) {
		super(context);
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
