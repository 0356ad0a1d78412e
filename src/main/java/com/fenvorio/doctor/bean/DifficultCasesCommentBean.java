package com.fenvorio.doctor.bean;

/**
 * One reply to an intractable case (text in content), bound by fastjson from a row: the same
 * fields as {@link CommentBean}.
 */
public class DifficultCasesCommentBean extends CommentBean {

	private static final long serialVersionUID = 1166800347430838671L;
}
