/*
 * Pairs a week label with its time data; a plain holder with no logic.
 */
package com.fenvorio.doctor.bean;

public class AddnumberWeekListBean extends BaseBean {
	
	private static final long serialVersionUID = -214703898467913296L;

	private String week;
	
	/**
	 * Created up front, so getTimes is non-null unless setTimes(null) is called.
	 */
	private AddnumberTimeBean times = new AddnumberTimeBean();

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public AddnumberTimeBean getTimes() {
		return times;
	}

	public void setTimes(AddnumberTimeBean times) {
		this.times = times;
	}
}
