/*
 * Holds a notice's title and content as strings; it implements Serializable directly and, unlike
 * most beans here, does not extend BaseBean.
 */
package com.melvitix.iap.bean;

import java.io.Serializable;

public class NoticeBean implements Serializable{
	/**公告**/

	private static final long serialVersionUID = 1305908468166836268L;
	
	private String Title;
	private String Content;
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	
	
}
