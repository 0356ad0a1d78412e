/*
 * Column names for a user table that createTables does not create.
 */
package com.fenvorio.doctor.db;

public class UserTable extends EconTable
{

	public static final String TABLE_NAME = "user";
	
	public static final String PHONE_NUM = "phone_num";
	
	public static final String NICKNAME = "nickname";
}
