/*
 * One entry of a ListMenu: type, title, image URL, created and updated values and a login flag,
 * all strings, with plain accessors.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class SubListMenu extends BaseBean implements Serializable {
	/**
     * 序列化ID
     */
    private static final long serialVersionUID = -7309650413583577114L;
    private String Type;
	private String Title;
	private String ImageUrl;
	private String Created;
	private String Updated;
	/**
	 * A string, not a boolean; callers decide which text means login is required before opening
	 * the entry.
	 */
	private String IsLogin; //是否需要登录
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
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
	/**
	 * Static, so it reports the class's fixed serialization version without needing an instance.
	 */
	public static long getSerialVersionUID() {
        return serialVersionUID;
    }
	public String getCreated() {
		return Created;
	}
	public void setCreated(String created) {
		Created = created;
	}
	public String getUpdated() {
		return Updated;
	}
	public void setUpdated(String updated) {
		Updated = updated;
	}
	public String getIsLogin() {
		return IsLogin;
	}
	public void setIsLogin(String isLogin) {
		IsLogin = isLogin;
	}
}
