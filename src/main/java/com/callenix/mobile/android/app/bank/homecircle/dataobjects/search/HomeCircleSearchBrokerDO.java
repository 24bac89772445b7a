/*
 * Holds six broker strings (zip code, street address, state, city, name and logo), each behind a
 * plain getter and setter with no checks on content.
 */
package com.callenix.mobile.android.app.bank.homecircle.dataobjects.search;

/**
 * This class contains all the details for the agent
 * who owns the listing.
 */
public class HomeCircleSearchBrokerDO implements java.io.Serializable
{
 	/**
 	 * Every field starts null and stays so until its setter runs, and each getter hands back
 	 * exactly what was stored, null included.
 	 */
 	private String broker_zipcode;
	private String broker_address;
	private String broker_state;
	private String broker_city;
	private String broker_name;
	private String broker_logo;
	
	public String getBroker_zipcode() {
		return broker_zipcode;
	}
	public void setBroker_zipcode(String broker_zipcode) {
		this.broker_zipcode = broker_zipcode;
	}
	public String getBroker_address() {
		return broker_address;
	}
	public void setBroker_address(String broker_address) {
		this.broker_address = broker_address;
	}
	public String getBroker_state() {
		return broker_state;
	}
	public void setBroker_state(String broker_state) {
		this.broker_state = broker_state;
	}
	public String getBroker_city() {
		return broker_city;
	}
	public void setBroker_city(String broker_city) {
		this.broker_city = broker_city;
	}
	public String getBroker_name() {
		return broker_name;
	}
	public void setBroker_name(String broker_name) {
		this.broker_name = broker_name;
	}
	/**
	 * The logo is kept as a plain String; this class neither loads nor checks it.
	 */
	public String getBroker_logo() {
		return broker_logo;
	}
	public void setBroker_logo(String broker_logo) {
		this.broker_logo = broker_logo;
	}
	

}
