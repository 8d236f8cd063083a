/*
 * One list item on the free-live page, holding a video's id, title, status, teacher, picture,
 * category, description, dates, type, live id, series details and audio stream. It only stores
 * values, with no checks or logic. Most String fields start as "" so display code can read them
 * before any setter runs. The exceptions are vhall_id, series_name_title and
 * series_name_update_cycle, which stay null until set. All int fields start at 0.
 */
package com.jalrodex.tuofu.entities;

/**
 * 听免费直播页面--内部每一个listview的Item类型
 */
public class LiveContentInfo {

	private int id;             //视频ID
	/**
	 * Starts as "", so getTitle never returns null unless setTitle is given null.
	 */
	private String title="";    //视频标题
	/**
	 * Defaults to 0 when the source never sets it; the meaning of each value is not defined in
	 * this class.
	 */
	private int pub_status;     //直播状态
	private String teacher="";    //主讲人
	private String course_picture="";    //课程头图
	private String category="";    //类别
	private String description="";    //简介
	private String publish_date="";    //发布日期
	/**
	 * Also 0 by default, so an unset item reads as type 0.
	 */
	private int video_type;				//视频类型
	/**
	 * No initializer, so this is null until setVhall_id runs, unlike the "" defaults above.
	 */
	private String vhall_id;		//直播课 VHALL ID
	private int series_name_id;		//微课程系列ID
	/**
	 * Null by default, as is the update-cycle field below, so readers must check before using
	 * either.
	 */
	private String series_name_title;		//微课程系列标题
	private String series_name_update_cycle;		//微课程系列更新频率
    /**
     * Defaults to 0 when no series data has been set.
     */
    private int series_name_count;		//微课程系列课程个数
	private String audio_stream = "";                    //音频流地址
	/**
	 * Set on its own and never derived from publish_date, so the two dates can differ if only one
	 * setter is called.
	 */
	private String show_publish_date = "";                    //显示用的发布日期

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

	public String getAudio_stream() {
		return audio_stream;
	}

	public void setAudio_stream(String audio_stream) {
		this.audio_stream = audio_stream;
	}

	public int getPub_status() {
		return pub_status;
	}

	public void setPub_status(int pub_status) {
		this.pub_status = pub_status;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPublish_date() {
		return publish_date;
	}

	public void setPublish_date(String publish_date) {
		this.publish_date = publish_date;
	}

	public String getCourse_picture() {
		return course_picture;
	}

	public void setCourse_picture(String course_picture) {
		this.course_picture = course_picture;
	}

	public int getVideo_type() {
		return video_type;
	}

	public void setVideo_type(int video_type) {
		this.video_type = video_type;
	}

	public String getVhall_id() {
		return vhall_id;
	}

	public void setVhall_id(String vhall_id) {
		this.vhall_id = vhall_id;
	}

	public int getSeries_name_id() {
		return series_name_id;
	}

	public void setSeries_name_id(int series_name_id) {
		this.series_name_id = series_name_id;
	}

	public String getSeries_name_title() {
		return series_name_title;
	}

	public void setSeries_name_title(String series_name_title) {
		this.series_name_title = series_name_title;
	}

	public String getSeries_name_update_cycle() {
		return series_name_update_cycle;
	}

	public void setSeries_name_update_cycle(String series_name_update_cycle) {
		this.series_name_update_cycle = series_name_update_cycle;
	}

	public int getSeries_name_count() {
		return series_name_count;
	}

	public void setSeries_name_count(int series_name_count) {
		this.series_name_count = series_name_count;
	}

	public String getShow_publish_date() {
		return show_publish_date;
	}

	public void setShow_publish_date(String show_publish_date) {
		this.show_publish_date = show_publish_date;
	}
}
