/*
 * Holds one patient's demographic and clinical profile as flat text fields: contact details,
 * hospital stay, course of illness, body measurements, an emergency contact, identity and social
 * codes, community care and location. Every value is a String, even numeric ones such as height or
 * temperature. No method parses, validates or derives anything, so each setter only overwrites its
 * own field.
 */
package com.fenvorio.doctor.bean;

/**
 * 病人人口学
 */
public class Demographic extends BaseBean {

    /**
     * If instances are serialized through BaseBean, Java compares this value when reading them
     * back, so changing it stops older serialized data from loading.
     */
    private static final long serialVersionUID = -7556894214127827336L;

    /**
     * hospitalDay is stored apart from the start and end date strings; setting those dates does
     * not update it, and nothing checks that the end follows the start.
     */
    private String hospitalDay;
    private String email;// 邮箱
    private String qq;// qq
    private String wechat;// wechat
    /**
     * sickNum and clinicNum carry the same comment but are separate fields; writing one leaves the
     * other unchanged.
     */
    private String sickNum; // 病历号
    private String bedNum; // 床位号
    private String outHospitalDiagnostic;// 出院诊断
    private String hospitalStartDateStr;// 住院开始时间
    private String hospitalEndDateStr;// 住院结束时间
    /**
     * The course of illness is split into three independent strings, so 1 year 2 months is set as
     * courseTimeYear "1" and courseTimeMonth "2". Nothing carries over or normalises, so a value
     * of 14 months stays "14" in courseTimeMonth.
     */
    private String courseTimeMonth; // 病程月
    private String courseTimeYear; // 病程年
    private String courseTimeDay; // 病程数
    private String sureTime; // 确诊时间
    private String height; // 身高
    private String weight;// 体重
    /**
     * bmi is not computed from height and weight: after setHeight("170") and setWeight("65"),
     * getBmi still returns whatever was last set, which is null by default.
     */
    private String bmi;// BMI
    /**
     * temperature is plain text, so its unit and format depend entirely on the caller.
     */
    private String temperature;// 体温
    /**
     * The three contact fields are independent; a contact name can be stored without a phone or
     * relation.
     */
    private String linkName;// 联系人名称
    private String linkCellPhone;// 联系人手机号
    private String linkRelation;// 联系人关系
    /**
     * idCardNum is stored as given, with no format or checksum check in this bean.
     */
    private String idCardNum;// 身份证号
    /**
     * degreeId, nationId and occupationId, like marriageId below, are stored as strings only;
     * nothing here looks them up or turns them into names.
     */
    private String degreeId;// 学历
    private String nationId;// 民族
    private String occupationId;// 职业
    /**
     * communityHospital and communityDoctor are plain strings; no link to another bean is kept.
     */
    private String communityHospital;// 所属社区
    private String communityDoctor;// 所属社区医生
    private String clinicNum;// 病历号
    private String typeName;// 关联核酸类型
    /**
     * 省份
     */
    private String province;

    /**
     * 城市
     */
    private String city;

    /**
     * 婚况
     */
    private String marriageId;


    /**
     * The getters and setters follow a different order from the fields; each pair reads and writes
     * only its own field. Likewise province and city are independent, and setting a city does not
     * check that it belongs to the province.
     */
    public String getHospitalDay() {
        return hospitalDay;
    }

    public void setHospitalDay(String hospitalDay) {
        this.hospitalDay = hospitalDay;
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

    public String getMarriageId() {
        return marriageId;
    }

    public void setMarriageId(String marriageId) {
        this.marriageId = marriageId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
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

    public String getOutHospitalDiagnostic() {
        return outHospitalDiagnostic;
    }

    public void setOutHospitalDiagnostic(String outHospitalDiagnostic) {
        this.outHospitalDiagnostic = outHospitalDiagnostic;
    }

    public String getHospitalStartDateStr() {
        return hospitalStartDateStr;
    }

    public void setHospitalStartDateStr(String hospitalStartDateStr) {
        this.hospitalStartDateStr = hospitalStartDateStr;
    }

    public String getHospitalEndDateStr() {
        return hospitalEndDateStr;
    }

    public void setHospitalEndDateStr(String hospitalEndDateStr) {
        this.hospitalEndDateStr = hospitalEndDateStr;
    }

    public String getCourseTimeMonth() {
        return courseTimeMonth;
    }

    public void setCourseTimeMonth(String courseTimeMonth) {
        this.courseTimeMonth = courseTimeMonth;
    }

    public String getCourseTimeDay() {
        return courseTimeDay;
    }

    public void setCourseTimeDay(String courseTimeDay) {
        this.courseTimeDay = courseTimeDay;
    }

    public String getSureTime() {
        return sureTime;
    }

    public void setSureTime(String sureTime) {
        this.sureTime = sureTime;
    }

    public String getCourseTimeYear() {
        return courseTimeYear;
    }

    public void setCourseTimeYear(String courseTimeYear) {
        this.courseTimeYear = courseTimeYear;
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

    public String getBmi() {
        return bmi;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkCellPhone() {
        return linkCellPhone;
    }

    public void setLinkCellPhone(String linkCellPhone) {
        this.linkCellPhone = linkCellPhone;
    }

    public String getLinkRelation() {
        return linkRelation;
    }

    public void setLinkRelation(String linkRelation) {
        this.linkRelation = linkRelation;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getDegreeId() {
        return degreeId;
    }

    public void setDegreeId(String degreeId) {
        this.degreeId = degreeId;
    }

    public String getNationId() {
        return nationId;
    }

    public void setNationId(String nationId) {
        this.nationId = nationId;
    }

    public String getOccupationId() {
        return occupationId;
    }

    public void setOccupationId(String occupationId) {
        this.occupationId = occupationId;
    }

    public String getCommunityHospital() {
        return communityHospital;
    }

    public void setCommunityHospital(String communityHospital) {
        this.communityHospital = communityHospital;
    }

    public String getCommunityDoctor() {
        return communityDoctor;
    }

    public void setCommunityDoctor(String communityDoctor) {
        this.communityDoctor = communityDoctor;
    }

    public String getClinicNum() {
        return clinicNum;
    }

    public void setClinicNum(String clinicNum) {
        this.clinicNum = clinicNum;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
