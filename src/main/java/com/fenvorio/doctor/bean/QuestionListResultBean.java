/*
 * Carries one page of questionnaires with an int record count, string page fields and a date
 * string set alongside the list.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷列表
 */
public class QuestionListResultBean extends BaseBean {

	private static final long serialVersionUID = 3899237457068580166L;
	/**
	 * Empty by default and shared by reference through its accessors.
	 */
	private List<QuestionBean> questionList = new ArrayList<QuestionBean>();
	/**
	 * Set as a plain string; this class never compares it with any question's dates.
	 */
	private String quessionSystemDate;
	/**
	 * Reads 0 until set.
	 */
	private int records;
	private String page;
	private String total;

	public List<QuestionBean> getQuestionList() {
		return questionList;
	}

	public void setQuestionList(List<QuestionBean> questionList) {
		this.questionList = questionList;
	}

	public void setQuessionSystemDate(String quessionSystemDate) {
		this.quessionSystemDate = quessionSystemDate;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
