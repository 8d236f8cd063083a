/*
 * Data holder for a score report's writing item: two text answers (alone_write and complex_write),
 * a topic id, an own id and two timestamps, each with a plain getter and setter and no checks.
 */
package com.jalrodex.tuofu.entities;

/**
 * 成绩单写作
 */
public class FaxWrite {

	private String alone_write;

	private String complex_write;

	private String created_at;

	private int fax_topic_id;

	private int id;

	/**
	 * Held as an int while created_at is a String, so comparing the two timestamps needs a
	 * conversion by the caller.
	 */
	private int updated_at;

	public String getAlone_write() {
		return alone_write;
	}

	public void setAlone_write(String alone_write) {
		this.alone_write = alone_write;
	}

	public String getComplex_write() {
		return complex_write;
	}

	public void setComplex_write(String complex_write) {

		this.complex_write = complex_write;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public int getFax_topic_id() {
		return fax_topic_id;
	}

	public void setFax_topic_id(int fax_topic_id) {
		this.fax_topic_id = fax_topic_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUpdated_at() {
		return updated_at;
	}

	public void setUpdated_at(int updated_at) {
		this.updated_at = updated_at;
	}

}
