/*
 * Pairs an option's name with a boolean flag that starts false on a new instance.
 */
package com.fenvorio.doctor.bean;

/**
 * 选择项
 */
public class ReqPatientSelect extends BaseBean {

	private static final long serialVersionUID = 5755709137829911010L;
	private String name;
	private boolean flag;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
