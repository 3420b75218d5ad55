/*
 * One ad inside MultiAdsBean, holding its title, image URL, client type and a login flag, all as
 * strings with plain accessors.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class MultiAdsSubBean extends BaseBean implements Serializable {

	/**多图广告里面的子图广告**/
	private String Title;
	private String ImageUrl;
	private String ClientsType;
	/**
	 * A string rather than a boolean, so callers decide which text value means login is needed.
	 */
	private String IsLogin;  ////是否需要登录

	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getClientsType() {
		return ClientsType;
	}
	public void setClientsType(String clientsType) {
		ClientsType = clientsType;
	}
	public String getIsLogin() {
		return IsLogin;
	}
	public void setIsLogin(String isLogin) {
		IsLogin = isLogin;
	}
	
}
