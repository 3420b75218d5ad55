package com.melvitix.iap.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences util
 */
public class PrefsUtils {

    public static String fileName = "InfoFlow";

    private PrefsUtils() {
        throw new AssertionError();
    }

    /**
     * Save a string to the SharedPreferences file.
     *
     * @param context
     * @param key
     * @param value
     * @return yes if data saved
     */
    public static boolean putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Convenience function for retrieving a String value.
     *
     * @param context
     * @param key
     * @return save value or null
     */
    public static String getString2(Context context, String key) {
        return getStringOrDefault(context, key, null);
    }

    /**
     * Convenience function for retrieving a String value.
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return save value or default value
     */
    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, defaultValue);
    }

    /**
     * Check if the key exists in the shared preferences, if exists, return true,
     * otherwise, return false.
     * @param context
     * @param key
     * @return
     */
    public static boolean contains2(Context context, String key){
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.contains(key);
    }

    /**
     * Save an int to the SharedPreferences file.
     *
     * @param context
     * @param key
     * @param value
     * @return yes if data saved
     */
    public static boolean putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * Convenience function for retrieving an integer value.
     *
     * @param context
     * @param key
     * @return save value or -1
     */
    public static int getInt2(Context context, String key) {
        return getIntOrDefault(context, key, -1);
    }

    /**
     * Convenience function for retrieving an integer value.
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return save value or default value
     */
    public static int getIntOrDefault(Context context, String key, int defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defaultValue);
    }

    /**
     * Save a long to the SharedPreferences file.
     *
     * @param context
     * @param key
     * @param value
     * @return yes if data saved
     */
    public static boolean putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * Convenience function for retrieving an long value.
     *
     * @param context
     * @param key
     * @return save value or -1
     */
    public static long getLong2(Context context, String key) {
        return getLongOrDefault(context, key, -1);
    }

    /**
     * Convenience function for retrieving an long value.
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return save value or default value
     */
    public static long getLongOrDefault(Context context, String key, long defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defaultValue);
    }

    /**
     * Save a float to the SharedPreferences file.
     *
     * @param context
     * @param key
     * @param value
     * @return yes if data saved
     */
    public static boolean putFloat(Context context, String key, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putFloat(key, value);
        return editor.commit();
    }

    /**
     * Convenience function for retrieving an float value.
     *
     * @param context
     * @param key
     * @return save value or -1
     */
    public static float getFloat2(Context context, String key) {
        return getFloatOrDefault(context, key, -1);
    }

    /**
     * Convenience function for retrieving an float value.
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return save value or default value
     */
    public static float getFloatOrDefault(Context context, String key, float defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getFloat(key, defaultValue);
    }

    /**
     * Save a boolean to the SharedPreferences file.
     *
     * @param context
     * @param key
     * @param value
     * @return yes if data saved
     */
    public static boolean putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * Convenience function for retrieving an boolean value.
     *
     * @param context
     * @param key
     * @return save value or false
     */
    public static boolean getBoolean2(Context context, String key) {
        return getBooleanOrDefault(context, key, false);
    }

    /**
     * Convenience function for retrieving an boolean value.
     *
     * @param context
     * @param key
     * @param defaultValue
     * @return save value or default value
     */
    public static boolean getBooleanOrDefault(Context context, String key, boolean defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }
}
