/*
 * Holds a news block's type, title, background, arrow image URL and its list of NewsSubBean items;
 * each accessor stores or returns its field directly.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class NewsBean extends BaseBean implements Serializable {
	private String Type;
	private String Title;
	/**
	 * The field name List hides java.util.List inside this class; the list is null until setList
	 * is called and is returned without copying.
	 */
	private ArrayList<NewsSubBean> List;
	private String Background;
	private String PointImageUrl; //右下角进入箭头
	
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
	public ArrayList<NewsSubBean> getList() {
		return List;
	}
	public void setList(ArrayList<NewsSubBean> list) {
		List = list;
	}
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public String getPointImageUrl() {
		return PointImageUrl;
	}
	public void setPointImageUrl(String pointImageUrl) {
		PointImageUrl = pointImageUrl;
	}
	
	
}
