/*
 * Bundles an orgId with two lists, of DoctorForZZ and ZhuanZen entries, that start as empty
 * ArrayLists. The setters replace whole lists, and the list fields are package-private, so classes
 * in this package can also reach them directly.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class ZhuanZenTwoList extends BaseBean {

	private static final long serialVersionUID = -2348786916137619605L;
	private String orgId;
	 List<DoctorForZZ> forZZs =new ArrayList<DoctorForZZ>();
	 List<ZhuanZen> blzens =new ArrayList<ZhuanZen>();
	 public List<DoctorForZZ> getForZZs() {
		return forZZs;
	}
	public void setForZZs(List<DoctorForZZ> forZZs) {
		this.forZZs = forZZs;
	}
	public List<ZhuanZen> getBlzens() {
		return blzens;
	}
	public void setBlzens(List<ZhuanZen> blzens) {
		this.blzens = blzens;
	}
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
}
