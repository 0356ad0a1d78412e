package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * A list of follow-up items: one page of follow-up plans, or one stage of a plan with its name,
 * date and items.
 */
public class FollowUPList extends BaseBean {

	private static final long serialVersionUID = 929222404561470188L;
	private String stageName;
	private String executeDate;
	private String records;
	private String page;
	private String total;
	private List<FollowUPBean> followUpPlanConsistList;

	public String getStageName() {
		return stageName;
	}

	public void setStageName(String stageName) {
		this.stageName = stageName;
	}

	public String getExecuteDate() {
		return executeDate;
	}

	public void setExecuteDate(String executeDate) {
		this.executeDate = executeDate;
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

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public List<FollowUPBean> getFollowUpPlanConsistList() {
		return followUpPlanConsistList;
	}

	public void setFollowUpPlanConsistList(List<FollowUPBean> followUpPlanConsistList) {
		this.followUpPlanConsistList = followUpPlanConsistList;
	}

}
