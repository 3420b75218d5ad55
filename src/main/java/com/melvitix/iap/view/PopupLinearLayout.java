/*
 * Paints a speech-bubble background behind its children: two lines from the top centre that spread
 * arrowHeight pixels downward at arrowAngle, then a green rounded rectangle filling the rest of
 * the view. The paint is created once by initPaint, and each draw changes its colour and stroke
 * width again.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 仿淘口令弹出的泡泡
 */
public class PopupLinearLayout extends LinearLayout {

		/** 带有箭头的矩形框 */
		private Paint paint;
		/** 箭头的高度 */
		private int arrowHeight = 20;
		/** 箭头的角度，默认60度 */
		private double arrowAngle = Math.PI/3;

		public PopupLinearLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			initPaint();
		}

		public PopupLinearLayout(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public PopupLinearLayout(Context context) {
			this(context, null);
		}

		private void initPaint() {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
			paint.setColor(Color.GREEN);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			paint.setStrokeWidth(10);
			int width = getWidth();
			int height = getHeight();
			Path path = new Path();
			path.moveTo(getWidth()/2, 0);
			paint.setColor(Color.BLUE);
			//根据角度计算出箭头的坐标
			int w = (int) (arrowHeight/Math.tan(arrowAngle));
			path.lineTo(getWidth()/2+w, arrowHeight);
			path.moveTo(getWidth()/2, 0);
			path.lineTo(getWidth()/2-w, arrowHeight);
			canvas.drawPath(path, paint);
			//绘制圆角矩形
			path.reset();
			RectF rectF = new RectF();
			rectF.left = 0;
			rectF.top = arrowHeight;
			rectF.right = width;
			rectF.bottom = height;
			paint.setColor(Color.GREEN);
			path.addRoundRect(rectF, 10, 10, Path.Direction.CCW);
			canvas.drawPath(path, paint);
		}
	}
