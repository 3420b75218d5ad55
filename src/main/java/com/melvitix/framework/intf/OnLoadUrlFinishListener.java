package com.melvitix.framework.intf;

/**
 * 页面加载结束.
 */
public interface OnLoadUrlFinishListener {

	void onSuccess();

	void onFailure();
}
