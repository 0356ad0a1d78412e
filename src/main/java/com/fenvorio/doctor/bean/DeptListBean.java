package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * The department list.
 */
public class DeptListBean extends BaseBean {

	private static final long serialVersionUID = 1313995521656973836L;
	private List<DeptBean> deptList;

	public List<DeptBean> getDeptList() {
		return deptList;
	}

	public void setDeptList(List<DeptBean> deptList) {
		this.deptList = deptList;
	}

}
