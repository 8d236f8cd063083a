/*
 * Plain bean of an int id plus a title and a content string, each with a getter and setter and no
 * validation.
 */
package com.jalrodex.tuofu.entities;

/**
 * 消息
 */
public class Message {

	private int id;
	private String content;
	private String title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
