package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * One page of case files with their pictures.
 */
public class HealthFileDCListBean extends BaseBean {

	private static final long serialVersionUID = -2579958655858456991L;
	private String records;
	private String page;
	private String total;
	private List<HealthFileDCBean> dcList;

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

	public List<HealthFileDCBean> getDcList() {
		return dcList;
	}

	public void setDcList(List<HealthFileDCBean> dcList) {
		this.dcList = dcList;
	}

}
