/*
 * Holds one row of a patient's follow-up plan: the name, join date, stage, a scheduled item with
 * its date, the latest report date, and the plan id and status. Every value, including newFlag and
 * patientFlag, is a String stored as given, so dates are never parsed and flags are compared as
 * text by callers. Unset fields read as null.
 */
package com.fenvorio.doctor.bean;

public class FollowUPBean extends BaseBean{

	private static final long serialVersionUID = 4093998170508568736L;
	private String name;
	private String joinDate;//入组时间
	private String stageName;//随访阶段
	private String executeTypeName;//项目名称
	private String executeDate;//项目时间
	/**
	 * createDate and executeDate are independent, and nothing here orders or compares them.
	 */
	private String createDate;//最新报告时间
	private String consistName;
	
	/**
	 * This flag is a String, not a boolean, so an unset value is null, and callers must handle
	 * null before matching its text.
	 */
	private String newFlag;//是否可以上传报告
	private String beUse;
	private String url;
	private String consistType;
	private String followUpPlanId;//计划安排单号
	private String patientFlag;//计划安排状态
	public String getBeUse() {
		return beUse;
	}
	public void setBeUse(String beUse) {
		this.beUse = beUse;
	}
	public String getExecuteDate() {
		return executeDate;
	}
	public void setExecuteDate(String executeDate) {
		this.executeDate = executeDate;
	}
	public String getConsistName() {
		return consistName;
	}
	public void setConsistName(String consistName) {
		this.consistName = consistName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getConsistType() {
		return consistType;
	}
	public void setConsistType(String consistType) {
		this.consistType = consistType;
	}
	public String getNewFlag() {
		return newFlag;
	}
	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}
	public String getFollowUpPlanId() {
		return followUpPlanId;
	}
	public void setFollowUpPlanId(String followUpPlanId) {
		this.followUpPlanId = followUpPlanId;
	}
	public String getStageName() {
		return stageName;
	}
	public void setStageName(String stageName) {
		this.stageName = stageName;
	}
	public String getPatientFlag() {
		return patientFlag;
	}
	public void setPatientFlag(String patientFlag) {
		this.patientFlag = patientFlag;
	}
	public String getExecuteTypeName() {
		return executeTypeName;
	}
	public void setExecuteTypeName(String executeTypeName) {
		this.executeTypeName = executeTypeName;
	}
	public String getJoinDate() {
		return joinDate;
	}
	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
