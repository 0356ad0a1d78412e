/*
 * Holds a service record's strings (time, doctor, department, patient, content, result) and an
 * unread-message flag; only setPatientName does more than store its argument.
 */
package com.fenvorio.doctor.bean;

public class ServiceBean extends BaseBean{
    private static final long serialVersionUID = -461845013680065066L;
    private  String serviceTime;
    /**
     * Starts as "" rather than null, so getDoctorName returns an empty string until set, unlike
     * the other strings; setDoctorName can still store null.
     */
    private String doctorName="";
    private String departmentName;
    /**
     * Named with an is prefix, so its accessors are isUnReadedMsg and setUnReadedMsg rather than
     * isIsUnReadedMsg.
     */
    private boolean isUnReadedMsg;
    private String patientName;
    private String serviceContent;
    private String serviceResult;
    
    public String getServiceContent() {
        return serviceContent;
    }
    public void setServiceContent(String serviceContent) {
        this.serviceContent = serviceContent;
    }
    public String getPatientName() {
        return patientName;
    }
    public void setPatientName(String patientName) {
        // Trims leading and trailing whitespace before storing, so "  abc " is kept as "abc"; a
        // null argument throws NullPointerException at trim(), so callers must pass a non-null
        // name.
        this.patientName = patientName.trim();
    }
    public String getDoctorName() {
        return doctorName;
    }
    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }
    public String getDepartmentName() {
        return departmentName;
    }
    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
    public boolean isUnReadedMsg() {
        return isUnReadedMsg;
    }
    public void setUnReadedMsg(boolean isUnReadedMsg) {
        this.isUnReadedMsg = isUnReadedMsg;
    }
    public String getServiceTime() {
        return serviceTime;
    }
    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
	public String getServiceResult() {
		return serviceResult;
	}
	public void setServiceResult(String serviceResult) {
		this.serviceResult = serviceResult;
	}
}
