/*
 * Wraps Android logging with a common tag prefix and one global switch; the Context overloads
 * derive the tag from the caller's class name and forward to the tag-based methods.
 */
package com.melvitix.framework.util;

import android.content.Context;
import android.util.Log;

public class LogUtil {

    private static final String LOG_TAG_PREFIX = "Framework-";
    /**
     * Public and mutable; setting it false silences every method here, including printLine.
     */
    public static boolean enabled = true;

    /**
     * The tag is the simple class name, so a context of class MainActivity logs under
     * Framework-MainActivity.
     */
    public static void debug(Context context, String m) {
        logDebug(context.getClass().getSimpleName(), m);
    }

    public static void error(Context context, String m) {
        logError(context.getClass().getSimpleName(), m);
    }

    public static void info(Context context, String m) {
        logInfo(context.getClass().getSimpleName(), m);
    }

    public static void verbose(Context context, String m) {
        logVerbose(context.getClass().getSimpleName(), m);
    }

    /**
     * Uses the fully qualified class name and writes to standard output instead of the Android
     * log.
     */
    public static void printWithFullName(Context context, String m) {
        printLine(context.getClass().getName(), m);
    }

    public static void logDebug(String tag, String m) {
        if (!enabled) {
            return;
        }
        Log.d(LOG_TAG_PREFIX + tag, m + "  ");
    }

    private static void logVerbose(String tag, String m) {
        if (!enabled) {
            return;
        }
        Log.v(LOG_TAG_PREFIX + tag, m + "  ");
    }

    private static void logInfo(String tag, String m) {
        if (!enabled) {
            return;
        }
        Log.i(LOG_TAG_PREFIX + tag, m + "  ");
    }

    public static void logError(String tag, String m){
        if (!enabled){
            return;
        }
        Log.e(LOG_TAG_PREFIX + tag, m + "  ");
    }

    public static void printLine(String tag, String m){
        if (!enabled){
            return;
        }
        System.out.println(LOG_TAG_PREFIX + tag + "----"+m);
    }
}
