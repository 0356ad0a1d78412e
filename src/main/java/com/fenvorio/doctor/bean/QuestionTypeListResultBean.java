/*
 * Holds the parent questionnaire types in a list, together with a date string.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷类型列表
 */
public class QuestionTypeListResultBean extends BaseBean {

	private static final long serialVersionUID = -3923445396395612982L;
	/**
	 * Empty by default, so a result without types still returns a list. The setter keeps the
	 * caller's reference.
	 */
	private List<QuestionTypeParentBean> questionTypeParentList = new ArrayList<QuestionTypeParentBean>();
	private String quessionTypeDate;

	public List<QuestionTypeParentBean> getQuestionTypeParentList() {
		return questionTypeParentList;
	}

	public void setQuestionTypeParentList(List<QuestionTypeParentBean> questionTypeParentList) {
		this.questionTypeParentList = questionTypeParentList;
	}

	public void setQuessionTypeDate(String quessionTypeDate) {
		this.quessionTypeDate = quessionTypeDate;
	}

}
