package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Function grid: a GridView that measures to its full height inside the home list.
 */
public class FunctionGridView extends GridView {

	public FunctionGridView(Context context) {
		super(context);
	}

	public FunctionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FunctionGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
