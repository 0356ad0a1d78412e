package com.fenvorio.doctor.bean;

/**
 * One entity tag (disease or speciality) with the name of its type; check marks it selected on
 * the picking screens.
 */
public class EntityBean extends BaseBean {

	private static final long serialVersionUID = 524143053840192143L;
	private String name;
	private String paramName;
	private boolean check;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

}
