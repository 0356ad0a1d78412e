/*
 * Holds one visit record as strings (id, time, place, address, flag) plus a deleteFlag for marking
 * the entry to delete; its fields and accessors are the same as pm's, with no logic.
 */
package com.fenvorio.doctor.bean;

public class am extends BaseBean{
    private static final long serialVersionUID = -3348147356418985593L;
    private String visitId;//随访记录Id
    private String visitTime;//随访时间
    private String visitPlace;//随访地点
    private String visitAddress;//随访地址
    /**
     * A boxed Boolean that starts at false, so getDeleteFlag is non-null by default; setDeleteFlag
     * accepts null, and unboxing that result in a condition would throw NullPointerException.
     */
    private Boolean deleteFlag = false;//是否被选中删除的标记
    private String visitFlag;

	public String getVisitFlag() {
		return visitFlag;
	}

    public void setVisitFlag(String visitFlag) {
        this.visitFlag = visitFlag;
    }

    public String getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}

	public String getVisitPlace() {
		return visitPlace;
	}

	public void setVisitPlace(String visitPlace) {
		this.visitPlace = visitPlace;
	}

	public String getVisitAddress() {
		return visitAddress;
	}

	public void setVisitAddress(String visitAddress) {
		this.visitAddress = visitAddress;
	}

    public String getVisitId() {
		return visitId;
	}

	public void setVisitId(String visitId) {
		this.visitId = visitId;
	}

    public Boolean getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(Boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
	
}
