package com.melvitix.network.okhttp;

import android.util.Log;

/**
 *
 * 网络请求日志, IsDebug 为 false 时不输出
 */
public class OkLog {

    public static boolean IsDebug = true;

    public static void d(String tag, String msg) {
        if (IsDebug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (IsDebug) {
            Log.e(tag, msg);
        }
    }
}
