package com.umeng.socialize.utils;

import android.util.Log;

/** Stand-in for the umeng share library (not served by a registry): its log. */
public class c {
    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
