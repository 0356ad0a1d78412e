/*
 * Wraps one page of MessageHistoryBean rows; unlike total and page, records is an int, so it
 * defaults to 0 rather than null.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of sent messages. The list starts empty.
 */
public class MessageHistoryListBean extends BaseBean {

	private static final long serialVersionUID = 3367542020818251188L;
	private String total;
	private String page;
	private int records;
	/**
	 * Starts as an empty ArrayList so getBeans is non-null on a new bean; setBeans(null) removes
	 * that guarantee.
	 */
	private List<MessageHistoryBean> beans = new ArrayList<MessageHistoryBean>();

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

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public List<MessageHistoryBean> getBeans() {
		return beans;
	}

	public void setBeans(List<MessageHistoryBean> beans) {
		this.beans = beans;
	}

}
