package com.melvitix.iap.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cn.tzsmk.R;

/**
 * Page indicator: a row of dots, the dot of the current page drawn with the selected drawable.
 */
public class PageIndicator extends LinearLayout {

	private int unselectedRes = R.drawable.dot_unselected;
	private int selectedRes = R.drawable.dot_selected;

	public PageIndicator(Context context) {
		super(context);
		init();
	}

	public PageIndicator(Context context, int unselectedRes, int selectedRes) {
		super(context);
		this.unselectedRes = unselectedRes;
		this.selectedRes = selectedRes;
		init();
	}

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setUnselected(int res) {
		this.unselectedRes = res;
	}

	public void setSelected(int res) {
		this.selectedRes = res;
	}

	/**
	 * Creates one dot per page, all unselected.
	 */
	public void setCount(int count) {
		removeAllViews();
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			dot.setLayoutParams(lp);
			dot.setImageResource(unselectedRes);
			addView(dot);
		}
	}

	public void selectPage(int position) {
		if (position >= 0 && position < getChildCount()) {
			((ImageView) getChildAt(position)).setImageResource(selectedRes);
		}
	}

	public void unselectPage(int position) {
		if (position >= 0 && position < getChildCount()) {
			((ImageView) getChildAt(position)).setImageResource(unselectedRes);
		}
	}
}
