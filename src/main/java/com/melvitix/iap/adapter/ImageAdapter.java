/*
 * Feeds a pager that appears to loop endlessly over a small set of ImageViews. The page count is
 * Integer.MAX_VALUE, and each position is folded onto the image list with a modulo.
 */
package com.melvitix.iap.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {
	private ArrayList<ImageView> images;

	public ArrayList<ImageView> getImages() {
		return images;
	}

	/**
	 * A non-empty list must be set before the pager asks for its first page.
	 */
	public void setImages(ArrayList<ImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {

		return arg0 == arg1;
	}

	/**
	 * Views are left attached here. instantiateItem detaches an image from its old parent before
	 * adding it again.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// endless paging: map the page position onto the image list
		int newPosition = position % images.size();
		// Java's % keeps the sign of the dividend, so a negative remainder is shifted back into
		// range.
		if (newPosition < 0) {
			newPosition = newPosition + images.size();
		}

		// Example: with 3 images, position 7 maps to 7 % 3 = 1.
		ImageView iv = images.get(newPosition);
		ViewParent parent = iv.getParent();
		// One ImageView serves many positions, so it must leave its current parent first. Adding a
		// view that still has a parent throws.
		if (parent != null) {
			ViewGroup v = (ViewGroup) parent;
			v.removeView(iv);
		}

		container.addView(iv);

		return iv;
	}

}
