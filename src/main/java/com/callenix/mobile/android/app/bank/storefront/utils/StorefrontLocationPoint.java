/*
 * A location point subtype that carries storefront display extras: a fee, a relationship label,
 * the list of service names, weekday, Saturday and Sunday hours, and a services message. Each
 * extra starts null and is filled only through its setter, so unset values reach readers as null.
 */
package com.callenix.mobile.android.app.bank.storefront.utils;

import com.callenix.mobile.android.inf.location.LocationPoint;

import java.util.List;

/**
 * Storefront specific extension of LocationPoint, which adds fee, relationship, service and hours of operation attributes.
 */
public class StorefrontLocationPoint extends LocationPoint
{
   /**
    * Explicit serial version for this subtype; it must stay fixed for serialized points to remain
    * readable.
    */
   private static final long serialVersionUID = 5290009284436864701L;

   private String fee = null;

   /**
    * Exposed through getRelationship and setRelationship rather than through accessor names that
    * match the field.
    */
   private String providerRelationshipWithUSAA = null;
   
   /**
    * The setter stores the given list reference, so later changes to that list show up here.
    */
   private List<String> memberServiceFunctionNames = null;
   
   /**
    * Hours are free text, copied exactly as they appear in the source detail map, and no format is
    * enforced.
    */
   private String saturdayHoursOfOperation = null;
   
   private String sundayHoursOfOperation = null;
   
   private String mondayThruFridayHoursOfOperation = null;
   
   private String servicesOfferedMessage = null; 


   public String getFee()
   {
      return fee;
   }


   public void setFee(String aFee)
   {
      fee = aFee;
   }


   public String getRelationship()
   {
      return providerRelationshipWithUSAA;
   }


   public void setRelationship(String aRelationship)
   {
      providerRelationshipWithUSAA = aRelationship;
   }


	public List<String> getMemberServiceFunctionNames() {
		return memberServiceFunctionNames;
	}


	public void setMemberServiceFunctionNames(List<String> memberServiceFunctionNames) {
		this.memberServiceFunctionNames = memberServiceFunctionNames;
	}


	public String getSaturdayHoursOfOperation() {
		return saturdayHoursOfOperation;
	}


	public void setSaturdayHoursOfOperation(String saturdayHoursOfOperation) {
		this.saturdayHoursOfOperation = saturdayHoursOfOperation;
	}


	public String getSundayHoursOfOperation() {
		return sundayHoursOfOperation;
	}


	public void setSundayHoursOfOperation(String sundayHoursOfOperation) {
		this.sundayHoursOfOperation = sundayHoursOfOperation;
	}


	public String getMondayThruFridayHoursOfOperation() {
		return mondayThruFridayHoursOfOperation;
	}


	public void setMondayThruFridayHoursOfOperation(
			String mondayThruFridayHoursOfOperation) {
		this.mondayThruFridayHoursOfOperation = mondayThruFridayHoursOfOperation;
	}


	public String getServicesOfferedMessage() {
		return servicesOfferedMessage;
	}


	public void setServicesOfferedMessage(String servicesOfferedMessage) {
		this.servicesOfferedMessage = servicesOfferedMessage;
	}
	
	
}
