package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * One page of chat messages.
 */
public class EconConversationMsgListResultBean extends BaseBean {

	private static final long serialVersionUID = 166665947875115018L;
	private String total;
	private String page;
	private int records;
	private List<EconConversationBean> conversationMsgList;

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

	public List<EconConversationBean> getConversationMsgList() {
		return conversationMsgList;
	}

	public void setConversationMsgList(List<EconConversationBean> conversationMsgList) {
		this.conversationMsgList = conversationMsgList;
	}

}
