/*
 * A RecyclerView that decides itself whether to take over a move gesture, using the total travel
 * since the pointer went down and the axes its layout manager can scroll. Down events record the
 * active pointer and a reference position; moves before dragging starts must pass the touch slop
 * on a scrollable axis; once dragging, RecyclerView's own logic handles every event.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Intercepts a move only when it runs mainly along a direction the layout manager can scroll.
 */
public class BetterRecyclerView extends RecyclerView {

	private static final int INVALID_POINTER_ID = -1;

	public BetterRecyclerView(Context context) {
		super(context);
	}

	public BetterRecyclerView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public BetterRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public void setScrollingTouchSlop(int slopConstant) {
		// Mirrors the chosen constant into the local mTouchSlop used when intercepting; other
		// values leave it unchanged.
		super.setScrollingTouchSlop(slopConstant);
		final ViewConfiguration vc = ViewConfiguration.get(getContext());
		switch (slopConstant) {
		case TOUCH_SLOP_DEFAULT:
			mTouchSlop = vc.getScaledTouchSlop();
			break;

		case TOUCH_SLOP_PAGING:
			mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
			break;
		}
	}

	private int mTouchSlop, mActivePointerId = INVALID_POINTER_ID;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		boolean result = false;
		final int action = MotionEventCompat.getActionMasked(e);
		final int actionIndex = MotionEventCompat.getActionIndex(e);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mActivePointerId = MotionEventCompat.getPointerId(e, 0);
			lastTouchX = (int) (e.getX() + 0.5f);
			lastTouchY = (int) (e.getY() + 0.5f);
			result = super.onInterceptTouchEvent(e);
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			// A new finger becomes the tracked pointer, and its position becomes the new reference
			// point.
			mActivePointerId = MotionEventCompat.getPointerId(e, actionIndex);
			lastTouchX = (int) (MotionEventCompat.getX(e, actionIndex) + 0.5f);
			lastTouchY = (int) (MotionEventCompat.getY(e, actionIndex) + 0.5f);
			result = super.onInterceptTouchEvent(e);
			break;

		case MotionEvent.ACTION_MOVE: {
			// The reference point is not updated on move, so dx and dy measure total travel; if
			// the tracked pointer is gone the result stays false.
			final int index = MotionEventCompat.findPointerIndex(e, mActivePointerId);
			if (index >= 0) {
				int x = (int) (MotionEventCompat.getX(e, index) + 0.5f);
				int y = (int) (MotionEventCompat.getY(e, index) + 0.5f);
				if (getScrollState() != SCROLL_STATE_DRAGGING) {
					final int dx = x - lastTouchX;
					final int dy = y - lastTouchY;
					final boolean startScrollX = getLayoutManager().canScrollHorizontally();
					final boolean startScrollY = getLayoutManager().canScrollVertically();
					// For a vertical-only list with slop 24: dx 40, dy 30 passes the slop but runs
					// mainly sideways, so it is not intercepted and a horizontally scrolling child
					// keeps it; dx 10, dy 30 is intercepted if super agrees. super only sees the
					// move when the test passes.
					if ((startScrollY && Math.abs(dy) > mTouchSlop
									&& (Math.abs(dy) >= Math.abs(dx) || startScrollX)
							|| startScrollX && Math.abs(dx) > mTouchSlop
									&& (Math.abs(dx) >= Math.abs(dy) || startScrollY))
							&& super.onInterceptTouchEvent(e)) {
						result = true;
					}
				} else result = super.onInterceptTouchEvent(e);
			}
		}
			break;

		default:
			// Up, cancel and other actions go straight to RecyclerView's handling.
			result = super.onInterceptTouchEvent(e);
			break;
		}

		return result;
	}

	private int lastTouchX, lastTouchY;

}
