/*
 * Wraps an Activity's whole content in a SlidingView so the screen can be dragged as a page.
 * Construction puts this layout into the window's decor view in place of the decor's first child,
 * and hands that child to the SlidingView. After that, scroll callbacks finish the Activity when
 * page initialPage is reported. They also pass the scroll offset to any animation listener, which
 * receives the moved content view.
 */
package com.melvitix.iap.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 滑动，主要是用来手势滑动的
 */
public class SlidingLayout extends FrameLayout {
	private SlidingView slidingView;
	private SlidingView.OnPageChangeListener pageListener;
	/** 滑动动画 */
	private SlidingAnimListener animListener;
	private View contentView;
	private Activity activity;
	private final int initialPage = 1;
	/** 交给滑动视图特殊处理的WebView */
	private WebView specialView;

	public void setSpecialView(WebView specView){
		specialView = specView;
	}
	/**
	 * 设置View滑动动画
	 */
	public void setOnAnimListener(SlidingAnimListener animListener) {
		this.animListener = animListener;
		// Installing a listener also turns off the SlidingView's own drawing flag.
		slidingView.setShouldDraw(false);
	}

	public SlidingLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		slidingView = new SlidingView(context);
		addView(slidingView);
		pageListener = new PageChangeListener();
		slidingView.setOnPageChangeListener(pageListener);
		// The context must be an Activity, because any other context fails this cast.
		activity = (Activity) context;
		// Runs after slidingView exists, because setContentView passes the content to it.
		attachToActivity(activity);
	}

	public SlidingLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingLayout(Context context) {
		this(context, null);
	}

	private void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
		// The child has to leave decor before it can be given a new parent.
		decor.removeView(decorChild);
		setContentView(decorChild);
		decor.addView(this);
	}

	private void setContentView(View view) {
		contentView = view;
		slidingView.setContent(view);
	}

	/**
	 * 滑动动画
	 */
	public static class RotatePageTransformer implements SlidingAnimListener {
		private final int angle = 25;

		@Override
		public void transformPage(View page, float position, int positionOffsetPixels) {
			page.setPivotX(page.getWidth() / 2f);
			page.setPivotY(page.getHeight());
			// Rotates about the bottom centre by position × 25 degrees, so an offset of 0.4 tilts
			// the page 10 degrees.
			ROTATION.set(page, position * angle);
		}
	}

	public interface SlidingAnimListener {
		void transformPage(View page, float position, int positionOffsetPixels);
	}

	private class PageChangeListener implements SlidingView.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (position == initialPage) {
				activity.finish();
			}

			if (animListener != null) {
				animListener.transformPage(contentView, positionOffset, positionOffsetPixels);
			}

		}

		@Override
		public void onPageSelected(int position) {
		}

		@Override
		public WebView getSpecialView() {
			// Returns null until setSpecialView has been called.
			return specialView;
		}
	}

}
