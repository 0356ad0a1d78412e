/*
 * Holds a doctor name, an authorizer id, a user image and a receive flag as strings, plus one
 * boolean flag; all are stored and returned unchanged.
 */
package com.fenvorio.doctor.bean;

public class SystemBean extends BaseBean {

	private static final long serialVersionUID = 4135107433392086698L;
	private String doctorName;
	private String authorizerPersonId;
	private String userImg;
	private String receiveFlag;
	
	
	public String getReceiveFlag() {
		return receiveFlag;
	}

	public void setReceiveFlag(String receiveFlag) {
		this.receiveFlag = receiveFlag;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	/**
	 * Declared mid-class with a capital L; the setter assigns without this. because its lower-case
	 * parameter does not shadow the field, and the explicit false equals the default.
	 */
	private boolean Longcheck=false;

	public boolean isLongcheck() {
		return Longcheck;
	}

	public void setLongcheck(boolean longcheck) {
		Longcheck = longcheck;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public String getAuthorizerPersonId() {
		return authorizerPersonId;
	}

	public void setAuthorizerPersonId(String authorizerPersonId) {
		this.authorizerPersonId = authorizerPersonId;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}


}
