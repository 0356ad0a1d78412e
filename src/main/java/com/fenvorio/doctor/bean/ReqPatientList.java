/*
 * Carries seven separate lists of ReqPatientSelect values side by side, with no logic linking
 * them; each starts as an empty ArrayList, so a getter returns a non-null list unless a setter has
 * stored null.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

public class ReqPatientList extends BaseBean{

	private static final long serialVersionUID = -1928558988233494329L;
	/**
	 * Because every list is created up front, callers can add entries through a getter straight
	 * away; setters replace the list object instead of copying into it, so adds made later through
	 * an old reference no longer reach this bean.
	 */
	private List<ReqPatientSelect> educationalLis=new ArrayList<ReqPatientSelect>();
	private List<ReqPatientSelect> nationlList=new ArrayList<ReqPatientSelect>();
	private List<ReqPatientSelect> occupationList=new ArrayList<ReqPatientSelect>();
	private List<ReqPatientSelect> marriageList=new ArrayList<ReqPatientSelect>();
	/**
	 * RanksList and ProviceList start with capitals, unlike the other fields, so their setters
	 * assign without this.: the lower-case parameters do not shadow them.
	 */
	private List<ReqPatientSelect> RanksList=new ArrayList<ReqPatientSelect>();
	private List<ReqPatientSelect> ProviceList=new ArrayList<ReqPatientSelect>();
	private List<ReqPatientSelect> contentList=new ArrayList<ReqPatientSelect>();
	public List<ReqPatientSelect> getContentList() {
		return contentList;
	}
	public void setContentList(List<ReqPatientSelect> contentList) {
		this.contentList = contentList;
	}
	public List<ReqPatientSelect> getProviceList() {
		return ProviceList;
	}
	public void setProviceList(List<ReqPatientSelect> proviceList) {
		ProviceList = proviceList;
	}
	public List<ReqPatientSelect> getRanksList() {
		return RanksList;
	}
	public void setRanksList(List<ReqPatientSelect> ranksList) {
		RanksList = ranksList;
	}
	public List<ReqPatientSelect> getMarriageList() {
		return marriageList;
	}
	public void setMarriageList(List<ReqPatientSelect> marriageList) {
		this.marriageList = marriageList;
	}
	public List<ReqPatientSelect> getEducationalLis() {
		return educationalLis;
	}
	public void setEducationalLis(List<ReqPatientSelect> educationalLis) {
		this.educationalLis = educationalLis;
	}
	public List<ReqPatientSelect> getNationlList() {
		return nationlList;
	}
	public void setNationlList(List<ReqPatientSelect> nationlList) {
		this.nationlList = nationlList;
	}
	public List<ReqPatientSelect> getOccupationList() {
		return occupationList;
	}
	public void setOccupationList(List<ReqPatientSelect> occupationList) {
		this.occupationList = occupationList;
	}

}
