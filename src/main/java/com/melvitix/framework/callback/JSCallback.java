package com.melvitix.framework.callback;

/**
 * js中的回调方法.
 */
public interface JSCallback {

	/**
	 * Callback.
	 * 
	 * @param data
	 *            js返回的数据.
	 */
	 void callback(Object data);

}
