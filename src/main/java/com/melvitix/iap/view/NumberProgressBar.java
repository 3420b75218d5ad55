package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {

	private int max = 100;
	private int progress = 0;
	private a_2 listener;
	private Paint reachedPaint;
	private Paint unreachedPaint;
	private Paint textPaint;
	private Rect textBounds = new Rect();

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		reachedPaint.setColor(Color.rgb(66, 145, 241));
		reachedPaint.setStrokeWidth(dp(2));
		unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		unreachedPaint.setColor(Color.rgb(204, 204, 204));
		unreachedPaint.setStrokeWidth(dp(1));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.rgb(66, 145, 241));
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		if (progress < 0 || progress > max) {
			return;
		}
		this.progress = progress;
		invalidate();
		if (listener != null) {
			listener.onProgressChange(progress, max);
		}
	}

	public void setOnProgressBarListener(a_2 listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) Math.max(dp(2), textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String text = progress * 100 / max + "%";
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		float textWidth = textPaint.measureText(text);
		float offset = dp(3);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		float reachedEnd = left + (right - left - textWidth - offset * 2) * progress / max;
		if (reachedEnd > left) {
			canvas.drawLine(left, centerY, reachedEnd, centerY, reachedPaint);
		}
		float textStart = reachedEnd + offset;
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + offset;
		if (unreachedStart < right) {
			canvas.drawLine(unreachedStart, centerY, right, centerY, unreachedPaint);
		}
	}

	/**
	 * Progress listener.
	 */
	public interface a_2 {
		void onProgressChange(int current, int max);
	}
}
