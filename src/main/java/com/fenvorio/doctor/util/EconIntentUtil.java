/*
 * String constants used as Intent extra keys when one screen starts another or returns data.
 * Sender and receiver must use the same constant, because the receiver looks up the extra by this
 * exact string. Most values equal their field names, but several do not, for example "back_main",
 * "isProblems", "newsID" and "galleryBean". Code that reads an extra with a literal string must
 * use the value, not the field name. Generic keys such as KEY_ID and KEY_STRING are reused by many
 * screens, so their meaning depends on the screen that receives them.
 */
package com.fenvorio.doctor.util;

/**
 * 易康 Intent 跳转 回传数据 KEY
 * 
 * 
 */
public class EconIntentUtil {

		/**
		 * The stored key is the lowercase value "back_main", not the field name.
		 */
		public static final String BACK_MAIN = "back_main";//返回主页
		public static final String FOLLOWUP = "FOLLOWUP";//快速随访（传人Oid）
		public static final String ECON_OTHERDOCTOR = "ECON_OTHERDOCTOR";//查看其他医生信息(userID)
		public static final String ECON_HELP = "ECON_HELP";// 帮助(url}
		public static final String RESEARCH_HELP = "RESEARCH_HELP";// 科研帮助(url}
		public static final String QUESTION_HELP = "QUESTION_HELP";// 问卷发布帮助(url}
		public static final String PROJECT_HELP = "PROJECT_HELP";// 公开课帮助(url}
		public static final String SET_HELP = "SET_HELP";// 设置帮助(url}
		public static final String SING = "SING";// 签名(userId}
		//问卷设置
		public static final String KEY_IS_FORRESULT = "KEY_IS_FORRESULT";//问题列表转结果列表
		public static final String KEY_QUESTION_TYPE = "KEY_QUESTION_TYPE";//问卷类型（0表示调查表 1表示问卷表）
		
		/**
		 * Both notification keys have lowercase values ("notify_start" and "notify_data"), unlike
		 * the uppercase keys around them.
		 */
		public static final String NOTIFY_START = "notify_start";//是不是通知启动的，是就跳到启动页面。
		public static final String NOTIRY_DATA = "notify_data";//通知的数据
		public static final String DOCTOR_CARD = "DOCTOR_CARD";//（doctor）医生名片（传doctorID即可）
		public static final String ABOUT_ECON = "ABOUT_ECON";//关于易康
	//定位使用
		public static final String KEY_HOSPTAIL_ID="KEY_HOSPTAIL_ID";
		public static final String KEY_HOSPTAIL_NAME="KEY_HOSPTAIL_NAME";
		public static final String KEY_DEPARTMENT_ID="KEY_DEPARTMENT_ID";
		public static final String KEY_DEPARTMENT_NAME="KEY_DEPARTMENT_NAME";
		public static final String KEY_DOCTOR_ID="KEY_DOCTOR_ID";
		public static final String KEY_DOCTOR_NAME="KEY_DOCTOR_NAME";
		public static final String KEY_DOCTOR_IMG="KEY_DOCTOR_IMG";
		
	//医生关注列表进入文章详情
		  public static final String NEWS_LIST_ITEM="NEWS_LIST_ITEM";
	//服务
		  public static final String QUESTION_LIST_ITEM="QUESTION_LIST_ITEM";//问诊列表
		  public static final String SERVICE_LIST_ITEM = "SERVICE_LIST_ITEM";//医生服务列表跳转问诊
		  public static final String PATIENT_TEACH = "PATIENT_TEACH";//患者教育详情
		  public static final String PROJECT_INFO = "PROJECT_INFO";//公开课详情（课题ID）
		  
		//	跳转值
		public static final String KEY_BOOLEAN = "KEY_BOOLEAN";//类型字段
		/**
		 * The stored key is "isProblems", and KEY_ISAUTHORITY below likewise uses "isAuthority".
		 */
		public static final String KEY_ISPROBLEMS = "isProblems";//类型字段问诊
		public static final String KEY_ISAUTHORITY = "isAuthority";//问诊评论
		
		public static final String KEY_DOCTOR = "KEY_DOCTOR";//医生
		public static final String KEY_DEPARTMENT = "KEY_DEPARTMENT";//科室
		public static final String KEY_HOSPITAL = "KEY_HOSPITAL";//医院
		public static final String KEY_CONSULT_ID = "KEY_CONSULT_ID";
		public static final String KEY_FROM_SOURCE = "KEY_FROM_SOURCE";//医生聊天是否从服务跳转过来的
		
		public static final String KEY_CONSULT_WAY = "KEY_CONSULT_WAY";//咨询方式
		public static final String KEY_CONSULT_STATUS = "KEY_CONSULT_STATUS";
		public static final String KEY_CONVERSATION_IS_READONLY = "KEY_CONVERSATION_IS_READONLY";//是否可编辑聊天界面 0为否  1为是
		
		//资源
		public static final String KEY_MESSAGE_ID = "KEY_MESSAGE_ID";
		public static final String KEY_TITLE = "KEY_TITLE";
		public static final String KEY_URL = "KEY_URL";
		
		//新闻id
		public static final String KEY_NEWS_ID = "newsID";
		public static final String KEY_IMG_MESSAGE_URL = "KEY_IMG_MESSAGE_URL";
		
		/**
		 * These generic keys carry whatever id or text the target screen expects, so the sender
		 * and receiver must agree on the meaning.
		 */
		public static final String KEY_ID = "KEY_ID";
		public static final String KEY_STRING = "KEY_STRING";
		
		public static final String KEY_SYSALBUM = "KEY_SYSALBUM";
		/**
		 * The stored key is "galleryBean", in camel case.
		 */
		public static final String KEY_GALLERYBEAN = "galleryBean";
		public static final String KEY_PATIENT_ADD_RESULT = "KEY_PATIENT_ADD_RESULT";
		public static final String KEY_DIFFICULT_CASES = "KEY_DIFFICULT_CASES";
		public static final String KEY_PATIENT_NAME="KEY_PATIENT_NAME";
		public static final String KEY_PATIENT="KEY_PATIENT";
		public static final String KEY_PATIENT_ID="KEY_PATIENT_ID";
		public static final String KEY_PROJECT_ID="KEY_PROJECT_ID";
		public static final String KEY_HEALTHFILE_DC="KEY_HEALTHFILE_DC";
		//图文咨询
		public static final String KEY_ORDER_PLUS = "KEY_ORDER_PLUS";//图文咨询
		public static final String KEY_PHONE_CONSULT="KEY_PHONE_CONSULT";
		public static final String KEY_ORDER_ID="KEY_ORDER_ID";
		
}
