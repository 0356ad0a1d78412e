/*
 * Wraps one page of LableBean rows with its paging values, all kept as strings; the list starts
 * null until set, so callers must check it before iterating.
 */
package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * One page of patient labels.
 */
public class LableListBean extends BaseBean {

	private static final long serialVersionUID = 858478471679910735L;
	private String records;
	private String page;
	private String total;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show through this
	 * bean.
	 */
	private List<LableBean> lableBeans;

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

	public List<LableBean> getLableBeans() {
		return lableBeans;
	}

	public void setLableBeans(List<LableBean> lableBeans) {
		this.lableBeans = lableBeans;
	}

}
