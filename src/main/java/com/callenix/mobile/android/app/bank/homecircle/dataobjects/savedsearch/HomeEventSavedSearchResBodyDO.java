package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

import java.io.Serializable;

/*
 * Object class for entire Saved Search Res Body of entire Saved Search Service
 */
public class HomeEventSavedSearchResBodyDO implements Serializable 
{
	/**
	 * Fixed version id. Changing it breaks reading instances stored with the old id.
	 */
	private static final long serialVersionUID = 9040458625321040884L;
	/**
	 * err and data are independent and both start null. A response may fill either or both, so
	 * null-check each one.
	 */
	private HomeEventErrorMsgDO err = null;
    private SavedSearchResDataDO data = null;
    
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
     * Set Saved Search Res Data object
     * 
     * @param savedSearchResData
     */
    public void setData(SavedSearchResDataDO savedSearchResData){
    	this.data = savedSearchResData;
    }
    
    /**
     * get Saved Search Res Data object
     * 
     * @return object of SavedSearchResDataDO
     */
    public SavedSearchResDataDO getData(){
    	return this.data;
    }
}
