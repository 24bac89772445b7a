package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

import java.io.Serializable;

/**
 * The parameters a search ran with, as the server echoes them.
 */
public class HomeCircleSearchParamsDO implements Serializable {

	private static final long serialVersionUID = 878680575875317016L;
	private String tlocation = null;
	private String range = null;
	private String limit = null;
	private String price = null;
	private String bedrooms = null;
	private String bathrooms = null;
	private String floors = null;
	private String group = null;
	private String year = null;
	private String sq_ft = null;
	private String category = null;
	private String newlylisted = null;
	private String new_construction = null;
	private String foreclosure = null;
	private String keywords = null;
	private String sort = null;
	private String box_center = null;
	private String box_height = null;
	private String box_width = null;

	public String getTlocation() {
		return tlocation;
	}

	public void setTlocation(String tlocation) {
		this.tlocation = tlocation;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBedrooms() {
		return bedrooms;
	}

	public void setBedrooms(String bedrooms) {
		this.bedrooms = bedrooms;
	}

	public String getBathrooms() {
		return bathrooms;
	}

	public void setBathrooms(String bathrooms) {
		this.bathrooms = bathrooms;
	}

	public String getFloors() {
		return floors;
	}

	public void setFloors(String floors) {
		this.floors = floors;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getSq_ft() {
		return sq_ft;
	}

	public void setSq_ft(String sq_ft) {
		this.sq_ft = sq_ft;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getNewlylisted() {
		return newlylisted;
	}

	public void setNewlylisted(String newlylisted) {
		this.newlylisted = newlylisted;
	}

	public String getNew_construction() {
		return new_construction;
	}

	public void setNew_construction(String new_construction) {
		this.new_construction = new_construction;
	}

	public String getForeclosure() {
		return foreclosure;
	}

	public void setForeclosure(String foreclosure) {
		this.foreclosure = foreclosure;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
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

}
