package com.fenvorio.doctor.bean;

/**
 * Times of one week day in an added-number schedule (AddnumberWeekListBean.times).
 */
public class AddnumberTimeBean extends BaseBean {

	private static final long serialVersionUID = -3430702463073628561L;

}
