/*
 * Builds a used-vehicle search form from attribute lists fetched from a remote adapter, lets the
 * user narrow each option, and submits the collected choices as one search request. onCreate
 * requests the first attribute list when the user is logged on, and processResponse turns each
 * list into ordered rows for CarBuyingUsedVehicleSearchAdapter. Tapping a row either starts a
 * child activity (make, model, trim, features), opens a two-spinner range picker (year, price,
 * mileage) or opens a single-choice dialog. A new make, model or trim result from a child activity
 * re-requests attributes at a deeper level through searchOptionsLevelTemp and selectedValueTemp.
 * The rows, the adapter and the final request all share selectedSearchOptionsData, which maps an
 * option title to the chosen id or to a "from-to" range. The search button sends those choices,
 * and processResponse then opens either the results screen or a target-price popup.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingUsedVehicleSearchAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicle_ResponseDO;
import com.callenix.mobile.android.app.common.utils.PickerDialogBuilder;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <P>
 * Activity to populate the select search options attributes for used car find search.
 * </P>
*/
 
public class CarBuyingUsedVehicleSearchActivity extends CarBuyingBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    private ListView searchOptionsListview = null;
    private Context context = null; 
    private CarBuyingUsedVehicleSearchAdapter searchOptionsAdapter = null;
    private Button usedCarBtnSearch = null;
    private Button clearformBtn = null;
    /**
     * Level of the attribute list last applied in processResponse; it is handed to the adapter
     * together with the rows.
     */
    private int searchOptionsLevel = 0;
    /**
     * Level being requested: 0 for a full or cleared list, 1 after a make, 2 after a model, 3
     * after a trim. processResponse reads it back to decide which cached make, model and trim rows
     * to re-add.
     */
    private int searchOptionsLevelTemp = 0;
    /**
     * Title-to-id map of the user's current choices. Range rows store "fromId-toId", and a missing
     * key means the first entry (no constraint) is chosen.
     */
    private HashMap<String, String> selectedSearchOptionsData;
	/**
	 * Rebuilt on every search. It is also logged when the search fails and is passed on to the
	 * results screen.
	 */
	private HashMap<String,String>finalSearchParams;    
    /**
     * Display values of the row most recently tapped. It is rebuilt on each tap and read by the
     * single-choice adapter's getView.
     */
    private String[] attrubutesList;
    /**
     * Row labels keyed by option title.
     */
    private HashMap<String, String> optionsValuesList;
    /**
     * Cached make, model, trim and range rows. processResponse keeps them so that rows a narrowed
     * response no longer holds can be re-added, and so a default range id is available for the
     * search.
     */
    private GetUsedVehicleSearchList_ListsDO modelAttributesList;
    private GetUsedVehicleSearchList_ListsDO trimAttributesList;
    private GetUsedVehicleSearchList_ListsDO makeAttributesList;
    private GetUsedVehicleSearchList_ListsDO rangeObjectList;
    /**
     * Title of the row last tapped. The dialog listeners and onActivityResult read it after the
     * user has chosen.
     */
    private String selectedOptionTitle;
    /**
     * Index in the tapped row's attributes of the stored choice; for range rows it is the "from"
     * end.
     */
    private int prevSelectedAttributePosition;
    /**
     * "To" end index for the range pickers.
     */
    private int prevSelectedAttributePosition2;
    /**
     * Id returned by the make, model or trim screen. It is sent with the level request, and
     * processResponse then copies it into selectedSearchOptionsData.
     */
    private String selectedValueTemp="";
    /**
     * True until the first attribute list has been applied. While it is true, a failed load
     * finishes the activity because there are no rows to show.
     */
    private boolean isFirstEntry = true;
    private boolean isClearingForm = false;
    /**
     * Stored id, or the "from" part of a stored range, for the row being edited. onActivityResult
     * compares it with the returned id.
     */
    private String previousSelectedValueId;
    private String previousSelectedValueId2;
    /**
     * Rows in display order. onItemClick and onActivityResult index it with adapter positions, so
     * it must stay in the same order the adapter shows.
     */
    private  ArrayList<GetUsedVehicleSearchList_ListsDO> searchOptionsList = null;
    /**
     * Kept as a field so the item listener of the single-choice dialog can dismiss it.
     */
    private  AlertDialog pickerView;
    /**
     * Two-spinner range dialog builder. The OK listeners read the spinner positions back from it.
     */
    private  PickerDialogBuilder pickerBuilder=null;
    /**
     * Fixed display order of option titles. processResponse refers to indexes 1, 2, 4 and 9 (make,
     * model, trim, body-style), and index 9 starts the second section.
     */
    private  ArrayList<String> optionsOrderList; 
	/**
	 * Adapter position of the row last tapped; onActivityResult uses it to find or replace that
	 * row.
	 */
	private int selectedOptionPosition = 0;
	private int btnViewID;
	/**
	 * Feature ids the user chose. They are joined with commas into the "details" search parameter.
	 */
	private ArrayList<String> selectedFeaturesList;
	/**
	 * Request code for the features screen, kept apart from the codes 0, 1 and 2 used for make,
	 * model and trim.
	 */
	private final int featuresListRequestCode = 4;
	private boolean isloggedout = false;

    /**
     * Sets up the screen, requests the full attribute list (level 0) when the user is logged on,
     * and builds the row order and label tables. processResponse depends on both tables, which are
     * filled after the request is issued.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        context = this;
        setTitle("Find a Used Vehicle");
        setContentView(R.layout.bank_auto_circle_used_car_list);
        
        selectedSearchOptionsData = new HashMap<String, String>();
        selectedFeaturesList = new ArrayList<String>();
        
        // When the user is not logged on, no attribute list is requested, so the list gets no
        // adapter. onClick repeats the login check, so the buttons do nothing in that case.
        if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()){
			getAdvancedSearchAttributeList(searchOptionsLevelTemp);
    	}
    	else{
    		isloggedout = true;
    	}
        
        // Each index position is significant: processResponse exempts indexes 1, 2, 4 and 9 from
        // clearing and starts the second section at index 9.
        optionsOrderList = new ArrayList<String>();
        optionsOrderList.add("range");
        optionsOrderList.add("make");
        optionsOrderList.add("model");
        optionsOrderList.add("year");
        optionsOrderList.add("trim");
        optionsOrderList.add("exterior-color");
        optionsOrderList.add("price");
        optionsOrderList.add("mileage");
        optionsOrderList.add("fsbo");
        optionsOrderList.add("body-style");
        optionsOrderList.add("details");
        optionsOrderList.add("mpg");
        optionsOrderList.add("fuel");
        optionsOrderList.add("transmission");
        optionsOrderList.add("drivetype");
        optionsOrderList.add("engine");
        
        optionsValuesList = new HashMap<String, String>();
        // The range label includes the location passed by the launching intent. If that extra is
        // missing, the concatenation shows the text "null".
        optionsValuesList.put("range", "Distance From " + getIntent().getStringExtra("tlocation"));
        optionsValuesList.put("make", "Make");
        optionsValuesList.put("model", "Model");
        optionsValuesList.put("year", "Year");
        optionsValuesList.put("trim", "Style");
        optionsValuesList.put("exterior-color", "Color");
        optionsValuesList.put("price", "Price");
        optionsValuesList.put("mileage", "Mileage");
        optionsValuesList.put("fsbo", "Seller");
        optionsValuesList.put("body-style", "Body Type");
        optionsValuesList.put("details", "Features");
        optionsValuesList.put("mpg", "MPG");
        optionsValuesList.put("fuel", "Fuel Type");
        optionsValuesList.put("transmission", "Transmission");
        optionsValuesList.put("drivetype", "Drivetrain");
        optionsValuesList.put("engine", "Engine");
        
        // This map replaces the one made earlier in onCreate, and the adapter and requests use
        // this instance.
        selectedSearchOptionsData = new HashMap<String, String>();
        finalSearchParams = new HashMap<String, String>();
        searchOptionsListview = (ListView) this.findViewById(R.id.used_car_listview); 
        usedCarBtnSearch = (Button) this.findViewById(R.id.used_car_btn_search);
        clearformBtn = (Button) this.findViewById(R.id.used_car_btn_clear);
        usedCarBtnSearch.setOnClickListener(this);
        clearformBtn.setOnClickListener(this);
        searchOptionsListview.setOnItemClickListener(this);
        
    }

	/**
	 * Dispatches on the tapped row's title. Make, model and trim go to child screens with request
	 * codes 0, 1 and 2, and details goes to the features screen. Year, price and mileage get the
	 * two-spinner range picker, and every other title gets a single-choice dialog. First it works
	 * out which attribute index matches the stored choice so that each picker can open on it.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapter, final View view, int position, long id) 
	{
		selectedOptionPosition = position;
		// Reset to 0 so the first entry (no constraint) is preselected when no stored id matches.
		prevSelectedAttributePosition = 0;
		selectedOptionTitle = searchOptionsList.get(position).getTitle();
		// Null when this option has no stored choice.
		previousSelectedValueId = selectedSearchOptionsData.get(selectedOptionTitle);
		 final GetUsedVehicleSearchList_AttributeDO[]  attributesList1 = searchOptionsList.get(position).getAttribute();
		 attrubutesList = new String[attributesList1.length];
		 // Finds the index whose id equals the stored id. For range rows the stored "from-to"
		 // string does not match a single id, so the index stays 0 until the range branches below
		 // parse it.
		 if(!StringFunctions.isNullOrEmpty(previousSelectedValueId))
		 {
			 for(int i=0; i< attributesList1.length; i++){
				  attrubutesList[i] = attributesList1[i].getValue(); 
				  if(attributesList1[i].getId().equals(previousSelectedValueId))
				  {
					  prevSelectedAttributePosition = i;
				  }
		    }
		}
		else
		{
			 for(int i=0; i< attributesList1.length; i++){
				  attrubutesList[i] = attributesList1[i].getValue(); 
		    }
		}
		
		final GetUsedVehicleSearchList_ListsDO listDO  = searchOptionsList.get(position);
		final GetUsedVehicleSearchList_AttributeDO[] objectList = listDO.getAttribute();
		// Attribute at the preselected index. The make, model and trim branches flag it as
		// selected, and onActivityResult clears the flag at the same index.
		final GetUsedVehicleSearchList_AttributeDO object = objectList[prevSelectedAttributePosition];
		if(selectedOptionTitle.equals("make"))
		{
			clickTrail.logSpotlightInfo("Advanced_Search_Used", "Auto_Circle_Make_Selected", "Bank", "");
			object.setSelected(true) ;	
			// Request code 0 becomes level 1 in onActivityResult when a non-first make is
			// returned.
			Intent intent = new Intent(getApplicationContext(), CarBuyingMakeSelectActivity.class);
			intent.putExtra("data", listDO);
			intent.putExtra("FlowType", "UsedFindFlow");
			intent.putExtra("selectedValuePosition", prevSelectedAttributePosition);
			startActivityForResult(intent, 0);
		}
		else if(selectedOptionTitle.equals("model"))
		{
			clickTrail.logSpotlightInfo("Advanced_Search_Used", "Auto_Circle_Model_Selected", "Bank", "");
			object.setSelected(true) ;	
			// Request code 1 becomes level 2 in onActivityResult.
			Intent intent = new Intent(getApplicationContext(), CarBuyingModelSelectActivity.class);
			intent.putExtra("data", listDO);
			intent.putExtra("FlowType", "UsedFindFlow");
			intent.putExtra("selectedValuePosition", prevSelectedAttributePosition);
			startActivityForResult(intent, 1);
		}
		else if(selectedOptionTitle.equals("trim"))
		{
			clickTrail.logSpotlightInfo("Advanced_Search_Used", "Auto_Circle_Style_Selected", "Bank", "");
			object.setSelected(true) ;	
			// Request code 2 becomes level 3 in onActivityResult.
			Intent intent = new Intent(getApplicationContext(), CarBuyingTrimSelectActivity.class);
			intent.putExtra("data", listDO);
			intent.putExtra("FlowType", "UsedFindFlow");
			intent.putExtra("selectedValuePosition", prevSelectedAttributePosition);
			startActivityForResult(intent, 2);
		}
		
		else if(selectedOptionTitle.equals("details"))
		{
			clickTrail.logSpotlightInfo("Advanced_Search_Used", "Auto_Circle_Features_Selected", "Bank", "");
			
			Intent intent = new Intent(getApplicationContext(), CarBuyingUsedVehicleFeaturesActivity.class);
     	    // The whole features row is sent. The result under featuresListRequestCode replaces
     	    // this row with the edited copy that comes back.
     	    intent.putExtra("FilterFeatureList", searchOptionsList.get(position));
			startActivityForResult(intent, featuresListRequestCode);

			
		}
		
		else if(selectedOptionTitle.equals("year"))
		{
			clickTrail.logSpotlightInfo("Advanced_Search_Used", "Auto_Circle_Year_Range_Selected", "Bank", "");
			// The stored value is split at "-" into from and to ids, and a single token is reused
			// for both ends. Example: "2010-2015" preselects the index whose id is "2010" and the
			// index whose id is "2015". "Any" or no match leaves index 0.
			prevSelectedAttributePosition2 = 0; 
			

			if(!StringFunctions.isNullOrEmpty(previousSelectedValueId))
						{
							previousSelectedValueId = selectedSearchOptionsData.get(selectedOptionTitle).split("-")[0];
							if(selectedSearchOptionsData.get(selectedOptionTitle).split("-").length > 1)
							{
								previousSelectedValueId2 = selectedSearchOptionsData.get(selectedOptionTitle).split("-")[1];
							}
							else
							{
								previousSelectedValueId2 = previousSelectedValueId;
							}
							if(!"Any".equalsIgnoreCase(previousSelectedValueId)){
								 for(int i=0; i< attributesList1.length; i++){
									  
									  if(attributesList1[i].getId().equals(previousSelectedValueId))
									  {
										  prevSelectedAttributePosition = i;
										  break;
									  }
								}
								
							}
							else
							{
								prevSelectedAttributePosition = 0;
							}
							if(!StringFunctions.isNullOrEmpty(previousSelectedValueId2) && !"Any".equalsIgnoreCase(previousSelectedValueId2)){
								 for(int i=0; i< attributesList1.length; i++){
									  
									  if(attributesList1[i].getId().equals(previousSelectedValueId2))
									  {
										  prevSelectedAttributePosition2 = i;
										  break;
									  }
								}
								
							}
							else
							{
								prevSelectedAttributePosition2 = 0;
							}
						}
			
			final ArrayList<String> tempAttributeList1 = new ArrayList<String>(Arrays.asList(attrubutesList));
			// The same value list feeds both spinners, starting at the parsed from and to indexes.
			pickerBuilder = new PickerDialogBuilder(this, tempAttributeList1, tempAttributeList1, prevSelectedAttributePosition , prevSelectedAttributePosition2); 
          			DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() 
			{


							
							// Checks the pair of spinner positions, builds the label text and the
							// stored value, then updates the row and the choice map.
							public void onClick(DialogInterface dialog, int which) 
							{
                                 int selection1 = pickerBuilder.getSpinnerOneSelection();
                                 int selection2 = pickerBuilder.getSpinnerTwoSelection();              
                                 String selectedValueDisplay="";
                                 String selectedValueIds="";
                                 // A From position lower than the To position is rejected unless
                                 // From is the first entry. Example: From 3 with To 5 is refused,
                                 // From 5 with To 3 is accepted, and any From with To 0 is
                                 // accepted.
                                 if(selection1 < selection2 && selection1 != 0)
                                 {
   	                             DialogHelper.showAlertDialog(context, "", "The From year must be the same or before the To year or it may be set to Any.", -1);
   	                             return;
                                 }
                                 // An unchanged pair returns without touching the row or the map.
                                 if(prevSelectedAttributePosition == selection1 && prevSelectedAttributePosition2 == selection2)
                                 {
                                	 return;
                                 }
                                 else if(selection1 == 0 && selection2 == 0)
                                 {
                                	 // When both ends are the first entry the label repeats it
                                	 // twice. The stored value is built here, but the removal
                                	 // further down discards it.
                                	 selectedValueDisplay = tempAttributeList1.get(0) + " - " +tempAttributeList1.get(0); 
                                	 selectedValueIds = tempAttributeList1.get(0)+"-"+tempAttributeList1.get(0);
                                	 
                                 }
                                 else{                                	 
                                	 // Year stores the display values at the chosen positions, not
                                	 // attribute ids. Example: positions 2 and 0 store
                                	 // "value2-value0".
                                	 selectedValueDisplay = tempAttributeList1.get(selection1) + " - " +tempAttributeList1.get(selection2);
                                	 if(selection1 ==0)
                                	 {
                                		 selectedValueIds = tempAttributeList1.get(0);
                                	 }
                                	 else
                                	 {
                                		 selectedValueIds = tempAttributeList1.get(selection1);
                                	 }
                                	 
                                	 selectedValueIds = selectedValueIds + "-";
                                	 
                                	 if(selection2 ==0)
                                	 {
                                		 selectedValueIds = selectedValueIds + tempAttributeList1.get(0);
                                	 }
                                	 else
                                	 {
                                		 selectedValueIds = selectedValueIds + tempAttributeList1.get(selection2);
                                	 }
                                 }
                                 
                                 
					 				// Writes straight into the tapped row view captured by
					 				// onItemClick rather than refreshing the adapter.
					 				TextView selectedValueTxtView = (TextView) view.findViewById(R.id.txtUsedCarSearchDescription);
					 				selectedValueTxtView.setText(selectedValueDisplay) ;
					                prevSelectedAttributePosition = selection1 ;
					                prevSelectedAttributePosition2 = selection2;
					                // Both ends at the first entry removes the key, so the search
					                // sends no year constraint.
					                if(selection1 == 0 && selection2 ==0)
					                {
					                	selectedSearchOptionsData.remove(selectedOptionTitle);
					                }
					                else{
					                	selectedSearchOptionsData.put(selectedOptionTitle, selectedValueIds) ;
					                }
					                 
							}
							};
							if(okButtonListener != null)
				            {
				                if(pickerBuilder != null)
				                {
				                    // The OK handler is attached as the positive button of the
				                    // created dialog before it is shown.
				                    AlertDialog dialog = pickerBuilder.create();
				                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okButtonListener);
				                    dialog.show();
				                }
				            }
		}
		
		else if(selectedOptionTitle.equals("price"))
		{
			clickTrail.logSpotlightInfo("Advanced_Search_Used", "Auto_Circle_Price_Range_Selected", "Bank", "");
			// Parses the stored "fromId-toId" price exactly as the year branch does.
			prevSelectedAttributePosition2 = 0; 
			

			if(!StringFunctions.isNullOrEmpty(previousSelectedValueId))
						{
							previousSelectedValueId = selectedSearchOptionsData.get(selectedOptionTitle).split("-")[0];
							if(selectedSearchOptionsData.get(selectedOptionTitle).split("-").length > 1)
							{
								previousSelectedValueId2 = selectedSearchOptionsData.get(selectedOptionTitle).split("-")[1];
							}
							else
							{
								previousSelectedValueId2 = previousSelectedValueId;
							}
							if(!"Any".equalsIgnoreCase(previousSelectedValueId)){
								 for(int i=0; i< attributesList1.length; i++){
									  
									  if(attributesList1[i].getId().equals(previousSelectedValueId))
									  {
										  prevSelectedAttributePosition = i;
										  break;
									  }
								}
								
							}
							else
							{
								prevSelectedAttributePosition = 0;
							}
							if(!StringFunctions.isNullOrEmpty(previousSelectedValueId2) && !"Any".equalsIgnoreCase(previousSelectedValueId2)){
								 for(int i=0; i< attributesList1.length; i++){
									  
									  if(attributesList1[i].getId().equals(previousSelectedValueId2))
									  {
										  prevSelectedAttributePosition2 = i;
										  break;
									  }
								}
								
							}
							else
							{
								prevSelectedAttributePosition2 = 0;
							}
						}
			
			final ArrayList<String> tempAttributeList1 = new ArrayList<String>(Arrays.asList(attrubutesList));
			pickerBuilder = new PickerDialogBuilder(this, tempAttributeList1, tempAttributeList1, prevSelectedAttributePosition , prevSelectedAttributePosition2); 
          			DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() 
			{


							
							public void onClick(DialogInterface dialog, int which) 
							{
                                 int selection1 = pickerBuilder.getSpinnerOneSelection();
                                 int selection2 = pickerBuilder.getSpinnerTwoSelection();              
                                 String selectedValueDisplay="";
                                 String selectedValueIds="";
                                 // Here the From position must not exceed the To position unless
                                 // To is the first entry. Example: From 4 with To 2 is refused,
                                 // and From 4 with To 0 is accepted.
                                 if(selection1 > selection2 && selection2 != 0)
                                 {
                                	 
   	                             DialogHelper.showAlertDialog(context, "", "The  Price must be the same or less than the To Price or it may be set to Any.", -1);
   	                             return;
                                 }
                                 if(prevSelectedAttributePosition == selection1 && prevSelectedAttributePosition2 == selection2)
                                 {
                                	 return;
                                 }
                                 else if(selection1 == 0 && selection2 == 0)
                                 {
                                	 selectedValueDisplay = tempAttributeList1.get(0) + " - " +tempAttributeList1.get(0); 
                                	 selectedValueIds = tempAttributeList1.get(0)+"-"+tempAttributeList1.get(0);
                                	 
                                 }
                                 else{                                	 
                                	 selectedValueDisplay = tempAttributeList1.get(selection1) + " - " +tempAttributeList1.get(selection2);
                                	 if(selection1 ==0)
                                	 {
                                		 // Unlike year, price stores attribute ids. Example:
                                		 // positions 3 and 5 store "id3-id5".
                                		 selectedValueIds = attributesList1[0].getId();
                                	 }
                                	 else
                                	 {
                                		 selectedValueIds = attributesList1[selection1].getId();
                                	 }
                                	 
                                	 selectedValueIds = selectedValueIds + "-";
                                	 
                                	 if(selection2 ==0)
                                	 {
                                		 selectedValueIds = selectedValueIds + attributesList1[0].getId();
                                	 }
                                	 else
                                	 {
                                		 selectedValueIds = selectedValueIds + attributesList1[selection2].getId();
                                	 }
                                 }
                                 
                                 
					 				TextView selectedValueTxtView = (TextView) view.findViewById(R.id.txtUsedCarSearchDescription);
					 				selectedValueTxtView.setText(selectedValueDisplay) ;
					                prevSelectedAttributePosition = selection1 ;
					                prevSelectedAttributePosition2 = selection2;
					                if(selection1 == 0 && selection2 ==0)
					                {
					                	// Both ends at the first entry drops the price constraint
					                	// from the search.
					                	selectedSearchOptionsData.remove(selectedOptionTitle);
					                }
					                else{
					                	selectedSearchOptionsData.put(selectedOptionTitle, selectedValueIds) ;
					                }
					                 
							}
							};
							if(okButtonListener != null)
				            {
				                if(pickerBuilder != null)
				                {
				                    AlertDialog dialog = pickerBuilder.create();
				                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okButtonListener);
				                    dialog.show();
				                }
				            }
		}
		
		else if(selectedOptionTitle.equals("mileage"))
		{
			// Parses the stored "fromId-toId" mileage exactly as the year branch does.
			clickTrail.logSpotlightInfo("Advanced_Search_Used", "Auto_Circle_Mile_Range_Selected", "Bank", "");
			prevSelectedAttributePosition2 = 0; 
			

			if(!StringFunctions.isNullOrEmpty(previousSelectedValueId))
						{
							previousSelectedValueId = selectedSearchOptionsData.get(selectedOptionTitle).split("-")[0];
							if(selectedSearchOptionsData.get(selectedOptionTitle).split("-").length > 1)
							{
								previousSelectedValueId2 = selectedSearchOptionsData.get(selectedOptionTitle).split("-")[1];
							}
							else
							{
								previousSelectedValueId2 = previousSelectedValueId;
							}
							if(!"Any".equalsIgnoreCase(previousSelectedValueId)){
								 for(int i=0; i< attributesList1.length; i++){
									  
									  if(attributesList1[i].getId().equals(previousSelectedValueId))
									  {
										  prevSelectedAttributePosition = i;
										  break;
									  }
								}
								
							}
							else
							{
								prevSelectedAttributePosition = 0;
							}
							if(!StringFunctions.isNullOrEmpty(previousSelectedValueId2) && !"Any".equalsIgnoreCase(previousSelectedValueId2)){
								 for(int i=0; i< attributesList1.length; i++){
									  
									  if(attributesList1[i].getId().equals(previousSelectedValueId2))
									  {
										  prevSelectedAttributePosition2 = i;
										  break;
									  }
								}
								
							}
							else
							{
								prevSelectedAttributePosition2 = 0;
							}
						}
			
			final ArrayList<String> tempAttributeList1 = new ArrayList<String>(Arrays.asList(attrubutesList));
			pickerBuilder = new PickerDialogBuilder(this, tempAttributeList1, tempAttributeList1, prevSelectedAttributePosition , prevSelectedAttributePosition2); 
          			DialogInterface.OnClickListener okButtonListener = new DialogInterface.OnClickListener() 
			{


							
							public void onClick(DialogInterface dialog, int which) 
							{
                                 int selection1 = pickerBuilder.getSpinnerOneSelection();
                                 int selection2 = pickerBuilder.getSpinnerTwoSelection();              
                                 String selectedValueDisplay="";
                                 String selectedValueIds="";
                                 // Same rule as price: From may not exceed To unless To is the
                                 // first entry.
                                 if(selection1 > selection2 && selection2 != 0)
                                 {
   	                             DialogHelper.showAlertDialog(context, "", "The From Miles must be the same or less than the To Miles or it may be set to Any.", -1);
   	                             return;
                                 }
                                 if(prevSelectedAttributePosition == selection1 && prevSelectedAttributePosition2 == selection2)
                                 {
                                	 return;
                                 }
                                 else if(selection1 == 0 && selection2 == 0)
                                 {
                                	 selectedValueDisplay = tempAttributeList1.get(0) + " - " +tempAttributeList1.get(0); 
                                	 selectedValueIds = tempAttributeList1.get(0)+"-"+tempAttributeList1.get(0);
                                	 
                                 }
                                 else{                                	 
                                	 selectedValueDisplay = tempAttributeList1.get(selection1) + " - " +tempAttributeList1.get(selection2);
                                	 if(selection1 ==0)
                                	 {
                                		 // Mileage stores attribute ids joined with "-", as price
                                		 // does.
                                		 selectedValueIds = attributesList1[0].getId();
                                	 }
                                	 else
                                	 {
                                		 selectedValueIds = attributesList1[selection1].getId();
                                	 }
                                	 
                                	 selectedValueIds = selectedValueIds + "-";
                                	 
                                	 if(selection2 ==0)
                                	 {
                                		 selectedValueIds = selectedValueIds + attributesList1[0].getId();
                                	 }
                                	 else
                                	 {
                                		 selectedValueIds = selectedValueIds + attributesList1[selection2].getId();
                                	 }
                                 }
                                 
                                 
					 				TextView selectedValueTxtView = (TextView) view.findViewById(R.id.txtUsedCarSearchDescription);
					 				selectedValueTxtView.setText(selectedValueDisplay) ;
					                prevSelectedAttributePosition = selection1 ;
					                prevSelectedAttributePosition2 = selection2;
					                if(selection1 == 0 && selection2 ==0)
					                {
					                	selectedSearchOptionsData.remove(selectedOptionTitle);
					                }
					                else{
					                	selectedSearchOptionsData.put(selectedOptionTitle, selectedValueIds) ;
					                }
					                 
							}
							};
							if(okButtonListener != null)
				            {
				                if(pickerBuilder != null)
				                {
				                    AlertDialog dialog = pickerBuilder.create();
				                    dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okButtonListener);
				                    dialog.show();
				                }
				            }
		}

		
		else{
			// Maps the title to a click-trail label. A title not listed here gives
			// "Auto_Circle__Selected".
			String spotlightText = "";
			if(selectedOptionTitle.equals("range")){
				spotlightText = "Distance";
			}
			else if (selectedOptionTitle.equals("exterior-color")){
				spotlightText = "Color";
			}
			else if(selectedOptionTitle.equals("body-style")){
				spotlightText = "Body_Type";
			}
			else if(selectedOptionTitle.equals("mpg")){
				spotlightText = "MPG";
			}
			else if(selectedOptionTitle.equals("fuel")){
				spotlightText = "Fuel_Type";
			}
			else if (selectedOptionTitle.equals("transmission")){
				spotlightText = "Transmission";
			}
			else if (selectedOptionTitle.equals("drivetype")){
				spotlightText = "Drive_Train";
			}
			else if(selectedOptionTitle.equals("engine")){
				spotlightText = "Engine";
			}
			else if(selectedOptionTitle.equals("fsbo")){
				spotlightText = "Seller_Type";
			}
			spotlightText = "Auto_Circle_" + spotlightText + "_Selected";
		    clickTrail.logSpotlightInfo("Advanced_Search_Used", spotlightText, "Bank", "");
		final LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each list entry shows the matching entry of attrubutesList, and recycled row views are
		// reused when Android passes one in.
		ArrayAdapter<String> changeSortAdapter = new ArrayAdapter<String>(this, R.layout.bank_auto_circle_find_new_car_custom_row, attrubutesList)
		{
            public View getView(int position, View convertView, ViewGroup parent) 
            {
                if (convertView == null) 
                {                 
                    convertView = inflater.inflate(R.layout.bank_auto_circle_find_new_car_custom_row, null);
                }
              
                CheckedTextView text = (CheckedTextView) convertView.findViewById(android.R.id.text1);
                text.setText(attrubutesList[position]);                
                return convertView;
            }
		};
		
        AlertDialog.Builder pickerBuilder = new AlertDialog.Builder(context);
        // The dialog opens with the index matched from the stored id checked.
        pickerBuilder.setSingleChoiceItems(changeSortAdapter, prevSelectedAttributePosition, new DialogInterface.OnClickListener(){
        	
        	// These are captured when the listener is built, using the row position from this tap.
        	final GetUsedVehicleSearchList_ListsDO listDO = searchOptionsList.get(selectedOptionPosition);
			final GetUsedVehicleSearchList_AttributeDO[] objectList = listDO.getAttribute();
            public void onClick(DialogInterface dialog, int item){
            	// Tapping the item that is already checked only dismisses the dialog.
            	if(prevSelectedAttributePosition != item)
            	{
            		final GetUsedVehicleSearchList_AttributeDO object = objectList[item];
					TextView selectedValueTxtView = (TextView) view.findViewById(R.id.txtUsedCarSearchDescription);
					// A non-first item stores its id. The first item is treated as no constraint:
					// its value is shown but the key is removed.
					if(item > 0)
					{
						selectedValueTxtView.setText(object.getValue()) ;
						selectedSearchOptionsData.put(selectedOptionTitle, object.getId()) ;
					}
					else if(item == 0)
					{
						selectedValueTxtView.setText(object.getValue()) ;
						selectedSearchOptionsData.remove(selectedOptionTitle);
					}
					
				}
				// Closes the dialog after any tap, so one tap both chooses and closes.
				pickerView.dismiss();
            }
        });
          pickerView = pickerBuilder.create();
          pickerView.show();
	}
	}
	
	/**
	 * Acts only when the user is logged on. Search submits the form. Clear asks for a level 0
	 * list, and the choices themselves are wiped in processResponse once that list arrives.
	 */
	@Override
	public void onClick(View v){
		this.btnViewID = v.getId();
	
			if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()){
			//if search button is clicked
			if(this.btnViewID == R.id.used_car_btn_search)
			{
				
				getSearchResults();			
				
			}
			else if(this.btnViewID == R.id.used_car_btn_clear)
			{
				// processResponse reads this flag for level 0 and resets it. If the request fails,
				// the flag stays set until a later level 0 response.
				isClearingForm = true;
				searchOptionsLevelTemp = 0;
				getAdvancedSearchAttributeList(searchOptionsLevelTemp);				
			}

			
			
		
		}
	}
	/**
	 * Builds finalSearchParams and sends the search asynchronously; processResponse handles the
	 * reply.
	 */
	private void getSearchResults() {
		
		// Dismisses any progress dialog still open before creating a new one.
		if (progressDialog != null){
			progressDialog.dismiss();
		}				
		progressDialog = createServiceRequestProgressDialog("",
				getString(R.string.loading));		
    	//Start Param construction 
		finalSearchParams.clear();
		
		// Fixed parameters: the location from the intent, start index "1" and the first sort
		// option from resources.
		finalSearchParams.put("tlocation", getIntent().getStringExtra("tlocation"));
		finalSearchParams.put("start_index", "1");
		finalSearchParams.put("sort", getResources().getStringArray(R.array.used_car_sort_options_check)[0]);
		// Comma-joined feature ids are sent only when at least one feature is chosen.
		String featuresTemp = getFeaturesParam();
		if(!StringFunctions.isNullOrEmpty(featuresTemp))
		{
			finalSearchParams.put("details", featuresTemp);
		}
		// When the user picked no distance, the id of the first range attribute is sent as the
		// default.
		String range = selectedSearchOptionsData.get("range");
		if(StringFunctions.isNullOrEmpty(range) && rangeObjectList != null && rangeObjectList.getAttribute() != null)
		{
			 GetUsedVehicleSearchList_AttributeDO[] rangeAttribute =  rangeObjectList.getAttribute();
			 if(rangeAttribute[0] != null && rangeAttribute[0].getId() != null)
			 {
				 finalSearchParams.put("range", rangeAttribute[0].getId());
			 }
		}
		
		// User choices are added after the defaults, so any key also chosen by the user overwrites
		// the default.
		finalSearchParams.putAll(selectedSearchOptionsData);
		// The seller option defaults to "Both" when the user did not choose one.
		if(!finalSearchParams.containsKey("fsbo"))
			finalSearchParams.put("fsbo", "Both");
		//Param construction complete
		invoker = ClientServicesInvoker.getInstance();
		
		// The adapter path comes from client configuration. Any value other than "false", ignoring
		// case, selects the second path, and an unset property defaults to "false".
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		String URL;
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
		   URL = "/inet/bk_auto_circle/ACMobileAdapter";
		}else{
		   URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		// processResponse and onErrorResponse tell the two requests apart by the operation name
		// "MobileUsedCarSearch".
		USAAServiceRequest requestObj = getServiceRequest(URL, 
				"MobileUsedCarSearch",
				"2",
				finalSearchParams,
				GetUsedVehicle_ResponseDO.class);
		try {
			invoker.processRequestAsynchronously(requestObj, this);
		} catch (Exception e) {
			Logger.e("MobileUsedCarSearch MSI call exception");
			Logger.e("MobileUsedCarSearch MSI call exception : search params :" + finalSearchParams);
			Logger.e(e);
			DialogHelper.showToastMessage("Error Retrieving Data");
		}				
	}
	
	/**
	 * Requests the attribute lists narrowed by the make, model and trim chosen so far. Level 0
	 * sends no parameters, level 1 sends make, level 2 sends make and model, and level 3 sends all
	 * three.
	 */
	private void getAdvancedSearchAttributeList(int optionsLevel)
	{
		if (progressDialog != null){
	        progressDialog.dismiss();
	    }				
		progressDialog = createServiceRequestProgressDialog("",
				getString(R.string.loading));			
		Map<String,String> carDetailsParams = new HashMap<String,String>();	
		
		switch (optionsLevel) 
		{
		
        // The just-chosen make comes from selectedValueTemp. When that is empty, the stored make
        // is used, which happens when a model was reset to its first entry.
        case 1:
                {
                	//Make is selected
                	if(!StringFunctions.isNullOrEmpty(selectedValueTemp))
                	    carDetailsParams.put("make", selectedValueTemp);
                	else
                		carDetailsParams.put("make", selectedSearchOptionsData.get("make"));
                	break;
                }
        // Example: after choosing model "X" under a stored make, the request carries that make and
        // model "X".
        case 2:
        {
        	carDetailsParams.put("make", selectedSearchOptionsData.get("make"));
        	//model is selected
        	if(!StringFunctions.isNullOrEmpty(selectedValueTemp))
        	   carDetailsParams.put("model", selectedValueTemp);
        	else
        		carDetailsParams.put("model", selectedSearchOptionsData.get("model"));
        	break;
        }
        // Level 3 sends the trim from selectedValueTemp even when it is empty.
        case 3:
        {
        	carDetailsParams.put("make", selectedSearchOptionsData.get("make"));
        	carDetailsParams.put("model", selectedSearchOptionsData.get("model"));
        	//Trim is selected
        	carDetailsParams.put("trim", selectedValueTemp);
        	break;
        }
        
		}
        
		
		
		invoker = ClientServicesInvoker.getInstance();
		
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		String URL;
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
		   URL = "/inet/bk_auto_circle/ACMobileAdapter";
		}else{
		   URL = "/inet/ent_mobile_services/ACMobileAdapter";
		}
		// The operation name "MobileUsedCarAttributeList" routes the reply to the rebuilding
		// branch of processResponse.
		USAAServiceRequest requestObj = getServiceRequest(URL, 
				"MobileUsedCarAttributeList",
				"2",
				carDetailsParams,
				GetUsedVehicleSearchList_ResponseDO.class);
		try {
			invoker.processRequestAsynchronously(requestObj, this);
		} catch (Exception e) {
			Logger.e("MobileUsedCarAttributeList MSI call exception");
			Logger.e(e);
			// If the first load cannot be queued, the screen has nothing to show and closes.
			if(isFirstEntry)
			{
				this.finish();
			}
			
		}
	}
	
	/**
	 * Joins the chosen feature ids with commas. Example: ["a","b"] gives "a,b", and an empty or
	 * null list gives "", which getSearchResults skips.
	 */
	private String getFeaturesParam() {
		StringBuilder paramString = new StringBuilder();
		if(selectedFeaturesList != null && selectedFeaturesList.size()>0)
		{
			
			for(String attributes :selectedFeaturesList)
			{
				
				if(paramString.toString().length() > 0)
				{
					paramString.append(",");
				}
				paramString.append(attributes);
			}
		
		}
		return paramString.toString();
	}

	

	
	/**
	 * The success branch needs a non-null request, response and response object plus a successful
	 * flag, and it then routes by operation name. A reply with return code 1 that fails those
	 * checks shows the server message instead.
	 */
	@Override
	public void processResponse(USAAServiceRequest serviceRequest,
			USAAServiceResponse serviceResponse) 
	{	
		//Handle success, errors here
		if(serviceResponse != null && serviceRequest != null && serviceResponse.getResponseObject() != null && serviceResponse.isSuccessful())
		{
		if("MobileUsedCarSearch".equals(serviceRequest.getOperationName())){
				DisplayMessage[] displayMessages = serviceResponse.getDisplayMessages();
				// A search reply carrying a display message shows its first message and opens the
				// target-price popup instead of the results.
				if(displayMessages != null && displayMessages.length > 0 && displayMessages[0] != null)
				{
					DialogHelper.showToastMessage(displayMessages[0].getMsgText());
					Intent intent = new Intent(getApplicationContext(),
							TargetPricePopupActivity.class);
					intent.putExtra("FlowType", "UsedFindFlow");
					startActivity(intent);
				}
				else
				{
					try {
					GetUsedVehicle_ResponseDO response = (GetUsedVehicle_ResponseDO) serviceResponse
					.getResponseObject();

			// A non-empty vehicle list opens the results screen with the parameters and the whole
			// response, and an empty list opens the popup. Any exception, such as a missing body,
			// ends in a toast.
			if (response.getBody().getData().getList().length > 0) {

				Intent intent = new Intent(getApplicationContext(),
						CarBuyingUsedVehicleSearchResultsActivity.class);
				intent.putExtra("UsedVehicleSearchRequestParams",
						finalSearchParams);
				intent.putExtra("UsedVehicleSearchResponse",
						serviceResponse);
				startActivity(intent);
			} else {

				Intent intent = new Intent(getApplicationContext(),
						TargetPricePopupActivity.class);
				intent.putExtra("FlowType", "UsedFindFlow");
				startActivity(intent);
			}
				}
			 catch (Exception e) {
					Logger.e(e);
					Logger.e("MobileUsedCarSearch MSI call exception : search params :" + finalSearchParams);
					DialogHelper.showToastMessage("Error Retrieving Data");
				}
				}
		}
		else if("MobileUsedCarAttributeList".equals(serviceRequest.getOperationName())){
			try {
			GetUsedVehicleSearchList_ResponseDO response = (GetUsedVehicleSearchList_ResponseDO) serviceResponse.getResponseObject();
			GetUsedVehicleSearchList_ListsDO[] searchOptions =  response.getBody().getData().getList();
			
			// An empty attribute list reports an error. On first entry the screen finishes;
			// otherwise the rows already shown are kept.
			if ( searchOptions.length <= 0 ){
				DialogHelper.showToastMessage("Error Retrieving Data");
				if(isFirstEntry)
				{
					this.finish();
				}
				else
				{
					return;
				}
			}
			
			// Copies the server rows into a mutable list so that cached rows can be appended and
			// matched rows removed below.
			searchOptionsList = new ArrayList<GetUsedVehicleSearchList_ListsDO>();
			Collections.addAll(searchOptionsList, searchOptions);
			
			switch (searchOptionsLevelTemp) 
	        {
	        
	        // Level 0 is a full reload. Clearing wipes every choice and feature; otherwise only
	        // make, model and trim are dropped, as when a make is reset to its first entry.
	        case 0:
	        {
	        	//make
	        	if(isClearingForm)
	        	{
	        		searchOptionsLevel = 0;
	        		isClearingForm = false;
	        		selectedSearchOptionsData.clear();
	        		selectedFeaturesList.clear();
	        	}
	        	else{
	        	selectedSearchOptionsData.remove("make");
	        	selectedSearchOptionsData.remove("model");
	        	selectedSearchOptionsData.remove("trim");
	        	}
	        	// Placeholder model and trim rows are appended, each with a single entry. The
	        	// ordering loop below takes the first row per title, so a model or trim row from
	        	// the server, which comes earlier in the list, wins over these.
	        	GetUsedVehicleSearchList_AttributeDO modelattribute = new GetUsedVehicleSearchList_AttributeDO();
	        	modelattribute.setId("model");
	        	modelattribute.setValue("All Models");	
	        	GetUsedVehicleSearchList_AttributeDO[] attributesList1 = new GetUsedVehicleSearchList_AttributeDO[1];        	
	        	attributesList1[0] = modelattribute;
	        	
	        	modelAttributesList = new GetUsedVehicleSearchList_ListsDO();
	        	modelAttributesList.setTitle("model");
	        	modelAttributesList.setAttribute(attributesList1);
	        	
	        	//trim
	        	GetUsedVehicleSearchList_AttributeDO trimattribute = new GetUsedVehicleSearchList_AttributeDO();
	        	trimattribute.setId("trim");
	        	trimattribute.setValue("All Styles");
	        	
	        	GetUsedVehicleSearchList_AttributeDO[] attributesList2 = new GetUsedVehicleSearchList_AttributeDO[1];        	
	        	attributesList2[0] = trimattribute;
	        	
	        	trimAttributesList = new GetUsedVehicleSearchList_ListsDO();
	        	trimAttributesList.setTitle("trim");
	        	trimAttributesList.setAttribute(attributesList2);
	        	
	        	searchOptionsList.add(modelAttributesList);
	        	searchOptionsList.add(trimAttributesList);
	        	break;
	        }
	        // Level 1 stores the new make and drops model and trim. It re-adds the cached make row
	        // and a placeholder trim row.
	        case 1:
	        {
	        	//Make is selected
	        	if(!StringFunctions.isNullOrEmpty(selectedValueTemp))
	        	   selectedSearchOptionsData.put("make", selectedValueTemp);
	        	selectedSearchOptionsData.remove("model");
	        	selectedSearchOptionsData.remove("trim");
	        	
	        	
            	GetUsedVehicleSearchList_AttributeDO trimattribute = new GetUsedVehicleSearchList_AttributeDO();
	        	trimattribute.setId("trim");
	        	trimattribute.setValue("All Styles");
	        	
	        	GetUsedVehicleSearchList_AttributeDO[] attributesList2 = new GetUsedVehicleSearchList_AttributeDO[1];        	
	        	attributesList2[0] = trimattribute;
	        	
	        	trimAttributesList = new GetUsedVehicleSearchList_ListsDO();
	        	trimAttributesList.setTitle("trim");
	        	trimAttributesList.setAttribute(attributesList2);
	        	
	        	searchOptionsList.add(makeAttributesList);
	        	searchOptionsList.add(trimAttributesList);
	        	break;
	        }
            // Level 2 stores the new model and drops trim. It re-adds the cached make and model
            // rows.
            case 2:
            {
            	//model is selected
            	if(!StringFunctions.isNullOrEmpty(selectedValueTemp))
            	selectedSearchOptionsData.put("model", selectedValueTemp);
            	selectedSearchOptionsData.remove("trim");
            	searchOptionsList.add(makeAttributesList);
	        	searchOptionsList.add(modelAttributesList);
            	break;
            }
            // Level 3 stores the trim and re-adds all three cached rows.
            case 3:
            {
            	//Trim is selected
            	selectedSearchOptionsData.put("trim", selectedValueTemp);
	        	searchOptionsList.add(makeAttributesList);
	        	searchOptionsList.add(modelAttributesList);
	        	searchOptionsList.add(trimAttributesList);
            	break;
            }
	        
	        }
		   
		
		// The requested level becomes the applied level only after the response has been used.
		searchOptionsLevel = searchOptionsLevelTemp;
		boolean isFeaturesExists = false;
		ArrayList<GetUsedVehicleSearchList_ListsDO> searchListTemp = new ArrayList<GetUsedVehicleSearchList_ListsDO>();
		// Rebuilds the rows in optionsOrderList order. For each title, the first row with that
		// title moves into searchListTemp, so at most one row per title survives and rows with
		// unknown titles are dropped.
		for(int optionsPositionTemp = 0; optionsPositionTemp < optionsOrderList.size(); optionsPositionTemp++)
		{
		    boolean isAttributeExists = false;
			String title = optionsOrderList.get(optionsPositionTemp);
			for(int searchPosition = 0; searchPosition < searchOptionsList.size();searchPosition++  )
			{
				
				GetUsedVehicleSearchList_ListsDO object = searchOptionsList.get(searchPosition);
				if(object != null && title.equals(object.getTitle()))
				{
					
					// Only range and the generic titles set isAttributeExists. Make, model, trim
					// and details leave it false even when found.
					if("range".equals(title))
					{
						rangeObjectList = object;
						isAttributeExists = true;
					}
					else if("make".equals(title))
					{
						// The make, model and trim rows are cached for the re-adds done by later
						// levels.
						makeAttributesList = object;
					}
					else if("model".equals(title))
					{
						modelAttributesList = object;
					}
					else if("trim".equals(title))
					{
						trimAttributesList = object;
					}
					else if("details".equals(title)){
						
						// Keeps only the chosen feature ids this response still offers and flags
						// them as selected. Example: chosen ["a","c"] with offered ids a and b
						// keeps ["a"] and marks a.
						GetUsedVehicleSearchList_AttributeDO[] featureDO = searchOptionsList.get(searchPosition).getAttribute();
						if(featureDO != null && featureDO.length > 0)
						{
							isFeaturesExists = true;
							ArrayList<String> seleectedFeatureListTemp = new ArrayList<String>();
							for(int iter = 0; iter < selectedFeaturesList.size(); iter ++)
							{
								String value = selectedFeaturesList.get(iter);
								for (int index = 0; index < featureDO.length; index++) {
									
								    GetUsedVehicleSearchList_AttributeDO attrubute = featureDO[index] ;
									if(attrubute != null && value.equals(attrubute.getId()))
									{
										seleectedFeatureListTemp.add(value);
										attrubute.setSelected(true);
										break;
									}
								}
							}
							selectedFeaturesList = seleectedFeatureListTemp;
						}
						else
						{
							// A details row with no attributes clears the chosen features.
							selectedFeaturesList.clear();
						}
					}
					else
					{
						isAttributeExists = true;
					}
					searchListTemp.add(object);
					// The row is removed just before the break, so the loop does not continue over
					// shifted indexes.
					searchOptionsList.remove(searchPosition);
					break;
				}	
				
			}
			// A title with no row has its choice removed, except at indexes 1, 2, 4 and 9 (make,
			// model, trim, body-style). Because details never sets the flag, its map key is
			// removed here, while features are kept in selectedFeaturesList.
			if(!isAttributeExists)
			{
				if(optionsPositionTemp != 1 && optionsPositionTemp != 2 && optionsPositionTemp != 4 && optionsPositionTemp != 9)
				{
					selectedSearchOptionsData.remove(title) ;
				}
			}
			
		}
		// No details row at all means no features can stay chosen.
		if(!isFeaturesExists)
		{
			selectedFeaturesList.clear();
		}
		
		//sorting the searchOptionsList
		
		searchOptionsList = searchListTemp;
		
		// Finds the first title from index 9 onward that has a row; the adapter starts its second
		// section there. Example: no body-style row but an mpg row gives "mpg", and none gives "".
		String secondSectionTitle = "";
		for(int optionsListPosition = 9; optionsListPosition < optionsOrderList.size(); optionsListPosition ++)
		{
			String titleTemp = optionsOrderList.get(optionsListPosition);
			for(int searchListPosition = 0; searchListPosition < searchOptionsList.size(); searchListPosition ++)
			{
				if(titleTemp.equals(searchOptionsList.get(searchListPosition).getTitle()))
				{
					// Setting the index to the size ends the outer loop after the first match.
					optionsListPosition = optionsOrderList.size();
					secondSectionTitle = titleTemp;
					break;
				}
			}
		}
		// Once a list has been applied, later failures leave the screen open.
		isFirstEntry = false;
				
		// A new adapter is built on each reload with the current rows, labels, choices, level,
		// features and section title.
		searchOptionsAdapter = new CarBuyingUsedVehicleSearchAdapter(context, searchOptionsList , optionsValuesList, selectedSearchOptionsData, searchOptionsLevel, selectedFeaturesList,secondSectionTitle);
		searchOptionsListview.setAdapter(searchOptionsAdapter);
			}
			catch (Exception e) {
				Logger.e(e);
				DialogHelper.showToastMessage("Error Retrieving Data");
				if(isFirstEntry)
				{
					this.finish();
				}
			}
		}
		}
		else if(serviceRequest != null&&serviceResponse != null&& serviceResponse.getReturnCode() == 1 )
		{
			DisplayMessage[] displayMessages = serviceResponse.getDisplayMessages();
			if(displayMessages != null && displayMessages.length > 0 && displayMessages[0] != null)
			{
				DialogHelper.showToastMessage(displayMessages[0].getMsgText());
			}
			else{
				DialogHelper.showToastMessage("Error Retrieving Data");
			}
			if("MobileUsedCarAttributeList".equals(serviceRequest.getOperationName())){
				if(isFirstEntry)
				{
					this.finish();
				}
			}
		}
		
		
	}
	
	/**
	 * Handles invoker-level failures after the base class handling. Each operation is logged with
	 * its parameters, and a failed first attribute load closes the screen.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest serviceRequest,
			USAAServiceInvokerException serviceException) {
		super.onErrorResponse(serviceRequest, serviceException);
		
		if(serviceRequest.getOperationName().equals("MobileUsedCarSearch"))
		{
			Logger.e("MobileUsedCarSearch Service failed: Params are  " + finalSearchParams);
			Logger.e(serviceException);
		}
		else if(serviceRequest.getOperationName().equals("MobileUsedCarAttributeList"))
		{
			Logger.e("MobileUsedCarAttributeList Service failed: Params are  " + selectedSearchOptionsData);
			Logger.e(serviceException);
			if(isFirstEntry)
			{
				this.finish();
			}
		}
		
	
	}

	/**
	 * Results with codes 0, 1 and 2 come from the make, model and trim screens and may trigger a
	 * deeper attribute reload. Code 4 brings back the edited features row.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK && searchOptionsList != null && data != null && (requestCode == 0 || requestCode == 1 || requestCode == 2)) 
		{
			final GetUsedVehicleSearchList_ListsDO  listDO = searchOptionsList.get(selectedOptionPosition);
			if(listDO != null)
			{
				final GetUsedVehicleSearchList_AttributeDO[] objectList = listDO.getAttribute();
				if(objectList != null)
				{
					// Clears the selected flag that onItemClick set at this index before launching
					// the child.
					final GetUsedVehicleSearchList_AttributeDO object = objectList[prevSelectedAttributePosition];
					if(object != null)
					{
						object.setSelected(false);
					}
				}
			}
			
			// The child returns the position as a string and the chosen id. The position must be
			// numeric, because parseInt is applied to it below.
			String currentSelectedValuePosition = data.getStringExtra("selectedValuePosition");
			String currentSelectedValueId = data.getStringExtra("selectedValue");
		
		// With a previous choice, the same id changes nothing. A non-first position reloads at
		// requestCode + 1 with the new id. Position 0 reloads at requestCode with an empty id,
		// which removes this option's choice. Example: a model set to position 3 reloads at level
		// 2, and set back to 0 reloads at level 1 with the stored make.
		if(!StringFunctions.isNullOrEmpty(previousSelectedValueId)){
			if (previousSelectedValueId.equals(currentSelectedValueId) )
			{
				return;
			}
			else if(Integer.parseInt(currentSelectedValuePosition) != 0){
				searchOptionsLevelTemp = requestCode + 1;
				selectedValueTemp = currentSelectedValueId;
				
			}
			else{
				searchOptionsLevelTemp = requestCode;
				selectedValueTemp = "";
			}
			getAdvancedSearchAttributeList(searchOptionsLevelTemp);
		}
		else
		{
			// With no previous choice, only a non-first position triggers a reload; choosing the
			// first entry keeps the current state.
			if(Integer.parseInt(currentSelectedValuePosition) != 0)
			{
				selectedValueTemp = currentSelectedValueId;
				searchOptionsLevelTemp = requestCode + 1;
				getAdvancedSearchAttributeList(searchOptionsLevelTemp);
			}
		}
		}
		else if(resultCode == RESULT_OK && requestCode == featuresListRequestCode && data != null)
		{
			// The returned row replaces the tapped features row at the same position.
			GetUsedVehicleSearchList_ListsDO featuresListTemp =  (GetUsedVehicleSearchList_ListsDO) data.getSerializableExtra("FilterFeatureList");
			searchOptionsList.remove(selectedOptionPosition);
			searchOptionsList.add(selectedOptionPosition, featuresListTemp);
			ArrayList<String> selectedFeatureListTemp =  data.getStringArrayListExtra("FilterFeatureParam");
			// The chosen ids are copied into the existing list instance rather than assigning a
			// new list. This is the instance handed to the adapter, and notifyDataSetChanged then
			// redraws it.
			selectedFeaturesList.clear();
			for (String feature : selectedFeatureListTemp) 
			{
				selectedFeaturesList.add(feature);
			}
			searchOptionsAdapter.notifyDataSetChanged();
		}
		
	}
	
}
