/*
 * Wraps one page of MoneyManager rows; records and page are ints that default to 0, while total is
 * a string, so callers read the three paging values in different ways.
 */
package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * One page of income or expense rows.
 */
public class MoneyManagerList extends BaseBean {

	private static final long serialVersionUID = -2449556167027075197L;
	private int records;
	private int page;
	private String total;
	/**
	 * Starts null; the setter stores the caller's list by reference.
	 */
	private List<MoneyManager> managers;

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<MoneyManager> getManagers() {
		return managers;
	}

	public void setManagers(List<MoneyManager> managers) {
		this.managers = managers;
	}

}
