/*
 * Describes a grid of icons without text: title, background, column count, image size, type and
 * the NowordsMenuSubBean list. Only getRow has logic, deriving the row count from list size and
 * columns instead of returning what setRow stored.
 */
package com.melvitix.iap.bean;

import android.text.TextUtils;

import com.melvitix.iap.core.bean.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/*无文字图标直接导航*/
public class NowordsMenuBean extends BaseBean implements Serializable {
	private String Title;
	private String Background;
	private String Columns;	 //列数
	private String Row;	 //行数
	private ImageSizeBean imageSize;
	private String Type;	 //样式
	private ArrayList<NowordsMenuSubBean> List;
	
	
	public String getBackground() {
		return Background;
	}
	public void setBackground(String background) {
		Background = background;
	}
	public String getTitle() {
		return Title;
	}
	public ArrayList<NowordsMenuSubBean> getList() {
		return List;
	}

	public void setTitle(String title) {
		Title = title;
	}
	public void setList(ArrayList<NowordsMenuSubBean> list) {
		List = list;
	}
	public ImageSizeBean getImageSize() {
		return imageSize;
	}
	public void setImageSize(ImageSizeBean imageSize) {
		this.imageSize = imageSize;
	}
	
	public String getType() {
		return Type;
	}
	public void setType(String type) {
		Type = type;
	}
	
	public String getColumns() {
		return Columns;
	}
	public void setColumns(String columns) {
		Columns = columns;
	}
	/**
	 * Rounds list size over columns up: 7 items with Columns "3" give mod 1 and count 2, so "3"; 6
	 * items give "2". The result is also written back into Row. A null or empty list, or Columns
	 * empty or "0", returns "" and leaves Row as it was. A non-numeric Columns makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public String getRow() {
		String row;
		if(List!=null&&List.size()!=0&&!TextUtils.isEmpty(Columns)&&!"0".equals(Columns)){
		int  mod =List.size()%Integer.valueOf(Columns);
		int count = List.size()/Integer.valueOf(Columns);
		Row=mod==0?count+"":(count+1)+"";
		row=Row;
		}else{
			row="";
		}
		return row;
	}
	public void setRow(String row) {
		Row = row;
	}
	 
	
	
	
}
