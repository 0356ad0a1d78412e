/*
 * Wraps a list of SysAlbumBean entries; the list is null until setAlbumList is called, so callers
 * must check before iterating.
 */
package com.fenvorio.doctor.bean;

import java.util.List;

public class SysAlbumListBean extends BaseBean {

	private static final long serialVersionUID = 760861725220297500L;
	private List<SysAlbumBean> albumList;

	public List<SysAlbumBean> getAlbumList() {
		return albumList;
	}

	public void setAlbumList(List<SysAlbumBean> albumList) {
		this.albumList = albumList;
	}

}
