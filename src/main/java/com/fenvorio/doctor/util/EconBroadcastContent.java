package com.fenvorio.doctor.util;

public class EconBroadcastContent {

	public static final String  ACTION_NEW_MSG_NOTIFY = "com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_NOTIFY";
	/**
	 * A signature permission that only this app holds: the two chat screens take new-message
	 * broadcasts only from senders that hold it, and the app's senders pass it on.
	 */
	public static final String  PERMISSION_NEW_MSG = "com.fenvorio.doctor.permission.NEW_MSG";
	public static final String  ACTION_NEW_MSG_PROJECT_NOTIFY = "com.fenvorio.doctor.util.EconBroadcastContent.ACTION_NEW_MSG_PROJECT_NOTIFY";
	
	/**
	 * The string ends in ACTION_MYSERVICE_UNREAD_MSG_NOTIFY, not in the constant's name, so a
	 * filter built from the literal name would never match.
	 */
	public static final String  ACTION_MYSERVICE_DOCTOR_MSG_NOTIFY = "com.fenvorio.doctor.util.EconBroadcastContent.ACTION_MYSERVICE_UNREAD_MSG_NOTIFY";//医生加号未读消息数
	public static final String  ACTION_OPEN_CLINIC_NOTIFY = "com.fenvorio.doctor.util.EconBroadcastContent.ACTION_OPEN_CLINIC_NOTIFY";
	//易康
	public static final String  ACTION_UPDATE_CONVERSATION_LIST = "ACTION_UPDATE_CONVERSATION_LIST";//更新会话列表
	/**
	 * Unlike the actions above, these values carry no package prefix. A filter matches only the
	 * exact string, so sender and receiver must both use these constants.
	 */
	public static final String  ACTION_UPDATE_CONVERSATION_LIST_ITEM = "ACTION_UPDATE_CONVERSATION_LIST_ITEM";//更新会话列表单项
	public static final String  ACTION_UPDATE_MYDIFFICULT_LIST_ITEM = "ACTION_UPDATE_MYDIFFICULT_LIST_ITEM";//更新课题列表
	public static final String  ACTION_UPDATE_OPENCLASS_LIST_ITEM = "ACTION_UPDATE_OPENCLASS_LIST_ITEM";//更新公开课列表
	public static final String  ACTION_UPDATE_MY_FOLLOWUP_LIST = "ACTION_UPDATE_MY_FOLLOWUP_LIST";//更新我的随访列表
	public static final String  ACTION_UPDATE_PATIENT_FOLLOWUP_LIST = "ACTION_UPDATE_PATIENT_FOLLOWUP_LIST";//更新患者随访列表
	public static final String  ACTION_UPDATE_PATIENT_SENDMANAGE_LIST = "ACTION_UPDATE_PATIENT_SENDMANAGE_LIST";//更新派别管理列表
	public static final String  ACTION_UPDATE_PATIENTTEACH_LIST = "ACTION_UPDATE_PATIENTTEACH_LIST";//更新患者教育列表
	
	
	//推送
	public static final String PROJECT_PATIENT_ITEM = "PROJECT_PATIENT_ITEM";//指定推送
	public static final String ACTION_JPUSH_PUSHMESSAGE = "com.fenvorio.doctor.util.EconBroadcastContent.JPUSH_ACTION_PUSHMESSAGE";//极光推送的广播
	public static final String KEY_JPUSH_MESSAGE = "KEY_JPUSH_MESSAGE";//极光推送的消息
	
	
	
}
