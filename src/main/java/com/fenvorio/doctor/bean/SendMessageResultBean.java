/*
 * Holds five string values: a creation date, small and big image paths, a masterConsultId and a
 * local image path. Each is stored and returned without parsing or checks.
 */
package com.fenvorio.doctor.bean;

public class SendMessageResultBean extends BaseBean
{
    private static final long serialVersionUID = 3196845702864988301L;
    private String createDate;
    private String smallImg;
    private String bigImg;
    private String masterConsultId;
    /**
     * Set separately from smallImg and bigImg; nothing here derives one image value from another,
     * so each must be filled by the caller.
     */
    private String localImg;

    public String getLocalImg()
    {
        return localImg;
    }

    public void setLocalImg(String localImg)
    {
        this.localImg = localImg;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getSmallImg()
    {
        return smallImg;
    }

    public void setSmallImg(String smallImg)
    {
        this.smallImg = smallImg;
    }

    public String getBigImg()
    {
        return bigImg;
    }

    public void setBigImg(String bigImg)
    {
        this.bigImg = bigImg;
    }

    public String getMasterConsultId()
    {
        return masterConsultId;
    }

    public void setMasterConsultId(String masterConsultId)
    {
        this.masterConsultId = masterConsultId;
    }

}
