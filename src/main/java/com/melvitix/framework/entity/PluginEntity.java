package com.melvitix.framework.entity;

import android.app.Activity;

import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.core.CSIIWebView;

/**
 * 一次插件调用: 参数, 回调, 所在的 WebView 和界面.
 */
public class PluginEntity {

	private Object Params;
	private WVJBResponseCallback Callback;
	private CSIIWebView WebView;
	private Activity Activity;

	public Object getParams() {
		return Params;
	}

	public void setParams(Object params) {
		Params = params;
	}

	public WVJBResponseCallback getCallback() {
		return Callback;
	}

	public void setCallback(WVJBResponseCallback callback) {
		Callback = callback;
	}

	public CSIIWebView getWebView() {
		return WebView;
	}

	public void setWebView(CSIIWebView webView) {
		WebView = webView;
	}

	public Activity getActivity() {
		return Activity;
	}

	public void setActivity(Activity activity) {
		Activity = activity;
	}
}
