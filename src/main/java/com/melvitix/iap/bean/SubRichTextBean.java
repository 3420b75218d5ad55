/*
 * One style entry of RichTextBean's StyleList: a type, an image URL, a frame string and a nested
 * RichTextTextProperty for text styling, with plain accessors.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

public class SubRichTextBean extends BaseBean {
	private String Type;
	private String ImageUrl;
	/**
	 * Null unless setTextProperty was called, so readers check before using font or color.
	 */
	private RichTextTextProperty TextProperty;

	private String Frame;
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
	public RichTextTextProperty getTextProperty() {
		return TextProperty;
	}
	public void setTextProperty(RichTextTextProperty textProperty) {
		TextProperty = textProperty;
	}
	public String getFrame() {
		return Frame;
	}
	public void setFrame(String frame) {
		Frame = frame;
	}
	
	
}
