/*
 * Holds one exterior color option as strings: an id, a name, its msrp and invoice, three image
 * links by size and a swatch value. Every field starts null. Getters and setters only store and
 * return values, with no checks.
 */
package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

import java.io.Serializable;

public class VehicleInformation_VehicleExteriorColorsDO implements Serializable {

	private static final long serialVersionUID = 5876652349056458419L;

	private String exteriorColorId = null;
	private String exteriorColor = null;
	/**
	 * msrp and invoice are returned exactly as set. The dollar formatting that the trim entries
	 * apply to their msrp does not happen in this class, so a value like "25999.0" comes back
	 * unchanged.
	 */
	private String msrp = null;
	/**
	 * The small, medium and large image links are separate fields, so a caller picks one by size.
	 * Any of them may still be null if it was never set.
	 */
	private String smallExteriorImageUrl = null;
	private String mediumExteriorImageUrl = null;
	private String largeExteriorImageUrl = null;
	/**
	 * The swatch is stored as a string and is not interpreted here.
	 */
	private String exteriorColorSwatch = null;
	private String invoice = null;
	
	
	
	public void setExteriorColorId(String exteriorColorId) {
		this.exteriorColorId = exteriorColorId;
	}
	
	public String getExteriorColorId(){
		return this.exteriorColorId;
	}
	
	public void setExteriorColor(String exteriorColor) {
		this.exteriorColor = exteriorColor;
	}
	
	public String getExteriorColor(){
		return this.exteriorColor;
	}
	
	
	public void setMsrp(String msrp) {
		this.msrp = msrp;
	}
	
	public String getMsrp(){
		return this.msrp;
	}
	
	
	public void setSmallExteriorImageUrl(String smallExteriorImageUrl) {
		this.smallExteriorImageUrl = smallExteriorImageUrl;
	}
	
	public String getSmallExteriorImageUrl(){
		return this.smallExteriorImageUrl;
	}
	
	public String getMediumExteriorImageUrl() {
		return this.mediumExteriorImageUrl;
	}
	
	public void setMediumExteriorImageUrl(String mediumExteriorImageUrl){
		this.mediumExteriorImageUrl = mediumExteriorImageUrl;
	}
	
	
	public String getLargeExteriorImageUrl() {
		return this.largeExteriorImageUrl;
	}
	
	public void setLargeExteriorImageUrl(String largeExteriorImageUrl){
		this.largeExteriorImageUrl = largeExteriorImageUrl;
	}
	
	
	public void setExteriorColorSwatch(String exteriorColorSwatch) {
		this.exteriorColorSwatch = exteriorColorSwatch;
	}
	
	public String getExteriorColorSwatch(){
		return this.exteriorColorSwatch;
	}
	
	public String getInvoice() {
		return this.invoice;
	}
	
	public void setInvoice(String invoice){
		this.invoice = invoice;
	}
	
	
	
}
