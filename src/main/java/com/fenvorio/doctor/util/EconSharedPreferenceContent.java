/*
 * Key names for values stored in SharedPreferences, where several values differ from their field
 * names, for example PASSWORD is stored as "pwd".
 */
package com.fenvorio.doctor.util;

public class EconSharedPreferenceContent {

	public static final String NEW_OPEN = "newopen";//新的随访
	public static final String LOGIN = "login";
	public static final String IS_FIRST = "is_first";
	public static final String USER_ID = "userID";
	public static final String USER_NAME = "userName";
	public static final String PASSWORD = "pwd";//记住密码
	
}
