package com.fenvorio.doctor.bean;

/**
 * The reply to a request for an SMS code: success and content only.
 */
public class LoginResultBean extends BaseBean {

	private static final long serialVersionUID = 4491759074612947671L;

}
