package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch;

import java.io.Serializable;

/*
 * Object class for entire Saved Search Res of entire Saved Search Service
 */
public class HomeEventSavedSearchResDO implements Serializable {
	/**
	 * Fixed version id. Changing it breaks stored instances.
	 */
	private static final long serialVersionUID = -8202737339794860854L;
	/**
	 * Null until setBody is called. Callers must check it before reaching err or data.
	 */
	private HomeEventSavedSearchResBodyDO body = null;
    
    /**
     * Set Saved Search Res Body object
     * 
     * @param savedSearchResBody
     */
    public void setBody(HomeEventSavedSearchResBodyDO savedSearchResBody){
    	this.body = savedSearchResBody;
    }
    
    /**
     * get Saved Search Res Body object
     * 
     * @return object of HomeEventSavedSearchResBodyDO
     */
    public HomeEventSavedSearchResBodyDO getBody(){
    	return this.body;
    }
}
