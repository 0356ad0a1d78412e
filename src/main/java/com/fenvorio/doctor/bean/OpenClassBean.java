/*
 * Holds one project as eighteen strings and one boolean; no field is parsed or checked, so dates,
 * flags and the attachment field all stay text that callers interpret.
 */
package com.fenvorio.doctor.bean;

/**
 * 公开课题
 */
public class OpenClassBean extends BaseBean {

	private static final long serialVersionUID = -1981006319084643417L;
	/**
	 * projectId and projectReleaseId are two separate ids; nothing here ties one to the other, so
	 * code must pass the one its request expects.
	 */
	private String projectId;
	private String projectReleaseId;
	private String projectName;
	private String projectNumber;
	private String projectType;
	private String promoter;
	/**
	 * startDate and endDate are text, so the class does not check that the start comes before the
	 * end.
	 */
	private String startDate;
	private String endDate;
	private String bidUnit;
	private String leaderUnit;
	private String charger;
	private String caseNumber;
	/**
	 * projectFlag, isSelf and applyFlag are strings rather than booleans, so callers compare them
	 * against the text codes they expect, and each may be null.
	 */
	private String projectFlag;
	private String topicSummary;
	/**
	 * attMap is typed String, so any structure in it is parsed by its readers.
	 */
	private String attMap;
	private String isSelf;
	private String applyFlag;
	/**
	 * isRead is the only boolean here and defaults to false; its accessors are getIsRead and
	 * setIsRead, so JavaBeans introspection sees a property named isRead, not read.
	 */
	private boolean isRead;
	/**
	 * rejectReason is a plain string and is not cleared when other fields change.
	 */
	private String rejectReason;

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getProjectReleaseId() {
		return projectReleaseId;
	}

	public void setProjectReleaseId(String projectReleaseId) {
		this.projectReleaseId = projectReleaseId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectNumber() {
		return projectNumber;
	}

	public void setProjectNumber(String projectNumber) {
		this.projectNumber = projectNumber;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public String getPromoter() {
		return promoter;
	}

	public void setPromoter(String promoter) {
		this.promoter = promoter;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getBidUnit() {
		return bidUnit;
	}

	public void setBidUnit(String bidUnit) {
		this.bidUnit = bidUnit;
	}

	public String getLeaderUnit() {
		return leaderUnit;
	}

	public void setLeaderUnit(String leaderUnit) {
		this.leaderUnit = leaderUnit;
	}

	public String getCharger() {
		return charger;
	}

	public void setCharger(String charger) {
		this.charger = charger;
	}

	public String getCaseNumber() {
		return caseNumber;
	}

	public void setCaseNumber(String caseNumber) {
		this.caseNumber = caseNumber;
	}

	public String getProjectFlag() {
		return projectFlag;
	}

	public void setProjectFlag(String projectFlag) {
		this.projectFlag = projectFlag;
	}

	public String getTopicSummary() {
		return topicSummary;
	}

	public void setTopicSummary(String topicSummary) {
		this.topicSummary = topicSummary;
	}

	public String getAttMap() {
		return attMap;
	}

	public void setAttMap(String attMap) {
		this.attMap = attMap;
	}

	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	public String getApplyFlag() {
		return applyFlag;
	}

	public void setApplyFlag(String applyFlag) {
		this.applyFlag = applyFlag;
	}

	public boolean getIsRead() {
		return isRead;
	}

	public void setIsRead(boolean isRead) {
		this.isRead = isRead;
	}

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

}
