/*
 * Groups LiveContentInfo items under one title; setList keeps the given list reference, and
 * getList returns null until a list is set.
 */
package com.jalrodex.tuofu.entities;

import java.util.List;

public class MicroGroupInfo {

	private String microGroupTitle;
	private List<LiveContentInfo> list;

	public String getMicroGroupTitle() {
		return microGroupTitle;
	}
	public void setMicroGroupTitle(String microGroupTitle) {
		this.microGroupTitle = microGroupTitle;
	}
	public List<LiveContentInfo> getList() {
		return list;
	}
	public void setList(List<LiveContentInfo> list) {
		this.list = list;
	}

}
