/*
 * Holds one reading question: answer options A to G, the analysis, the article id, the question's
 * index within its article, the original problem, the question text, the question id, the right
 * answer and an int select type. Only ArticleID and ArticleQuestionIndex have getters; every other
 * field is write-only here.
 */
package com.jalrodex.tuofu.entities;

/**
 * TPO 阅读题
 */
public class TPO {

	/**
	 * Seven option slots; any option whose setter is never called stays null.
	 */
	private String A;
	private String B;
	private String C;
	private String D;
	private String E;
	private String F;
	private String G;
	private String Analysis;
	private String ArticleID;
	/**
	 * An int, unlike the string ids; it defaults to 0 if never set.
	 */
	private int ArticleQuestionIndex;
	private String OriginalProblem;
	private String Question;
	private String QuestionID;
	private String Right;
	private int SelectType;

	public void setA(String A) {
		this.A = A;
	}

	public void setB(String B) {
		this.B = B;
	}

	public void setC(String C) {
		this.C = C;
	}

	public void setD(String D) {
		this.D = D;
	}

	public void setE(String E) {
		this.E = E;
	}

	public void setF(String F) {
		this.F = F;
	}

	public void setG(String G) {
		this.G = G;
	}

	public void setAnalysis(String Analysis) {
		this.Analysis = Analysis;
	}

	public String getArticleID() {
		return ArticleID;
	}

	public void setArticleID(String ArticleID) {
		this.ArticleID = ArticleID;
	}

	public int getArticleQuestionIndex() {
		return ArticleQuestionIndex;
	}

	public void setArticleQuestionIndex(int ArticleQuestionIndex) {
		this.ArticleQuestionIndex = ArticleQuestionIndex;
	}

	public void setOriginalProblem(String OriginalProblem) {
		this.OriginalProblem = OriginalProblem;
	}

	public void setQuestion(String Question) {
		this.Question = Question;
	}

	public void setQuestionID(String QuestionID) {
		this.QuestionID = QuestionID;
	}

	public void setRight(String Right) {
		this.Right = Right;
	}

	public void setSelectType(int SelectType) {
		this.SelectType = SelectType;
	}

}
