package com.callenix.mobile.android.app.bank.homecircle.dataobjects.photoupload;

import java.io.Serializable;

/*
 * Object class for entire Photo upload response of Photo upload Response DO details.
 */
public class HomeCirclePhotoUploadResponseDO implements Serializable {
	/**
	 * Fixed version id. Changing it breaks reading instances stored with the old id.
	 */
	private static final long serialVersionUID = 4400279012266641149L;
	/**
	 * Outermost link of the chain response, then body, then err. Each link starts null, so every
	 * level needs a null check.
	 */
	private HomeCircleUploadResponseDO response = null;
    
    /**
     * Set object of PhotoUploadResponse
     * 
     * @param photoUploadResponse
     */
    public void setResponse(HomeCircleUploadResponseDO photoUploadResponse){
    	this.response = photoUploadResponse;
    }
    
    /**
     * get response object
     * 
     * @return HomeCircleUploadResponseDO object  
     */
    public HomeCircleUploadResponseDO getResponse(){
    	return this.response;
    }
}
