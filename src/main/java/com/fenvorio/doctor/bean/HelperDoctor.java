package com.fenvorio.doctor.bean;

/**
 * The assistant doctor who may stand in for the signed-in doctor (id in BaseBean).
 */
public class HelperDoctor extends BaseBean {

	private static final long serialVersionUID = 2043203346069618132L;
	private String familyname;
	private String picUrl;

	public String getFamilyname() {
		return familyname;
	}

	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

}
