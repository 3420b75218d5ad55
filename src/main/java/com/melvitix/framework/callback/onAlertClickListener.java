package com.melvitix.framework.callback;

/**
 * 对话框按钮点击.
 */
public interface onAlertClickListener {

	void onPositive();

	void onNegative();

}
