/*
 * Lets the user tick optional equipment for a vehicle and shows a running price: the base MSRP
 * passed in plus the options total. onCreate reads the options data and any earlier selection from
 * the launching intent. It builds an OptionsAdapter over the categories and that same
 * OptionsSelection, then expands every group. Each child click toggles the row's checkbox and
 * re-reads the selection's total to refresh the price label. On Back, the chosen option ids go
 * into the session's selected vehicle as a comma-separated list, and the selection and its totals
 * are returned as the activity result.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.OptionsAdapter;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.OptionsSelection;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionCategoriesDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformationFromModelId_VehicleOptionsDataDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.utils.PriceFormatter;

import java.util.ArrayList;

/**
 * Options screen launched from the chrome details screen
 * Allows the user to select the optional settings that come
 * with the vehicle. 
 * 
 */
public class CarBuyingOptionsActivity extends CarBuyingBaseActivity {
	private ExpandableListView listView;
	private VehicleInformationFromModelId_VehicleOptionsDO options;
	private VehicleInformationFromModelId_VehicleOptionCategoriesDO[] categories;
	private VehicleInformationFromModelId_VehicleOptionsDataDO optionsData;
	private OptionsAdapter optionsAdapter;
   /**
    * Passed to the adapter and read for totals and selected ids; it is also the object handed back
    * on Back.
    */
   private OptionsSelection activeOptions;
	private TextView totalPrice;
	/**
	 * Options-only MSRP total as a decimal string; it is fed to Double.parseDouble and is what
	 * Back returns, without the base MSRP added.
	 */
	private String activeOptionsTotalMSRPPrice;
	
	/**
	 * Filled only on Back, from the application session.
	 */
	ZagSelectedVehicleDO selectedVehicle = null;
	
   /**
    * Sets up the options list and the running total price.
    * 
    * {@inheritDoc}
    */
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setTitle("Options");
		setContentView(R.layout.car_buying_options);
		
		clickTrail.logSpotlightInfo("Vehicle_Details_New", "Auto_Circle_Options_Selected", "Bank", "");
	
		// Without options data the screen finishes at once and the rest of onCreate is skipped.
		options = (VehicleInformationFromModelId_VehicleOptionsDO)this.getIntent().getSerializableExtra("OptionsData");
		
		if(null == options || null == options.getData()) {
	   	 finish();
		} else {
			optionsData = options.getData();
			categories = optionsData.getCategories();
	
		
			// A selection from an earlier visit is reused so earlier choices stay ticked;
			// otherwise a fresh one is built from the options data.
			activeOptions = (OptionsSelection)this.getIntent().getSerializableExtra("SelectedOptionsData");
			if(activeOptions==null){
				activeOptions = new OptionsSelection(optionsData);
			} 
			// Base MSRP of the vehicle; it defaults to 0 when the extra is absent, so the label
			// then shows the options alone.
			double msrp =  getIntent().getDoubleExtra("TOTAL_MSRP", 0);
					
			
			
			totalPrice = (TextView)findViewById(R.id.car_buying_options_total_price);
			activeOptionsTotalMSRPPrice = activeOptions.getOptionsTotalMSRPPrice();
			
			
			// The options total is added to the base before formatting; for example an options
			// total of "1500" and a base of 25000.0 hand the string "26500.0" to PriceFormatter.
			totalPrice.setText(PriceFormatter.formatPrice(String.valueOf(Double.parseDouble(activeOptionsTotalMSRPPrice) + msrp), true));
	
			listView = (ExpandableListView)findViewById(R.id.car_buying_options_expandable_listview );
			
			optionsAdapter = new OptionsAdapter(this, categories, activeOptions);
			
			
			listView.setAdapter(optionsAdapter);
			
			listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){
		    	public boolean onChildClick(ExpandableListView parent, View v,
		    			int groupPosition, int childPosition, long id) {
		    		
		    		// A tap anywhere on the row is forwarded to the row's checkbox, so tapping the
		    		// label toggles it the same as tapping the box.
		    		CheckBox checkbox = (CheckBox)v.findViewById(R.id.checkbox_id);
		    		checkbox.performClick();
		    		// The total is read again after the toggle so the label matches the new
		    		// selection; msrp is the value captured in onCreate.
		    		activeOptionsTotalMSRPPrice = activeOptions.getOptionsTotalMSRPPrice();
					
		    		totalPrice.setText(PriceFormatter.formatPrice(String.valueOf(Double.parseDouble(activeOptionsTotalMSRPPrice) + msrp), true));
					
					
		    		//do not return true
			    	return false;
			     }
		    });
			
			//expand all of the controls
			for(int i = 0; i < optionsAdapter.getGroupCount(); i++){
				// All groups start open so every option is visible without tapping a category.
				listView.expandGroup(i);
			}
		}
	}
	
	/**
	 * Joins the selected ids in list order with commas; for example ids 101 and 205 give
	 * "101,205", and a null or empty list gives an empty string.
	 */
	private String getOptionsList(){
		ArrayList<Long> uniqueOptions = activeOptions.getSelectedOptions();		
		String options = "";
		if(uniqueOptions  != null){
			boolean firstEntry = true;
			for(int i=0; i<uniqueOptions.size(); i++){
				if(!firstEntry){
					options += ",";
				}
				options += String.valueOf(uniqueOptions.get(i));
				firstEntry = false;
			}
		}
		return options;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
	    	// The application context is the session that holds the vehicle being configured; the
	    	// ids are stored on it before the result is set.
	    	ApplicationSession session = (ApplicationSession) this.getApplicationContext();        
			 selectedVehicle = session.getZagSelectedVehicle();
			 selectedVehicle.setOptionIdList(getOptionsList()); 
	    	
	    	Intent intent = new Intent().putExtra("SelectedOptionsData", activeOptions).putExtra(
	    			"selectedOptionsTotalMSRPPrice", activeOptionsTotalMSRPPrice).putExtra(
	    					"selectedOptionsTotalInvoicePrice", activeOptions.getOptionsTotalInvoicePrice());
	    	// The adjusted base prices and launch flag are echoed back only when both price extras
	    	// came in.
	    	if(getIntent().getExtras().containsKey("ADJUSTED_BASE_MSRP") && getIntent().getExtras().containsKey("ADJUSTED_BASE_INVOICE")){
	    		intent.putExtra("IS_OPTIONS_ACTIVITY_LAUNCHED", getIntent().getSerializableExtra("IS_OPTIONS_ACTIVITY_LAUNCHED"));
	    		intent.putExtra("ADJUSTED_BASE_MSRP", getIntent().getDoubleExtra("ADJUSTED_BASE_MSRP", 0));
	    		intent.putExtra("ADJUSTED_BASE_INVOICE", getIntent().getDoubleExtra("ADJUSTED_BASE_INVOICE", 0));
	    	}
	    	// The result is set before the default Back handling finishes the activity, so it
	    	// reaches the caller.
	    	setResult(RESULT_OK, intent);
	        break;
	        
	    case KeyEvent.KEYCODE_MENU:
            break;
	    }
		// Menu is consumed so no menu opens; Back and every other key go to the default handling.
		return keyCode == KeyEvent.KEYCODE_MENU ? true : super
				.onKeyDown(keyCode, event);
	}
	
}
