/*
 * Carries one patient as a flat record of sixty-four strings, four booleans and one list, with
 * each accessor reading or writing its field directly. Nothing is parsed, derived or kept in step:
 * age is not computed from birthday, hospitalDay is not computed from the hospital dates, and each
 * name field is stored apart from its id. On a new instance the strings are null, the booleans
 * false and the list empty.
 */
package com.fenvorio.doctor.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 患者
 */
public class Patient extends BaseBean {

	private static final long serialVersionUID = 5215400614990497214L;
	/**
	 * patientId and userId are separate strings; nothing here links them, so each call site has to
	 * choose the one its request needs.
	 */
	private String patientId;
	private String userId;
	private String patientName;
	/**
	 * nameAbc is set independently of patientName; the class does not derive it, so sorting or
	 * grouping by it depends on callers filling it in.
	 */
	private String nameAbc;
	private String sex;
	/**
	 * age and birthday are separate strings; changing one leaves the other as it was, so they can
	 * disagree.
	 */
	private String age;
	private String birthday;
	/**
	 * cellphone and fixedCellPhone are unchecked text; no format or length rule is applied here.
	 */
	private String cellphone;
	private String fixedCellPhone;
	/**
	 * idCardNum and certificateCode are stored as given, with no format check.
	 */
	private String idCardNum;
	private String certificateCode;
	private String address;
	/**
	 * province and city are separate from address; setting address does not split it into them.
	 */
	private String province;
	private String city;
	private String contactPerson;
	private String otherInfo;
	private String complication;
	/**
	 * goodEntityName and goodEntityIds are each one string; if several entries are packed into
	 * them, the separator and the order that pairs names with ids are up to callers.
	 */
	private String goodEntityName;
	private String goodEntityIds;
	private String consultTime;
	/**
	 * hospitalStartDate, hospitalEndDate and hospitalEndDateStr are independent strings; none is
	 * computed from another, so hospitalEndDateStr is not refreshed by setHospitalEndDate.
	 */
	private String hospitalStartDate;
	private String hospitalEndDate;
	private String hospitalEndDateStr;
	/**
	 * hospitalDay is text and is not recomputed when either hospital date changes.
	 */
	private String hospitalDay;
	/**
	 * sickNum, bedNum and clinicNum are kept as text, so leading zeros survive and no arithmetic
	 * is implied.
	 */
	private String sickNum;
	private String bedNum;
	private String clinicNum;
	private String diagnosticLevel;
	private String outHospitalDiagnostic;
	private String diagnose;
	private String baseIllness;
	private String communityDoctor;
	private String communityHospital;
	/**
	 * height, weight and temperature are strings, not numbers, so any calculation needs parsing,
	 * and null, empty or non-numeric text must be handled by the caller.
	 */
	private String height;
	private String weight;
	private String temperature;
	/**
	 * Each of degree, nation and occupation has a name field and a separate id field; setting one
	 * does not update its partner, so both must be set together to stay consistent.
	 */
	private String degree;
	private String degreeId;
	private String nation;
	private String nationId;
	private String occupation;
	private String occupationId;
	/**
	 * marriageId has no name partner here, unlike degree, nation and occupation.
	 */
	private String marriageId;
	/**
	 * doctorId and doctorName are kept apart, so a change of doctor needs both setters.
	 */
	private String doctorId;
	private String doctorName;
	/**
	 * drugNumber, caseRandom, groupNumber and patientNumber are stored as text with no uniqueness
	 * or format check.
	 */
	private String drugNumber;
	private String caseRandom;
	private String groupNumber;
	private String patientNumber;
	/**
	 * joinProjectDateStr is already text; there is no Date field behind it.
	 */
	private String joinProjectDateStr;
	/**
	 * projectPatientId, projectPlanMainId and projectPlanMainName are three independent strings;
	 * the plan's id and name are not kept in step by this class.
	 */
	private String projectPatientId;
	private String projectPlanMainId;
	private String projectPlanMainName;
	/**
	 * havePlanFlag and finishStatus are text codes, not booleans, so callers compare strings and
	 * must allow null.
	 */
	private String havePlanFlag;
	private String finishStatus;
	/**
	 * tags and tagIds are single strings, not lists; any multi-value content is packed and split
	 * by callers, and the class does not keep the two aligned.
	 */
	private String tags;
	private String tagIds;
	/**
	 * picUrl and localPic are two separate picture strings; neither is loaded or checked here.
	 */
	private String picUrl;
	private String localPic;
	/**
	 * flag, blockFlag, doctorFlag and transferFlag are strings rather than booleans; their codes
	 * are compared by callers, and a new instance holds null in each.
	 */
	private String flag;
	private String blockFlag;
	private String doctorFlag;
	private String transferFlag;
	/**
	 * transferId is independent of transferFlag; setting one does not clear or check the other.
	 */
	private String transferId;
	/**
	 * These four booleans start false; being private, they change only through the setters below.
	 */
	private boolean authorizePatiengFlag;
	private boolean doctorAvailableFlag;
	private boolean sendMessageFlag;
	/**
	 * selected is a plain flag with no link to the other fields, so clearing a selection means
	 * calling setSelected(false) on each patient.
	 */
	private boolean selected;
	/**
	 * Starts as an empty ArrayList so getDictionaryList is non-null on a new instance;
	 * setDictionaryList keeps the caller's list, including null.
	 */
	private List<ReqPatientSelect> dictionaryList = new ArrayList<ReqPatientSelect>();

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getNameAbc() {
		return nameAbc;
	}

