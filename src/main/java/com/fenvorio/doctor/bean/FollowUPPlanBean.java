package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * A follow-up plan: its department, supporting units, base date and stages.
 */
public class FollowUPPlanBean extends BaseBean {

	private static final long serialVersionUID = 1931443249004583082L;
	private String deptName;
	private String supports;
	private String joinDate;
	private List<FollowUPList> planList;

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getSupports() {
		return supports;
	}

	public void setSupports(String supports) {
		this.supports = supports;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	public List<FollowUPList> getPlanList() {
		return planList;
	}

	public void setPlanList(List<FollowUPList> planList) {
		this.planList = planList;
	}

}
