/*
 * Names the common_version table, which stores one version string per data kind, keyed by the
 * type_name column.
 */
package com.fenvorio.doctor.db;

import android.content.ContentValues;

public class VersionTable extends EconTable
{
	public static final String TABLE_NAME = "common_version";

	public static final String TYPE_NAME = "type_name";
	
	public static final String TYPE_VERSION = "type_version";
	
	/**
	 * These constants are the values stored in type_name, telling which data kind a version row
	 * belongs to.
	 */
	public static final String NEWS_TYPE_NAME = "articleType";
	
	public static final String DISEASE_TYPE_NAME= "entityTags";
	
	public static final String SERVICE_TYPE_NAME= "paysInfo";
	
	public static final String AD_TYPE_NAME = "advertisements";
	
	public static final String HOSPITALS_TYPE_NAME = "areaHospitals";

	/**
	 * Both builders put the same two columns; the method name only reflects which kind the caller
	 * stores, e.g. (NEWS_TYPE_NAME, a version string).
	 */
	public static ContentValues getNewsTypeContentValues(String typeName,String typeData){
		ContentValues contentValues = new ContentValues();
		contentValues.put(VersionTable.TYPE_NAME, typeName);
		contentValues.put(VersionTable.TYPE_VERSION, typeData);
		return contentValues;
	}
	
	public static ContentValues getDiseaseContentValues(String typeName,String typeData){
		ContentValues contentValues = new ContentValues();
		contentValues.put(VersionTable.TYPE_NAME, typeName);
		contentValues.put(VersionTable.TYPE_VERSION, typeData);
		return contentValues;
	}
	
}
