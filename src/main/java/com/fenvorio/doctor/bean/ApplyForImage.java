/*
 * Describes one picture by its id and two image strings, one small and one big; nothing ties the
 * three together or checks them.
 */
package com.fenvorio.doctor.bean;

public class ApplyForImage extends BaseBean {

    private static final long serialVersionUID = 4013590777212085962L;
    /**
     * The two image fields are independent; setting one leaves the other null.
     */
    private String smallImage;
    private String picId;
    private String bigImage;

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getPicId() {
        return picId;
    }

    public void setPicId(String picId) {
        this.picId = picId;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

}
