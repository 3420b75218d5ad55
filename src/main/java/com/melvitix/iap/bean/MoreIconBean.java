/*
 * Groups a title and type with a list of MoreIconSubBean entries, each carrying its own title,
 * image and publish date; accessors pass values straight through.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

public class MoreIconBean extends BaseBean implements Serializable{
	/**查看更多（图标和标题）**/
	private static final long serialVersionUID = -8686250442258360425L;
	private String Type;//	string 类型
	private String Title;//	string 标题
	/**
	 * The list is returned as stored, not copied, so callers that modify it change this bean.
	 */
	private ArrayList<MoreIconSubBean> List;//	object数组	图标列表(List对象见下表)
	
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
	public ArrayList<MoreIconSubBean> getList() {
		return List;
	}
	public void setList(ArrayList<MoreIconSubBean> list) {
		List = list;
	}
	
}
