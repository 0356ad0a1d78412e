package com.fenvorio.doctor.bean;

/**
 * Profile of the doctor who wrote a research comment. sing tells whether the doctor is signed.
 */
public class CommentDoctorBean extends BaseBean {

	private static final long serialVersionUID = 4237434417609370866L;
	private String doctorPic;
	private String doctorName;
	private String hospitalName;
	private String info;
	private String deptName;
	private boolean sing;

	public String getDoctorPic() {
		return doctorPic;
	}

	public void setDoctorPic(String doctorPic) {
		this.doctorPic = doctorPic;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getHospitalName() {
		return hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDeptName() {
		return deptName;
	}

	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}

	public boolean isSing() {
		return sing;
	}

	public void setSing(boolean sing) {
		this.sing = sing;
	}

}
