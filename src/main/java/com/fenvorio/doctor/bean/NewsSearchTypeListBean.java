/*
 * Holds NewsSearchTypeBean entries in a list created empty, so a new instance can be iterated
 * without a null check until setBeans(null).
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯搜索推荐标签列表
 */
public class NewsSearchTypeListBean extends BaseBean {

	private static final long serialVersionUID = 5072485258679688713L;
	private List<NewsSearchTypeBean> beans = new ArrayList<NewsSearchTypeBean>();

	public List<NewsSearchTypeBean> getBeans() {
		return beans;
	}

	public void setBeans(List<NewsSearchTypeBean> beans) {
		this.beans = beans;
	}

}
