package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventAlertsDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventMessageDO;

import java.io.Serializable;

/*
 * Object class for entire Saved Search Res data of entire Saved Search Service
 */
public class SavedSearchResDataDO implements Serializable 
{
	/**
	 * Fixed version id. Changing it breaks reading instances stored with the old id.
	 */
	private static final long serialVersionUID = 423993984379617211L;
	private String status = null;
    /**
     * result_count and start_index default to 0 when absent. An unset count reads the same as a
     * real 0.
     */
    private int result_count = 0;
    private int start_index = 0;
    /**
     * Kept by reference, and null when never set rather than empty. Its length is not tied to
     * result_count.
     */
    private SavedSearchEntriesDO[] entries = null;
    private HomeEventMessageDO message = null;
    /**
     * alerts starts null and is set apart from entries and message. Any of the three may be null
     * in a response.
     */
    private HomeEventAlertsDO alerts = null;
    
    public HomeEventAlertsDO getAlerts() {
		return alerts;
	}
	public void setAlerts(HomeEventAlertsDO alerts) {
		this.alerts = alerts;
	}
	/**
     * Set status 
     * 
     * @param status
     */
    public void setStatus(String status){
    	this.status = status;
    }
    
    /**
     * get status
     * 
     * @return string value of status
     */
    public String getStatus(){
    	return this.status;
    }
    /**
     * Set entries Array object
     * 
     * @param savedSearchArr
     */
    public void setEntries(SavedSearchEntriesDO[] savedSearchArr){
    	this.entries = savedSearchArr;
    }
    
    /**
     * get entries Array object
     * 
     * @return array object of SavedSearchEntriesDO
     */
    public SavedSearchEntriesDO[] getEntries(){
    	return this.entries;
    }
    
    /**
     * Set Result Count
     * 
     * @param resultCount
     */
    public void setResult_count(int resultCount){
    	this.result_count = resultCount;
    }
    
    /**
     * get Result Count
     * 
     * @return integer value of result_count
     */
    public int getResult_count(){
    	return this.result_count;
    }
    
    /**
     * Set Start Index
     * 
     * @param startIndex
     */
    public void setStart_index(int startIndex){
    	this.start_index = startIndex;
    }
    
    /**
     * get Start Index
     * 
     * @return integer value of start_index
     */
    public int getStart_index(){
    	return this.start_index;
    }
    
    /**
     * Set Home Event Message object
     * 
     * @param message
     */
    public void setMessage(HomeEventMessageDO message){
    	this.message = message;
    }
    
    /**
     * get Home Event Message object
     * 
     * @return object of HomeEventMessageDO
     */
    public HomeEventMessageDO getMessage(){
    	return this.message;
    }
}
