/*
 * Holds an error object and a data object for one response body, each null until its setter runs;
 * nothing stops both being set, so callers decide by null checks which one to use.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedfavouritesearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventErrorMsgDO;

import java.io.Serializable;

public class HomeCircleSavedFavouriteSearchBodyDO implements Serializable 
{

	/**
	 * Fixed serialization version; changing it makes earlier serialized instances unreadable.
	 */
	private static final long serialVersionUID = 4135729223819316356L;

	private HomeEventErrorMsgDO err = null;
	private HomeCircleSavedFavouriteSearchDataDO data = null;
    
	
	public HomeCircleSavedFavouriteSearchDataDO getData() {
		return data;
	}

	public void setData(HomeCircleSavedFavouriteSearchDataDO data) {
		this.data = data;
	}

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
