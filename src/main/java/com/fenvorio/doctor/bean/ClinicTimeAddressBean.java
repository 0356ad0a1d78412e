package com.fenvorio.doctor.bean;

/**
 * One week day row of the clinic time list: the morning and the afternoon visit, each with its
 * id, time, place and detailed address. week is the day index 0 to 6.
 */
public class ClinicTimeAddressBean extends BaseBean {

	private static final long serialVersionUID = -1667725386687378108L;
	private String week;
	private String morning;
	private String amid;
	private String morning_time;
	private String morning_address;
	private String morning_detail_address;
	private String pmid;
	private String afternoon;
	private String afternoon_time;
	private String afternoon_address;
	private String afternoon_detail_address;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getMorning() {
		return morning;
	}

	public void setMorning(String morning) {
		this.morning = morning;
	}

	public String getAmid() {
		return amid;
	}

	public void setAmid(String amid) {
		this.amid = amid;
	}

	public String getMorning_time() {
		return morning_time;
	}

	public void setMorning_time(String morning_time) {
		this.morning_time = morning_time;
	}

	public String getMorning_address() {
		return morning_address;
	}

	public void setMorning_address(String morning_address) {
		this.morning_address = morning_address;
	}

	public String getMorning_detail_address() {
		return morning_detail_address;
	}

	public void setMorning_detail_address(String morning_detail_address) {
		this.morning_detail_address = morning_detail_address;
	}

	public String getPmid() {
		return pmid;
	}

	public void setPmid(String pmid) {
		this.pmid = pmid;
	}

	public String getAfternoon() {
		return afternoon;
	}

	public void setAfternoon(String afternoon) {
		this.afternoon = afternoon;
	}

	public String getAfternoon_time() {
		return afternoon_time;
	}

	public void setAfternoon_time(String afternoon_time) {
		this.afternoon_time = afternoon_time;
	}

	public String getAfternoon_address() {
		return afternoon_address;
	}

	public void setAfternoon_address(String afternoon_address) {
		this.afternoon_address = afternoon_address;
	}

	public String getAfternoon_detail_address() {
		return afternoon_detail_address;
	}

	public void setAfternoon_detail_address(String afternoon_detail_address) {
		this.afternoon_detail_address = afternoon_detail_address;
	}

}
