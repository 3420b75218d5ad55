/*
 * Bottom-navigation model filled by PacketParser.parseNavigator: app name, base URL, splash and
 * login background images, and the tab list.
 */
package com.melvitix.iap.core.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * 底部主导航模型类
 * 
 *
 */
public class Navigator extends BaseBean implements Serializable {

	private static final long serialVersionUID = -6438172756878669074L;
	private ArrayList<Tabs> tabs;
	private String appName;
	/**
	 * Declared here, not in BaseBean; parseNavigator reads it back to resolve relative image and
	 * tab URLs.
	 */
	private String baseUrl;
	private String splashImageUrl;
	private String loginBgImageUrl;

	public String getLoginBgImageUrl() {
		return this.loginBgImageUrl;
	}

	public void setLoginBgImageUrl(String loginBgImageUrl) {
		this.loginBgImageUrl = loginBgImageUrl;
	}

	public String getSplashImageUrl() {
		return splashImageUrl;
	}

	public void setSplashImageUrl(String splashImageUrl) {
		this.splashImageUrl = splashImageUrl;
	}

	public String getAppName() {
		return this.appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public ArrayList<Tabs> getTabs() {
		return tabs;
	}

	public void setTabs(ArrayList<Tabs> tabs) {
		this.tabs = tabs;
	}

	/**
	 * False for a null or empty list, e.g. when the response had no Tabs key or an empty array.
	 */
	public boolean hasTabs() {
		return tabs != null && tabs.size() != 0;
	}

}
