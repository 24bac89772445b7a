package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventMessageDO;

import java.io.Serializable;

/*
 * Object class for entire Saved Property Res data of entire Saved Property Service
 */
public class SavedPropertyResDataDO implements Serializable 
{
	/**
	 * Fixed version id. Changing it breaks stored instances.
	 */
	private static final long serialVersionUID = -8231490611258838463L;
	private String status = null;
    /**
     * The three counts default to 0 and are set apart from listings. None is checked against
     * listings.length, so 0 may also mean unset.
     */
    private int result_count = 0;
    private int start_index = 0;
    private int listings_count = 0;
    private HomeEventMessageDO message = null;
    /**
     * Kept by reference, so later changes to the passed array show through getListings. Null when
     * never set, not an empty array.
     */
    private HomeEventListingDO[] listings = null;
    /**
     * A single listing held apart from the listings array. Setting one never touches the other.
     */
    private HomeEventListingDO item = null;
    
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
     * Set Listings Count
     * 
     * @param listingsCount
     */
    public void setListings_count(int listingsCount){
    	this.listings_count = listingsCount;
    }
    
    /**
     * get Listings Count
     * 
     * @return integer value of listings_count
     */
    public int getListings_count(){
    	return this.listings_count;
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
    
    /**
     * Set Listings Array object
     * 
     * @param savedListingArr
     */
    public void setListings(HomeEventListingDO[] savedListingArr){
    	this.listings = savedListingArr;
    }
    
    /**
     * get Listings Array object
     * 
     * @return array object of HomeEventListingDO
     */
    public HomeEventListingDO[] getListings(){
    	return this.listings;
    }
    
    /**
     * Set Listing object
     * 
     * @param savedListing
     */
    public void setItem(HomeEventListingDO savedListing){
    	this.item = savedListing;
    }
    
    /**
     * get Listing object
     * 
     * @return object of HomeEventListingDO
     */
    public HomeEventListingDO getItem(){
    	return this.item;
    }
}
