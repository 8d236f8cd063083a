/*
 * Holds four string identifiers for a speaking replay item (LID, TPOID, QuestionID, URL), all null
 * until set; each setter assigns its capitalized field from a lower-cased parameter.
 */
package com.jalrodex.tuofu.entities;

/**
 * 口语复听的数据bean
 */
public class ReListen {
	private String LID;
	private String TPOID;
	private String QuestionID;
	private String URL;
	public String getLID() {
		return LID;
	}
	public void setLID(String lID) {
		LID = lID;
	}
	public String getQuestionID() {
		return QuestionID;
	}
	public void setQuestionID(String questionID) {
		QuestionID = questionID;
	}
	public String getTPOID() {
		return TPOID;
	}
	public void setTPOID(String tPOID) {
		TPOID = tPOID;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}

}
