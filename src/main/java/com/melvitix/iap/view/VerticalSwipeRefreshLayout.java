/*
 * Lets horizontal drags pass through to the children of a pull-to-refresh layout. It records the
 * down point. Once a move goes further in x than touchSlop and further in x than in y, it stops
 * intercepting for the rest of that gesture. All other cases go to SwipeRefreshLayout.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 水平滑动超过阈值时不拦截触摸事件，交给子视图处理
 */
public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
	
    private final int touchSlop;

	private float downY;
	private float downX;
	private boolean isHorizontalSwipe;

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
        // The density-scaled touch slop: the smallest distance in pixels that counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getY();
				downX = event.getX();
				// Each new gesture starts out as not horizontal.
				isHorizontalSwipe = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Once a gesture is marked horizontal, later moves skip the check, so a drag that
				// turns vertical is not taken back.
				if (isHorizontalSwipe) {
					return false;
				}
				
				float eventY = event.getY();
		        float xDiff = Math.abs(event.getX() - downX);
		        float yDiff = Math.abs(eventY - downY);
		        
		        // Example with a slop of 16: a move 30 px right and 10 px down sets the flag. A
		        // move 30 right and 40 down does not, which leaves the parent free to start a
		        // refresh.
		        if (xDiff > touchSlop && xDiff > yDiff) {
		        	isHorizontalSwipe = true;
		        	return false;
		        }
		        break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Reset at the end of the gesture so the next one is judged fresh.
				isHorizontalSwipe = false;
				break;
			default:
				break;
		}
		
		return super.onInterceptTouchEvent(event);
	}
}
