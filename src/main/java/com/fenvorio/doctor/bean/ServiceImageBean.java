/*
 * Describes one image-and-text consultation entry: chat and patient ids, the patient's name and
 * image reference, a description, the consult date and a new marker.
 */
package com.fenvorio.doctor.bean;

/**
 * 图文咨询
 */
public class ServiceImageBean extends BaseBean {

	private static final long serialVersionUID = 8105736478603247106L;
	private String chatId;
	private String patientId;
	private String patientName;
	private String patientImg;
	private String descriptorInfo;
	/**
	 * The consult date is stored as text, in whatever format it arrives.
	 */
	private String consultDate;
	/**
	 * A string here, unlike the boolean newFlag in QuestionBean, so checks on it compare text, and
	 * null means it was never set.
	 */
	private String newFlag;

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getPatientImg() {
		return patientImg;
	}

	public void setPatientImg(String patientImg) {
		this.patientImg = patientImg;
	}

	public String getDescriptorInfo() {
		return descriptorInfo;
	}

	public void setDescriptorInfo(String descriptorInfo) {
		this.descriptorInfo = descriptorInfo;
	}

	public String getConsultDate() {
		return consultDate;
	}

	public void setConsultDate(String consultDate) {
		this.consultDate = consultDate;
	}

	public String getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}

}
