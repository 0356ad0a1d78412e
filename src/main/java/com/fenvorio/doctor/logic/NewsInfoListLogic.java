/*
 * Turns a news-list response into a NewsInfoListResultBean. When built with needCache set, it also
 * writes the parsed list into the local news table and records the list's version in
 * common_version. The type field picks the input shape: 2 means a bare array of articles, and any
 * other value means an object carrying typeId, articleDate and an articles array. Caching runs
 * only after a parse with no JSON error, and saveOrUpdateData acts only when a version string was
 * read, which only the object path sets.
 */
package com.fenvorio.doctor.logic;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenvorio.doctor.EconApplication;
import com.fenvorio.doctor.bean.BaseBean;
import com.fenvorio.doctor.bean.NewsBean;
import com.fenvorio.doctor.bean.NewsInfoListResultBean;
import com.fenvorio.doctor.db.NewsTable;
import com.fenvorio.doctor.db.VersionTable;
import com.fenvorio.doctor.util.EconLogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsInfoListLogic extends BaseLogic {

	/**
	 * When true, a successful parse is followed by saveOrUpdateData; a JSON error returns before
	 * that check.
	 */
	private boolean needCache;
	/**
	 * Selects the response shape: 2 for a bare array, anything else for the wrapped object. The
	 * constructor always overwrites this initial 1.
	 */
	private int type = 1;

	public NewsInfoListLogic(boolean needCache, int type) {
		this.needCache = needCache;
		this.type = type;
	}

	@Override
	public void onHandleAction(Intent intent) {

	}

	@Override
	public BaseBean parserResponseData(String responseInfo) {
		NewsInfoListResultBean result = new NewsInfoListResultBean();
		List<NewsBean> newsBeans = new ArrayList<NewsBean>();
		// The list is attached before parsing, so on a JSON error the returned result still holds
		// every article read before the failing one.
		result.setNewsBeanList(newsBeans);
		if (type == 2) {
			try {

				if (!TextUtils.isEmpty(responseInfo)) {
					JSONArray dataArrays = new JSONArray(responseInfo);
					if (dataArrays != null && dataArrays.length() > 0) {

						for (int i = 0; i < dataArrays.length(); i++) {
							// 创建新闻列表项
							NewsBean newsBean = new NewsBean();
							// Each of these keys is required; a missing one throws JSONException,
							// which returns the partial result and skips caching. Numeric JSON
							// values come back as text, so an id of 7 becomes "7".
							newsBean.setId(dataArrays.getJSONObject(i).getString("id"));
							newsBean.setNewsTitle(dataArrays.getJSONObject(i).getString("title"));
							newsBean.setAuthor(dataArrays.getJSONObject(i).getString("author"));
							newsBean.setImgUrl(dataArrays.getJSONObject(i).getString("listurl"));
							newsBean.setCreateDate(dataArrays.getJSONObject(i).getString("createDate"));
							newsBean.setSingleUrl(dataArrays.getJSONObject(i).getString("singleUrl"));
							newsBean.setContent(dataArrays.getJSONObject(i).getString("instruction"));
							newsBean.setPdfUrl(dataArrays.getJSONObject(i).getString("pdfUrl"));
							newsBean.setVideoImgUrl(dataArrays.getJSONObject(i).getString("bigPic"));
							newsBean.setVideoUrl(dataArrays.getJSONObject(i).getString("url"));
							newsBean.setViewNum(dataArrays.getJSONObject(i).getString("viewNum"));
							newsBeans.add(newsBean);
						}
					}
				}
			} catch (JSONException e) {
				EconLogUtil.e(TAG, e.getMessage());
				return result;
			}
		} else {
			try {

				if (!TextUtils.isEmpty(responseInfo)) {
					JSONObject datas = new JSONObject(responseInfo);

					if (datas != null) {
						if (datas.has("typeId")) {
							result.setNewsTypeId(datas.getString("typeId"));
						}

						// articleDate is optional; without it this method sets no version, and
						// saveOrUpdateData then writes nothing.
						if (datas.has("articleDate")) {
							result.setNewsListVersion(datas.getString("articleDate"));
						}

						if (datas.has("articles")) {
							JSONArray dataArrays = datas.getJSONArray("articles");
							if (dataArrays != null && dataArrays.length() > 0) {

								for (int i = 0; i < dataArrays.length(); i++) {
									// 创建新闻列表项
									NewsBean newsBean = new NewsBean();
									newsBean.setId(dataArrays.getJSONObject(i).getString("id"));
									newsBean.setNewsTitle(dataArrays.getJSONObject(i).getString("title"));
									newsBean.setAuthor(dataArrays.getJSONObject(i).getString("author"));
									newsBean.setImgUrl(dataArrays.getJSONObject(i).getString("listurl"));
									newsBean.setCreateDate(dataArrays.getJSONObject(i).getString("createDate"));
									newsBean.setSingleUrl(dataArrays.getJSONObject(i).getString("singleUrl"));
									newsBean.setContent(dataArrays.getJSONObject(i).getString("instruction"));
									newsBean.setPdfUrl(dataArrays.getJSONObject(i).getString("pdfUrl"));
									newsBean.setVideoImgUrl(dataArrays.getJSONObject(i).getString("bigPic"));
									newsBean.setVideoUrl(dataArrays.getJSONObject(i).getString("url"));
									newsBean.setViewNum(dataArrays.getJSONObject(i).getString("viewNum"));
									newsBeans.add(newsBean);
								}
							}
						}

					}

				}
			} catch (JSONException e) {
				EconLogUtil.e(TAG, e.getMessage());
				return result;
			}

		}
		if (needCache) {
			saveOrUpdateData(result);
		}
		return result;
	}

	/**
	 * Replaces the cached articles of one type and keeps the type's version row in step. Example:
	 * typeId "3" with two articles deletes the news rows whose type_id is "3", inserts the two,
	 * then updates or inserts the version row named "3". With typeId "3" and no articles, the news
	 * rows stay, an existing version row is left unchanged, and a missing one is inserted.
	 */
	public void saveOrUpdateData(NewsInfoListResultBean result) {
		if (result != null && !TextUtils.isEmpty(result.getNewsListVersion())) {
			// bound as a parameter; a null id matches the literal text "null"
			String[] typeIdArgs = new String[] { String.valueOf(result.getNewsTypeId()) };
			// 保存新闻数据
			List<NewsBean> newsBeans = result.getNewsBeanList();
			if (!listIsEmpty(newsBeans)) {
				// Deleting before inserting stops a repeated response from duplicating rows. This
				// runs only when the new list has items, so an empty response never clears the
				// cached articles.
				EconApplication.getInstance().getEconSQLiteOpenHelper()
						.delete("news", "type_id=?", typeIdArgs);

				// 加入数据库中
				for (NewsBean bean : newsBeans) {
					// Stamps the type on each bean so the stored row carries the same type_id that
					// the delete above matched.
					bean.setTypeId(result.getNewsTypeId());
					ContentValues values = NewsTable.getNewsContentValues(bean);
					EconApplication.getInstance().getEconSQLiteOpenHelper()
							.insert("news", values);
				}
			}

			// 检查是否需要更新
			Cursor cursor = EconApplication
					.getInstance()
					.getEconSQLiteOpenHelper()
					.query("common_version",
							new String[] { "type_name", "type_version" },
							"type_name=?", typeIdArgs,
							null, null, null);

			// An existing version row is updated only when articles were stored. When no row
			// exists, or no cursor is returned, a row is inserted whatever the list size.
			if (cursor != null && cursor.getCount() >= 1) {
				if (cursor.moveToFirst() && !listIsEmpty(newsBeans)) {

					ContentValues values = VersionTable.getNewsTypeContentValues(result.getNewsTypeId(),
							result.getNewsListVersion());
					EconApplication
							.getInstance()
							.getEconSQLiteOpenHelper()
							.update("common_version",
									values,
									"type_name=?",
									typeIdArgs);

				}
			} else {

				ContentValues values = VersionTable.getNewsTypeContentValues(result.getNewsTypeId(),
						result.getNewsListVersion());
				EconApplication.getInstance().getEconSQLiteOpenHelper()
						.insert("common_version", values);

			}

			if (cursor != null) {
				cursor.close();
			}

		}
	}
}
