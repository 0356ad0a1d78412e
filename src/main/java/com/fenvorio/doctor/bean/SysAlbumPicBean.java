/*
 * One picture in a system album: its file path, its name, and a checkd selection flag that starts
 * false.
 */
package com.fenvorio.doctor.bean;

/**
 * 系统相册中的图片
 */
public class SysAlbumPicBean extends BaseBean {

	private static final long serialVersionUID = 8157622057623479672L;
	private String picPath;
	private String picName;
	private boolean checkd;

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public void setPicName(String picName) {
		this.picName = picName;
	}

	public boolean isCheckd() {
		return checkd;
	}

	public void setCheckd(boolean checkd) {
		this.checkd = checkd;
	}

}
