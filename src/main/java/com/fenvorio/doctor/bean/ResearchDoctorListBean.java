/*
 * Carries one page of research doctors with string paging counters that stay null until set.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 科研医生列表
 */
public class ResearchDoctorListBean extends BaseBean {

	private static final long serialVersionUID = 2777594379094009940L;
	/**
	 * Empty by default so callers can iterate without a null check. The setter keeps the caller's
	 * list reference.
	 */
	private List<ResearchDoctor> dcList = new ArrayList<ResearchDoctor>();
	private String records;
	private String page;
	private String total;

	public List<ResearchDoctor> getDcList() {
		return dcList;
	}

	public void setDcList(List<ResearchDoctor> dcList) {
		this.dcList = dcList;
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
