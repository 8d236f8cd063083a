/*
 * Pairs a boolean result with a uuid string; both fields have only setters.
 */
package com.jalrodex.tuofu.entities;

/**
 * 按名称查找录音记录的结果
 */
public class DBUUID {

	private boolean result;
	private String uuid;

	public void setResult(boolean result) {
		this.result = result;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
