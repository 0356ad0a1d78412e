package com.fenvorio.doctor.bean;

import android.graphics.Bitmap;

/**
 * One picture of a case file: the server's small and big image paths (id in BaseBean), the
 * bitmap of a picture just uploaded, and showDelete, which shows its delete icon.
 */
public class HealthFileDCPicBean extends BaseBean {

	private static final long serialVersionUID = -2979853035879183309L;
	private String picId;
	private String smallImage;
	private String bigImage;
	private String remark;
	private Bitmap bitmap;
	private boolean showDelete;

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getSmallImage() {
		return smallImage;
	}

	public void setSmallImage(String smallImage) {
		this.smallImage = smallImage;
	}

	public String getBigImage() {
		return bigImage;
	}

	public void setBigImage(String bigImage) {
		this.bigImage = bigImage;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isShowDelete() {
		return showDelete;
	}

	public void setShowDelete(boolean showDelete) {
		this.showDelete = showDelete;
	}

}
