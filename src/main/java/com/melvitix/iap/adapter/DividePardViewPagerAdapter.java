/*
 * Pages through a prebuilt list of GridViews, one grid per page. When a page is created, its grid
 * is added to the pager's container and also returned as the page key. When the page is destroyed,
 * the same grid is removed again.
 */
package com.melvitix.iap.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;

public class DividePardViewPagerAdapter extends PagerAdapter {

	private ArrayList<GridView> gridViews;

	public DividePardViewPagerAdapter(ArrayList<GridView> gridViews) {
		this.gridViews = gridViews;

	}

	@Override
	public int getCount() {
		// A null list gives zero pages instead of throwing.
		return null == gridViews ? 0 : gridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Pages are keyed by the grid view itself, which matches what instantiateItem returns.
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		container.addView(gridViews.get(position));

		return gridViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(gridViews.get(position));
	}

}
