package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * One page of case records, bound by fastjson from the list reply.
 */
public class HealthCaseHistoryListBean extends BaseBean {

	private static final long serialVersionUID = 713395797244928142L;
	private String records;
	private String page;
	private List<HealthCaseHistoryBean> rows;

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

	public List<HealthCaseHistoryBean> getRows() {
		return rows;
	}

	public void setRows(List<HealthCaseHistoryBean> rows) {
		this.rows = rows;
	}

}
