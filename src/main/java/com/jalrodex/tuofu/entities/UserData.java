/*
 * Carries the result of a user request: an int status code, a description string, and the user's
 * id, avatar and username strings. A new instance has code 0 and null strings, so code must be set
 * explicitly for a failure to show.
 */
package com.jalrodex.tuofu.entities;

/**
 * 服务器应答：code 0 成功，1 被拒（description 为提示），2 网络错误
 */
public class UserData {

	private int code;
	private String description;
	private String id;
	private String avatar;
	private String username;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
