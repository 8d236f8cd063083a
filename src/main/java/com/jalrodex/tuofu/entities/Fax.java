/*
 * Serializable data holder for one score-report entry, with an exam date, a title and an int id,
 * each read and written through a paired getter and setter.
 */
package com.jalrodex.tuofu.entities;

import java.io.Serializable;

/**
 * 成绩单对应的试卷id和试卷title
 */
public class Fax implements Serializable{

	private String exam_date;

	private String fax_title;

	private int id;

	public String getExam_date() {
		return exam_date;
	}

	public void setExam_date(String exam_date) {
		this.exam_date = exam_date;
	}

	public String getFax_title() {
		return fax_title;
	}

	public void setFax_title(String fax_title) {
		this.fax_title = fax_title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

}
