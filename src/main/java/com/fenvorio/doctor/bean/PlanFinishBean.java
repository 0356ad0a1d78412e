/*
 * Records how a plan ended: the finish date, the reason text and free comments, each stored as a
 * string exactly as given with no checks.
 */
package com.fenvorio.doctor.bean;

/**
 * 计划结束信息
 */
public class PlanFinishBean extends BaseBean {

	private static final long serialVersionUID = 4353348520678395517L;
	/**
	 * No date format is enforced on this value.
	 */
	private String finishDate;
	private String reasonContents;
	private String comments;

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public String getReasonContents() {
		return reasonContents;
	}

	public void setReasonContents(String reasonContents) {
		this.reasonContents = reasonContents;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

}
