package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * One page of replies to an intractable case.
 */
public class DifficultCasesCommentListBean extends BaseBean {

	private static final long serialVersionUID = 2801290073400435059L;
	private String records;
	private String page;
	private String total;
	private List<DifficultCasesCommentBean> commentList;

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

	public List<DifficultCasesCommentBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<DifficultCasesCommentBean> commentList) {
		this.commentList = commentList;
	}

}
