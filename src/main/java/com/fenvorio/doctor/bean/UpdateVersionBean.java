/*
 * Carries two values from a version check, a boolean flag and an online file address; neither is
 * validated, and address stays null until set.
 */
package com.fenvorio.doctor.bean;

public class UpdateVersionBean extends BaseBean {
	private static final long serialVersionUID = -6219152778139956890L;
	private boolean successFlag;// 是否用新版本 true 已是最新版本 false 不是最新版本
	private String address;// 在线文件地址

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isSuccessFlag() {
		return successFlag;
	}

	public void setSuccessFlag(boolean successFlag) {
		this.successFlag = successFlag;
	}
}
