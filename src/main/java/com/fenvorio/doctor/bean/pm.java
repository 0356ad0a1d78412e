/*
 * Has the same five string fields and deleteFlag as am, with matching getters and setters and no
 * logic, so the two can be filled the same way.
 */
package com.fenvorio.doctor.bean;

public class pm extends BaseBean{

	private static final long serialVersionUID = -461224793764100729L;
    private String visitId;
    private String visitTime;
    private String visitPlace;
    private String visitAddress;
    /**
     * Starts as Boolean false, not null; because it is boxed, setDeleteFlag(null) is allowed, and
     * a caller testing if (getDeleteFlag()) would then get a NullPointerException.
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
