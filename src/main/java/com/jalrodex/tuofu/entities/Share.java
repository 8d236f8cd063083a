/*
 * Holds share statistics as four section strings (hear, read, talk, write) plus an int id and a
 * title. Every String starts null and the id starts at 0 until set.
 */
package com.jalrodex.tuofu.entities;

/**
 * 统计分享
 */
public class Share {

	/**
	 * Kept as a String rather than a number, so any arithmetic on these share values needs parsing
	 * by the caller.
	 */
	private String share_hear;

	private String share_read;

	private String share_talk;

	private String share_write;

	private int id;

	private String share_title;

	public String getShare_hear() {
		return share_hear;
	}

	public void setShare_hear(String share_hear) {
		this.share_hear = share_hear;
	}

	public String getShare_read() {
		return share_read;
	}

	public void setShare_read(String share_read) {
		this.share_read = share_read;
	}

	public String getShare_talk() {
		return share_talk;
	}

	public void setShare_talk(String share_talk) {
		this.share_talk = share_talk;
	}

	public String getShare_write() {
		return share_write;
	}

	public void setShare_write(String share_write) {
		this.share_write = share_write;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShare_title() {
		return share_title;
	}

	public void setShare_title(String share_title) {
		this.share_title = share_title;
	}

}
