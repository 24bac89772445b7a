package com.callenix.mobile.android.app.bank.homecircle.dataobjects.photoupload;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

import java.io.Serializable;

/*
 * Object class for entire PhotoUploadBody response of entire Photo Upload Service
 */
public class HomeCirclePhotoUploadBodyDO implements Serializable 
{
	/**
	 * Fixed version id. Changing it stops instances serialized with the old id from deserializing.
	 */
	private static final long serialVersionUID = 8547571614303959512L;
	/**
	 * Stays null until setErr is called. Callers must null-check it before reading the error.
	 */
	private HomeEventErrorMsgDO err = null;
    
    /**
     * Set error message object
     * 
     * @param eventErr
     */
    public void setErr(HomeEventErrorMsgDO eventErr){
    	this.err = eventErr;
    }
    
    /**
     * get error message object
     * 
     * @return object of HomeEventErrorMsgDO
     */
    public HomeEventErrorMsgDO getErr(){
    	return this.err;
    }
}
