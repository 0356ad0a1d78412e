/*
 * Holds one name string, null until set, with no checks in either accessor.
 */
package com.fenvorio.doctor.bean;

/**
 * 资讯类型
 */
public class NewsTypeBean extends BaseBean {

	private static final long serialVersionUID = -8039817157363022050L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
