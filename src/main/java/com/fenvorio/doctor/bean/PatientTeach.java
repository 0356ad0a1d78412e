/*
 * Pairs a display name with a url for one patient education item, both stored and returned as
 * given.
 */
package com.fenvorio.doctor.bean;

/**
 * 患者教育
 */
public class PatientTeach extends BaseBean {

	private static final long serialVersionUID = -1267904897463196728L;
	private String name;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
