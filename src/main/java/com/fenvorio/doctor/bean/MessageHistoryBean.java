/*
 * Holds five strings about one sent message; no field is parsed or checked here, so modifyDate
 * stays in whatever text form it was given and any field may be null.
 */
package com.fenvorio.doctor.bean;

/**
 * One message sent to patients, with the patient and the label it went to.
 */
public class MessageHistoryBean extends BaseBean {

	private static final long serialVersionUID = -1109464003956130377L;
	private String userName;
	private String localPic;
	/**
	 * localPic is a plain string; this class neither loads nor checks the picture it names.
	 */
	private String sendContent;
	private String modifyDate;
	private String tagName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLocalPic() {
		return localPic;
	}

	public void setLocalPic(String localPic) {
		this.localPic = localPic;
	}

	public String getSendContent() {
		return sendContent;
	}

	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

}
