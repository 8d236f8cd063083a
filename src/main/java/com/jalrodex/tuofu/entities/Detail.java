/*
 * Holds one content detail: an int id plus content, summary, title, audio, essay, translation and
 * my_audio strings. Every field has a setter, but only summary and title have getters, so the
 * other values cannot be read back through this class.
 */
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

	public void setId(int id) {
		this.id = id;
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

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public void setEssay(String essay) {
		this.essay = essay;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public void setMy_audio(String my_audio) {
		this.my_audio = my_audio;
	}

}
