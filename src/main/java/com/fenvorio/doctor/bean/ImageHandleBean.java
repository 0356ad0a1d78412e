/*
 * Carries a Bitmap with three strings for its name, suffix and path; each accessor reads or writes
 * one field directly, so nothing keeps the bitmap and the path in step.
 */
package com.fenvorio.doctor.bean;

import android.graphics.Bitmap;

/**
 * A picture picked or taken on the phone: its bitmap, file name, suffix and path.
 */
public class ImageHandleBean extends BaseBean {

	private static final long serialVersionUID = 3327970555074619421L;
	/**
	 * The setter keeps the caller's Bitmap reference, so recycling that bitmap elsewhere also
	 * empties the one this bean holds.
	 */
	private Bitmap bitmap;
	private String picname;
	private String picsuf;
	private String picturePath;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getPicname() {
		return picname;
	}

	public void setPicname(String picname) {
		this.picname = picname;
	}

	public String getPicsuf() {
		return picsuf;
	}

	public void setPicsuf(String picsuf) {
		this.picsuf = picsuf;
	}

	public String getPicturePath() {
		return picturePath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

}
