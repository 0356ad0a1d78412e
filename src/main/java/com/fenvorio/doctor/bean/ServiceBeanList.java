/*
 * Carries a list of image-and-text consultations with string counters. The list starts empty and
 * is shared by reference through its getter and setter.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图文咨询列表
 */
public class ServiceBeanList extends BaseBean {

	private static final long serialVersionUID = -86955033954819909L;
	private List<ServiceImageBean> servicelist = new ArrayList<ServiceImageBean>();
	private String records;
	private String total;

	public List<ServiceImageBean> getServicelist() {
		return servicelist;
	}

	public void setServicelist(List<ServiceImageBean> servicelist) {
		this.servicelist = servicelist;
	}

	public void setRecords(String records) {
		this.records = records;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
