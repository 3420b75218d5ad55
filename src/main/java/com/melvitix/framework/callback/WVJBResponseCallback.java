package com.melvitix.framework.callback;

/**
 * 回复 js 消息的回调.
 */
public interface WVJBResponseCallback {

	/**
	 * Callback.
	 * 
	 * @param data
	 *            回复给 js 的数据.
	 */
	void callback(Object data);

}
