/*
 * Keeps one process-wide Properties store that the setters fill and the typed getters read back.
 * getProperty returns null for a missing value and for one whose text is blank after trimming.
 * Each typed getter then falls back to its default; otherwise it parses the untrimmed text, and
 * parse failures propagate as NumberFormatException.
 */
package com.melvitix.iap.utils;

import java.util.Properties;

public class PropertyConfig {
	private static final Properties properties = new Properties();

	public static void putProperties(final Properties properties) {
		if (properties == null) {
			throw new IllegalArgumentException("properties must not null");
		}
		// Copies the entries into the shared store, overwriting existing keys.
		PropertyConfig.properties.putAll(properties);
	}

	public static void setProperty(final String key, final Object value) {
		// Properties is a Hashtable, so a null key or value throws NullPointerException.
		PropertyConfig.properties.put(key, value);
	}

	public static String getProperty(final String key) {
		Object value = PropertyConfig.properties.get(key);
		if (isEmpty(value)) {
			return null;
		}
		// Non-string values set with setProperty come back through toString; for example Integer 5
		// is returned as "5".
		return value.toString();
	}

	public static boolean isEmpty(Object o) {
		if (o == null || o.toString().trim().length() == 0) {
			return true;
		}
		return false;
	}

	public static int getInt(final String key, final int defaultValue) {
		String value = getProperty(key);
		if (!isEmpty(value)) {
			// The value is not trimmed, so " 5" passes isEmpty but makes parseInt throw.
			return Integer.parseInt(value);
		}
		return defaultValue;
	}

	public static short getShort(final String key, final short defaultValue) {
		String value = getProperty(key);
		if (!isEmpty(value)) {
			return Short.parseShort(value);
		}
		return defaultValue;
	}

	public static long getLong(final String key, final long defaultValue) {
		String value = getProperty(key);
		if (!isEmpty(value)) {
			return Long.parseLong(value);
		}
		return defaultValue;
	}

	public static String getString(final String key, final String defaultValue) {
		String value = getProperty(key);
		if (!isEmpty(value)) {
			return value;
		}
		return defaultValue;
	}

	public static float getFloat(final String key, final float defaultValue) {
		String value = getProperty(key);
		if (!isEmpty(value)) {
			return Float.parseFloat(value);
		}
		return defaultValue;
	}

	public static double getDouble(final String key, final double defaultValue) {
		String value = getProperty(key);
		if (!isEmpty(value)) {
			return Double.parseDouble(value);
		}
		return defaultValue;
	}
}
