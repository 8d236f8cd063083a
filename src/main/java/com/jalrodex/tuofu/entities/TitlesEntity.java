/*
 * Holds one entry's int id and its course_number, important, title and usage_amount strings. Only
 * setters exist, and usage_amount is kept as text rather than a number.
 */
package com.jalrodex.tuofu.entities;

/**
 * 首页条目
 */
public class TitlesEntity {

	private int id;
	private String course_number;
	private String important;
	private String title;
	private String usage_amount;

	public void setId(int id) {
		this.id = id;
	}

	public void setCourse_number(String course_number) {
		this.course_number = course_number;
	}

	public void setImportant(String important) {
		this.important = important;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUsage_amount(String usage_amount) {
		this.usage_amount = usage_amount;
	}

}
