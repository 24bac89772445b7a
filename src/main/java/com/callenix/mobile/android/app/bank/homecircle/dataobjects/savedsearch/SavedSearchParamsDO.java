package com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedsearch;

import java.io.Serializable;

/*
 * Object class for Saved Search Params details of entire Saved Search Service
 */
public class SavedSearchParamsDO implements Serializable {
	/**
	 * Fixed version id. Changing it breaks reading saved instances written with the old id.
	 */
	private static final long serialVersionUID = 8062237014278066439L;
	/**
	 * Every filter is a string that defaults to null, and nothing here parses or checks it.
	 * Numeric-looking values such as price, bedrooms, sq_ft or year reach callers unvalidated.
	 */
	private String tlocation = null;
    private String price = null;
    private String bedrooms = null;
    private String bathrooms = null;
    private String range = null;
    private String floors = null;
    private String group = null;
    /**
     * limit is a string, not an int. Unlike the counts in the result classes, an unset limit reads
     * as null, not 0.
     */
    private String limit = null;
    private String sq_ft = null;
    private String year = null;
    private String category = null;
    /**
     * Kept as a string rather than a boolean. Null means not set, and any other text is passed
     * through unchanged.
     */
    private String newlylisted = null;
    /**
     * box_center, box_height and box_width are separate strings with no link enforced. Setting one
     * leaves the others null.
     */
    private String box_center = null;
    private String box_height = null;
    private String box_width = null;
    
    /**
     * Set search location value 
     * 
     * @param location
     */
    public void setTlocation(String location){
    	this.tlocation = location;
    }
    
    /**
     * get search location
     * 
     * @return search value of location
     */
    public String getTlocation(){
    	return this.tlocation;
    }
    
    /**
     * Set price value 
     * 
     * @param price
     */
    public void setPrice(String price){
    	this.price = price;
    }
    
    /**
     * get price value
     * 
     * @return price value
     */
    public String getPrice(){
    	return this.price;
    }
    
    /**
     * Set bedrooms 
     * 
     * @param bedrooms
     */
    public void setBedrooms(String bedrooms){
    	this.bedrooms = bedrooms;
    }
    
    /**
     * get bedrooms
     * 
     * @return bedrooms value
     */
    public String getBedrooms(){
    	return this.bedrooms;
    }
    
    /**
     * Set range  
     * 
     * @param range
     */
    public void setRange(String range){
    	this.range = range;
    }
    
    /**
     * get range
     * 
     * @return range value
     */
    public String getRange(){
    	return this.range;
    }
    
    /**
     * Set Floors  
     * 
     * @param floors
     */
    public void setFloors(String floors){
    	this.floors = floors;
    }
    
    /**
     * get floors
     * 
     * @return floors value
     */
    public String getFloors(){
    	return this.floors;
    }
    
    /**
     * Set group
     * 
     * @param group
     */
    public void setGroup(String group){
    	this.group = group;
    }
    
    /**
     * get group
     * 
     * @return group value
     */
    public String getGroup(){
    	return this.group;
    }
    
    /**
     * Set limit  
     * 
     * @param limit
     */
    public void setLimit(String limit){
    	this.limit = limit;
    }
    
    /**
     * get limit
     * 
     * @return limit value
     */
    public String getLimit(){
    	return this.limit;
    }
    
    /**
     * Set Year  
     * 
     * @param year
     */
    public void setYear(String year){
    	this.year = year;
    }
    
    /**
     * get Year
     * 
     */
    public String getYear(){
    	return this.year;
    }
    
    /**
     * Set category  
     * 
     * @param category
     */
    public void setCategory(String category){
    	this.category = category;
    }
    
    /**
     * get Category
     * 
     * 
     */
    public String getCategory(){
    	return this.category;
    }

	public String getSq_ft() {
		return sq_ft;
	}

	public void setSq_ft(String sq_ft) {
		this.sq_ft = sq_ft;
	}

	public String getNewlylisted() {
		return newlylisted;
	}

	public void setNewlylisted(String newlylisted) {
		this.newlylisted = newlylisted;
	}

	public String getBox_center() {
		return box_center;
	}

	public void setBox_center(String box_center) {
		this.box_center = box_center;
	}

	public String getBox_height() {
		return box_height;
	}

	public void setBox_height(String box_height) {
		this.box_height = box_height;
	}

	public String getBox_width() {
		return box_width;
	}

	public void setBox_width(String box_width) {
		this.box_width = box_width;
	}

	public String getBathrooms() {
		return bathrooms;
	}

	public void setBathrooms(String bathrooms) {
		this.bathrooms = bathrooms;
	}
}
