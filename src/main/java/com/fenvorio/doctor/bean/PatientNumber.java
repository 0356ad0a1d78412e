/*
 * Holds a patient's enrolment numbering and the project settings that go with it: serial and group
 * numbers, a project code, four boolean switches and a list of plan entries. It only stores and
 * returns values. Nothing here ties projectPlanMainFlag to the list, so a caller must not assume
 * the list is filled or empty to match that flag.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者入组编号
 */
public class PatientNumber extends BaseBean {

	private static final long serialVersionUID = -5861875922918760803L;
	private String patientSerialNum;
	private String groupNumber;
	private String projectCode;
	/**
	 * The four switches are primitive booleans, so each reads false on a new instance until it is
	 * set.
	 */
	private boolean projectFlag;
	private boolean projectEncodingFlag;
	private boolean projectPlanMainFlag;
	private boolean projectAuthorizeFlag;
	/**
	 * Empty by default and shared by reference once set. Setting null makes the getter return
	 * null.
	 */
	private List<ProjectPlanBean> projectPlanMainList = new ArrayList<ProjectPlanBean>();

	public String getPatientSerialNum() {
		return patientSerialNum;
	}

	public void setPatientSerialNum(String patientSerialNum) {
		this.patientSerialNum = patientSerialNum;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getProjectCode() {
		return projectCode;
	}

	public void setProjectCode(String projectCode) {
		this.projectCode = projectCode;
	}

	public boolean isProjectFlag() {
		return projectFlag;
	}

	public void setProjectFlag(boolean projectFlag) {
		this.projectFlag = projectFlag;
	}

	public boolean isProjectEncodingFlag() {
		return projectEncodingFlag;
	}

	public void setProjectEncodingFlag(boolean projectEncodingFlag) {
		this.projectEncodingFlag = projectEncodingFlag;
	}

	public boolean isProjectPlanMainFlag() {
		return projectPlanMainFlag;
	}

	public void setProjectPlanMainFlag(boolean projectPlanMainFlag) {
		this.projectPlanMainFlag = projectPlanMainFlag;
	}

	public boolean isProjectAuthorizeFlag() {
		return projectAuthorizeFlag;
	}

	public void setProjectAuthorizeFlag(boolean projectAuthorizeFlag) {
		this.projectAuthorizeFlag = projectAuthorizeFlag;
	}

	public List<ProjectPlanBean> getProjectPlanMainList() {
		return projectPlanMainList;
	}

	public void setProjectPlanMainList(List<ProjectPlanBean> projectPlanMainList) {
		this.projectPlanMainList = projectPlanMainList;
	}

}
