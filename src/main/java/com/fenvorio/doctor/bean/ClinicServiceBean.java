/*
 * Holds one row of clinic service data as flat strings: ids for the patient, the project and the
 * project-patient link, plan and project names, the patient name, and a group of date, time and
 * count values. Every field is a String, including the ones named Num, so parsing and validation
 * happen wherever the bean is filled or read. There is no logic: each getter returns the stored
 * value and each setter overwrites it.
 */
package com.fenvorio.doctor.bean;

public class ClinicServiceBean extends BaseBean {

	private static final long serialVersionUID = 2699132974076347726L;

	/**
	 * The ids are stored independently; the bean does not check that projectPatientId agrees with
	 * patientId and projectId.
	 */
	private String projectPatientId;
	
	private String followUpDate;
	
	private String projectMainId;
	
	private String cycleMark;
	
	private String executeDate;
	
	/**
	 * continueDateNum, startDateNum and cycleDateNum are kept as text; nothing here derives
	 * executeDate or followUpDate from them, so a caller that changes one must set the others
	 * itself.
	 */
	private String continueDateNum;
	
	private String startDateNum;
	
	private String executeTime;
	
	private String cycleDateNum;
	
	private String patientId;
	
	private String projectId;
	
	private String planMainName;
	
	private String planName;
	
	private String projectName;
	
	/**
	 * Stored exactly as given, so "03" is not normalised to "3".
	 */
	private String projectPlanNum;
	
	private String realTime;
	
	/**
	 * type is free text; this bean enforces no fixed set of values.
	 */
	private String type;

	private String patientName;
	
	public String getProjectPatientId() {
		return projectPatientId;
	}

	public void setProjectPatientId(String projectPatientId) {
		this.projectPatientId = projectPatientId;
	}

	public String getFollowUpDate() {
		return followUpDate;
	}

	public void setFollowUpDate(String followUpDate) {
		this.followUpDate = followUpDate;
	}

	public String getProjectMainId() {
		return projectMainId;
	}

	public void setProjectMainId(String projectMainId) {
		this.projectMainId = projectMainId;
	}

	public String getCycleMark() {
		return cycleMark;
	}

	public void setCycleMark(String cycleMark) {
		this.cycleMark = cycleMark;
	}

	public String getExecuteDate() {
		return executeDate;
	}

	public void setExecuteDate(String executeDate) {
		this.executeDate = executeDate;
	}

	public String getContinueDateNum() {
		return continueDateNum;
	}

	public void setContinueDateNum(String continueDateNum) {
		this.continueDateNum = continueDateNum;
	}

	public String getStartDateNum() {
		return startDateNum;
	}

	public void setStartDateNum(String startDateNum) {
		this.startDateNum = startDateNum;
	}

	public String getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public String getCycleDateNum() {
		return cycleDateNum;
	}

	public void setCycleDateNum(String cycleDateNum) {
		this.cycleDateNum = cycleDateNum;
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getPlanMainName() {
		return planMainName;
	}

	public void setPlanMainName(String planMainName) {
		this.planMainName = planMainName;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPlanNum() {
		return projectPlanNum;
	}

	public void setProjectPlanNum(String projectPlanNum) {
		this.projectPlanNum = projectPlanNum;
	}

	public String getRealTime() {
		return realTime;
	}

	public void setRealTime(String realTime) {
		this.realTime = realTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}
	
}
