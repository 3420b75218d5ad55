package com.melvitix.iap.utils;

import com.melvitix.powerenter.PEEditText;

/**
 * 密码输入完成的监听
 */
public interface SettingListener {

    void onSetting(PEEditText editText);
}
