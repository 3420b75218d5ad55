package com.melvitix.iap.utils;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * 字符串格式校验
 */
public class StringValidator {

    /**
     * 是否为可解析的颜色值，如#RRGGBB、#AARRGGBB或颜色名
     */
    public static boolean isColor(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            Color.parseColor(str);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
