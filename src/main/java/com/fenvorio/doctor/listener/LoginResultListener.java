package com.fenvorio.doctor.listener;

/**
 * 用户登录结果监听器
 */
public interface LoginResultListener {


	/**
	 * 监听器的key
	 */
	public static final String KEY_LOGINRESULTLISTENER = "com.fenvorio.doctor.listener.LoginResultListener.key";

	/**
	 * 异常，比如：网络异常
	 */
	public void onHandleLoginError();

	/**
	 * 成功
	 */
	public void onHandleLoginSuccess();
}
