/*
 * Plain holder for one photo: claim, member and loss strings, a numeric photo id, the image bytes
 * and a file path. Every field has a getter and a setter that check nothing, so any field left
 * unset reads null.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject;

public class PhotoInspectionPhotoVO {

    private String claim_id;
    private String mem_num;
    private String loss_num;
    private Integer photo_id;
    /**
     * The array is stored and handed back by reference, not copied.
     */
    private byte[] photo_data;
    private String photo_path;

    public String getClaim_id() {
        return claim_id;
    }

    public void setClaim_id(String claim_id) {
        this.claim_id = claim_id;
    }

    public String getMem_num() {
        return mem_num;
    }

    public void setMem_num(String mem_num) {
        this.mem_num = mem_num;
    }

    public String getLoss_num() {
        return loss_num;
    }

    public void setLoss_num(String loss_num) {
        this.loss_num = loss_num;
    }

    public Integer getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(Integer photo_id) {
        this.photo_id = photo_id;
    }

    public byte[] getPhoto_data() {
        return photo_data;
    }

    public void setPhoto_data(byte[] photo_data) {
        this.photo_data = photo_data;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }
}
