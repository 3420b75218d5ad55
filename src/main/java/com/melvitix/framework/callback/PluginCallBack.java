/*
 * Callback with one string for a plugin result and one for an error.
 */
package com.melvitix.framework.callback;

public interface PluginCallBack {
	
	void onResult(String result);
	
	void onField(String error);
	
}
