package com.fenvorio.doctor.bean;

/**
 * One income or expense row of the doctor's clinic account (id in BaseBean).
 */
public class MoneyManager extends BaseBean {

	private static final long serialVersionUID = 3934328249546351488L;

}
