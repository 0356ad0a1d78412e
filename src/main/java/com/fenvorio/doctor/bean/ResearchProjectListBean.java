/*
 * Holds one page of research projects and, beside it, a list of research doctors, with an int
 * record count and string page fields.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 科研项目列表
 */
public class ResearchProjectListBean extends BaseBean {

	private static final long serialVersionUID = -4740248819639535611L;
	private List<ResearchProject> pjList = new ArrayList<ResearchProject>();
	/**
	 * This list has no setter, so it is filled through the live reference getDcList returns. It
	 * starts empty.
	 */
	private List<ResearchDoctor> dcList = new ArrayList<ResearchDoctor>();
	private int records;
	private String page;
	private String total;

	public List<ResearchProject> getPjList() {
		return pjList;
	}

	public void setPjList(List<ResearchProject> pjList) {
		this.pjList = pjList;
	}

	public List<ResearchDoctor> getDcList() {
		return dcList;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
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
