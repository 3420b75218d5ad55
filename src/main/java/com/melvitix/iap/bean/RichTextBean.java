/*
 * Describes a rich-text block: display settings, a content list and its key, a transfer address,
 * an interface name with its login flag and parameters, and a list of SubRichTextBean styles, each
 * carrying optional text properties. Accessors only store and return values, and the class
 * declares no Serializable of its own.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.util.ArrayList;

public class RichTextBean extends BaseBean {
	private String Background;
	private String ContentListKey;
	private String BgImageUrl;
	private String Type;
	private String TransAddress;
	/**
	 * Held as one string, separate from ContentListKey; nothing here parses it.
	 */
	private String ContentList;
	private String Title;
	private String Interface;
	/**
	 * A string, not a boolean, so callers decide which value means the interface call needs login.
	 */
	private String InterfaceNeedLogin;
	public String getInterfaceNeedLogin() {
		return InterfaceNeedLogin;
	}
	public void setInterfaceNeedLogin(String interfaceNeedLogin) {
		InterfaceNeedLogin = interfaceNeedLogin;
	}

	private String Params;
	private ImageSizeBean ImageSize;
	/**
	 * Null until setStyleList runs, and returned without copying.
	 */
	private ArrayList<SubRichTextBean> StyleList;
	
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContentListKey() {
		return ContentListKey;
	}
	public void setContentListKey(String contentListKey) {
		ContentListKey = contentListKey;
	}
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public String getInterface() {
		return Interface;
	}
	/**
	 * The parameter is named interface1 because interface is a reserved word in Java.
	 */
	public void setInterface(String interface1) {
		Interface = interface1;
	}
	public String getParams() {
		return Params;
	}
	public void setParams(String params) {
		Params = params;
	}
	public String getContentList() {
		return ContentList;
	}
	public void setContentList(String contentList) {
		ContentList = contentList;
	}
	
	public String getBgImageUrl() {
		return BgImageUrl;
	}
	public void setBgImageUrl(String bgImageUrl) {
		BgImageUrl = bgImageUrl;
	}
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	
	public String getTransAddress() {
		return TransAddress;
	}
	public void setTransAddress(String transAddress) {
		TransAddress = transAddress;
	}
	
	public ImageSizeBean getImageSize() {
		return ImageSize;
	}
	public void setImageSize(ImageSizeBean imageSize) {
		ImageSize = imageSize;
	}
	
	public ArrayList<SubRichTextBean> getStyleList() {
		return StyleList;
	}
	public void setStyleList(ArrayList<SubRichTextBean> styleList) {
		StyleList = styleList;
	}	
}
