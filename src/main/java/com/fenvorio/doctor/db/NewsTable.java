/*
 * Names the news table's columns and maps NewsBean to and from its rows. getNewsContentValues
 * feeds EconSQLiteOpenHelper.insert, and getNewsList turns a query cursor back into beans.
 */
package com.fenvorio.doctor.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvorio.doctor.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

public class NewsTable extends EconTable
{
	public static final String TABLE_NAME = "news";

	public static final String TYPE_ID = "type_id";

	public static final String TITLE = "title";

	public static final String IMG_URL = "img_url";

	/**
	 * The three reserve columns are neither written by getNewsContentValues nor read by
	 * getNewsList, so rows inserted through it leave them null.
	 */
	public static final String RESERVE_THREE = "reserve_three";

	public static final String RESERVE_TWO = "reserve_two";

	public static final String RESERVE_ONE = "reserve_one";

	public static final String VIDEO_IMG_URL = "video_img_url";

	public static final String VIDEO_URL = "video_url";

	public static final String PDF_URL = "pdf_url";

	public static final String VIEWNUM = "view_num";

	public static final String NEWS_ID = "news_id";

	public static final String NEWS_DATE = "news_date";

	public static final String SINGLE_URL = "singleUrl";

	public static final String AUTHOR = "author";

	public static final String CONTENT = "content";

	/**
	 * Stores the bean's id under news_id, not under _id, so SQLite assigns the row id; no value is
	 * put for the reserve columns.
	 */
	public static ContentValues getNewsContentValues(NewsBean newsBean)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(NewsTable.NEWS_ID, newsBean.getId());
		contentValues.put(NewsTable.VIDEO_IMG_URL, newsBean.getVideoImgUrl());
		contentValues.put(NewsTable.VIDEO_URL, newsBean.getVideoUrl());
		contentValues.put(NewsTable.PDF_URL, newsBean.getPdfUrl());
		contentValues.put(NewsTable.VIEWNUM, newsBean.getViewNum());
		contentValues.put(NewsTable.TITLE, newsBean.getNewsTitle());
		contentValues.put(NewsTable.CONTENT, newsBean.getNewsContent());
		contentValues.put(NewsTable.TYPE_ID, newsBean.getTypeId());
		contentValues.put(NewsTable.IMG_URL, newsBean.getImgUrl());
		contentValues.put(NewsTable.NEWS_DATE, newsBean.getCreateDate());
		contentValues.put(NewsTable.SINGLE_URL, newsBean.getSingleUrl());
		contentValues.put(NewsTable.AUTHOR, newsBean.getAuthor());
		
		return contentValues;
	}

	/**
	 * Reverses the mapping with the ids swapped: a bean inserted with id "42" comes back with id
	 * set to its local _id (say "1") and newsId set to "42". A null or empty cursor gives an empty
	 * list, every column read here must be in the projection, and the cursor stays open for the
	 * caller to close.
	 */
	public static List<NewsBean> getNewsList(Cursor cursor)
	{
		List<NewsBean> newsList = new ArrayList<NewsBean>();
		if (cursor != null)
		{
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				NewsBean newsBean = new NewsBean();
				newsBean.setId(cursor.getString(cursor.getColumnIndex(NewsTable.ID)));
				newsBean.setNewsTitle(cursor.getString(cursor.getColumnIndex(NewsTable.TITLE)));
				newsBean.setNewsContent(cursor.getString(cursor.getColumnIndex(NewsTable.CONTENT)));
				newsBean.setTypeId(cursor.getString(cursor.getColumnIndex(NewsTable.TYPE_ID)));
				newsBean.setImgUrl(cursor.getString(cursor.getColumnIndex(NewsTable.IMG_URL)));
				newsBean.setCreateDate(cursor.getString(cursor.getColumnIndex(NewsTable.NEWS_DATE)));
				newsBean.setAuthor(cursor.getString(cursor.getColumnIndex(NewsTable.AUTHOR)));
				newsBean.setSingleUrl(cursor.getString(cursor.getColumnIndex(NewsTable.SINGLE_URL)));
				newsBean.setNewsId(cursor.getString(cursor.getColumnIndex(NewsTable.NEWS_ID)));
				newsBean.setVideoImgUrl(cursor.getString(cursor.getColumnIndex(NewsTable.VIDEO_IMG_URL)));
				newsBean.setVideoUrl(cursor.getString(cursor.getColumnIndex(NewsTable.VIDEO_URL)));
				newsBean.setPdfUrl(cursor.getString(cursor.getColumnIndex(NewsTable.PDF_URL)));
				newsBean.setViewNum(cursor.getString(cursor.getColumnIndex(NewsTable.VIEWNUM)));
				newsList.add(newsBean);
				cursor.moveToNext();
			}
		}
		return newsList;
	}
}
