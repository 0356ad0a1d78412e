/*
 * Wraps one page of referral and consultation forms with paging counters kept as strings. The list
 * starts empty and is shared by reference through its getter and setter.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 转诊、会诊单列表
 */
public class PatientDiagnosisListBean extends BaseBean {

	private static final long serialVersionUID = -6275223477855082842L;
	/**
	 * An empty list by default, so a page with no forms can still be iterated without a null
	 * check.
	 */
	private List<PatientDiagnosis> diagnosis = new ArrayList<PatientDiagnosis>();
	private String records;
	private String page;
	private String total;

	public List<PatientDiagnosis> getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(List<PatientDiagnosis> diagnosis) {
		this.diagnosis = diagnosis;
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
