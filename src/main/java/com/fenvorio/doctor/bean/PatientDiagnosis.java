/*
 * Holds one referral or consultation form as plain fields with paired getters and setters, and
 * does nothing beyond storing and returning each value. Patient, applicant, appointment, doctor,
 * project and several status values are all kept as strings, so no date, number or flag among them
 * is parsed or checked here. Only publicCellphoneFlag is a real boolean. The doctor list starts
 * empty and is shared by reference with whoever sets or reads it.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 转诊、会诊单
 */
public class PatientDiagnosis extends BaseBean {

	/**
	 * If an instance is written with Java serialization, this value must match when it is read
	 * back, so changing it stops older stored copies from loading.
	 */
	private static final long serialVersionUID = 5476949432962808995L;
	private String patientId;
	private String patientName;
	private String sex;
	/**
	 * Age is text, so a value such as "45" or an empty string is stored as given, and any
	 * arithmetic needs the caller to parse it first.
	 */
	private String age;
	private String goodEntityName;
	/**
	 * Several ids live in one string. This class never splits it, so the separator is whatever its
	 * producers and readers agree on.
	 */
	private String goodEntityIds;
	private String localPic;
	private String applyId;
	/**
	 * Dates in this class are kept as strings exactly as supplied, with no format enforced.
	 */
	private String applyDate;
	private String applyName;
	private String applyCellphone;
	private String appointDateStr;
	private String doctorName;
	private String cellphone;
	private String newlyReferralDate;
	private String initialReferral;
	private String initialSuggest;
	private String projectId;
	private String projectPatientId;
	/**
	 * Kept as a string, unlike publicCellphoneFlag below, so tests on it must compare text rather
	 * than read a boolean.
	 */
	private String havePlanFlag;
	/**
	 * A primitive boolean, so a new form reads false until it is set.
	 */
	private boolean publicCellphoneFlag;
	/**
	 * Held as one string, not a map; this class stores it whole and does no decoding.
	 */
	private String picMap;
	private String remark;
	/**
	 * The flag and status fields from here on are free strings with no allowed set of values, so
	 * any text a caller passes is stored unchanged.
	 */
	private String referralFlag;
	private String sourceFlag;
	private String receiveStatus;
	private String inviteStatus;
	private String payStatus;
	private String startVideoMeetingStatus;
	private String meetingId;
	private String email;
	private String password;
	private String code;
	private String orderNum;
	/**
	 * Starts as an empty list so a new form never returns null here. After setForZZs it holds the
	 * caller's own list, so changes made on either side show on both.
	 */
	private List<DoctorForZZ> forZZs = new ArrayList<DoctorForZZ>();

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

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGoodEntityName() {
		return goodEntityName;
	}

	public void setGoodEntityName(String goodEntityName) {
		this.goodEntityName = goodEntityName;
	}

	public String getGoodEntityIds() {
		return goodEntityIds;
	}

	public void setGoodEntityIds(String goodEntityIds) {
		this.goodEntityIds = goodEntityIds;
	}

	public String getLocalPic() {
		return localPic;
	}

	public void setLocalPic(String localPic) {
		this.localPic = localPic;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getApplyName() {
		return applyName;
	}

	public void setApplyName(String applyName) {
		this.applyName = applyName;
	}

	public String getApplyCellphone() {
		return applyCellphone;
	}

	public void setApplyCellphone(String applyCellphone) {
		this.applyCellphone = applyCellphone;
	}

	public String getAppointDateStr() {
		return appointDateStr;
	}

	public void setAppointDateStr(String appointDateStr) {
		this.appointDateStr = appointDateStr;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getNewlyReferralDate() {
		return newlyReferralDate;
	}

	public void setNewlyReferralDate(String newlyReferralDate) {
		this.newlyReferralDate = newlyReferralDate;
	}

	public String getInitialReferral() {
		return initialReferral;
	}

	public void setInitialReferral(String initialReferral) {
		this.initialReferral = initialReferral;
	}

	public String getInitialSuggest() {
		return initialSuggest;
	}

	public void setInitialSuggest(String initialSuggest) {
		this.initialSuggest = initialSuggest;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectPatientId() {
		return projectPatientId;
	}

	public void setProjectPatientId(String projectPatientId) {
		this.projectPatientId = projectPatientId;
	}

	public String getHavePlanFlag() {
		return havePlanFlag;
	}

	public void setHavePlanFlag(String havePlanFlag) {
		this.havePlanFlag = havePlanFlag;
	}

	public boolean isPublicCellphoneFlag() {
		return publicCellphoneFlag;
	}

	public void setPublicCellphoneFlag(boolean publicCellphoneFlag) {
		this.publicCellphoneFlag = publicCellphoneFlag;
	}

	public String getPicMap() {
		return picMap;
	}

	public void setPicMap(String picMap) {
		this.picMap = picMap;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getReferralFlag() {
		return referralFlag;
	}

	public void setReferralFlag(String referralFlag) {
		this.referralFlag = referralFlag;
	}

	public String getSourceFlag() {
		return sourceFlag;
	}

	public void setSourceFlag(String sourceFlag) {
		this.sourceFlag = sourceFlag;
	}

	public String getReceiveStatus() {
		return receiveStatus;
	}

	public void setReceiveStatus(String receiveStatus) {
		this.receiveStatus = receiveStatus;
	}

	public String getInviteStatus() {
		return inviteStatus;
	}

	public void setInviteStatus(String inviteStatus) {
		this.inviteStatus = inviteStatus;
	}

	public String getPayStatus() {
		return payStatus;
	}

	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}

	public String getStartVideoMeetingStatus() {
		return startVideoMeetingStatus;
	}

	public void setStartVideoMeetingStatus(String startVideoMeetingStatus) {
		this.startVideoMeetingStatus = startVideoMeetingStatus;
	}

	public String getMeetingId() {
		return meetingId;
	}

	public void setMeetingId(String meetingId) {
		this.meetingId = meetingId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Returns the live list, not a copy, so adding to the result changes this form.
	 */
	public List<DoctorForZZ> getForZZs() {
		return forZZs;
	}

	/**
	 * Passing null replaces the empty default, after which getForZZs returns null.
	 */
	public void setForZZs(List<DoctorForZZ> forZZs) {
		this.forZZs = forZZs;
	}

}
