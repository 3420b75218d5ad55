package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that measures to its full height, for use inside a scrolling parent.
 */
public class NOScrollGridView extends GridView {

	public NOScrollGridView(Context context) {
		super(context);
	}

	public NOScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NOScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
