/*
 * Holds one row's type, title, subtitle, image URL and publish date as strings, with plain
 * accessors and no logic. Its fields are those of MoreIconSubBean plus a type and a subtitle.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class RightIconBean extends BaseBean implements Serializable{
	/**查看更多（图标和标题）**/
	private static final long serialVersionUID = 4173502639432362370L;
	private String Type;//	string 类型
	private String Title;//	string 标题
	private String SubTitle;//  string  次标题
	private String ImageUrl;//	string	图标地址
	/**
	 * Plain text, not a date type; any formatting is left to the caller.
	 */
	private String PublishDate;//	string	发布日期
	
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
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}
	

	
}
