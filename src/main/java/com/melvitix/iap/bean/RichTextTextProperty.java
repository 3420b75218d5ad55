/*
 * Text styling for one SubRichTextBean entry (title, font, color and alignment), kept as unparsed
 * strings, so whatever renders it must convert them before use.
 */
package com.melvitix.iap.bean;

import java.io.Serializable;

public class RichTextTextProperty implements Serializable {
	private String Title;
	private String Font;
	private String Color;
	private String Alignment;	

	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getFont() {
		return Font;
	}
	public void setFont(String font) {
		Font = font;
	}
	public String getColor() {
		return Color;
	}
	public void setColor(String color) {
		Color = color;
	}
	public String getAlignment() {
		return Alignment;
	}
	public void setAlignment(String alignment) {
		Alignment = alignment;
	}

	
}
