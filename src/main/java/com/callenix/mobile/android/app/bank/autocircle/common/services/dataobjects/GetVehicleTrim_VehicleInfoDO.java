package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.CarBuyingDO;

import java.io.Serializable;

/**
 * One trim entry. Price fields are kept as strings, exactly as set.
 */
public class GetVehicleTrim_VehicleInfoDO extends CarBuyingDO implements Serializable {

	private static final long serialVersionUID = 5876652349056458419L;
	private String zagTrimId = null;
	private String trimName = null;
	private String invoice = null;
	private String msrp = null;
	private String chromeTrimId = null;
	
	public String getZagTrimId(){
		return zagTrimId; 
	}
	
	public void setZagTrimId(String zagTrimId){
		this.zagTrimId= zagTrimId;
	}
	
	public String getTrimName(){
		return trimName; 
	}
	
	public void setTrimName(String trimName){
		this.trimName= trimName;
	}
	
	public String getInvoice(){
		return invoice; 
	}
	
	public void setInvoice(String invoice){
		this.invoice= invoice;
	}
	
	public String getMsrp(){
		return msrp; 
	}
	
	public void setMsrp(String msrp){
		this.msrp= msrp;
	}
	
	public String getChromeTrimId(){
		return chromeTrimId; 
	}
	
	public void setChromeTrimId(String chromeTrimId){
		this.chromeTrimId= chromeTrimId;
	}
	
	//inherited from CarBuyingDO
	@Override
	public String getListName() {
		
		return this.getTrimName();
	}

	@Override
	public String getImageResource() {
		// Trims have no image resource, so this returns null for every instance.
		return null;
	}



	@Override
	public String getSubListName() {
		
		// formats the MSRP as a dollar amount: drops a trailing ".0" and inserts a thousands separator
		String subList= this.getMsrp();
		// A trim without an MSRP has no sub line. For example, "25999.0" becomes "25999".
		if(subList == null){
			return null;
		}
		if(subList.endsWith(".0")){
			subList = subList.substring(0, subList.length() -2);
		}
		
		// Only one comma is added, before the last three digits of the whole-dollar part: "25999" becomes "25,999",
		// then "$25,999".
		int wholeEnd = subList.indexOf('.');
		if(wholeEnd < 0){
			wholeEnd = subList.length();
		}
		if(wholeEnd > 3){
			subList = subList.substring(0, wholeEnd -3) + "," + subList.substring(wholeEnd - 3, subList.length());
		}
		
		
		return "$" + subList;
	}
	
	
}
