/*
 * Wraps a list of SystemBean entries that starts as an empty ArrayList, so getBeans is non-null
 * until setBeans replaces it with another reference.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class SystemListBean extends BaseBean {

	private static final long serialVersionUID = -2822535157084475050L;
	private List<SystemBean> beans=new ArrayList<SystemBean>();
	public List<SystemBean> getBeans() {
		return beans;
	}
	public void setBeans(List<SystemBean> beans) {
		this.beans = beans;
	}

}
