package com.melvitix.framework.entity;

/**
 * 进入页面时带的参数.
 */
public class VxEntity {

	private String ActionId;
	private String Params;
	private String SkinType;

	public String getActionId() {
		return ActionId;
	}

	public String getParams() {
		return Params;
	}

	public void setParams(String params) {
		Params = params;
	}

	public String getSkinType() {
		return SkinType;
	}
}
