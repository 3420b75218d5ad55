package com.melvitix.powerenter;

/**
 * PEKeyBoard 的输入变化回调。
 */
public interface KbdListener2 {
	void onKbdChanged(String tag, String editTextName, int length);
}
