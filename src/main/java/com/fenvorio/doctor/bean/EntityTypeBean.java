/*
 * Groups EntityBean entries under one parameter name. The list starts as an empty ArrayList, so
 * getEntitynames stays non-null unless null is set, and setEntitynames replaces the reference
 * without copying.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class EntityTypeBean extends BaseBean{

	private static final long serialVersionUID = -8646604851623862919L;
	private String ParamName;
	private List<EntityBean> entitynames = new ArrayList<EntityBean>();
	public String getParamName() {
		return ParamName;
	}
	public void setParamName(String paramName) {
		ParamName = paramName;
	}
	public List<EntityBean> getEntitynames() {
		return entitynames;
	}
	public void setEntitynames(List<EntityBean> entitynames) {
		this.entitynames = entitynames;
	}
}
