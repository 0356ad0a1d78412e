/*
 * Shared base that gives the table classes the _id primary-key column name.
 */
package com.fenvorio.doctor.db;

import android.provider.BaseColumns;

public class EconTable
{
	public static final String ID = BaseColumns._ID;
}
