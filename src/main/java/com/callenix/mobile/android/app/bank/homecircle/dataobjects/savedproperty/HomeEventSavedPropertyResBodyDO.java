package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

import java.io.Serializable;

/*
 * Object class for entire Saved Property Res Body of entire Saved Property Service
 */
public class HomeEventSavedPropertyResBodyDO implements Serializable 
{
	/**
	 * Fixed version id. Changing it breaks reading instances stored with the old id.
	 */
	private static final long serialVersionUID = 9034422205549660016L;
	/**
	 * err and data are set independently and both start null. Callers tell success from failure
	 * only by null-checking each.
	 */
	private HomeEventErrorMsgDO err = null;
	private SavedPropertyResDataDO data = null;
    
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
    
    /**
     * Set Saved Property Res Data object
     * 
     * @param savedPropertyResData
     */
    public void setData(SavedPropertyResDataDO savedPropertyResData){
    	this.data = savedPropertyResData;
    }
    
    /**
     * get Saved Property Res Data object
     * 
     * @return object of SavedPropertyResDataDO
     */
    public SavedPropertyResDataDO getData(){
    	return this.data;
    }
}
