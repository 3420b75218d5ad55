/*
 * Thin wrappers over android.util.Log and System.out that each check the shared logEnabled flag
 * first, so setting it to false silences every method here. The Context variants take their tag
 * from the caller's class: the simple class name for the error, info, verbose and debug levels,
 * and the fully qualified name for logWithFullClassName. logWithFullClassName writes to standard
 * output as TAG----message.
 */
package com.melvitix.iap.utils;

import android.content.Context;
import android.util.Log;

/**
 * 日志
 *
 */
public class AppLog {
    /**
     * Public and mutable, and read on every call, so a change takes effect on the next log line.
     */
    public static boolean logEnabled = true;

    /**
     * error级日志的输出方法
     */
    public static void logError(Context context, String log) {
        logErrorTag(context.getClass().getSimpleName(), log);
    }

    // error级日志的输出方法
    public static void logErrorTag(String TAG, String log) {
        if (logEnabled) {
            // Two trailing spaces are appended to every message at every level.
            Log.e(TAG, log + "  ");
        }

    }

    /**
     * info级日志的输出方法
     */
    public static void logInfo(Context context, String log) {
        logInfoTag(context.getClass().getSimpleName(), log);
    }

    // info级日志的输出方法
    private static void logInfoTag(String TAG, String log) {
        if (logEnabled) {
            Log.i(TAG, log + "  ");
        }
    }

    /**
     * verbose级日志的输出方法
     */
    public static void logVerbose(Context context, String log) {
        logVerboseTag(context.getClass().getSimpleName(), log);
    }

    // verbose级日志的输出方法
    private static void logVerboseTag(String TAG, String log) {
        if (logEnabled) {
            Log.v(TAG, log + "  ");
        }
    }

    /**
     * debug信息的输出方法
     */
    public static void logDebug(Context context, String log) {
        logDebugTag(context.getClass().getSimpleName(), log);
    }

    // debug信息的输出方法
    public static void logDebugTag(String TAG, String log) {
        if (logEnabled) {
            Log.d(TAG, log + "  ");
        }
    }

    /**
     * 以完整类名为标签输出
     */
    public static void logWithFullClassName(Context context, String log) {
        printOut(context.getClass().getName(), log);
    }

    /**
     * out打印方法
     */
    public static void printOut(String TAG, String log) {
        if (logEnabled) {
            System.out.println(TAG + "----" + log);
        }
    }

}
