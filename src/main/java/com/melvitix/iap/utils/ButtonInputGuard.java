/*
 * Enables a button only while every registered EditText holds text, swapping its background
 * between two drawable resources. Callers build it with create(), setButton and addInput, then
 * call watchInputs once. After each edit, the watched field re-checks every field in the shared
 * inputs list.
 */
package com.melvitix.iap.utils;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供对 EditText 的值进行监听，根据 button 的不同状态设置不同的样式
 */
@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ButtonInputGuard {

	private List<EditText> inputs = new ArrayList<EditText>();
	private Button button;

	public static ButtonInputGuard create() {
		return new ButtonInputGuard();
	}

	/**
	 * Starts the button disabled. setButton must be called before any watched edit, because
	 * showValid and showInvalid dereference button.
	 */
	public ButtonInputGuard setButton(Button button) {
		this.button = button;
		button.setEnabled(false);
		return this;
	}

	public ButtonInputGuard addInput(EditText input) {
		inputs.add(input);
		return this;
	}

	/**
	 * Attaches one listener to each input added so far. Inputs added later get no listener of
	 * their own, but they are still checked when a watched field changes. The two ints are
	 * drawable resource ids.
	 */
	public void watchInputs(final Context context, final int not_allow_click_drawable, final int allow_click_drawable) {
		for (int i = 0; i < inputs.size(); i++) {
			inputs.get(i).addTextChangedListener(new TextWatcher() {
				/**
				 * 在原始字符串的start位置开始，count个字符，即将替换为after
				 */
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				/**
				 * 在原始字符串的start位置开始，before个字符，替换成了count长度的新字符串
				 */
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				/**
				 * 所有输入框都不为空时使用可点击样式，否则使用不可点击样式
				 */
				@Override
				public void afterTextChanged(Editable s) {
					// An empty edited field decides the result at once; otherwise all fields are
					// scanned, and the first empty one disables the button.
					if (s.length() == 0) {
						showInvalid(context, not_allow_click_drawable);
					} else {
						boolean enable = true;
						for (int j = 0; j < inputs.size(); j++) {
							EditText input = inputs.get(j);
							if (input.getText().length() == 0) {
								enable = false;
								break;
							}
						}
						if (enable) {
							showValid(context, allow_click_drawable);
						} else {
							showInvalid(context, not_allow_click_drawable);
						}
					}
				}
			});
		}
	}

	private void showValid(Context context, int allow_click_drawable) {
		// setBackground is an API 16 call, which matches the class's RequiresApi level.
		button.setBackground(ContextCompat.getDrawable(context, allow_click_drawable));
		button.setEnabled(true);
	}

	private void showInvalid(Context context, int not_allow_click_drawable) {
		button.setBackground(ContextCompat.getDrawable(context, not_allow_click_drawable));
		button.setEnabled(false);
	}
}
