package com.melvitix.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.melvitix.framework.callback.onAlertClickListener;
import com.melvitix.iap.utils.CommonUtils;

import static com.melvitix.iap.utils.CommonUtils.dpToPx;

/**
 * 代码构建对话框视图的工具.
 */
public class ViewUtils {

	/**
	 * 提示框视图: 标题, 内容, 确定按钮; cancelable 为 true 且有取消文字时带取消按钮.
	 */
	public static View createAlertView(Context context, String title, String message, String positiveText,
			String negativeText, Boolean cancelable, final onAlertClickListener listener) {
		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dpToPx(context, 10));
		container.setBackgroundDrawable(background);

		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setText(title);
			titleView.setTextSize(18);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
			titleView.setTextColor(Color.BLACK);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(dpToPx(context, 15), dpToPx(context, 15), dpToPx(context, 15), 0);
			container.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextSize(15);
		messageView.setTextColor(Color.parseColor("#333333"));
		messageView.setGravity(Gravity.CENTER);
		messageView.setPadding(dpToPx(context, 15), dpToPx(context, 15), dpToPx(context, 15), dpToPx(context, 15));
		container.addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#dddddd"));
		container.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		LinearLayout buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(buttonBar, new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(context, 45)));

		if (cancelable != null && cancelable.booleanValue() && !TextUtils.isEmpty(negativeText)) {
			TextView negativeButton = createButton(context, negativeText, Color.parseColor("#666666"));
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onNegative();
					}
				}
			});
			buttonBar.addView(negativeButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			View divider = new View(context);
			divider.setBackgroundColor(Color.parseColor("#dddddd"));
			buttonBar.addView(divider, new LayoutParams(1, LayoutParams.MATCH_PARENT));
		}

		TextView positiveButton = createButton(context, TextUtils.isEmpty(positiveText) ? "确定" : positiveText,
				Color.parseColor("#007aff"));
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPositive();
				}
			}
		});
		buttonBar.addView(positiveButton, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return container;
	}

	private static TextView createButton(Context context, String text, int textColor) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(17);
		button.setTextColor(textColor);
		button.setGravity(Gravity.CENTER);
		GradientDrawable normal = new GradientDrawable();
		normal.setColor(Color.TRANSPARENT);
		GradientDrawable pressed = new GradientDrawable();
		pressed.setColor(Color.parseColor("#e7e7e7"));
		button.setBackgroundDrawable(createSelector(normal, pressed));
		return button;
	}

	/**
	 * 按下时显示 pressed, 其余显示 normal.
	 */
	public static StateListDrawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		stateListDrawable.addState(new int[] {}, normal);
		return stateListDrawable;
	}

	/**
	 * 读取 assets 中的图片, 读取失败返回 null.
	 */
	public static Bitmap loadAssetBitmap(Context context, String fileName) {
		return CommonUtils.loadAssetBitmap(context, fileName);
	}
}
