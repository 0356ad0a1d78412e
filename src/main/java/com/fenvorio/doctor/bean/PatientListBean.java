/*
 * Carries one page of patients plus paging counters, all stored as strings.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者列表
 */
public class PatientListBean extends BaseBean {

	private static final long serialVersionUID = -8123551903208818746L;
	/**
	 * There is no setter for this list, so callers fill it through the reference getList returns.
	 */
	private List<Patient> list = new ArrayList<Patient>();
	private String total;
	private String page;
	private String records;

	public List<Patient> getList() {
		return list;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getRecords() {
		return records;
	}

	/**
	 * Takes an int but stores its decimal text, so setRecords(25) makes getRecords return "25".
	 */
	public void setRecords(int records) {
		this.records = String.valueOf(records);
	}

}
