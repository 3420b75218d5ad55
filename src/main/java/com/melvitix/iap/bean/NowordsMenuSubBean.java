/*
 * One icon of NowordsMenuBean's grid, holding title, type, image URL and created and updated
 * values as strings, each with a plain getter and setter.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class NowordsMenuSubBean extends BaseBean implements Serializable {
	private String Title;  //	string	标题	
	private String Type;
	private String ImageUrl;
	/**
	 * Both timestamps are kept as unparsed text; nothing here checks their format or that Updated
	 * follows Created.
	 */
	private String Created;
	private String Updated;
	
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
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
	
	
}
