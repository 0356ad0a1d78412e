/*
 * Names the news_type table, which pairs a type id with a type name, and builds its insert values;
 * the upgrade to version 2 keeps its rows.
 */
package com.fenvorio.doctor.db;

import android.content.ContentValues;

public class NewsTypeTable extends EconTable
{

	public static final String TABLE_NAME = "news_type";
	
	public static final String TYPE_ID = "type_id";
	
	public static final String TYPE_NAME = "type_name";
	
	public static ContentValues getNewsTypeContentValues(String typeId,String typeName){
		ContentValues contentValues = new ContentValues();
		contentValues.put(NewsTypeTable.TYPE_ID, typeId);
		contentValues.put(NewsTypeTable.TYPE_NAME, typeName);
		return contentValues;
	}
}
