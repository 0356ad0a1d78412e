/*
 * Wraps a list of SysAlbumPicBean entries with no default, so getAlbumPicList returns null until
 * setAlbumPicList stores a list.
 */
package com.fenvorio.doctor.bean;

import java.util.List;

public class SysAlbumPicListBean extends BaseBean {

	private static final long serialVersionUID = -5068700397930228114L;
	private List<SysAlbumPicBean> albumPicList;

	public List<SysAlbumPicBean> getAlbumPicList() {
		return albumPicList;
	}

	public void setAlbumPicList(List<SysAlbumPicBean> albumPicList) {
		this.albumPicList = albumPicList;
	}

}
