package com.callenix.mobile.android.app.bank.homecircle.dataobjects.photoupload;

import java.io.Serializable;

/*
 * java bean Object class for entire response of Photo upload service.
 */
public class HomeCircleUploadResponseDO implements Serializable 
{
	private static final long serialVersionUID = -3524310865194128768L;
	/**
	 * Null until setBody is called. getBody then returns null, not an empty body, so callers must
	 * check before reaching err.
	 */
	private HomeCirclePhotoUploadBodyDO body = null;
    
    /**
     * Set object of PhotoUploadBody
     * 
     * @param photoUploadRes
     */
    public void setBody(HomeCirclePhotoUploadBodyDO photoUploadRes){
    	this.body = photoUploadRes;
    }
    
    /**
     * get body object
     * 
     * @return object of HomeCirclePhotoUploadBodyDO
     */
    public HomeCirclePhotoUploadBodyDO getBody(){
    	return this.body;
    }
}
