/*
 * Names the entity table and converts between its rows and EntityBean: getEntityContentValues
 * builds rows for insert, and the two readers walk a cursor from the first row to the end.
 */
package com.fenvorio.doctor.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvorio.doctor.bean.EntityBean;

import java.util.ArrayList;
import java.util.List;

public class EntityTable extends EconTable
{

	public static final String TABLE_NAME = "entity_table";
	
	public static final String ENTITY_ID = "entity_id";
	
	public static final String ENTITY_NAME = "entity_name";
	
	public static String ENTITY_TYPE_NAME = "entity_type_name";

	
	public static ContentValues getEntityContentValues(String entityId,String entityName,String entity_type_name){
		ContentValues contentValues = new ContentValues();
		contentValues.put(EntityTable.ENTITY_ID, entityId);
		contentValues.put(EntityTable.ENTITY_NAME, entityName);
		contentValues.put(EntityTable.ENTITY_TYPE_NAME, entity_type_name);
		return contentValues;
	}
	
	/**
	 * Reads each row into an unchecked EntityBean; the _id column is not read. The cursor must
	 * project entity_id, entity_name and entity_type_name, since getColumnIndex returns -1 for a
	 * missing column. A null or empty cursor gives an empty list, and the cursor is left open.
	 */
	public static List<EntityBean> getEntityList(Cursor cursor){
			List<EntityBean> entityList = new ArrayList<EntityBean>();
			if(cursor != null){
				cursor.moveToFirst();
				while(!cursor.isAfterLast()) {
					EntityBean entityBean = new EntityBean();
					entityBean.setId(cursor.getString(cursor.getColumnIndex(EntityTable.ENTITY_ID)));
					entityBean.setName(cursor.getString(cursor.getColumnIndex(EntityTable.ENTITY_NAME)));
					entityBean.setParamName(cursor.getString(cursor.getColumnIndex(EntityTable.ENTITY_TYPE_NAME)));
					entityBean.setCheck(false);
					entityList.add(entityBean);
					cursor.moveToNext();
				}
			}
			return entityList;
		}
	
	/**
	 * One entry per row with duplicates kept: three rows typed A, A, B give [A, A, B] unless the
	 * query used distinct.
	 */
	public static List<String> getEntityTypeList(Cursor cursor){
		List<String> typelist = new ArrayList<String>();
		if(cursor != null){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				typelist.add(cursor.getString(cursor.getColumnIndex(EntityTable.ENTITY_TYPE_NAME)));
				cursor.moveToNext();
			}
		}
		return typelist;
	}
}
