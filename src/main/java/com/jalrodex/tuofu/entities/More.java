/*
 * Plain bean for one listed entry: an int id plus name, introduction, download, picture and upload
 * strings. Each field has a plain getter and setter, and no value is checked or changed, so the
 * strings are stored exactly as given.
 */
package com.jalrodex.tuofu.entities;

/**
 * 题目/应用条目
 */
public class More {

	private int id;
	private String name;
	private String introduction;
	private String download;
	private String picture;
	private String upload;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getDownload() {
		return download;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getUpload() {
		return upload;
	}

	public void setUpload(String upload) {
		this.upload = upload;
	}

}
