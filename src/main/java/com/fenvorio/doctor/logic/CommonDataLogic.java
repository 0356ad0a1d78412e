/*
 * Parses home-page common data, which is news types and entity tags each with a date, into a
 * CommonDataBean, then mirrors it into local SQLite tables before returning it. Each non-empty
 * section replaces its whole table and records its date in common_version under type_name
 * articleType or entityTags. That row is updated when it exists and inserted otherwise. A parse
 * failure returns null and writes nothing to the database.
 */
package com.fenvorio.doctor.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.CommonDataBean;
import com.fenvorio.doctor.bean.EntityBean;
import com.fenvorio.doctor.bean.NewsTypeBean;
import com.fenvorio.doctor.db.EntityTable;
import com.fenvorio.doctor.db.NewsTypeTable;
import com.fenvorio.doctor.db.VersionTable;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description：查询主页常见数据
 */
public class CommonDataLogic extends BaseLogic {

	@Override
	public void onHandleAction(Intent intent) {
	}

	@Override
	public BaseBean parserResponseData(String responseInfos) {
		CommonDataBean common = new CommonDataBean();
		LinkedList<NewsTypeBean> typelist = new LinkedList<NewsTypeBean>();
		LinkedList<EntityBean> entitylist = new LinkedList<EntityBean>();
		// Lists are attached before parsing, so missing sections leave empty lists rather than
		// null.
		common.setEntityList(entitylist);
		common.setTypeList(typelist);
		JSONObject jo;
		try {
			jo = new JSONObject(responseInfos);
			if (jo != null) {
				//资讯类型日期
				if (jo.has("articletypeDate")) {
					common.setTypeDate(jo.getString("articletypeDate"));
				}
				//资讯类型
				if (jo.has("articleType")) {
					JSONArray jarry = jo.getJSONArray("articleType");
					if (jarry != null && jarry.length() > 0) {
						for (int i = 0; i < jarry.length(); i++) {
							NewsTypeBean typelistBean = new NewsTypeBean();
							typelistBean.setId(jarry.getJSONObject(i).getString("id"));
							typelistBean.setName(jarry.getJSONObject(i).getString("name"));
							typelist.add(typelistBean);
						}
					}
				}
				//实体标签日期
				if (jo.has("entitytagsDate")) {
					common.setEntityDate(jo.getString("entitytagsDate"));
				}
				//实体标签
				if (jo.has("entityTags")) {
					JSONArray  jarry = jo.getJSONArray("entityTags");
					if (jarry != null && jarry.length() > 0) {
						for (int i = 0; i < jarry.length(); i++) {
							EntityBean entity = new EntityBean();
							entity.setId(jarry.getJSONObject(i).getString("id"));
							entity.setName(jarry.getJSONObject(i).getString("name"));
							entity.setParamName(jarry.getJSONObject(i).getString("paramName"));
							entitylist.add(entity);
						}
					}
				}		
			}
		} catch (JSONException e) {
			EconLogUtil.e(TAG, e.toString());
			// Returning here skips saveOrUpdateCommonData, so a malformed response never clears
			// the stored tables.
			return null;
		}
		// 保存公共数据到数据库
		saveOrUpdateCommonData(common);
		// 返回给页面显示
		return common;
	}

	/**
	 * 更新或保存公共数据至本地数据库
	 * @param common
	 */
	private void saveOrUpdateCommonData(CommonDataBean common) {
		// A section is written only when both its list and its date are non-empty; otherwise its
		// table and version row keep their earlier contents.
		if (common != null) {
			// 1.资讯类型
			List<NewsTypeBean> list = common.getTypeList();
			String newTypeDate = common.getTypeDate();
			// For example, an empty articleType array with a date present skips the news-type
			// write entirely.
			if (list != null && list.size() > 0	&& !TextUtils.isEmpty(newTypeDate)) {
				saveOrUpdateNewsType(newTypeDate, list);
			}
			// 2.实体标签
			List<EntityBean> entitylist = common.getEntityList();
			String entitydate = common.getEntityDate();
			if (entitylist != null && entitylist.size() > 0	&& !TextUtils.isEmpty(entitydate)) {
				saveOrUpdateEntity(entitydate,entitylist);
			}
		}
	}

	/**
	 * 存储更新实体标签到本地数据库
	 * @param entitydate
	 * @param list
	 */
	private void saveOrUpdateEntity(String entitydate, List<EntityBean> list) {
		// 实体标签内容表被清空
		EconApplication.getInstance().getEconSQLiteOpenHelper().delete("entity_table", null, null);
		// entity_table was emptied just before, so after this loop it holds only the tags from
		// this response.
		for (EntityBean newsTypeBean : list) {
			ContentValues values = EntityTable.getEntityContentValues(newsTypeBean.getId(), newsTypeBean.getName(), newsTypeBean.getParamName());
			EconApplication.getInstance().getEconSQLiteOpenHelper().insert("entity_table", values);
		}
		// Looks up the existing entityTags version row to choose between update and insert, so a
		// second row for that name is not added.
		Cursor cursor = EconApplication.getInstance().getEconSQLiteOpenHelper()
				.query("common_version", new String[] {
						"type_name", "type_version" },
						"type_name='entityTags'", null, null, null,
						null);
		if (cursor != null && cursor.getCount() >= 1) {
			if (cursor.moveToFirst()) {
				ContentValues values = VersionTable.getDiseaseContentValues("entityTags",
						entitydate);
				EconApplication.getInstance().getEconSQLiteOpenHelper()
						.update("common_version", values, "type_name='entityTags'", null);
			}
		} else {
			ContentValues values = VersionTable.getDiseaseContentValues("entityTags",
					entitydate);
			EconApplication.getInstance().getEconSQLiteOpenHelper().insert("common_version",
					values);
		}
		// The cursor is closed after either branch has written the version.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 存储更新资讯类型到本地数据库
	 * @param newtypeDate 
	 * @param typelist
	 */
	private void saveOrUpdateNewsType(String newtypeDate,List<NewsTypeBean> typelist) {
		// 资讯类型内容表被清空
		EconApplication.getInstance().getEconSQLiteOpenHelper().delete("news_type", null, null);
		// Same replace-all pattern as for tags: news_type was cleared just above, so only this
		// response's types remain.
		for (NewsTypeBean newsTypeBean : typelist) {
			ContentValues values = NewsTypeTable.getNewsTypeContentValues(newsTypeBean.getId(), newsTypeBean.getName());
			EconApplication.getInstance().getEconSQLiteOpenHelper().insert("news_type", values);
		}
		// 更新日期
		Cursor cursor = EconApplication.getInstance().getEconSQLiteOpenHelper()
				.query("common_version", new String[] {
						"type_name", "type_version" },
						"type_name='articleType'", null, null, null,
						null);
		// The articleType version row is updated when found and inserted otherwise, storing
		// newtypeDate as its version.
		if (cursor != null && cursor.getCount() >= 1) {
			if (cursor.moveToFirst()) {
				if (typelist != null && typelist.size() > 0) {
					ContentValues values = VersionTable.getNewsTypeContentValues("articleType",
							newtypeDate);
					EconApplication.getInstance().getEconSQLiteOpenHelper()
							.update("common_version", values, "type_name='articleType'", null);
				}
			}
		} else {
			ContentValues values = VersionTable.getNewsTypeContentValues("articleType",
					newtypeDate);
			EconApplication.getInstance().getEconSQLiteOpenHelper().insert("common_version",
					values);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
