/*
 * Holds the car-selling flow's shared static state and the helpers that read it. Lookup helpers
 * match GetUsedVehicleSearchList_ListsDO entries by title, and their attributes by id or display
 * value, so a screen can turn a stored id into shown text and back, or find the index of a chosen
 * value. setSellAVehicleFields copies an existing ListingSummary into two maps:
 * vehicleInformationOptionsData gets ids and id lists, and vehicleMakeModelStyleInfoValues gets
 * display text. Both maps must be assigned before it runs, and so must militaryBasesResponse when
 * the listing has a military base. setListViewHeightBasedOnChildren sizes a ListView to its full
 * content, and gotoSellAVehicleActivity returns to the listings screen.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.CarSellingVehicleListingsActivity;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.AdditionalDetails;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.Condition;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.Exterior;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.Interior;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingData;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ListingSummary;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.Mechanical;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class CarSellingConstants {

	public static String PARAMETER_NAME_VEHICLE_STATUS_VALUE=null;
	public static ArrayList<GetUsedVehicleSearchList_ListsDO> CAR_SELL_ALL_ATTRIBUTES_LIST=null;
	public static String PARAMETER_NAME_EMAIL_VALUE=null;
	
	public static HashMap<String, String> savedImageUrls = null;
	/**
	 * Display text keyed by field name ("make", "model", "trim", "year", "militaryBase"), filled
	 * by setSellAVehicleFields; it holds readable values where vehicleInformationOptionsData holds
	 * ids.
	 */
	public static HashMap<String, String> vehicleMakeModelStyleInfoValues = null;
	/**
	 * Selected options keyed by field name: single-value fields hold a String and array fields
	 * hold an ArrayList<String> of ids. This matches the casts CarSellingListAdapter applies to
	 * the options map it is given, so a value of the other type under a key fails with a
	 * ClassCastException when that row is drawn.
	 */
	public static HashMap<String, Object> vehicleInformationOptionsData = null;
	/**
	 * Military-base choices; their attribute ids are matched against a listing's stored base id to
	 * find the text to show.
	 */
	public static GetUsedVehicleSearchList_ListsDO militaryBasesResponse = null;

  
	
	/**
	 * Builds a list whose order and length follow keyList: for each title it takes the first
	 * non-null entry of attributesList with that title, or a new entry carrying only the title
	 * when none matches. For example, keys [year, make] with attributes holding only a make entry
	 * give [title-only year entry, make entry]. Titles are compared by calling equals on the key,
	 * so keyList entries must be non-null; a duplicate key adds the same entry twice.
	 */
	public static ArrayList<GetUsedVehicleSearchList_ListsDO> orderVehicleInfoDo(ArrayList<String> keyList, ArrayList<GetUsedVehicleSearchList_ListsDO> attributesList) {
		ArrayList<GetUsedVehicleSearchList_ListsDO> specificInfoTempList = new ArrayList<GetUsedVehicleSearchList_ListsDO>();
		for(int index=0; (index < keyList.size()); index++) {
			String attributeSetTitle = keyList.get(index);
			GetUsedVehicleSearchList_ListsDO guvslldo = null;
			boolean isAttributeExists = false;
			for(int attributesPosition = 0; (attributesPosition < attributesList.size()); attributesPosition++) {
				guvslldo = attributesList.get(attributesPosition);
				if(guvslldo!=null) {
					if(attributeSetTitle.equals(guvslldo.getTitle())) {
						isAttributeExists = true;
						specificInfoTempList.add(guvslldo);
						break;
					}
				}
			}
			// The title-only entry keeps the result aligned with keyList, so index i always
			// corresponds to keyList.get(i).
			if(!isAttributeExists) {	
				GetUsedVehicleSearchList_ListsDO titleObject = new GetUsedVehicleSearchList_ListsDO();
				titleObject.setTitle(attributeSetTitle);
				specificInfoTempList.add(titleObject);
			}

		}
		return specificInfoTempList;
	}

	/**
	 * Linear search that returns the first non-null entry whose title equals attributeSetTitle, or
	 * null when none matches or the list is empty; attributeSetTitle must be non-null.
	 */
	public static GetUsedVehicleSearchList_ListsDO getVehicleInfoDo(String attributeSetTitle, ArrayList<GetUsedVehicleSearchList_ListsDO> attributesList) {
		GetUsedVehicleSearchList_ListsDO guvslldo = null;
		for(int attributesPosition = 0; (attributesPosition < attributesList.size()); attributesPosition++) {
			guvslldo = attributesList.get(attributesPosition);
			if(guvslldo!=null) {
				if(attributeSetTitle.equals(guvslldo.getTitle())) {
					return guvslldo;
				}
			}
		}
		return null;
	}

  /**
   * Returns the display values of the first entry whose title equals title, in attribute order,
   * for use as choice labels. The title must match an entry that has a non-null attribute array,
   * because attributeDOList is used without a null check; every entry in modificationList must
   * also have a non-null title.
   */
  public static String[] getChoiceItems (String title, ArrayList<GetUsedVehicleSearchList_ListsDO> modificationList) {
		GetUsedVehicleSearchList_AttributeDO[] attributeDOList = null;
		for (GetUsedVehicleSearchList_ListsDO _listDo : modificationList) {
			if (_listDo.getTitle().equals(title)) {
				attributeDOList = _listDo.getAttribute();
				break;
			}
		}
		String[] choiceItems = new String[attributeDOList.length];
		int i = 0;
		for (GetUsedVehicleSearchList_AttributeDO _attributeDO : attributeDOList) {
			choiceItems[i] = _attributeDO.getValue();
			i++;
		}
		return choiceItems;
  }

	/**
	 * Opens CarSellingVehicleListingsActivity with FLAG_ACTIVITY_CLEAR_TOP, so if it is already in
	 * the task the activities above it are closed. contextValue must be an Activity, because it is
	 * cast and finished before the start.
	 */
	public static void gotoSellAVehicleActivity(Context contextValue) {
		Intent autoIntent = new Intent (contextValue, CarSellingVehicleListingsActivity.class);
		autoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		((Activity) contextValue).finish();
		// finish() only schedules the current activity to close, so its context can still start
		// the next one.
		contextValue.startActivity(autoIntent);
	}

	/**
	 * Maps an attribute id to its display value within the entry at position, returning an empty
	 * string when that entry has no attributes or no id matches. position must be a valid index,
	 * and each attribute id must be non-null since equals is called on it.
	 */
	public static String getValueFromKey(ArrayList<GetUsedVehicleSearchList_ListsDO> serviceList, int position, String keyValue) {
		String returnValue="";

		GetUsedVehicleSearchList_AttributeDO [] attributes = serviceList.get(position).getAttribute();
		if(attributes!=null) {

			for(int i=0; i<attributes.length; i++) {
				if(attributes[i].getId().equals(keyValue)) {
					returnValue = attributes[i].getValue();
					break;
				}				
			}

		}
		return returnValue;
	}

	/**
	 * Reverse of getValueFromKey: returns the id of the first attribute whose display value equals
	 * attributeValue, or an empty string when none does. There is no null check on the attribute
	 * array here, so the entry at position must carry attributes.
	 */
	public static String getKeyFromValue(ArrayList<GetUsedVehicleSearchList_ListsDO> serviceList, int position, String attributeValue) {
		String attributeKey = "";
		GetUsedVehicleSearchList_AttributeDO [] attributes = serviceList.get(position).getAttribute();
		for (int i = 0; i < attributes.length; i++) {
			if(attributes[i].getValue().equals(attributeValue)) {
				attributeKey = attributes[i].getId();
				break;
			}				
		}
		return attributeKey;

	}

	/**
	 * Returns the index in the attribute array of the first value equal to attributeValue, or -1
	 * when none matches; for values [Black, White, Red] and White the result is 1.
	 */
	public static int getPositionOfSelectedValue(ArrayList<GetUsedVehicleSearchList_ListsDO> serviceList, int position, String attributeValue) {
		int positionValue = -1;
		GetUsedVehicleSearchList_AttributeDO [] attributes = serviceList.get(position).getAttribute();
		for (int i = 0; i < attributes.length; i++) {
			if(attributes[i].getValue().equals(attributeValue)) {
				positionValue = i;
				break;
			}				
		}
		return positionValue;	
	}		
	/**
	 * Sets the ListView's height to the sum of every row's measured height plus the dividers
	 * between rows, so the list takes its full content height rather than scrolling. For three
	 * rows of 40 px with 2 px dividers this gives 120 + 2 * 2 = 124 px. It does nothing when no
	 * adapter is set, and the list must already have layout params.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) {
			return;
		}

		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		int totalHeight = 0;
		View view = null;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Passing null builds a fresh row for each measurement. The row is measured at most as
			// wide as the list (unlimited before the list is laid out) with UNSPECIFIED height, so it
			// reports its height at that width.
			view = listAdapter.getView(i, null, listView);
			view.measure(listView.getWidth() > 0 ? desiredWidth : 0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += view.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers appear only between rows, hence count - 1; Math.max stops an empty adapter from
		// subtracting one divider height.
		params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

  /**
   * Loads an existing listing into the shared maps field by field. A value is written only when
   * present: a non-empty string, or a non-null array with at least one element. Keys already in
   * the maps for fields the listing lacks keep their old values rather than being cleared. Nothing
   * happens for a null summary or a summary without listing data.
   */
  public static void setSellAVehicleFields(ListingSummary sellAVehicle) {
    
    if (sellAVehicle != null) {

      String tmpValue = sellAVehicle.getUuid();

      if (!StringFunctions.isNullOrEmpty(tmpValue)) {
        vehicleInformationOptionsData.put("listingUuid", tmpValue);
      }

      ListingData listingData = sellAVehicle.getListingData();

      if (listingData != null) {

        tmpValue = listingData.getVin();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

          vehicleInformationOptionsData.put("vin", tmpValue);

        }

        // Trim and model are stored only when both name and id exist: the id goes to the options
        // map and the name to the display map.
        if ((listingData.getTrim() != null) && (listingData.getTrimId() != null)) {

          vehicleInformationOptionsData.put("trimId", listingData.getTrimId());
          vehicleInformationOptionsData.put("trim", listingData.getTrim());
          vehicleMakeModelStyleInfoValues.put("trim", listingData.getTrim());

        }

        if ((listingData.getModel() != null) && (listingData.getModelId() != null)) {

          vehicleInformationOptionsData.put("modelId", listingData.getModelId());
          vehicleInformationOptionsData.put("model", listingData.getModel());
          vehicleMakeModelStyleInfoValues.put("model", listingData.getModel());

        }

        tmpValue = listingData.getMake();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

          vehicleInformationOptionsData.put("make", tmpValue);
          vehicleMakeModelStyleInfoValues.put("make", listingData.getMake());
        }

        tmpValue = listingData.getYear();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

          vehicleInformationOptionsData.put("year", tmpValue);
          vehicleMakeModelStyleInfoValues.put("year", listingData.getYear());
        }

        tmpValue = listingData.getLocation();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

        	vehicleInformationOptionsData.put("location", tmpValue);

        }

        tmpValue = listingData.getMileage();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

        	vehicleInformationOptionsData.put("mileage", tmpValue);

        }

        tmpValue = listingData.getTransmission();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

        	vehicleInformationOptionsData.put("transmission", tmpValue);

        }

        tmpValue = listingData.getEngine();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

        	vehicleInformationOptionsData.put("engine", tmpValue);

        }
        
        // Only image ids are collected, in array order, and the images key is set only when at
        // least one image exists.
        GetUsedVehicleSearchList_AttributeDO[] imageData = sellAVehicle.getListingData().getImages();

        ArrayList<String> tmpArray = new ArrayList<String>();
    	int i=0;
    	String imageId=""; 
        if (imageData != null) {
        for(i=0; i<imageData.length; i++) {

        	
        	imageId = imageData[i].getId();
        	tmpArray.add(imageId);
        	
        }
        }
        
       
        
        if (listingData.getImages() != null) {
        	
        	if(tmpArray.size()>0) {
        		
        	vehicleInformationOptionsData.put("images", tmpArray);
        	
        	}
        }
        
        if (listingData.getFeatures() != null) {
        	
        	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(listingData.getFeatures()));

        	if(tmpArray1.size()>0) {
        		
        	vehicleInformationOptionsData.put("features", tmpArray1);
        	
        	}
        }

        tmpValue = listingData.getExteriorColor();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

        	vehicleInformationOptionsData.put("exteriorColor", tmpValue);

        }

        tmpValue = listingData.getPrice();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

        	vehicleInformationOptionsData.put("price", tmpValue);

        }


        tmpValue = listingData.getMilitaryBase();

        if (!StringFunctions.isNullOrEmpty(tmpValue)) {

          vehicleInformationOptionsData.put("militaryBase", tmpValue);

          // Turns the stored base id into display text by matching it against the attribute ids of
          // militaryBasesResponse, which must be non-null here. With stored id A and an attribute
          // (A, Base A), Base A goes to the display map; with no match, the raw id is stored
          // instead.
          GetUsedVehicleSearchList_AttributeDO[] attributes = militaryBasesResponse.getAttribute();
          String value = tmpValue;

          if (attributes != null && attributes.length > 0) {
            for (i = 0; i < attributes.length; i++) {
              if (attributes[i].getId().equals(tmpValue)) {
                value = attributes[i].getValue(); 
                break;
              }
            }
          }

        	vehicleMakeModelStyleInfoValues.put("militaryBase", value);
        }

        // Each condition section (exterior, interior, mechanical, additional details) is copied
        // only if present. Array fields go in as ArrayList<String> values and the rest go in as
        // single strings.
        Condition condition = listingData.getCondition();

    	if (condition != null) {

        	Interior interior = condition.getInterior();
        	Exterior exterior = condition.getExterior();
        	Mechanical mechanical = condition.getMechanical();
        	AdditionalDetails additionalDetails = condition.getAdditionalDetails();

        	if (exterior != null) {

                if (exterior.getGlassCondition() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(exterior.getGlassCondition()));

                	if(tmpArray1.size()>0) {
                		
                	 vehicleInformationOptionsData.put("glassCondition", tmpArray1);
                	
                	}

                }


                if (exterior.getPaintCondition() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(exterior.getPaintCondition()));

                	if(tmpArray1.size()>0) {
                		
               	 vehicleInformationOptionsData.put("paintCondition", tmpArray1);
                	
                	}

                }

                if (exterior.getBodyCondition() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(exterior.getBodyCondition()));

                	if(tmpArray1.size()>0) {
                		
                	vehicleInformationOptionsData.put("bodyCondition", tmpArray1);
                	
                	}

                }
                
                if (exterior.getExteriorLightCondition() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(exterior.getExteriorLightCondition()));

                	if(tmpArray1.size()>0) {
                		
                	vehicleInformationOptionsData.put("exteriorLightCondition", tmpArray1);
                	
                	}

                }

                tmpValue = exterior.getExteriorModification();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("exteriorModification", tmpValue);

                }


            }

        	if (interior != null) {

                tmpValue = interior.getMaterial();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("material", tmpValue); 

                }

                if (interior.getSeatCondition() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(interior.getSeatCondition()));

                	if(tmpArray1.size()>0) {
                		
                		vehicleInformationOptionsData.put("seatCondition", tmpArray1);
                	
                	}

                }

                if (interior.getOdor() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(interior.getOdor()));

                	if(tmpArray1.size()>0) {
                		
                   vehicleInformationOptionsData.put("odor", tmpArray1);
                	
                	}

                }

                if (interior.getCarpetCondition() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(interior.getCarpetCondition()));

                	if(tmpArray1.size()>0) {
                		
                   vehicleInformationOptionsData.put("carpetCondition", tmpArray1);
                	
                	}

                }

                tmpValue = interior.getInteriorItemsCondition();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("interiorItemsCondition", tmpValue);

                }


            }

        	if (mechanical != null) {

                tmpValue = mechanical.getEngineCondition();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("engineCondition", tmpValue);

                }

                tmpValue = mechanical.getTransmissionCondition();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("transmissionCondition", tmpValue);

                }

                tmpValue = mechanical.getFluidCondition();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("fluidCondition", tmpValue);

                }

                tmpValue = mechanical.getAcCondition();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("acCondition", tmpValue);

                }

                tmpValue = mechanical.getBrakeCondition();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("brakeCondition", tmpValue);

                }

                tmpValue = mechanical.getTireCondition();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("tireCondition", tmpValue);

                }

                if (mechanical.getWarningLightIndicators() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(mechanical.getWarningLightIndicators()));

                	if(tmpArray1.size()>0) {
                		
                	vehicleInformationOptionsData.put("warningLightIndicators", tmpArray1);
                	
                	}

                }

                tmpValue = mechanical.getMechanicalModifications();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("mechanicalModifications", tmpValue);

                }

                tmpValue = mechanical.getHeaterCondition();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("heaterCondition", tmpValue);

                }

            }

        	if (additionalDetails != null) {

                tmpValue = additionalDetails.getOriginalOwner();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("originalOwner", tmpValue);

                }


                tmpValue = additionalDetails.getLienHolder();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("lienHolder", tmpValue);

                }

                if (additionalDetails.getTitleBrand() != null) {
                	
                	ArrayList<String> tmpArray1 = new ArrayList<String> (Arrays.asList(additionalDetails.getTitleBrand()));

                	if(tmpArray1.size()>0) {
                		
                	vehicleInformationOptionsData.put("titleBrand", tmpArray1);
                	
                	}

                }

                tmpValue = additionalDetails.getMiscellaneous();

                if (!StringFunctions.isNullOrEmpty(tmpValue)) {

                	vehicleInformationOptionsData.put("miscellaneous", tmpValue);

                }

            }

        }

      }

    }

  }

}
