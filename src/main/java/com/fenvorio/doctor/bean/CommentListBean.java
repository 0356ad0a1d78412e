package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * One page of replies to an intractable case.
 */
public class CommentListBean extends BaseBean {

	private static final long serialVersionUID = -4368637561484305272L;
	private String records;
	private String page;
	private String total;
	private List<CommentBean> rcList;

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

	public List<CommentBean> getRcList() {
		return rcList;
	}

	public void setRcList(List<CommentBean> rcList) {
		this.rcList = rcList;
	}

}
