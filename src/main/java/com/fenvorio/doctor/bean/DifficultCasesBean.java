/*
 * Holds one difficult-case post as flat fields: text about the post itself, the ids of the
 * patient, doctor and project it belongs to, and a boolean republish flag. Several fields are
 * declared between the accessors rather than at the top, and Java lets methods use fields declared
 * later, so this order changes nothing. No method does more than read or write one field.
 */
package com.fenvorio.doctor.bean;

/**
 * 疑难病例bean
 */
public class DifficultCasesBean extends BaseBean {

    private static final long serialVersionUID = -6145663868065822633L;

    /**
     * detailUrl and shareTime are stored as given; shareTime is not parsed into a date here.
     */
    private String detailUrl;//疑难（成功）病例详情地址

    private String shareTime;//疑难（成功）病例发布时间

    private String title;// 帖子名称
    /**
     * Names and ids of followed diseases are two separate strings; the bean neither splits them
     * nor checks that their counts match.
     */
    private String goodEntityNames;// 关注疾病名称
    private String goodEntityIds;// 关注疾病id
    private String intractType;// 疑难病例类型
    /**
     * commentsNum is text, so callers must parse it before doing arithmetic.
     */
    private String commentsNum;// 疑难病例评论数
    private String visibleRange;//疑难病例可见范围
    /**
     * A primitive boolean, so a fresh bean reports false from isPublishStatus until set.
     */
    private boolean publishStatus;//该疑难病例是否可重新发布

    public boolean isPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(boolean publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getVisibleRange() {
        return visibleRange;
    }

    public void setVisibleRange(String visibleRange) {
        this.visibleRange = visibleRange;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    private String client;// 客户端
    private String patientId;// 患者id

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getProjectPatientId() {
        return projectPatientId;
    }

    public void setProjectPatientId(String projectPatientId) {
        this.projectPatientId = projectPatientId;
    }

    /**
     * projectPatientId is kept independently of patientId and projectId; no consistency is
     * checked.
     */
    private String projectPatientId;// 病例的id
    private String doctorId; // 医生Id
    /**
     * havePlanFlag is a String, not a boolean, so it holds whatever value the filler puts in.
     */
    private String havePlanFlag; // 有无计划
    private String projectId;// 病人的项目

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getHavePlanFlag() {
        return havePlanFlag;
    }

    public void setHavePlanFlag(String havePlanFlag) {
        this.havePlanFlag = havePlanFlag;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoodEntityNames() {
        return goodEntityNames;
    }

    public void setGoodEntityNames(String goodEntityNames) {
        this.goodEntityNames = goodEntityNames;
    }

    public String getGoodEntityIds() {
        return goodEntityIds;
    }

    public void setGoodEntityIds(String goodEntityIds) {
        this.goodEntityIds = goodEntityIds;
    }

    public String getIntractType() {
        return intractType;
    }

    public void setIntractType(String intractType) {
        this.intractType = intractType;
    }

    public String getCommentsNum() {
        return commentsNum;
    }

    public void setCommentsNum(String commentsNum) {
        this.commentsNum = commentsNum;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }


    public String getShareTime() {
        return shareTime;
    }

    public void setShareTime(String shareTime) {
        this.shareTime = shareTime;
    }
}
