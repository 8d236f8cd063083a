/*
 * Holds an app name, a download URL and a version string, each with a getter and setter. The
 * version is kept as text, so any comparison is left to callers.
 */
package com.jalrodex.tuofu.entities;

/**
 * 版本信息
 */
public class VersionNum {

	private String app_name;
	private String down_url;
	private String version;

	public String getApp_name() {
		return app_name;
	}

	public void setApp_name(String app_name) {
		this.app_name = app_name;
	}

	public String getDown_url() {
		return down_url;
	}

	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
