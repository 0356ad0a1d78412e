package com.fenvorio.doctor.bean;

/**
 * Details of one intractable case, bound by fastjson from the detail reply. files is the JSON
 * text of its pictures; goodEntityIds and goodEntityName are comma separated.
 */
public class DifficultCasesDetailsBean extends BaseBean {

	private static final long serialVersionUID = -1488180904496728502L;
	private String title;
	private String source;
	private String caseContent;
	private String goodEntityName;
	private String goodEntityIds;
	private String files;
	private boolean publishStatus;
	private String visibleRange;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getCaseContent() {
		return caseContent;
	}

	public void setCaseContent(String caseContent) {
		this.caseContent = caseContent;
	}

	public String getGoodEntityName() {
		return goodEntityName;
	}

	public void setGoodEntityName(String goodEntityName) {
		this.goodEntityName = goodEntityName;
	}

	public String getGoodEntityIds() {
		return goodEntityIds;
	}

	public void setGoodEntityIds(String goodEntityIds) {
		this.goodEntityIds = goodEntityIds;
	}

	public String getFiles() {
		return files;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public boolean isPublishStatus() {
		return publishStatus;
	}

	public void setPublishStatus(boolean publishStatus) {
		this.publishStatus = publishStatus;
	}

	public String getVisibleRange() {
		return visibleRange;
	}

	public void setVisibleRange(String visibleRange) {
		this.visibleRange = visibleRange;
	}

}
