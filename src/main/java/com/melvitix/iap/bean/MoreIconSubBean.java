/*
 * One entry of MoreIconBean's list, holding title, image URL and publish date as strings with
 * plain accessors.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class MoreIconSubBean extends BaseBean implements Serializable{
	/**查看更多（图标和标题子节点）**/
	private static final long serialVersionUID = 2682058075413436622L;
	private String Title; //	string	标题
	private String ImageUrl;//	string	图标地址
	/**
	 * Kept as text, not a date type, so any formatting or parsing is left to the code that
	 * displays it.
	 */
	private String PublishDate;//	string	发布日期
	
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
	public String getPublishDate() {
		return PublishDate;
	}
	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

}
