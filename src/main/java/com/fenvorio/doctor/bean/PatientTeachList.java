/*
 * Carries one page of education items with string paging counters.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者教育列表
 */
public class PatientTeachList extends BaseBean {

	private static final long serialVersionUID = -1966177877318104782L;
	/**
	 * Empty by default. getTeachs returns the live list and setTeachs keeps the given reference,
	 * so a null passed in comes back as null.
	 */
	private List<PatientTeach> teachs = new ArrayList<PatientTeach>();
	private String records;
	private String page;
	private String total;

	public List<PatientTeach> getTeachs() {
		return teachs;
	}

	public void setTeachs(List<PatientTeach> teachs) {
		this.teachs = teachs;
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
