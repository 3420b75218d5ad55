/*
 * Masks the input by drawing up to six black dots instead of text. onDraw never calls the
 * superclass, so the typed characters are not painted, and the constructor also hides the cursor.
 */
package com.melvitix.iap.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.melvitix.powerenter.PEEditText;

/**
 * 密码输入框，以圆点显示已输入的位数
 * 
 */
public class RecPwdEditText extends PEEditText {

	// 定义密码的长度
	private static final int MAX_LENGTH = 6;

	public RecPwdEditText(Context context) {
		this(context, null);
	}

	public RecPwdEditText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecPwdEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		refreshText();
	}

	/**
	 * 重新刷一下EditText初始状态
	 */
	private void refreshText() {
		this.setCursorVisible(false);
		this.setTextColor(Color.WHITE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 重新绘制
		Paint p = new Paint();
		p.setColor(Color.BLACK);
		p.setAntiAlias(true);
		p.setStrokeWidth(4);
		p.setStyle(Paint.Style.FILL_AND_STROKE);
		p.setDither(true);

		String pwdStr = getText().toString();
		if (!TextUtils.isEmpty(pwdStr)) {
			// 密码平均分割一下
			int perWidth = getWidth() / MAX_LENGTH;
			int top = getHeight();
			for (int i = 0; i < MAX_LENGTH
					&& i < pwdStr.toCharArray().length; i++) {
				float radius = perWidth / 2;
				p.getFontMetrics();
				// 绘制圆形
				canvas.drawCircle(radius+i*radius*2+5, top/2, 20, p);
			}
		}

	}
}
