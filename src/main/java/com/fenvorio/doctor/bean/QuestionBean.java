/*
 * Describes one questionnaire entry: ids, names, title, instructions, send count, url, type,
 * patient name, dates and four boolean switches. Everything except the switches is a string stored
 * as given. The class holds no logic tying the fields together.
 */
package com.fenvorio.doctor.bean;

/**
 * 问卷
 */
public class QuestionBean extends BaseBean {

	private static final long serialVersionUID = 9145697127483091501L;
	/**
	 * quessionId and quesstionId are separate fields with separate accessors. Setting one leaves
	 * the other unchanged, so callers must use the same spelling the data was written with.
	 */
	private String quessionId;
	private String quesstionId;
	private String quesstionName;
	private String questionTitle;
	private String instruction;
	/**
	 * A count kept as text, for example "3". It is never incremented or parsed here.
	 */
	private String sendNum;
	private String url;
	/**
	 * type and typeId are stored separately and never checked against each other.
	 */
	private String type;
	private String typeId;
	private String patientName;
	/**
	 * modifyDate and modifyDateStr are independent, so updating one does not refresh the other.
	 */
	private String modifyDate;
	private String modifyDateStr;
	private String createDateStr;
	/**
	 * The four boolean switches start false on a new instance until set.
	 */
	private boolean newFlag;
	private boolean doctorreadEnable;
	private boolean visibleAble;
	private boolean onclick;

	public String getQuessionId() {
		return quessionId;
	}

	public void setQuessionId(String quessionId) {
		this.quessionId = quessionId;
	}

	public String getQuesstionId() {
		return quesstionId;
	}

	public void setQuesstionId(String quesstionId) {
		this.quesstionId = quesstionId;
	}

	public String getQuesstionName() {
		return quesstionName;
	}

	public void setQuesstionName(String quesstionName) {
		this.quesstionName = quesstionName;
	}

	public String getQuestionTitle() {
		return questionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		this.questionTitle = questionTitle;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public String getSendNum() {
		return sendNum;
	}

	public void setSendNum(String sendNum) {
		this.sendNum = sendNum;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getModifyDateStr() {
		return modifyDateStr;
	}

	public void setModifyDateStr(String modifyDateStr) {
		this.modifyDateStr = modifyDateStr;
	}

	public String getCreateDateStr() {
		return createDateStr;
	}

	public void setCreateDateStr(String createDateStr) {
		this.createDateStr = createDateStr;
	}

	public boolean isNewFlag() {
		return newFlag;
	}

	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}

	public boolean isDoctorreadEnable() {
		return doctorreadEnable;
	}

	public void setDoctorreadEnable(boolean doctorreadEnable) {
		this.doctorreadEnable = doctorreadEnable;
	}

	public boolean isVisibleAble() {
		return visibleAble;
	}

	public void setVisibleAble(boolean visibleAble) {
		this.visibleAble = visibleAble;
	}

	public boolean isOnclick() {
		return onclick;
	}

	public void setOnclick(boolean onclick) {
		this.onclick = onclick;
	}

}
