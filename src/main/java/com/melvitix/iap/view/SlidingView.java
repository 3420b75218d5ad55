package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Scroller;

/**
 * Holds the window content and lets a rightward drag move it off screen. Page 0 is the content in
 * place, page 1 the content swiped away; the listener hears the drag offset and the page reached.
 */
public class SlidingView extends ViewGroup {

	private View content;
	private OnPageChangeListener listener;
	private boolean shouldDraw = true;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;
	private int currentPage = 0;
	private Paint shadowPaint;

	public SlidingView(Context context) {
		super(context);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		shadowPaint = new Paint();
		shadowPaint.setColor(Color.argb(60, 0, 0, 0));
		setWillNotDraw(false);
	}

	public void setShouldDraw(boolean shouldDraw) {
		this.shouldDraw = shouldDraw;
		invalidate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(view);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		if (content != null) {
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (content != null) {
			content.layout(0, 0, r - l, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = ev.getX();
				downY = ev.getY();
				dragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = ev.getX() - downX;
				float dy = Math.abs(ev.getY() - downY);
				WebView special = listener != null ? listener.getSpecialView() : null;
				if (special != null && special.canScrollHorizontally(-1)) {
					return false;
				}
				if (dx > touchSlop && dx > dy) {
					dragging = true;
					lastX = ev.getX();
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				float delta = lastX - ev.getX();
				lastX = ev.getX();
				int target = (int) Math.min(0, Math.max(-getWidth(), getScrollX() + delta));
				scrollTo(target, 0);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				boolean away = -getScrollX() > getWidth() / 2 || velocity > minFlingVelocity * 10;
				int end = away ? -getWidth() : 0;
				scroller.startScroll(getScrollX(), 0, end - getScrollX(), 0, 300);
				invalidate();
				velocityTracker.recycle();
				velocityTracker = null;
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null || getWidth() == 0) {
			return;
		}
		int pixels = -l;
		if (pixels >= getWidth()) {
			listener.onPageScrolled(1, 0, 0);
			if (currentPage != 1) {
				currentPage = 1;
				listener.onPageSelected(1);
			}
		} else {
			listener.onPageScrolled(0, (float) pixels / getWidth(), pixels);
			if (pixels == 0 && currentPage != 0) {
				currentPage = 0;
				listener.onPageSelected(0);
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (shouldDraw && getScrollX() < 0) {
			canvas.drawRect(getScrollX(), 0, 0, getHeight(), shadowPaint);
		}
		super.dispatchDraw(canvas);
	}

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		WebView getSpecialView();
	}
}
