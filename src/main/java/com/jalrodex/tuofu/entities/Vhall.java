/*
 * Holds webinar_id, file and ios strings and an int total_page. All four fields have only setters,
 * so their values cannot be read back here.
 */
package com.jalrodex.tuofu.entities;

/**
 * 微吼直播信息
 */
public class Vhall {

	private String webinar_id;
	private int total_page;
	private String file;
	private String ios;

	public void setWebinar_id(String webinar_id) {
		this.webinar_id = webinar_id;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public void setIos(String ios) {
		this.ios = ios;
	}

}
