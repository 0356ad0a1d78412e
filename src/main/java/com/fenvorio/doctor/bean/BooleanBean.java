package com.fenvorio.doctor.bean;

/**
 * A yes/no answer from the server, e.g. whether a newer version must be installed.
 */
public class BooleanBean extends BaseBean {

	private static final long serialVersionUID = 2452225993067767772L;
	private boolean flag;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
