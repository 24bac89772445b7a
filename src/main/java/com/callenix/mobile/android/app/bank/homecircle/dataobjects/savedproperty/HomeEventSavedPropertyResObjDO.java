package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty;

import java.io.Serializable;

/*
 * Object class for entire Saved Property Res Obj of entire Saved Property Service
 */
public class HomeEventSavedPropertyResObjDO implements Serializable 
{
	private static final long serialVersionUID = -963640768504615255L;
	/**
	 * Outermost link: response, then body, then data or err. Each starts null, so every step needs
	 * a check.
	 */
	private HomeEventSavedPropertyResDO response = null;
    
    /**
     * Set Saved Property Res object
     * 
     * @param savedPropertyRes
     */
    public void setResponse(HomeEventSavedPropertyResDO savedPropertyRes){
    	this.response = savedPropertyRes;
    }
    
    /**
     * get Saved Property Res Obj
     * 
     * @return object of HomeEventSavedPropertyResDO
     */
    public HomeEventSavedPropertyResDO getResponse(){
    	return this.response;
    }
}
