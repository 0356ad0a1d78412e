/*
 * Describes one project a patient joined: its plan name, its join and modify dates as strings, and
 * the list of Plan entries under it. Values are stored as given. The string havePlanFlag is kept
 * apart from plans, and this class does not keep the two in step.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者参加的项目及其计划
 */
public class PatientPlan extends BaseBean {

	private static final long serialVersionUID = 8509972086572890184L;
	private String projectId;
	private String projectName;
	private String projectPatientId;
	private String planMainName;
	private String joinProjectDate;
	private String modifyDate;
	private String havePlanFlag;
	/**
	 * Starts empty so a project without plans still returns a list. The getter hands out the live
	 * list, and the setter keeps the caller's reference without copying it.
	 */
	private List<Plan> plans = new ArrayList<Plan>();

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectPatientId() {
		return projectPatientId;
	}

	public void setProjectPatientId(String projectPatientId) {
		this.projectPatientId = projectPatientId;
	}

	public String getPlanMainName() {
		return planMainName;
	}

	public void setPlanMainName(String planMainName) {
		this.planMainName = planMainName;
	}

	public String getJoinProjectDate() {
		return joinProjectDate;
	}

	public void setJoinProjectDate(String joinProjectDate) {
		this.joinProjectDate = joinProjectDate;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getHavePlanFlag() {
		return havePlanFlag;
	}

	public void setHavePlanFlag(String havePlanFlag) {
		this.havePlanFlag = havePlanFlag;
	}

	public List<Plan> getPlans() {
		return plans;
	}

	public void setPlans(List<Plan> plans) {
		this.plans = plans;
	}

}
