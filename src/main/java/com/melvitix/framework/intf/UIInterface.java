package com.melvitix.framework.intf;

/**
 * 界面接口: 页面控制宿主界面的标题栏.
 */
public interface UIInterface {

	void HideBackButton();

	void ShowBackButton();

	void SetTitle(String title);
}
