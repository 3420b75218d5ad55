package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Function grid: a grid that measures to its full height inside the home list.
 */
public class FunctionGridView extends NOScrollGridView {

	public FunctionGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
