/*
 * Carries twelve strings for one news article, each read and written directly with no parsing or
 * checks, so every field is null on a new instance until set.
 */
package com.fenvorio.doctor.bean;

/**
 * One news article. content holds the summary from the server, newsContent the one stored
 * locally; newsId is the server id of a stored article.
 */
public class NewsBean extends BaseBean {

	private static final long serialVersionUID = -627558501007592098L;
	private String newsId;
	private String newsTitle;
	private String newsContent;
	private String author;
	private String imgUrl;
	/**
	 * createDate is kept as text, so sorting by it compares strings unless callers parse it first.
	 */
	private String createDate;
	private String singleUrl;
	private String pdfUrl;
	/**
	 * videoImgUrl and videoUrl sit apart from imgUrl and pdfUrl; nothing here says which of the
	 * four is set for a given article, so callers test each for null.
	 */
	private String videoImgUrl;
	private String videoUrl;
	/**
	 * viewNum is text, not a number; any count arithmetic needs parsing, and null or non-digit
	 * text must be handled by the caller.
	 */
	private String viewNum;
	private String typeId;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsContent() {
		return newsContent;
	}

	public void setNewsContent(String newsContent) {
		this.newsContent = newsContent;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getSingleUrl() {
		return singleUrl;
	}

	public void setSingleUrl(String singleUrl) {
		this.singleUrl = singleUrl;
	}

	public String getPdfUrl() {
		return pdfUrl;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}

	public void setVideoImgUrl(String videoImgUrl) {
		this.videoImgUrl = videoImgUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

}
