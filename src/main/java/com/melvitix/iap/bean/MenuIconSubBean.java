/*
 * Holds one icon's image URL and the action name tied to it, as an entry of MenuIconBean's list;
 * plain accessors store and return them with no checks, so either may be null.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class MenuIconSubBean extends BaseBean implements Serializable{
	/**多图标里面子图标**/
	private static final long serialVersionUID = -3626801080516879674L;
	private String ImageUrl;// string	否	图标地址
	private String ActionName;// string	否	链接地址
	
	public String getImageUrl() {
		return ImageUrl;
	}
	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}
	public String getActionName() {
		return ActionName;
	}
	public void setActionName(String actionName) {
		ActionName = actionName;
	}
	
}
