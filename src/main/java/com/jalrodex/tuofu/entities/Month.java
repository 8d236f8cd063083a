/*
 * Holds one score-report month as a string, null until set.
 */
package com.jalrodex.tuofu.entities;

/**
 * 成绩单的月份
 */
public class Month {

	private String fax_month;

	public String getFax_month() {
		return fax_month;
	}

	public void setFax_month(String fax_month) {
		this.fax_month = fax_month;
	}
}
