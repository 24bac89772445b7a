package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch;

import java.io.Serializable;

/*
 * Object class for entire Saved Search Res Obj of entire Saved Search Service
 */
public class HomeEventSavedSearchResObjDO implements Serializable 
{
	/**
	 * Fixed version id. Changing it breaks stored instances.
	 */
	private static final long serialVersionUID = -2996944128517421679L;
	/**
	 * Outermost link: response, then body, then data or err. Every level may be null.
	 */
	private HomeEventSavedSearchResDO response = null;
    
    /**
     * Set object of HomeEventSavedSearchRes
     * 
     * @param savedSearchRes
     */
    public void setResponse(HomeEventSavedSearchResDO savedSearchRes){
    	this.response = savedSearchRes;
    }
    
    /**
     * get Saved Search Response object
     * 
     * @return HomeEventSavedSearchResDO object  
     */
    public HomeEventSavedSearchResDO getResponse(){
    	return this.response;
    }
}
