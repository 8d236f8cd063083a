package com.jalrodex.tuofu.entities;

/**
 * 听力配图地址，fastjson 从 a0.json 的 data 节点解析
 */
public class AudioIcon {

	/**
	 * fastjson fills this field through setUrl, so the JSON key must be "url".
	 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
