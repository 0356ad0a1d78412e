package com.fenvorio.doctor.bean;

/**
 * One patient label of the doctor with its patient count; show marks it selected, or shows its
 * delete icon on the label settings screen.
 */
public class LableBean extends BaseBean {

	private static final long serialVersionUID = -479259508680162883L;
	private String labelName;
	private String labelPatientNum;
	private boolean show;

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	public String getLabelPatientNum() {
		return labelPatientNum;
	}

	public void setLabelPatientNum(String labelPatientNum) {
		this.labelPatientNum = labelPatientNum;
	}

	public boolean isShow() {
		return show;
	}

	public void setShow(boolean show) {
		this.show = show;
	}

}
