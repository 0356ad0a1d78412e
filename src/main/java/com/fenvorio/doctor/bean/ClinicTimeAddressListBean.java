/*
 * Bundles a visitSettingFlag with a list of ClinicTimeAddressBean entries.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class ClinicTimeAddressListBean extends BaseBean {
	private static final long serialVersionUID = 2997570810167292868L;

	/**
	 * A primitive boolean, so it reads false until set.
	 */
	private boolean visitSettingFlag;
	
	/**
	 * Starts as an empty list; the getter hands back this list itself, not a copy.
	 */
	List<ClinicTimeAddressBean> list = new ArrayList<ClinicTimeAddressBean>();

	public boolean isVisitSettingFlag() {
		return visitSettingFlag;
	}

	public void setVisitSettingFlag(boolean visitSettingFlag) {
		this.visitSettingFlag = visitSettingFlag;
	}

	public List<ClinicTimeAddressBean> getList() {
		return list;
	}

	public void setList(List<ClinicTimeAddressBean> list) {
		this.list = list;
	}

}
