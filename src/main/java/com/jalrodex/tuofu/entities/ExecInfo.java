/*
 * Plain bean of three strings, id, audio and time, each with a getter and setter. The time is kept
 * as text and never parsed here.
 */
package com.jalrodex.tuofu.entities;

/**
 * 历史录音：音频地址和上传时间
 */
public class ExecInfo {

	private String id;
	private String audio;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

}
