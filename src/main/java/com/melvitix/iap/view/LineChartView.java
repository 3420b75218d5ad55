package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melvitix.iap.bean.IncomeExpendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Monthly line chart of an account: type 0 draws the income, type 1 the expense of each month,
 * with the month under each point and the amount above it.
 */
public class LineChartView extends View {

	private int type = 0;
	private List<IncomeExpendInfo> data = new ArrayList<IncomeExpendInfo>();
	private Paint linePaint;
	private Paint pointPaint;
	private Paint textPaint;
	private Paint axisPaint;

	public LineChartView(Context context) {
		this(context, null);
	}

	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeWidth(dp(2));
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setStyle(Paint.Style.FILL);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(dp(10));
		textPaint.setTextAlign(Paint.Align.CENTER);
		axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		axisPaint.setColor(Color.LTGRAY);
		axisPaint.setStrokeWidth(1);
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	/**
	 * @return 0 when the chart shows the income, 1 when it shows the expense
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type 0 income, 1 expense
	 * @param list the months to draw; null clears the chart
	 */
	public void setChartData(int type, List<IncomeExpendInfo> list) {
		this.type = type;
		this.data = list == null ? new ArrayList<IncomeExpendInfo>() : list;
		invalidate();
	}

	private float valueOf(IncomeExpendInfo info) {
		String value = type == 0 ? info.getIncome() : info.getExpend();
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			return 0f;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) dp(150);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int color = type == 0 ? Color.parseColor("#F5A623") : Color.parseColor("#4A90E2");
		linePaint.setColor(color);
		pointPaint.setColor(color);

		float left = getPaddingLeft() + dp(20);
		float right = getWidth() - getPaddingRight() - dp(20);
		float top = getPaddingTop() + dp(20);
		float bottom = getHeight() - getPaddingBottom() - dp(20);
		canvas.drawLine(left, bottom, right, bottom, axisPaint);

		int size = data.size();
		if (size == 0) {
			return;
		}
		float max = 0;
		for (IncomeExpendInfo info : data) {
			max = Math.max(max, valueOf(info));
		}
		if (max <= 0) {
			max = 1;
		}
		float step = size > 1 ? (right - left) / (size - 1) : 0;
		Path path = new Path();
		for (int i = 0; i < size; i++) {
			IncomeExpendInfo info = data.get(i);
			float value = valueOf(info);
			float x = size > 1 ? left + step * i : (left + right) / 2;
			float y = bottom - (bottom - top) * value / max;
			if (i == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			canvas.drawCircle(x, y, dp(3), pointPaint);
			canvas.drawText(type == 0 ? info.getIncome() : info.getExpend(), x, y - dp(6), textPaint);
			if (info.getMonth() != null) {
				canvas.drawText(info.getMonth(), x, bottom + dp(14), textPaint);
			}
		}
		canvas.drawPath(path, linePaint);
	}
}
