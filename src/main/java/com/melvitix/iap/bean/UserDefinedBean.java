/*
 * Describes a user-defined layout block by layout id, title, background, type, defined name and
 * id, all strings held behind plain getters and setters with no checks or logic.
 */
package com.melvitix.iap.bean;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;

public class UserDefinedBean extends BaseBean implements Serializable{	
	private String LayoutId;
	private String Title;
	private String Background;
	private String Type;
	private String DefinedName;
	/**
	 * A value separate from LayoutId; nothing here keeps the two in step or checks either for
	 * null.
	 */
	private String Id;
	
	public String getLayoutId() {
		return LayoutId;
	}
	public void setLayoutId(String layoutId) {
		LayoutId = layoutId;
	}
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
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	public String getDefinedName() {
		return DefinedName;
	}
	public void setDefinedName(String definedName) {
		DefinedName = definedName;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	
	
}
