/*
 * Pairs a list of NewsBean entries with two strings, a type id and a list version; the list starts
 * null and the setter keeps the caller's list itself.
 */
package com.fenvorio.doctor.bean;

import java.util.List;

/**
 * A list of news articles of one type, with the version date of that list.
 */
public class NewsInfoListResultBean extends BaseBean {

	private static final long serialVersionUID = 1626345632429667571L;
	private String newsTypeId;
	/**
	 * newsListVersion is text, so comparing versions means comparing strings unless the caller
	 * parses them.
	 */
	private String newsListVersion;
	private List<NewsBean> newsBeanList;

	public String getNewsTypeId() {
		return newsTypeId;
	}

	public void setNewsTypeId(String newsTypeId) {
		this.newsTypeId = newsTypeId;
	}

	public String getNewsListVersion() {
		return newsListVersion;
	}

	public void setNewsListVersion(String newsListVersion) {
		this.newsListVersion = newsListVersion;
	}

	public List<NewsBean> getNewsBeanList() {
		return newsBeanList;
	}

	public void setNewsBeanList(List<NewsBean> newsBeanList) {
		this.newsBeanList = newsBeanList;
	}

}
