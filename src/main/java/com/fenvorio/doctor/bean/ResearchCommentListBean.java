/*
 * Carries one page of research comments with string paging counters.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 科研留言列表
 */
public class ResearchCommentListBean extends BaseBean {

	private static final long serialVersionUID = -207121192562175317L;
	/**
	 * Starts empty, so a page with no comments still returns a list. getRcList returns the live
	 * list and setRcList keeps the given reference without copying it.
	 */
	private List<ResearchCommentBean> rcList = new ArrayList<ResearchCommentBean>();
	private String records;
	private String page;
	private String total;

	public List<ResearchCommentBean> getRcList() {
		return rcList;
	}

	public void setRcList(List<ResearchCommentBean> rcList) {
		this.rcList = rcList;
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
