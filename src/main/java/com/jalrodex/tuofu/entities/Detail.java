package com.jalrodex.tuofu.entities;

/**
 * 口语/写作内容详情
 */
public class Detail {

	private int id;
	private String content;
	private String summary;
	private String title;
	private String audio;
	private String essay;
	private String translation;
	private String my_audio;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getEssay() {
		return essay;
	}

	public void setEssay(String essay) {
		this.essay = essay;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public String getMy_audio() {
		return my_audio;
	}

	public void setMy_audio(String my_audio) {
		this.my_audio = my_audio;
	}

}
