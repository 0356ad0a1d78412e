package com.fenvorio.doctor.bean;

/**
 * One department of the department list.
 */
public class DeptBean extends BaseBean {

	private static final long serialVersionUID = 2929071415750526759L;
	private String deptId;
	private String deptName;

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

}
