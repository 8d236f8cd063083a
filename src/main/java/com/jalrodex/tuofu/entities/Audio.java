package com.jalrodex.tuofu.entities;

/**
 * TPO 听力音频地址，fastjson 从 assets/audio.json 的 data 节点解析
 */
public class Audio {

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
