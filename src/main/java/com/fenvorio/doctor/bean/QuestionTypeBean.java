/*
 * Names one questionnaire type with its parent id and tag id, all strings stored as given.
 */
package com.fenvorio.doctor.bean;

/**
 * 问卷类型
 */
public class QuestionTypeBean extends BaseBean {

	private static final long serialVersionUID = -5430563331151977320L;
	private String questionTypeName;
	/**
	 * Links to a parent type by id only; no parent object is held or looked up here.
	 */
	private String questionTypeParentId;
	private String quessionTagId;

	public String getQuestionTypeName() {
		return questionTypeName;
	}

	public void setQuestionTypeName(String questionTypeName) {
		this.questionTypeName = questionTypeName;
	}

	public void setQuestionTypeParentId(String questionTypeParentId) {
		this.questionTypeParentId = questionTypeParentId;
	}

	public String getQuessionTagId() {
		return quessionTagId;
	}

	public void setQuessionTagId(String quessionTagId) {
		this.quessionTagId = quessionTagId;
	}

}
