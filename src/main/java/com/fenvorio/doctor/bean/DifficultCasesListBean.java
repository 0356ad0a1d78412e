package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * One page of intractable cases.
 */
public class DifficultCasesListBean extends BaseBean {

	private static final long serialVersionUID = 3322762704537028163L;
	private String records;
	private String page;
	private String total;
	private List<DifficultCasesBean> difficultCasesList;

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

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<DifficultCasesBean> getDifficultCasesList() {
		return difficultCasesList;
	}

	public void setDifficultCasesList(List<DifficultCasesBean> difficultCasesList) {
		this.difficultCasesList = difficultCasesList;
	}

}
