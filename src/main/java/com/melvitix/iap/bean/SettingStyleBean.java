/*
 * Holds a setting row's type, title, subtitle and image URL as strings, with plain getters and
 * setters. Its fixed serialVersionUID stops Java serialization from computing one from the class's
 * shape.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class SettingStyleBean extends BaseBean implements Serializable {
	private static final long serialVersionUID = -5796302264844097253L;
	
	private String Type;
	private String Title;
	private String SubTitle;
	private String ImageUrl;
	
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
	public String getSubTitle() {
		return SubTitle;
	}
	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	
	
}
