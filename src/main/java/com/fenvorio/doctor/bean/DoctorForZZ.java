/*
 * Carries one doctor's entry in a consultation or referral record: the doctor's id and photo,
 * hospital and department, price, diagnosis and suggestion text, and String status flags. Values
 * pass through unchanged, except doctorName, which is trimmed. The fields declared further down
 * behave exactly like those at the top: none has an initializer, so each reads null until its
 * setter runs.
 */
package com.fenvorio.doctor.bean;

public class DoctorForZZ extends BaseBean{
	private static final long serialVersionUID = 4817225788287635573L;
	private String doctorId;
    private String familyname;
    private String doctorPatientId;     //会诊单号id
    private String doctorName;      //医生名字
    private String picUrl; // 医生头像的url
    /**
     * localPic is kept separate from picUrl, and nothing here fills one from the other, so
     * whatever stores the downloaded photo must set localPic itself.
     */
    private String localPic; // 存入本地后的路径
    private String hospitalName;  //医院
    private String price;   //单价
    /**
     * The status flags in this class are Strings, so checks compare text, and an unset flag is
     * null rather than false.
     */
    private String isSelf;  //是否转我
    private String consultDiagnosis; //诊断
    private String consultSuggest;  //会诊建议
    private String modifyDate;   //时间
    private String remark;  //转诊建议
    private String acceptFlag;
    private String province;
    private String payFlag;//订单状态
    /**
     * Unlike the String flags, this is a primitive boolean, so it can never be null and starts out
     * false.
     */
    private boolean cleckflag;
    
    public boolean isCleckflag() {
		return cleckflag;
	}





	public void setCleckflag(boolean cleckflag) {
		this.cleckflag = cleckflag;
	}





	public String getPayFlag() {
		return payFlag;
	}





	public void setPayFlag(String payFlag) {
		this.payFlag = payFlag;
	}





	public String getAcceptFlag() {
		return acceptFlag;
	}





	public void setAcceptFlag(String acceptFlag) {
		this.acceptFlag = acceptFlag;
	}





	public String getProvince() {
		return province;
	}





	public void setProvince(String province) {
		this.province = province;
	}





	public String getPrice() {
		return price;
	}





	public void setPrice(String price) {
		this.price = price;
	}





	public String getRemark() {
		return remark;
	}





	public void setRemark(String remark) {
		this.remark = remark;
	}





	public String getModifyDate() {
		return modifyDate;
	}





	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}





	public String getConsultDiagnosis() {
		return consultDiagnosis;
	}





	public void setConsultDiagnosis(String consultDiagnosis) {
		this.consultDiagnosis = consultDiagnosis;
	}





	public String getConsultSuggest() {
		return consultSuggest;
	}





	public void setConsultSuggest(String consultSuggest) {
		this.consultSuggest = consultSuggest;
	}





	public String getDoctorName() {
		return doctorName;
	}





	/**
	 * Surrounding whitespace is trimmed, so " abc " becomes "abc". A null argument throws
	 * NullPointerException from trim().
	 */
	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName.trim();
	}





	public String getIsSelf() {
		return isSelf;
	}





	public void setIsSelf(String isSelf) {
		this.isSelf = isSelf;
	}





	private String cellphone;      //电话号码
    private String goodEntityName;   //科室名字
   
    

    public String getCellphone() {
		return cellphone;
	}





	public void setCellphone(String cellphone) {
		this.cellphone = cellphone;
	}





	public String getGoodEntityName() {
		return goodEntityName;
	}





	public void setGoodEntityName(String goodEntityName) {
		this.goodEntityName = goodEntityName;
	}





	public String getFamilyname() {
		return familyname;
	}





	/**
	 * The value is stored untrimmed, unlike doctorName here and familyname in DoctorBean, so
	 * comparing names across the two beans can differ by whitespace.
	 */
	public void setFamilyname(String familyname) {
		this.familyname = familyname;
	}





	public String getLocalPic() {
		return localPic;
	}





	public void setLocalPic(String localPic) {
		this.localPic = localPic;
	}





	public String getPicUrl() {
		return picUrl;
	}



	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}



	public String getDoctorId() {
		return doctorId;
	}



	public void setDoctorId(String doctorId) {
		this.doctorId = doctorId;
	}



	public String getDoctorPatientId() {
		return doctorPatientId;
	}



	public void setDoctorPatientId(String doctorPatientId) {
		this.doctorPatientId = doctorPatientId;
	}

    /**
     * Together with hospitalName, these fields carry the same names as fields in DoctorBean, but
     * the two classes share no type here, so values must be copied field by field.
     */
    private String deptName;    //科室
    private String docEntityName;   //医生名
    public String getHospitalName() {
        return hospitalName;
    }
    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }
    public String getDeptName() {
        return deptName;
    }
    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
    public String getDocEntityName() {
        return docEntityName;
    }
    public void setDocEntityName(String docEntityName) {
        this.docEntityName = docEntityName;
    }
    
    
}
