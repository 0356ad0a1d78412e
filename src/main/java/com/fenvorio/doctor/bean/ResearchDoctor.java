/*
 * Describes a research doctor together with one project: the creator's id and name, a picture
 * reference, the hospital name, and the project name and content. All are strings stored as given.
 */
package com.fenvorio.doctor.bean;

/**
 * 科研医生及其项目
 */
public class ResearchDoctor extends BaseBean {

	private static final long serialVersionUID = 4809331354109804519L;
	/**
	 * createUserId and createUserName are independent strings; setting one does not update the
	 * other.
	 */
	private String createUserId;
	private String createUserName;
	private String doctorPic;
	private String hosptialName;
	/**
	 * Each instance carries a single project, so a doctor with several projects needs one
	 * ResearchDoctor per project in a list such as dcList.
	 */
	private String projectName;
	private String projectContent;

	public String getCreateUserId() {
		return createUserId;
	}

	public void setCreateUserId(String createUserId) {
		this.createUserId = createUserId;
	}

	public String getCreateUserName() {
		return createUserName;
	}

	public void setCreateUserName(String createUserName) {
		this.createUserName = createUserName;
	}

	public String getDoctorPic() {
		return doctorPic;
	}

	public void setDoctorPic(String doctorPic) {
		this.doctorPic = doctorPic;
	}

	public String getHosptialName() {
		return hosptialName;
	}

	public void setHosptialName(String hosptialName) {
		this.hosptialName = hosptialName;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectContent() {
		return projectContent;
	}

	public void setProjectContent(String projectContent) {
		this.projectContent = projectContent;
	}

}
