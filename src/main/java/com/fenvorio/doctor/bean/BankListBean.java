/*
 * Wraps a list of BankBean entries in one bean.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class BankListBean extends BaseBean {
	private static final long serialVersionUID = 2674961719000696794L;
	/**
	 * Starts as an empty list, so getList is non-null until setList(null) is called.
	 */
	List<BankBean> List = new ArrayList<BankBean>();

	public List<BankBean> getList() {
		return List;
	}

	public void setList(List<BankBean> list) {
		List = list;
	}

}
