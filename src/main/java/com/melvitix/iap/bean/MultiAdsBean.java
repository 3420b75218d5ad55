/*
 * Describes a block of several ads: a shared image size, a type, a background and the list of
 * MultiAdsSubBean entries, exposed through plain accessors.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MultiAdsBean extends BaseBean implements Serializable {

	/**多图广告**/
	private ImageSizeBean ImageSize;
	private String Type;
	private String Background;
	/**
	 * Unlike the capitalized fields around it, this one is named list in lower case, yet its
	 * accessors are still getList and setList.
	 */
	private ArrayList<MultiAdsSubBean> list;
	
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public ImageSizeBean getImageSize() {
		return ImageSize;
	}
	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public ArrayList<MultiAdsSubBean> getList() {
		return list;
	}
	public void setList(ArrayList<MultiAdsSubBean> list) {
		this.list = list;
	}
	
	

}
