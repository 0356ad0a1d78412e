/*
 * Holds nine strings for one applicant, each read and written directly; none is parsed, so sexual,
 * contactway and the two map fields keep whatever text form they were given.
 */
package com.fenvorio.doctor.bean;

/**
 * 公开课题申请人信息
 */
public class OpenClassApplyBean extends BaseBean {

	private static final long serialVersionUID = -3583109232381937495L;
	private String familyname;
	/**
	 * sexual is free text here; the class does not limit it to fixed values.
	 */
	private String sexual;
	private String hospitalName;
	private String deptName;
	private String professionalRanksName;
	/**
	 * contactway is not checked as a phone number or any other format.
	 */
	private String contactway;
	private String docEntityName;
	/**
	 * paramMap and picMap are typed String, not Map, so any key-value content they carry must be
	 * parsed by the code that reads them.
	 */
	private String paramMap;
	private String picMap;

	public String getFamilyname() {
		return familyname;
	}

	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}

	public String getSexual() {
		return sexual;
	}

	public void setSexual(String sexual) {
		this.sexual = sexual;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public String getProfessionalRanksName() {
		return professionalRanksName;
	}

	public void setProfessionalRanksName(String professionalRanksName) {
		this.professionalRanksName = professionalRanksName;
	}

	public String getContactway() {
		return contactway;
	}

	public void setContactway(String contactway) {
		this.contactway = contactway;
	}

	public String getDocEntityName() {
		return docEntityName;
	}

	public void setDocEntityName(String docEntityName) {
		this.docEntityName = docEntityName;
	}

	public String getParamMap() {
		return paramMap;
	}

	public void setParamMap(String paramMap) {
		this.paramMap = paramMap;
	}

	public String getPicMap() {
		return picMap;
	}

	public void setPicMap(String picMap) {
		this.picMap = picMap;
	}

}
