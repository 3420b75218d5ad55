package com.melvitix.framework.plugin;

import android.app.Activity;

import com.melvitix.framework.callback.WVJBResponseCallback;
import com.melvitix.framework.core.CSIIWebView;

/**
 * 插件执行接口.
 */
public interface PluginExecutor {

	void initialize(CSIIWebView webView);

	void initialize(Activity activity);

	void exec(String className, String methodName, Object params, WVJBResponseCallback callback);
}
