/*
 * Data holder for a score report's listening item: title, content text and an int id, where the id
 * field sits after the text accessors but behaves like the others.
 */
package com.jalrodex.tuofu.entities;

/**
 * 成绩单听力内容
 */
public class Hears {

	private String hear_content;

	private String hear_title;

	public String getHear_content() {
		return hear_content;
	}

	public void setHear_content(String hear_content) {
		this.hear_content = hear_content;
	}

	public String getHear_title() {
		return hear_title;
	}

	public void setHear_title(String hear_title) {
		this.hear_title = hear_title;
	}

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
