/*
 * Bean for one course entry with thirteen fields: ints id, pub_status and video_type, and strings
 * title, course_picture, description, publish_date, audio_stream, vhall_id, update_cycle,
 * update_num, category and teacher. Every field has a setter, and all but teacher have a getter.
 * Statuses and types are raw ints, dates and update counts are raw strings, and nothing here
 * parses or checks them.
 */
package com.jalrodex.tuofu.entities;

/**
 * 直播课程 / 系列课程
 */
public class Play {

	private int id;
	private String title;
	private String course_picture;
	private String description;
	/**
	 * Kept as a plain int; the meaning of each value is decided by whatever code reads it.
	 */
	private int pub_status;
	private String publish_date;
	private String audio_stream;
	private String vhall_id;
	private String update_cycle;
	/**
	 * Stored as a String, not an int, so it holds whatever text the source supplies and needs
	 * parsing before any arithmetic.
	 */
	private String update_num;
	private String category;
	private String teacher;
	private int video_type;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCourse_picture() {
		return course_picture;
	}

	public void setCourse_picture(String course_picture) {
		this.course_picture = course_picture;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getPub_status() {
		return pub_status;
	}

	public void setPub_status(int pub_status) {
		this.pub_status = pub_status;
	}

	public String getPublish_date() {
		return publish_date;
	}

	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}

	public String getAudio_stream() {
		return audio_stream;
	}

	public void setAudio_stream(String audio_stream) {
		this.audio_stream = audio_stream;
	}

	public String getVhall_id() {
		return vhall_id;
	}

	public void setVhall_id(String vhall_id) {
		this.vhall_id = vhall_id;
	}

	public String getUpdate_cycle() {
		return update_cycle;
	}

	public void setUpdate_cycle(String update_cycle) {
		this.update_cycle = update_cycle;
	}

	public String getUpdate_num() {
		return update_num;
	}

	public void setUpdate_num(String update_num) {
		this.update_num = update_num;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public int getVideo_type() {
		return video_type;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

}
