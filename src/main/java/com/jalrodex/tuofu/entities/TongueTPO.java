/*
 * Describes one mock test with an int id, a title, an amount string and a list of Task entries.
 * setTasks keeps the given ArrayList reference, so later changes to that list show through
 * getTasks. The list is null until set.
 */
package com.jalrodex.tuofu.entities;

import java.util.ArrayList;

/**
 * 每个模拟下的题类型
 */
public class TongueTPO {
  private int id;            //模拟id

  private String tpo_title;    //模拟标题

  /**
   * A String, not a number, so ordering or counting by it needs a parse first.
   */
  private String tpo_amount;    //模拟份号

	private ArrayList<Task> tasks;

	private int count;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTpo_title() {
		return tpo_title;
	}

	public void setTpo_title(String tpo_title) {
		this.tpo_title = tpo_title;
	}

	public String getTpo_amount() {
		return tpo_amount;
	}

	public void setTpo_amount(String tpo_amount) {
		this.tpo_amount = tpo_amount;
	}

	public ArrayList<Task> getTasks() {
		return tasks;
	}

	public void setTasks(ArrayList<Task> tasks) {
		this.tasks = tasks;
	}

}
