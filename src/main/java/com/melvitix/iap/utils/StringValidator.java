package com.melvitix.iap.utils;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 字符串格式校验
 */
public class StringValidator {

    private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

    /**
     * 是否为纯数字(非空)
     */
    public static boolean isNumeric(String str) {
        return !TextUtils.isEmpty(str) && NUMERIC.matcher(str).matches();
    }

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