	public void setNameAbc(String nameAbc) {
		this.nameAbc = nameAbc;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCellphone() {
		return cellphone;
	}

	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}

	public String getFixedCellPhone() {
		return fixedCellPhone;
	}

	public void setFixedCellPhone(String fixedCellPhone) {
		this.fixedCellPhone = fixedCellPhone;
	}

	public String getIdCardNum() {
		return idCardNum;
	}

	public void setIdCardNum(String idCardNum) {
		this.idCardNum = idCardNum;
	}

	public String getCertificateCode() {
		return certificateCode;
	}

	public void setCertificateCode(String certificateCode) {
		this.certificateCode = certificateCode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(String contactPerson) {
		this.contactPerson = contactPerson;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	public String getComplication() {
		return complication;
	}

	public void setComplication(String complication) {
		this.complication = complication;
	}

	public String getGoodEntityName() {
		return goodEntityName;
	}

	public void setGoodEntityName(String goodEntityName) {
		this.goodEntityName = goodEntityName;
	}

	public String getGoodEntityIds() {
		return goodEntityIds;
	}

	public void setGoodEntityIds(String goodEntityIds) {
		this.goodEntityIds = goodEntityIds;
	}

	public String getConsultTime() {
		return consultTime;
	}

	public void setConsultTime(String consultTime) {
		this.consultTime = consultTime;
	}

	public String getHospitalStartDate() {
		return hospitalStartDate;
	}

	public void setHospitalStartDate(String hospitalStartDate) {
		this.hospitalStartDate = hospitalStartDate;
	}

	public String getHospitalEndDate() {
		return hospitalEndDate;
	}

	public void setHospitalEndDate(String hospitalEndDate) {
		this.hospitalEndDate = hospitalEndDate;
	}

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

	public String getClinicNum() {
		return clinicNum;
	}

	public void setClinicNum(String clinicNum) {
		this.clinicNum = clinicNum;
	}

	public String getDiagnosticLevel() {
		return diagnosticLevel;
	}

	public void setDiagnosticLevel(String diagnosticLevel) {
		this.diagnosticLevel = diagnosticLevel;
	}

	public String getOutHospitalDiagnostic() {
		return outHospitalDiagnostic;
	}

	public void setOutHospitalDiagnostic(String outHospitalDiagnostic) {
		this.outHospitalDiagnostic = outHospitalDiagnostic;
	}

	public String getDiagnose() {
		return diagnose;
	}

	public void setDiagnose(String diagnose) {
		this.diagnose = diagnose;
	}

	public String getBaseIllness() {
		return baseIllness;
	}

	public void setBaseIllness(String baseIllness) {
		this.baseIllness = baseIllness;
	}

	public String getCommunityDoctor() {
		return communityDoctor;
	}

	public void setCommunityDoctor(String communityDoctor) {
		this.communityDoctor = communityDoctor;
	}

	public String getCommunityHospital() {
		return communityHospital;
	}

	public void setCommunityHospital(String communityHospital) {
		this.communityHospital = communityHospital;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getDegreeId() {
		return degreeId;
	}

	public void setDegreeId(String degreeId) {
		this.degreeId = degreeId;
	}

	public String getNation() {
		return nation;
	}

	public void setNation(String nation) {
		this.nation = nation;
	}

	public String getNationId() {
		return nationId;
	}

	public void setNationId(String nationId) {
		this.nationId = nationId;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getOccupationId() {
		return occupationId;
	}

	public void setOccupationId(String occupationId) {
		this.occupationId = occupationId;
	}

	public String getMarriageId() {
		return marriageId;
	}

	public void setMarriageId(String marriageId) {
		this.marriageId = marriageId;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDrugNumber() {
		return drugNumber;
	}

	public void setDrugNumber(String drugNumber) {
		this.drugNumber = drugNumber;
	}

	public String getCaseRandom() {
		return caseRandom;
	}

	public void setCaseRandom(String caseRandom) {
		this.caseRandom = caseRandom;
	}

	public String getGroupNumber() {
		return groupNumber;
	}

	public void setGroupNumber(String groupNumber) {
		this.groupNumber = groupNumber;
	}

	public String getPatientNumber() {
		return patientNumber;
	}

	public void setPatientNumber(String patientNumber) {
		this.patientNumber = patientNumber;
	}

	public String getJoinProjectDateStr() {
		return joinProjectDateStr;
	}

	public void setJoinProjectDateStr(String joinProjectDateStr) {
		this.joinProjectDateStr = joinProjectDateStr;
	}

	public String getProjectPatientId() {
		return projectPatientId;
	}

	public void setProjectPatientId(String projectPatientId) {
		this.projectPatientId = projectPatientId;
	}

	public String getProjectPlanMainId() {
		return projectPlanMainId;
	}

	public void setProjectPlanMainId(String projectPlanMainId) {
		this.projectPlanMainId = projectPlanMainId;
	}

	public String getProjectPlanMainName() {
		return projectPlanMainName;
	}

	public void setProjectPlanMainName(String projectPlanMainName) {
		this.projectPlanMainName = projectPlanMainName;
	}

	public String getHavePlanFlag() {
		return havePlanFlag;
	}

	public void setHavePlanFlag(String havePlanFlag) {
		this.havePlanFlag = havePlanFlag;
	}

	public String getFinishStatus() {
		return finishStatus;
	}

	public void setFinishStatus(String finishStatus) {
		this.finishStatus = finishStatus;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getTagIds() {
		return tagIds;
	}

	public void setTagIds(String tagIds) {
		this.tagIds = tagIds;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLocalPic() {
		return localPic;
	}

	public void setLocalPic(String localPic) {
		this.localPic = localPic;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getBlockFlag() {
		return blockFlag;
	}

	public void setBlockFlag(String blockFlag) {
		this.blockFlag = blockFlag;
	}

	public String getDoctorFlag() {
		return doctorFlag;
	}

	public void setDoctorFlag(String doctorFlag) {
		this.doctorFlag = doctorFlag;
	}

	public String getTransferFlag() {
		return transferFlag;
	}

	public void setTransferFlag(String transferFlag) {
		this.transferFlag = transferFlag;
	}

	public String getTransferId() {
		return transferId;
	}

	public void setTransferId(String transferId) {
		this.transferId = transferId;
	}

	public boolean isAuthorizePatiengFlag() {
		return authorizePatiengFlag;
	}

	public void setAuthorizePatiengFlag(boolean authorizePatiengFlag) {
		this.authorizePatiengFlag = authorizePatiengFlag;
	}

	public boolean isDoctorAvailableFlag() {
		return doctorAvailableFlag;
	}

	public void setDoctorAvailableFlag(boolean doctorAvailableFlag) {
		this.doctorAvailableFlag = doctorAvailableFlag;
	}

	public boolean isSendMessageFlag() {
		return sendMessageFlag;
	}

	public void setSendMessageFlag(boolean sendMessageFlag) {
		this.sendMessageFlag = sendMessageFlag;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns the live list, not a copy, so adding or removing entries through it changes this
	 * patient.
	 */
	public List<ReqPatientSelect> getDictionaryList() {
		return dictionaryList;
	}

	/**
	 * Replaces the list reference; the old list is not cleared, so another holder of it keeps its
	 * entries.
	 */
	public void setDictionaryList(List<ReqPatientSelect> dictionaryList) {
		this.dictionaryList = dictionaryList;
	}

}
