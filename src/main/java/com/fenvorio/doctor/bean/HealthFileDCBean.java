/*
 * Holds a disease-course record: its time and type strings, a relation id, a remark, and the
 * pictures attached to it. The picture list starts as an empty ArrayList, so callers can append to
 * getDcPicList directly. setDcPicList stores the caller's list without copying, so later changes
 * by either side are shared.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @describle 新添加的纪录
 */
public class HealthFileDCBean extends BaseBean {

	private static final long serialVersionUID = 6014168971842166116L;
	private String courseDiseaseTime;
	private String courseDiseaseType;
	private String relationId;
	private String remark;
	private List<HealthFileDCPicBean> dcPicList=new ArrayList<HealthFileDCPicBean>();

	public String getCourseDiseaseTime() {
		return courseDiseaseTime;
	}

	public void setCourseDiseaseTime(String courseDiseaseTime) {
		this.courseDiseaseTime = courseDiseaseTime;
	}

	public String getCourseDiseaseType() {
		return courseDiseaseType;
	}

	public void setCourseDiseaseType(String courseDiseaseType) {
		this.courseDiseaseType = courseDiseaseType;
	}

	public List<HealthFileDCPicBean> getDcPicList() {
		return dcPicList;
	}

	public void setDcPicList(List<HealthFileDCPicBean> dcPicList) {
		this.dcPicList = dcPicList;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
