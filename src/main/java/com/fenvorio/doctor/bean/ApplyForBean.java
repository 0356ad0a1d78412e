/*
 * Carries the data of one application: a patient area id and name, a reject reason, a certificate
 * code and a list of pictures. It has plain getters and setters and does no checks.
 */
package com.fenvorio.doctor.bean;

import java.util.List;

public class ApplyForBean extends BaseBean {
	private static final long serialVersionUID = -8279519411458945024L;

	private String patientAreaId;
	private String patientAreaName;
	private String rejectReason;
	private String certificateCode;
    /**
     * Unlike the list beans here, this starts null, so callers must null-check getPicMap before
     * iterating until setPicMap has run.
     */
    private  List<HealthFileDCPicBean> picMap;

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

	public String getRejectReason() {
		return rejectReason;
	}

	public void setRejectReason(String rejectReason) {
		this.rejectReason = rejectReason;
	}

    public String getCertificateCode() {
        return certificateCode;
    }

    public void setCertificateCode(String certificateCode) {
        this.certificateCode = certificateCode;
    }

    public List<HealthFileDCPicBean> getPicMap() {
        return picMap;
    }

    public void setPicMap(List<HealthFileDCPicBean> picMap) {
        this.picMap = picMap;
    }
}
