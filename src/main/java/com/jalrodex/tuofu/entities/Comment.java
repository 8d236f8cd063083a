/*
 * Serializable bean for one comment: its id, the commenter's int user_id, phone, avatar and
 * username, the comment text, its time string and a praise count. The separate string
 * user_id_string is set independently of the int user_id, and only the string form has a getter.
 */
package com.jalrodex.tuofu.entities;

import java.io.Serializable;

/**
 * 评论；也用作当前登录用户信息（UserIdUtil 填 user_id_string、phone、avatar、username）
 */
public class Comment implements Serializable {

	/**
	 * Java serialization compares this value when reading an object back, so changing it makes
	 * previously serialized instances fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int user_id;
	private String user_id_string;
	private String phone;
	private String avatar;
	private String username;
	private String comment;
	private String comment_time;
	private int praise;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_id_string() {
		return user_id_string;
	}

	public void setUser_id_string(String user_id_string) {
		this.user_id_string = user_id_string;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getComment_time() {
		return comment_time;
	}

	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	public int getPraise() {
		return praise;
	}

	public void setPraise(int praise) {
		this.praise = praise;
	}

}
