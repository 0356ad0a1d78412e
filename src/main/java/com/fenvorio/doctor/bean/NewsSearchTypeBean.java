/*
 * Holds a single name string, null until set; nothing here trims or checks it.
 */
package com.fenvorio.doctor.bean;

/**
 * 资讯搜索推荐的标签
 */
public class NewsSearchTypeBean extends BaseBean {

	private static final long serialVersionUID = -6604728554882052807L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
