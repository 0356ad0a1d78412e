/*
 * Holds one transfer record as four strings: the doctor's id, the patient's name, the diagnosis
 * and the case information, each stored and returned unchanged with no checks.
 */
package com.fenvorio.doctor.bean;

/**
 * 转诊记录
 */
public class ZhuanZen extends BaseBean {

	/**
	 * Changing this id makes instances serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = -6234117863758763326L;
	private String doctorId;
	private String patientName;
	private String diagnosis;
	private String caseInfo;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getPatientName() {
		return patientName;
	}

	public void setPatientName(String patientName) {
		this.patientName = patientName;
	}

	public String getDiagnosis() {
		return diagnosis;
	}

	public void setDiagnosis(String diagnosis) {
		this.diagnosis = diagnosis;
	}

	public String getCaseInfo() {
		return caseInfo;
	}

	public void setCaseInfo(String caseInfo) {
		this.caseInfo = caseInfo;
	}

}
