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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCourse_number() {
		return course_number;
	}

	public void setCourse_number(String course_number) {
		this.course_number = course_number;
	}

	public String getImportant() {
		return important;
	}

	public void setImportant(String important) {
		this.important = important;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsage_amount() {
		return usage_amount;
	}

	public void setUsage_amount(String usage_amount) {
		this.usage_amount = usage_amount;
	}

}
