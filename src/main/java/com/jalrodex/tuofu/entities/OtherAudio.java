/*
 * Describes another user's recording: the uploader's username and avatar, an int play count, the
 * audio URL string and an int audio id. All five fields have plain getters and setters, and
 * play_amount is only stored; nothing here increments it.
 */
package com.jalrodex.tuofu.entities;

/**
 * 其他同学的录音
 */
public class OtherAudio {

	private String username;
	private String avatar;
	private int play_amount;
	private String audio_url;
	private int audio_id;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getPlay_amount() {
		return play_amount;
	}

	public void setPlay_amount(int play_amount) {
		this.play_amount = play_amount;
	}

	public String getAudio_url() {
		return audio_url;
	}

	public void setAudio_url(String audio_url) {
		this.audio_url = audio_url;
	}

	public int getAudio_id() {
		return audio_id;
	}

	public void setAudio_id(int audio_id) {
		this.audio_id = audio_id;
	}

}
