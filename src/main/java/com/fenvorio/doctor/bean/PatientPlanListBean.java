/*
 * Holds one page of a patient's projects. The record count is an int while page and total are
 * strings.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者项目列表
 */
public class PatientPlanListBean extends BaseBean {

	private static final long serialVersionUID = 4008823604566525253L;
	/**
	 * Empty by default; the setter stores the caller's list reference as it is.
	 */
	private List<PatientPlan> rows = new ArrayList<PatientPlan>();
	/**
	 * A primitive int, so it reads 0 until set and can never be null.
	 */
	private int records;
	private String page;
	private String total;

	public List<PatientPlan> getRows() {
		return rows;
	}

	public void setRows(List<PatientPlan> rows) {
		this.rows = rows;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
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
