/*
 * Static title slot that every CSIIWebView writes when no UI receives it.
 */
package com.melvitix.framework.core;

public class CacheData {
	/**
	 * WebView标题.
	 */
	public static String webViewTitle;
}
