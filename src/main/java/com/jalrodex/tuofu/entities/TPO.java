package com.jalrodex.tuofu.entities;

/**
 * TPO 阅读题
 */
public class TPO {

	private String A;
	private String B;
	private String C;
	private String D;
	private String E;
	private String F;
	private String G;
	private String Analysis;
	private String ArticleID;
	private int ArticleQuestionIndex;
	private String OriginalProblem;
	private String Question;
	private String QuestionID;
	private String Right;
	private int SelectType;

	public String getA() {
		return A;
	}

	public void setA(String A) {
		this.A = A;
	}

	public String getB() {
		return B;
	}

	public void setB(String B) {
		this.B = B;
	}

	public String getC() {
		return C;
	}

	public void setC(String C) {
		this.C = C;
	}

	public String getD() {
		return D;
	}

	public void setD(String D) {
		this.D = D;
	}

	public String getE() {
		return E;
	}

	public void setE(String E) {
		this.E = E;
	}

	public String getF() {
		return F;
	}

	public void setF(String F) {
		this.F = F;
	}

	public String getG() {
		return G;
	}

	public void setG(String G) {
		this.G = G;
	}

	public String getAnalysis() {
		return Analysis;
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

	public String getOriginalProblem() {
		return OriginalProblem;
	}

	public void setOriginalProblem(String OriginalProblem) {
		this.OriginalProblem = OriginalProblem;
	}

	public String getQuestion() {
		return Question;
	}

	public void setQuestion(String Question) {
		this.Question = Question;
	}

	public String getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(String QuestionID) {
		this.QuestionID = QuestionID;
	}

	public String getRight() {
		return Right;
	}

	public void setRight(String Right) {
		this.Right = Right;
	}

	public int getSelectType() {
		return SelectType;
	}

	public void setSelectType(int SelectType) {
		this.SelectType = SelectType;
	}

}
