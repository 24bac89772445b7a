/*
 * Converts server location and service records into display objects for the storefront locator.
 * createListOfServiceLocationPoints walks each location record and copies its address, distance,
 * coordinates and service names into a new StorefrontLocationPoint. It then picks values from the
 * record's detail map, and which hours it copies depends on the service names the location offers.
 * createListOfService reduces offered-service records to a map from the three known service names
 * to each record's second attribute detail. Neither method modifies its input.
 */
package com.callenix.mobile.android.app.bank.storefront.utils;

import com.callenix.mobile.android.app.bank.storefront.data.MbrServiceLocationResponseVO;
import com.callenix.mobile.android.app.bank.storefront.data.MemberServiceOfferredVO;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * helper class to create list of service locations as a output display list format for ui to display the data.
 */
public class StoreFrontLocatorHelper
{

   /**
    * Returns one point per input record, in input order, and an empty list yields an empty vector.
    * Requires a non-null list whose records each have a non-null detail map and service name list,
    * since both are dereferenced without checks.
    */
   public static Vector<LocationPoint> createListOfServiceLocationPoints(List<MbrServiceLocationResponseVO> listOfLocations)
   {
      StorefrontLocationPoint displayLocationPoint = new StorefrontLocationPoint();
      Vector<LocationPoint> displayLocationPointVector = new Vector<LocationPoint>();

      for (int i = 0; i < listOfLocations.size(); i++)
      {
         // A new point is built on every pass so vector entries stay independent; reusing one
         // object would make every entry reflect the last record.
         displayLocationPoint = new StorefrontLocationPoint();
         MbrServiceLocationResponseVO locationVO = listOfLocations.get(i);
         displayLocationPoint.setName(locationVO.getLocationDetails().get("DISPLAY_NAME"));
         displayLocationPoint.setStreet(locationVO.getStreetAddress());
         displayLocationPoint.setCity(locationVO.getCity());
         displayLocationPoint.setState(locationVO.getState());
         displayLocationPoint.setZipcode(locationVO.getZipCode());
         displayLocationPoint.setDistance(locationVO.getDistance());
         displayLocationPoint.setLatitude(locationVO.getLatitudeDegree());
         displayLocationPoint.setLongitude(locationVO.getLongitudeDegree());
         displayLocationPoint.setMemberServiceFunctionNames(locationVO.getMemberServiceFunctionNames());
         // Lookups return null for absent keys. Each value is copied only when non-empty, except
         // the fee, which is set even when null.
         String hopMonToFri = locationVO.getLocationDetails().get("HOP_MON_FRI");
         String hopSatToSun = locationVO.getLocationDetails().get("HOP_SAT_SUN");
         String ftaAccessFee = locationVO.getLocationDetails().get("ATM_ACCESS_FEE");
         String serviceMsg = locationVO.getLocationDetails().get("MESSAGE");
         String sunday = locationVO.getLocationDetails().get("HOP_SUN");
         String phone = locationVO.getLocationDetails().get("PHONE");

         List<String> hopsNames = locationVO.getMemberServiceFunctionNames();

         if (!StringFunctions.isNullOrEmpty(phone))
         {
            displayLocationPoint.setPhone(phone);
         }

         displayLocationPoint.setFee(ftaAccessFee);

         // Wealth Management takes precedence: a location that lists it alongside Financial
         // Centers gets only weekday and HOP_SAT_SUN hours, and its Sunday hours stay null.
         // Financial Centers or Easy Deposit locations use HOP_SAT for Saturday and HOP_SUN for
         // Sunday. Any other location gets no hours.
         if (hopsNames.contains("Wealth Management Centers"))
         {
            if (!StringFunctions.isNullOrEmpty(hopMonToFri))
            {
               displayLocationPoint.setMondayThruFridayHoursOfOperation(hopMonToFri);
            }
            if (!StringFunctions.isNullOrEmpty(hopSatToSun))
            {
               displayLocationPoint.setSaturdayHoursOfOperation(hopSatToSun);
            }

         }
         else if ((hopsNames.contains("Financial Centers")) || (hopsNames.contains("Easy Deposit")))
         {
            String hopSat = locationVO.getLocationDetails().get("HOP_SAT");
            if (!StringFunctions.isNullOrEmpty(hopMonToFri))
            {
               displayLocationPoint.setMondayThruFridayHoursOfOperation(hopMonToFri);
            }
            if (!StringFunctions.isNullOrEmpty(hopSat))
            {
               displayLocationPoint.setSaturdayHoursOfOperation(hopSat);
            }
            if (!StringFunctions.isNullOrEmpty(sunday))
            {
               displayLocationPoint.setSundayHoursOfOperation(sunday);
            }

         }

         if (!StringFunctions.isNullOrEmpty(serviceMsg))
         {
            displayLocationPoint.setServicesOfferedMessage(serviceMsg);
         }
         displayLocationPoint.setMemberServiceFunctionNames(hopsNames);

         displayLocationPointVector.addElement(displayLocationPoint);
      }
      return displayLocationPointVector;

   }


   /**
    * Compares names ignoring case but stores them under the fixed spelling, and a later matching
    * record overwrites an earlier one. For example, records named "financial centers" and "ATM"
    * yield one entry, Financial Centers mapped to that record's detail 2. Unmatched names are
    * dropped.
    */
   public static HashMap<String, String> createListOfService(List<MemberServiceOfferredVO> serviceoffered)
   {
      HashMap<String, String> serviceslist = new HashMap<String, String>();

      for (MemberServiceOfferredVO services : serviceoffered)
      {
         if ("Wealth Management Centers".equalsIgnoreCase(services.getMemberServiceName()))
         {
            serviceslist.put("Wealth Management Centers", services.getMememberServiceAttributeDetail2());
         }
         if ("Financial Centers".equalsIgnoreCase(services.getMemberServiceName()))
         {
            serviceslist.put("Financial Centers", services.getMememberServiceAttributeDetail2());
         }

         if ("Easy Deposit".equalsIgnoreCase(services.getMemberServiceName()))
         {
            serviceslist.put("Easy Deposit", services.getMememberServiceAttributeDetail2());
         }

      }
      return serviceslist;

   }

}
