/*
 * Pairs a type string with a list of MenuIconSubBean icons; the accessors store and return the
 * list itself, without copying.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuIconBean extends BaseBean implements Serializable{
	/** 直接导航（多图标）	**/
	
	private static final long serialVersionUID = 6779548820997961372L;
	private String Type;// string	是	类型
	/**
	 * Null until setList is called, so callers check before iterating.
	 */
	private ArrayList<MenuIconSubBean> List;//	object数组	是	图标列表(List对象见下表);
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public ArrayList<MenuIconSubBean> getList() {
		return List;
	}
	public void setList(ArrayList<MenuIconSubBean> list) {
		List = list;
	}
	
	
}
