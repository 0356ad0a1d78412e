/*
 * Wraps a list of ClinicServiceBean rows.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class ClinicServiceListBean extends BaseBean {
	
	private static final long serialVersionUID = -7105993538379556429L;
	
	/**
	 * Starts empty rather than null; getBeans returns this same list, so adding to it changes the
	 * bean.
	 */
	List<ClinicServiceBean> beans = new ArrayList<ClinicServiceBean>();

	public List<ClinicServiceBean> getBeans() {
		return beans;
	}

	public void setBeans(List<ClinicServiceBean> beans) {
		this.beans = beans;
	}
}
