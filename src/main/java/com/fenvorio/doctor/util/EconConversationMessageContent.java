/*
 * Integer codes that tag a conversation message's content type, for example text as 2.
 */
package com.fenvorio.doctor.util;

public class EconConversationMessageContent {

	public static final int MSG_TEXT = 2;//聊天信息
	public static final int MSG_IMG = 1;//图片信息
	public static final int MSG_QUES = 3;//问卷信息
	public static final int MSG_PT = 4;//患者信息
	public static final int MSG_DOC = 5;//医生信息
	
	
}
