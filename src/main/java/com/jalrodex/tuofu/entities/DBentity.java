/*
 * Plain result pair of an int id and a string name, each with a getter and setter and no other
 * logic.
 */
package com.jalrodex.tuofu.entities;

/**
 * userinfo 按标志位查找的结果：id 1 找到 / -1 没有，name 为 user_id
 */
public class DBentity {

	private int id;
	private String name;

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

}
