/*
 * Holds one classic content item: an int id and detail, icon path and title strings. Only the icon
 * path has a getter.
 */
package com.jalrodex.tuofu.entities;

/**
 * 经典内容
 */
public class Classic {

	private int id;
	private String detail;
	private String iconPath;
	private String title;

	public void setId(int id) {
		this.id = id;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
