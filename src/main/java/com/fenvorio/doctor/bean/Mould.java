package com.fenvorio.doctor.bean;

/**
 * A reply template of the doctor (text in content); shwo shows the delete icon of its row.
 */
public class Mould extends BaseBean {

	private static final long serialVersionUID = 1731719015933946132L;
	private String doctorId;
	private boolean shwo;

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public boolean isShwo() {
		return shwo;
	}

	public void setShwo(boolean shwo) {
		this.shwo = shwo;
	}

}
