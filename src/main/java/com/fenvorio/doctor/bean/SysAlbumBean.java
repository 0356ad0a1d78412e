/*
 * Describes one picture folder of the system album: its id and name, the path of its first
 * picture, and an int count, each held as set with no checks.
 */
package com.fenvorio.doctor.bean;

/**
 * 系统相册
 */
public class SysAlbumBean extends BaseBean {

	/**
	 * Java serialization version id; changing it stops instances serialized before the change from
	 * reading back.
	 */
	private static final long serialVersionUID = -869267830048421229L;
	private String dirId;
	private String dirName;
	private String firstPicPath;
	private int albumCount;

	public String getDirId() {
		return dirId;
	}

	public void setDirId(String dirId) {
		this.dirId = dirId;
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getFirstPicPath() {
		return firstPicPath;
	}

	public void setFirstPicPath(String firstPicPath) {
		this.firstPicPath = firstPicPath;
	}

	public int getAlbumCount() {
		return albumCount;
	}

	public void setAlbumCount(int albumCount) {
		this.albumCount = albumCount;
	}

}
