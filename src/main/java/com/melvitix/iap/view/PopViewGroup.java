/*
 * Draws a bubble-style container: a green rounded rectangle whose top edge sits arrowHeight pixels
 * below the view's top, plus a filled green square in the top-left corner of that strip. Measuring
 * sums the sizes of the visible children and adds arrowHeight to the height. Layout places only
 * the first child just below the strip. Drawing then fills the area around that child, so all
 * three overrides depend on the same arrowHeight offset.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 仿淘宝淘口令弹出框布局
 *	只能包含一个子View
 */
public class PopViewGroup extends LinearLayout{
	/** 带有箭头的矩形框 */
	private Paint paint;
	/** 箭头的高度 */
	private int arrowHeight = 20;
	/** 箭头的角度，默认60度 */
	private double arrowAngle = Math.PI/3;
	
	public PopViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Any background, even a transparent one, makes the framework call onDraw for this
		// ViewGroup, which would otherwise skip drawing.
		setBackgroundColor(Color.TRANSPARENT);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setColor(Color.GREEN);
	}


	public PopViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PopViewGroup(Context context) {
		this(context, null);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//对子View重新布局
		View child = getChildAt(0);
		// Needs at least one child. Any later children are measured but never positioned by this
		// view.
		child.layout(0, arrowHeight, child.getMeasuredWidth(), arrowHeight+child.getMeasuredHeight());
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//对子View进行测量
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		int width = 0;
		int height = 0;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				width += child.getMeasuredWidth();
				//这里的高度只需要子View的高度
				height += child.getMeasuredHeight();
			}
		}
		// Example: a single visible 200x100 child gives a 200x120 view, where the extra 20 is the
		// strip above the child.
		setMeasuredDimension(width, height+arrowHeight);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setColor(Color.RED);
		//绘制圆角矩形
		Path path = new Path();
		path.moveTo(0, 0);
		RectF rectF = new RectF();
		rectF.left = 0;
		rectF.top = arrowHeight;
		rectF.right = getMeasuredWidth();
		rectF.bottom = getMeasuredHeight();
		paint.setColor(Color.GREEN);
		// The corner radius is 10 pixels, and the rectangle spans the full width from
		// y=arrowHeight to the bottom.
		path.addRoundRect(rectF, 10, 10, Path.Direction.CCW);
		canvas.drawPath(path, paint);
		//绘制左上角的方块
		path = new Path();
		// The square's side equals arrowHeight, so it fills exactly the top-left corner of the
		// strip above the rectangle.
		path.moveTo(0, 0);
		path.lineTo(0, arrowHeight);
		path.lineTo(arrowHeight, arrowHeight);
        path.lineTo(arrowHeight, 0);
        path.lineTo(0, 0);
        canvas.drawPath(path, paint);
	}

}
