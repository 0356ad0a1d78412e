/*
 * Holds one doctor's profile as a flat set of mutable properties: identity and contact details,
 * hospital and department, ratings, and the settings and prices for the consult, plus and phone
 * services, each with its own on/off boolean. Every value is stored exactly as passed in, except
 * the family name, which is trimmed. Prices, counts, dates and times all stay Strings, so any
 * parsing or range checking happens in the code that reads them. No field has an initializer, so
 * an unset String reads as null and an unset boolean reads as false.
 */
package com.fenvorio.doctor.bean;

public class DoctorBean extends BaseBean{
	
	/**
	 * Java serialization uses this fixed id instead of one computed from the class shape, so
	 * adding or removing a field does not by itself make previously serialized copies unreadable.
	 */
	private static final long serialVersionUID = 6698720575713759999L;
	private String userId;
	private String favorableRate;
	private String type;
	private String familyname;
	private String sexual;
	private String contactway;//联系方式
	private String hospitalName;//医院名称
	private String deptName;//科室
	/**
	 * docEntityName is kept apart from familyname, and no setter here fills one from the other, so
	 * each must be set from the source data.
	 */
	private String docEntityName;//医生姓名
	//以下是医生资料
	private String orderNum;
	/**
	 * These three service switches start false, so a bean filled field by field offers none of the
	 * services until the matching setter turns it on.
	 */
	private boolean consultFlag;
	private boolean plusFlag;
	private boolean phoneFlag;
	private String alternativeDate;
	private String sign;//个性签名
	private boolean newFlag;
	private String province;//省份
	private String patientAreaId;
	private String patientAreaName;//地区名称
	private String consultTotal;
	/**
	 * The range strings are stored beside the single prices below, and nothing here derives one
	 * from the other, so a range and a price can disagree if only one is updated.
	 */
	private String rangeConsultPrice;
	private String rangePhonePrice;
	private String rangePlusPrice;//加号价格区间
	/**
	 * Prices are Strings, so a value such as "50.00" goes in and comes out unchanged, and callers
	 * must parse it before doing any arithmetic or comparison.
	 */
	private String phonePrice;//电话电议价格
	private String consultPrice;//电议价格
	/**
	 * Begin and end times are independent Strings, and nothing checks that the end comes after the
	 * begin.
	 */
	private String consultBeginTime;
	private String consultEndTime;
	
	/**
	 * The plus-service settings are set one by one, and nothing checks them against plusFlag or
	 * rangePlusPrice.
	 */
	private String plusDays;
	private String plusPrice;
	private String PlusNum;//加号限制
	
	/**
	 * appointmentDays, plusDays and alternativeDate are free-form Strings whose format is whatever
	 * the setter receives.
	 */
	private String appointmentDays;
	private String consultingTime;
	private String professionalRanksId;
	private String professionalRanksName;
	private String hospitalId;
	/**
	 * The good and bad praise indexes sit beside favorableRate, and none of the three is computed
	 * from the others here.
	 */
	private String praiseIndex;
	private String praiseBadIndex;
	private String registerType;//挂号类型---挂号

