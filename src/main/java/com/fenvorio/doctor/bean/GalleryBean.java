/*
 * Pairs a list of image beans with the index of the one to show first. The index defaults to 0 and
 * the list to null, and nothing keeps the index within the list's size.
 */
package com.fenvorio.doctor.bean;

import java.util.List;

public class GalleryBean extends BaseBean {

	private static final long serialVersionUID = 696592199057451709L;
	private int currentItemIndex;
	private List<BaseBean> imgList;
	public int getCurrentItemIndex() {
		return currentItemIndex;
	}
	public void setCurrentItemIndex(int currentItemIndex) {
		this.currentItemIndex = currentItemIndex;
	}
	public List<BaseBean> getImgList() {
		return imgList;
	}
	public void setImgList(List<BaseBean> imgList) {
		this.imgList = imgList;
	}
	
}
