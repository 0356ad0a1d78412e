package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of doctors, paged when it comes from a search. The list starts empty.
 */
public class DoctorListBean extends BaseBean {

	private static final long serialVersionUID = -1296928926513364385L;
	private String total;
	private int page;
	private int records;
	private List<DoctorForZZ> list = new ArrayList<DoctorForZZ>();

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public List<DoctorForZZ> getList() {
		return list;
	}

	public void setList(List<DoctorForZZ> list) {
		this.list = list;
	}

}
