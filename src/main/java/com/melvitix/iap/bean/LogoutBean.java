/*
 * Carries the display settings of a logout entry (type, image URL, image size and background)
 * through plain accessors with no logic.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class LogoutBean extends BaseBean implements Serializable {
	private String Type;
	private String ImageUrl;
	/**
	 * Sizes come from a separate ImageSizeBean, which stays null until setImageSize is called.
	 */
	private ImageSizeBean ImageSize;
	private String Background;
	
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
	public ImageSizeBean getImageSize() {
		return ImageSize;
	}
	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	

	
}
