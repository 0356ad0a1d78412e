/*
 * Holds five unread counts as ints that start at 0; the class does not add the four kinds
 * together, so total is only what was set and need not equal their sum.
 */
package com.fenvorio.doctor.bean;

/**
 * Unread counts of the doctor's services: all, group chats, picture and text consultations,
 * referrals and project applications.
 */
public class MyServiceUnReadMsgBean extends BaseBean {

	private static final long serialVersionUID = -4213405382675878258L;
	/**
	 * Each setter accepts any int, negative included, since no range is checked here.
	 */
	private int total;
	private int groupNum;
	private int imgTextConsultUnReadSize;
	private int referralNum;
	private int projectReleaseNum;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getGroupNum() {
		return groupNum;
	}

	public void setGroupNum(int groupNum) {
		this.groupNum = groupNum;
	}

	public int getImgTextConsultUnReadSize() {
		return imgTextConsultUnReadSize;
	}

	public void setImgTextConsultUnReadSize(int imgTextConsultUnReadSize) {
		this.imgTextConsultUnReadSize = imgTextConsultUnReadSize;
	}

	public int getReferralNum() {
		return referralNum;
	}

	public void setReferralNum(int referralNum) {
		this.referralNum = referralNum;
	}

	public int getProjectReleaseNum() {
		return projectReleaseNum;
	}

	public void setProjectReleaseNum(int projectReleaseNum) {
		this.projectReleaseNum = projectReleaseNum;
	}

}
