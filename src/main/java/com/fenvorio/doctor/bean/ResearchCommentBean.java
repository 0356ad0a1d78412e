/*
 * Holds one comment on a research item: its text and date, the commenting user's and doctor's ids
 * and names, a doctor picture reference and a sign flag. A user identity and a doctor identity are
 * carried side by side. This class does not require either to be set, nor does it keep them
 * consistent.
 */
package com.fenvorio.doctor.bean;

/**
 * 科研留言
 */
public class ResearchCommentBean extends BaseBean {

	private static final long serialVersionUID = -5326333321817207291L;
	private String researchId;
	private String comment;
	/**
	 * The date is a string, so sorting comments by it compares text unless the caller parses it
	 * first.
	 */
	private String commentDate;
	private String commentUserId;
	private String commentUserName;
	private String commentDoctorId;
	private String commentDoctorName;
	private String doctorPic;
	/**
	 * Reads false until set.
	 */
	private boolean sign;

	public String getResearchId() {
		return researchId;
	}

	public void setResearchId(String researchId) {
		this.researchId = researchId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public String getCommentUserId() {
		return commentUserId;
	}

	public void setCommentUserId(String commentUserId) {
		this.commentUserId = commentUserId;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public void setCommentUserName(String commentUserName) {
		this.commentUserName = commentUserName;
	}

	public String getCommentDoctorId() {
		return commentDoctorId;
	}

	public void setCommentDoctorId(String commentDoctorId) {
		this.commentDoctorId = commentDoctorId;
	}

	public String getCommentDoctorName() {
		return commentDoctorName;
	}

	public void setCommentDoctorName(String commentDoctorName) {
		this.commentDoctorName = commentDoctorName;
	}

	public String getDoctorPic() {
		return doctorPic;
	}

	public void setDoctorPic(String doctorPic) {
		this.doctorPic = doctorPic;
	}

	public boolean isSign() {
		return sign;
	}

	public void setSign(boolean sign) {
		this.sign = sign;
	}

}
