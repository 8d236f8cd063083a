/*
 * Data holder for a score report's speaking item, with an int id, a title and content text; unlike
 * Fax it does not implement Serializable.
 */
package com.jalrodex.tuofu.entities;

/**
 * 成绩单口语
 */
public class FaxTalks {

	private int id;

	private String talk_content;

	private String talk_title;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTalk_content() {
		return talk_content;
	}

	public void setTalk_content(String talk_content) {
		this.talk_content = talk_content;
	}

	public String getTalk_title() {
		return talk_title;
	}

	public void setTalk_title(String talk_title) {
		this.talk_title = talk_title;
	}

}
