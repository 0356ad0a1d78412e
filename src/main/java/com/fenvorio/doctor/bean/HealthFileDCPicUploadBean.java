/*
 * Wraps a single HealthFileDCPicBean that is created eagerly, so getPicBean returns a usable
 * object until setPicBean stores another object or null.
 */
package com.fenvorio.doctor.bean;

/**
 * @describle 医生初始化 添加图片传递BEAN 
 */
public class HealthFileDCPicUploadBean extends BaseBean {

	private static final long serialVersionUID = -5254703871821598374L;

	private HealthFileDCPicBean picBean = new HealthFileDCPicBean();

	public HealthFileDCPicBean getPicBean() {
		return picBean;
	}

	public void setPicBean(HealthFileDCPicBean picBean) {
		this.picBean = picBean;
	}

}
