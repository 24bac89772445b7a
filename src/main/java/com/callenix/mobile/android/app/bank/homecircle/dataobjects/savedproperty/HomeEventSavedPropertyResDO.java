package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty;

import java.io.Serializable;

/*
 * Object class for entire Saved Property Res of entire Saved Property Service
 */
public class HomeEventSavedPropertyResDO implements Serializable {
	private static final long serialVersionUID = -8801151704932046030L;
	/**
	 * Null until setBody is called. getBody returns null rather than an empty body.
	 */
	private HomeEventSavedPropertyResBodyDO body = null;
    
    /**
     * Set Saved Property Res Body object
     * 
     * @param savedPropertyResBody
     */
    public void setBody(HomeEventSavedPropertyResBodyDO savedPropertyResBody){
    	this.body = savedPropertyResBody;
    }
    
    /**
     * get Saved Property Res Body object
     * 
     * @return object of HomeEventSavedPropertyResBodyDO
     */
    public HomeEventSavedPropertyResBodyDO getBody(){
    	return this.body;
    }
}