	private String selfInfo;
	private String goodEntityIds;
	private String picUrl;
	private String qrUrl;//二维码url
	private String deptId;
	private String orderIndex;
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getPatientAreaId() {
		return patientAreaId;
	}
	public void setPatientAreaId(String patientAreaId) {
		this.patientAreaId = patientAreaId;
	}
	public String getPatientAreaName() {
		return patientAreaName;
	}
	public void setPatientAreaName(String patientAreaName) {
		this.patientAreaName = patientAreaName;
	}
	public String getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}
	
	public boolean isNewFlag() {
		return newFlag;
	}
	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}
	public String getRangeConsultPrice() {
		return rangeConsultPrice;
	}
	public void setRangeConsultPrice(String rangeConsultPrice) {
		this.rangeConsultPrice = rangeConsultPrice;
	}
	public String getRangePhonePrice() {
		return rangePhonePrice;
	}
	public void setRangePhonePrice(String rangePhonePrice) {
		this.rangePhonePrice = rangePhonePrice;
	}
	public String getRangePlusPrice() {
		return rangePlusPrice;
	}
	public void setRangePlusPrice(String rangePlusPrice) {
		this.rangePlusPrice = rangePlusPrice;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getConsultTotal() {
		return consultTotal;
	}
	public void setConsultTotal(String consultTotal) {
		this.consultTotal = consultTotal;
	}
	public String getConsultBeginTime() {
		return consultBeginTime;
	}
	public void setConsultBeginTime(String consultBeginTime) {
		this.consultBeginTime = consultBeginTime;
	}
	public String getConsultEndTime() {
		return consultEndTime;
	}
	public void setConsultEndTime(String consultEndTime) {
		this.consultEndTime = consultEndTime;
	}
	public String getRegisterType() {
		return registerType;
	}
	public void setRegisterType(String registerType) {
		this.registerType = registerType;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPhonePrice() {
		return phonePrice;
	}
	public void setPhonePrice(String phonePrice) {
		this.phonePrice = phonePrice;
	}
	public String getAppointmentDays() {
		return appointmentDays;
	}
	public void setAppointmentDays(String appointmentDays) {
		this.appointmentDays = appointmentDays;
	}
	public String getPlusNum() {
		return PlusNum;
	}
	/**
	 * No "this." is needed because the field is the capitalised PlusNum while the parameter is
	 * plusNum, so the assignment reaches the field.
	 */
	public void setPlusNum(String plusNum) {
		PlusNum = plusNum;
	}
	public String getConsultingTime() {
		return consultingTime;
	}
	public void setConsultingTime(String consultingTime) {
		this.consultingTime = consultingTime;
	}
	public boolean isConsultFlag() {
		return consultFlag;
	}
	public void setConsultFlag(boolean consultFlag) {
		this.consultFlag = consultFlag;
	}
	public boolean isPhoneFlag() {
		return phoneFlag;
	}
	public void setPhoneFlag(boolean phoneFlag) {
		this.phoneFlag = phoneFlag;
	}
	public boolean isPlusFlag() {
		return plusFlag;
	}
	public void setPlusFlag(boolean plusFlag) {
		this.plusFlag = plusFlag;
	}
	public String getOrderIndex() {
		return orderIndex;
	}
	public void setOrderIndex(String orderIndex) {
		this.orderIndex = orderIndex;
	}
	public String getProfessionalRanksId() {
		return professionalRanksId;
	}
	public void setProfessionalRanksId(String professionalRanksId) {
		this.professionalRanksId = professionalRanksId;
	}
	public String getHospitalId() {
		return hospitalId;
	}
	public void setHospitalId(String hospitalId) {
		this.hospitalId = hospitalId;
	}
	public String getPraiseIndex() {
		return praiseIndex;
	}
	public void setPraiseIndex(String praiseIndex) {
		this.praiseIndex = praiseIndex;
	}
	public String getPraiseBadIndex() {
		return praiseBadIndex;
	}
	public void setPraiseBadIndex(String praiseBadIndex) {
		this.praiseBadIndex = praiseBadIndex;
	}
	public String getConsultPrice() {
		return consultPrice;
	}
	public void setConsultPrice(String consultPrice) {
		this.consultPrice = consultPrice;
	}
	public String getAlternativeDate() {
		return alternativeDate;
	}
	public void setAlternativeDate(String alternativeDate) {
		this.alternativeDate = alternativeDate;
	}
	public String getPlusPrice() {
		return plusPrice;
	}
	public void setPlusPrice(String plusPrice) {
		this.plusPrice = plusPrice;
	}
	public String getPlusDays() {
		return plusDays;
	}
	public void setPlusDays(String plusDays) {
		this.plusDays = plusDays;
	}
	public String getSelfInfo() {
		return selfInfo;
	}
	public void setSelfInfo(String selfInfo) {
		this.selfInfo = selfInfo;
	}
	public String getGoodEntityIds() {
		return goodEntityIds;
	}
	public void setGoodEntityIds(String goodEntityIds) {
		this.goodEntityIds = goodEntityIds;
	}
	
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getQrUrl() {
		return qrUrl;
	}
	public void setQrUrl(String qrUrl) {
		this.qrUrl = qrUrl;
	}
	public String getDeptId() {
		return deptId;
	}
	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
	public String getProfessionalRanksName() {
		return professionalRanksName;
	}
	public void setProfessionalRanksName(String professionalRanksName) {
		this.professionalRanksName = professionalRanksName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getContactway() {
		return contactway;
	}
	public void setContactway(String contactway) {
		this.contactway = contactway;
	}
	public String getFamilyname() {
		return familyname;
	}
	/**
	 * Surrounding whitespace is trimmed, so "  abc " is stored as "abc". The argument must be
	 * non-null, because trim() on null throws NullPointerException. No other setter in this class
	 * trims its value.
	 */
	public void setFamilyname(String familyname) {
		this.familyname = familyname.trim();
	}
	public String getSexual() {
		return sexual;
	}
	public void setSexual(String sexual) {
		this.sexual = sexual;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getDocEntityName() {
		return docEntityName;
	}
	public void setDocEntityName(String docEntityName) {
		this.docEntityName = docEntityName;
	}
	public String getFavorableRate() {
		return favorableRate;
	}
	public void setFavorableRate(String favorableRate) {
		this.favorableRate = favorableRate;
	}
}
