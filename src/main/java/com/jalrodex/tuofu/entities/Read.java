/*
 * Data holder for a score report's reading item, with a title, content text and an int id, each
 * exposed through a plain getter and setter.
 */
package com.jalrodex.tuofu.entities;

/**
 * 成绩单阅读
 */
public class Read {

	private String read_content;

	private String read_title;

	private int id;

	public String getRead_content() {
		return read_content;
	}

	public void setRead_content(String read_content) {
		this.read_content = read_content;
	}

	public String getRead_title() {
		return read_title;
	}

	public void setRead_title(String read_title) {
		this.read_title = read_title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
