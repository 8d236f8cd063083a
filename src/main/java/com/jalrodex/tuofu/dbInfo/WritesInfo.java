/*
 * Plain holder of thirteen string fields with no checks or defaults, so a field that is never set
 * reads as null. Each field has a getter and a setter, except exam_class, which has only a setter.
 */
package com.jalrodex.tuofu.dbInfo;

/**
 * write.db 中 write 表的一行（col_1..col_13）
 */
public class WritesInfo {

	private String exam_num;
	/**
	 * Shown in the time column of WriteClassDetailAdapter, where a null value appears as "null".
	 */
	private String exam_time;
	/**
	 * Shown as the row text in WriteClassDetailAdapter, also with null appearing as "null".
	 */
	private String exam_title;
	private String exam_class;
	/**
	 * The nine view_point fields are independent strings; nothing here ties them to one another.
	 */
	private String view_point_agree_first;
	private String view_point_agree_second;
	private String view_point_agree_third;
	private String view_point_neutral_fourth;
	private String view_point_neutral_fifth;
	private String view_point_neutral_sixth;
	private String view_point_disagree_seventh;
	private String view_point_disagree_eighth;
	private String view_point_disagree_ninth;

	public String getExam_num() {
		return exam_num;
	}

	public void setExam_num(String exam_num) {
		this.exam_num = exam_num;
	}

	public String getExam_time() {
		return exam_time;
	}

	public void setExam_time(String exam_time) {
		this.exam_time = exam_time;
	}

	public String getExam_title() {
		return exam_title;
	}

	public void setExam_title(String exam_title) {
		this.exam_title = exam_title;
	}

	public void setExam_class(String exam_class) {
		this.exam_class = exam_class;
	}

	public String getView_point_agree_first() {
		return view_point_agree_first;
	}

	public void setView_point_agree_first(String view_point_agree_first) {
		this.view_point_agree_first = view_point_agree_first;
	}

	public String getView_point_agree_second() {
		return view_point_agree_second;
	}

	public void setView_point_agree_second(String view_point_agree_second) {
		this.view_point_agree_second = view_point_agree_second;
	}

	public String getView_point_agree_third() {
		return view_point_agree_third;
	}

	public void setView_point_agree_third(String view_point_agree_third) {
		this.view_point_agree_third = view_point_agree_third;
	}

	public String getView_point_neutral_fourth() {
		return view_point_neutral_fourth;
	}

	public void setView_point_neutral_fourth(String view_point_neutral_fourth) {
		this.view_point_neutral_fourth = view_point_neutral_fourth;
	}

	public String getView_point_neutral_fifth() {
		return view_point_neutral_fifth;
	}

	public void setView_point_neutral_fifth(String view_point_neutral_fifth) {
		this.view_point_neutral_fifth = view_point_neutral_fifth;
	}

	public String getView_point_neutral_sixth() {
		return view_point_neutral_sixth;
	}

	public void setView_point_neutral_sixth(String view_point_neutral_sixth) {
		this.view_point_neutral_sixth = view_point_neutral_sixth;
	}

	public String getView_point_disagree_seventh() {
		return view_point_disagree_seventh;
	}

	public void setView_point_disagree_seventh(String view_point_disagree_seventh) {
		this.view_point_disagree_seventh = view_point_disagree_seventh;
	}

	public String getView_point_disagree_eighth() {
		return view_point_disagree_eighth;
	}

	public void setView_point_disagree_eighth(String view_point_disagree_eighth) {
		this.view_point_disagree_eighth = view_point_disagree_eighth;
	}

	public String getView_point_disagree_ninth() {
		return view_point_disagree_ninth;
	}

	public void setView_point_disagree_ninth(String view_point_disagree_ninth) {
		this.view_point_disagree_ninth = view_point_disagree_ninth;
	}

}
