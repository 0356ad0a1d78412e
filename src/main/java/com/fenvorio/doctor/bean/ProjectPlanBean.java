/*
 * Pairs a plan queue's display name with its code. PatientNumber keeps a list of these, and both
 * values are plain strings stored as given.
 */
package com.fenvorio.doctor.bean;

/**
 * 项目队列
 */
public class ProjectPlanBean extends BaseBean {

	private static final long serialVersionUID = -8462196912253661381L;
	private String planMainName;
	private String planMainCode;

	public String getPlanMainName() {
		return planMainName;
	}

	public void setPlanMainName(String planMainName) {
		this.planMainName = planMainName;
	}

	public String getPlanMainCode() {
		return planMainCode;
	}

	public void setPlanMainCode(String planMainCode) {
		this.planMainCode = planMainCode;
	}

}
