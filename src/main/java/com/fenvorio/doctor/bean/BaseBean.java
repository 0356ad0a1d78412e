package com.fenvorio.doctor.bean;

import java.io.Serializable;

/**
 * Common parent of the beans: the server's "success" flag and "content" text of a reply, and an id.
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 2316475025311874317L;
	private String success;
	private String content;
	private String id;

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
