package com.melvitix.powerenter;

/**
 * 键盘关闭时（输入满、完成键、登录键、底部按键）通知 PEEditText 的使用者。
 */
public interface KbdListener {
	void onKbdDown();
}
