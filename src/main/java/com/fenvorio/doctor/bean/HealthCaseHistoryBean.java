/*
 * Holds one case-history entry: hospital stay details (day count, record and bed numbers, start
 * and end date strings), the disease course time and type, an int type, and two lists, one of
 * diagnosis pictures and one of question items. Both lists start as empty ArrayLists, so readers
 * can iterate them without a null check unless a setter stores null. The setters replace the list
 * reference rather than copying it, so later changes made by the caller are shared.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class HealthCaseHistoryBean extends BaseBean {

	private static final long serialVersionUID = -3631502815549645344L;

	/**
	 * hospitalDay is stored as given and is not computed from the start and end dates, so the
	 * three values can disagree.
	 */
	private String hospitalDay;
	private String sickNum;
	private String bedNum;

	private String hospitalStartDateStr;//住院开始时间
	private String hospitalEndDateStr;//住院结束时间
	private String courseDiseaseTime;
	private String courseDiseaseType;
	/**
	 * The int type reads 0 when never set, and it is separate from the String courseDiseaseType.
	 */
	private int type;
	
	private List<HealthFileDCPicBean> imageMapList = new ArrayList<HealthFileDCPicBean>();// 诊疗图片列表资料
	private List<QuestionBean> masterQuessionMapList = new ArrayList<QuestionBean>();// 自我管理

	
	public String getHospitalEndDateStr() {
		return hospitalEndDateStr;
	}
	public void setHospitalEndDateStr(String hospitalEndDateStr) {
		this.hospitalEndDateStr = hospitalEndDateStr;
	}
	public String getHospitalDay() {
		return hospitalDay;
	}
	public void setHospitalDay(String hospitalDay) {
		this.hospitalDay = hospitalDay;
	}
	public String getSickNum() {
		return sickNum;
	}
	public void setSickNum(String sickNum) {
		this.sickNum = sickNum;
	}
	public String getBedNum() {
		return bedNum;
	}
	public void setBedNum(String bedNum) {
		this.bedNum = bedNum;
	}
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public List<HealthFileDCPicBean> getImageMapList() {
		return imageMapList;
	}
	public void setImageMapList(List<HealthFileDCPicBean> imageMapList) {
		this.imageMapList = imageMapList;
	}
	public List<QuestionBean> getMasterQuessionMapList() {
		return masterQuessionMapList;
	}
	public void setMasterQuessionMapList(List<QuestionBean> masterQuessionMapList) {
		this.masterQuessionMapList = masterQuessionMapList;
	}
	public String getHospitalStartDateStr() {
		return hospitalStartDateStr;
	}
	public void setHospitalStartDateStr(String hospitalStartDateStr) {
		this.hospitalStartDateStr = hospitalStartDateStr;
	}
}
