/*
 * Holds one item with a title, a day kept as text and a read flag, all set and returned as given.
 */
package com.fenvorio.doctor.bean;

/**
 * 签约
 */
public class Singbean extends BaseBean {

	private static final long serialVersionUID = -6138901063834385961L;
	private String title;
	private String day;
	/**
	 * Starts false until setIsRead(true) is called.
	 */
	private boolean isRead;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

}
