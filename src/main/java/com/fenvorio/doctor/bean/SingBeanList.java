/*
 * Carries one page of Singbean entries with string paging counters.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 签约列表
 */
public class SingBeanList extends BaseBean {

	private static final long serialVersionUID = -6463179980039531080L;
	/**
	 * The upper-case field name gives the accessors getLIST and setLIST. The list starts empty,
	 * and the setter keeps the caller's reference.
	 */
	private List<Singbean> LIST = new ArrayList<Singbean>();
	private String records;
	private String page;
	private String total;

	public List<Singbean> getLIST() {
		return LIST;
	}

	public void setLIST(List<Singbean> LIST) {
		this.LIST = LIST;
	}

	public String getRecords() {
		return records;
	}

	public void setRecords(String records) {
		this.records = records;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public void setTotal(String total) {
		this.total = total;
	}

}
