/*
 * Describes a titled menu group: display settings held as strings, plus an ordered list of
 * SubListMenu entries, with plain accessors and no logic.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class ListMenu extends BaseBean implements Serializable {
	private String Type;
	/**
	 * A string, not a boolean, so whatever reads it decides which text means the icon is shown.
	 */
	private String IsShowIcon;
	private String Title;
	private String GroupNum;
	private String Background;
	private String PointImageUrl;
	/**
	 * The field name List hides java.util.List inside this class; getList returns null until
	 * setList runs, and hands out the stored list itself.
	 */
	private ArrayList<SubListMenu> List;
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public String getGroupNum() {
		return GroupNum;
	}
	public void setGroupNum(String groupNum) {
		GroupNum = groupNum;
	}
	public String getPointImageUrl() {
		return PointImageUrl;
	}
	public void setPointImageUrl(String pointImageUrl) {
		PointImageUrl = pointImageUrl;
	}
	public String getIsShowIcon() {
		return IsShowIcon;
	}
	public void setIsShowIcon(String isShowIcon) {
		IsShowIcon = isShowIcon;
	}
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public ArrayList<SubListMenu> getList() {
		return List;
	}
	public void setList(ArrayList<SubListMenu> list) {
		List = list;
	};
}
