/*
 * Holds the two strings described in their own comments and a boolean that starts false; because
 * the field has an is prefix, it is reached through isShow and setShow.
 */
package com.fenvorio.doctor.bean;

public class WeekTimeBean extends BaseBean {
	private static final long serialVersionUID = -6513975954514009058L;
    private String weektime;// 一周时间
    private String weekId;// 一周天数
    private boolean isShow;
    public String getWeekId() {
		return weekId;
	}
	public void setWeekId(String weekId) {
		this.weekId = weekId;
	}
	public String getWeektime() {
		return weektime;
	}
	public void setWeektime(String weektime) {
		this.weektime = weektime;
	}
	public boolean isShow() {
		return isShow;
	}
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
}
