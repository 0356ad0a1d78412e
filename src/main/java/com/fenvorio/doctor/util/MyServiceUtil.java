package com.fenvorio.doctor.util;

public class MyServiceUtil {

	/**
	 * Values are compared as exact strings, so keep spellings such as quession as they are.
	 */
	public static final String PHONE_CONSULT = "phone";//电话
	public static final String IMG_TEXT = "chat";//聊天
	public static final String QUESTION = "quession";//问诊
	public static final String OPEN_CLINIC = "registerDoctor";//开启
	public static final String ARTICLE = "article";//文章
	public static final String ORDER_PLUS = "plus";//图文咨询
	public static final String PROJECT_IMG_TEXT = "projectChat";//课题 转 图文
}
