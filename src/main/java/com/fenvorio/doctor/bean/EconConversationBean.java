/*
 * Represents one chat or consultation message: its text and content, an int message type and send
 * status, image references as remote URLs, a local path or an in-memory Bitmap, the sender's
 * display data, and ids that link the message to a doctor, patient, consultation, operation or
 * question. Values are stored as given, with two exceptions: patientName is trimmed, and
 * msgSenderName is trimmed and ignored when null or empty. Content goes through overrides of
 * BaseBean's accessors into this class's own field.
 */
package com.fenvorio.doctor.bean;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class EconConversationBean extends BaseBean {

	private String content;//普通消息
	
	private static final long serialVersionUID = 5198230170009261015L;
	private String url;//跳转url
	private String doctorId;
	private String patientName;
	private String patientId;
	private String masterConsultId;//会诊单号
	private boolean isSender;	//是否是发送者
	private String operateId;//如果是申请加号----申请单号
	private String smallImage;//小图
	private String bigImage;//大图
	/**
	 * msgType and sendStatus are ints that start at 0 when never set. What each number means is
	 * decided by the code that sets and reads them.
	 */
	private int msgType;//消息类型
	private String msgText;//聊天记录
	/**
	 * A Bitmap holds decoded pixels in memory, so a message carrying one keeps that memory
	 * reachable for as long as the bean itself is reachable.
	 */
	private Bitmap bitmap;
	
	private String msgSenderImg;//消息发送者头像
	private String msgSenderName;//消息发送者姓名
	
	private String quesstionName;//引导提问
	
	/**
	 * The field is the capitalised NewFlag while the accessors are isNewFlag/setNewFlag, so the
	 * setter assigns without "this.".
	 */
	private boolean NewFlag;//新消息
	private boolean doctorreadEnable;//医生是否可以点击--视频
	private int sendStatus;//消息发送状态
	private String localImgPath;//本地path
	private String questionid;
	private String consultTime;//会诊时间
	private String isSelf;//会诊状态
	
	public String getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}

	public String getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getLocalImgPath() {
		return localImgPath;
	}

	public void setLocalImgPath(String localImgPath) {
		this.localImgPath = localImgPath;
	}

	public int getSendStatus() {
		return sendStatus;
	}

	public void setSendStatus(int sendStatus) {
		this.sendStatus = sendStatus;
	}

	public boolean isDoctorreadEnable() {
		return doctorreadEnable;
	}

	public void setDoctorreadEnable(boolean doctorreadEnable) {
		this.doctorreadEnable = doctorreadEnable;
	}
	
	public String getQuesstionName() {
		return quesstionName;
	}

	public void setQuesstionName(String quesstionName) {
		this.quesstionName = quesstionName;
	}
	
	public boolean isNewFlag() {
		return NewFlag;
	}

	public void setNewFlag(boolean newFlag) {
		NewFlag = newFlag;
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Overriding the getter makes reads through a BaseBean reference return this class's content
	 * field too, because of dynamic dispatch.
	 */
	@Override
	public String getContent() {
		return content;
	}

	/**
	 * Writes go to this class's field even when the caller holds only a BaseBean reference.
	 */
	@Override
	public void setContent(String content) {
		this.content = content;
	}

	public String getPatientName() {
		return patientName;
	}

	/**
	 * trim() runs with no null or empty check, so a null name throws NullPointerException, unlike
	 * setMsgSenderName below.
	 */
	public void setPatientName(String patientName) {
		this.patientName = patientName.trim();
	}

	public String getPatientId() {
		return patientId;
	}

	public void setPatientId(String patientId) {
		this.patientId = patientId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getMsgText() {
		return msgText;
	}

	public void setMsgText(String msgText) {
		this.msgText = msgText;
	}
	public String getMasterConsultId() {
		return masterConsultId;
	}

	public void setMasterConsultId(String masterConsultId) {
		this.masterConsultId = masterConsultId;
	}

	public boolean isSender() {
		return isSender;
	}

	public void setIsSender(boolean isSender) {
		this.isSender = isSender;
	}

	public String getOperateId() {
		return operateId;
	}

	public void setOperateId(String operateId) {
		this.operateId = operateId;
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
	
	public String getMsgSenderImg() {
		return msgSenderImg;
	}

	public void setMsgSenderImg(String msgSenderImg) {
		this.msgSenderImg = msgSenderImg;
	}

	public String getMsgSenderName() {
		return msgSenderName;
	}

	public void setMsgSenderName(String msgSenderName) {
		// A null or empty name is ignored and the previous value is kept. Any other value is
		// trimmed, so " abc " is stored as "abc", and a whitespace-only name ends up stored as "".
		if(!TextUtils.isEmpty(msgSenderName)){
			this.msgSenderName = msgSenderName.trim();
		}
	}

	public String getConsultTime() {
		return consultTime;
	}

	public void setConsultTime(String consultTime) {
		this.consultTime = consultTime;
	}
	
	
}
