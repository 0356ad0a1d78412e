/*
 * Holds an am object, a pm object and a visitDay string side by side; no logic links them.
 */
package com.fenvorio.doctor.bean;

public class ClinicAmPmTimeAddressBean extends BaseBean {
	private static final long serialVersionUID = -2431536357534566901L;

	/**
	 * Both start null, so either getter can return null if only one half was set.
	 */
	private am am;
	
	private pm pm;

	private String visitDay;

	public am getAm() {
		return am;
	}

	public void setAm(am am) {
		this.am = am;
	}

	public pm getPm() {
		return pm;
	}

	public void setPm(pm pm) {
		this.pm = pm;
	}

	public String getVisitDay() {
		return visitDay;
	}

	public void setVisitDay(String visitDay) {
		this.visitDay = visitDay;
	}

}
