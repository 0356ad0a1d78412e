/*
 * Holds a list of NewsTypeBean items and a list of EntityBean items, each paired with its own date
 * string.
 */
package com.fenvorio.doctor.bean;

import java.util.LinkedList;

public class CommonDataBean extends BaseBean{
	private static final long serialVersionUID = 2577055352091137252L;
	
	private String entityDate;//数据更新时间
	
	/**
	 * Kept apart from entityDate; neither date changes when a list is replaced.
	 */
	private String typeDate;
	
	/**
	 * Both lists start null and are typed as LinkedList, so the setters accept only LinkedList
	 * instances and the getters return null until set.
	 */
	private LinkedList<NewsTypeBean> typeList;
	
	private LinkedList<EntityBean> entityList;

	public String getEntityDate() {
		return entityDate;
	}

	public void setEntityDate(String entityDate) {
		this.entityDate = entityDate;
	}

	public String getTypeDate() {
		return typeDate;
	}

	public void setTypeDate(String typeDate) {
		this.typeDate = typeDate;
	}

	public LinkedList<NewsTypeBean> getTypeList() {
		return typeList;
	}

	public void setTypeList(LinkedList<NewsTypeBean> typeList) {
		this.typeList = typeList;
	}

	public LinkedList<EntityBean> getEntityList() {
		return entityList;
	}

	public void setEntityList(LinkedList<EntityBean> entityList) {
		this.entityList = entityList;
	}
	
}
