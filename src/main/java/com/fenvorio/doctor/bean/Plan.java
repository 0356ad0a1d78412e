/*
 * Holds one plan of a project: names, type, a cycle mark, execution and follow-up dates, three
 * day-count fields and a check flag. All counts and dates are strings. Code that schedules from
 * startDateNum, continueDateNum or cycleDateNum must therefore parse them and handle empty or
 * non-numeric text itself. The check flag is a plain boolean that starts false.
 */
package com.fenvorio.doctor.bean;

/**
 * 项目计划
 */
public class Plan extends BaseBean {

	private static final long serialVersionUID = 3689357155560196897L;
	private String projectMainId;
	private String projectName;
	private String planName;
	private String planType;
	private String cycleMark;
	private String executeDate;
	private String executeTime;
	private String followUpDate;
	/**
	 * Day counts are text; for example "7" must be turned into the number 7 by the caller before
	 * any date arithmetic.
	 */
	private String startDateNum;
	private String continueDateNum;
	private String cycleDateNum;
	/**
	 * Starts false on each new plan. It is an ordinary field beside the data fields, so it is
	 * serialized with them whenever the object is.
	 */
	private boolean check;

	public String getProjectMainId() {
		return projectMainId;
	}

	public void setProjectMainId(String projectMainId) {
		this.projectMainId = projectMainId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String planName) {
		this.planName = planName;
	}

	public String getPlanType() {
		return planType;
	}

	public void setPlanType(String planType) {
		this.planType = planType;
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

	public String getExecuteTime() {
		return executeTime;
	}

	public void setExecuteTime(String executeTime) {
		this.executeTime = executeTime;
	}

	public String getFollowUpDate() {
		return followUpDate;
	}

	public void setFollowUpDate(String followUpDate) {
		this.followUpDate = followUpDate;
	}

	public String getStartDateNum() {
		return startDateNum;
	}

	public void setStartDateNum(String startDateNum) {
		this.startDateNum = startDateNum;
	}

	public String getContinueDateNum() {
		return continueDateNum;
	}

	public void setContinueDateNum(String continueDateNum) {
		this.continueDateNum = continueDateNum;
	}

	public String getCycleDateNum() {
		return cycleDateNum;
	}

	public void setCycleDateNum(String cycleDateNum) {
		this.cycleDateNum = cycleDateNum;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
