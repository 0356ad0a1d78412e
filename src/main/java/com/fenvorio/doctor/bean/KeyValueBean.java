package com.fenvorio.doctor.bean;

import java.io.Serializable;

/**
 * A name and its value, e.g. one field of an application form.
 */
public class KeyValueBean implements Serializable {

	private static final long serialVersionUID = 984960131656093031L;
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
