/*
 * Wraps OpenClassBean rows in a list created empty, with records, page and total as strings;
 * getList is non-null on a new instance until setList(null).
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开课题列表
 */
public class OpenClassListBean extends BaseBean {

	private static final long serialVersionUID = 1556359651744449473L;
	private List<OpenClassBean> list = new ArrayList<OpenClassBean>();
	/**
	 * records and page are text, so paging arithmetic needs parsing by the caller.
	 */
	private String records;
	private String page;
	private String total;

	public List<OpenClassBean> getList() {
		return list;
	}

	public void setList(List<OpenClassBean> list) {
		this.list = list;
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
