/*
 * Shows a menu of vehicle search options and launches the screen for the tapped row. Labels and
 * icons come from resource arrays, while the isPreferredFlowActive config flag picks which class
 * array is loaded. When that flag is off, each launch also carries a built URL and a title, taken
 * from parallel arrays at the same position. The click listener logs a tracking page name,
 * resolves the target class by name, and starts it.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class CarBuyingFindAVehicleActivity extends CarBuyingBaseActivity
{

	private final String CLASS_NAME = CarBuyingFindAVehicleActivity.class.getSimpleName();

	private String[] names = null;
	private String[] classes = null;	
	private String[] links = null;
	private String[] titles = null;
	private String[] bitmaps = null;
	private ListView findAVehicleList = null;
	/**
	 * Read once in onCreate with a default of true; it decides which class array is loaded and
	 * whether the listener adds the Url and title extras.
	 */
	private boolean isPreferredFlowActive;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.car_buying_find_vehicle_title);
		setContentView(R.layout.car_buying_find_a_vehicle);	

		names = getResources().getStringArray(R.array.car_buying_find_a_vehicle_labels);
		bitmaps = getResources().getStringArray(R.array.car_buying_find_a_vehicle_icons);
		isPreferredFlowActive = ClientConfigurationManager.getInstance().
				getBooleanProperty("bank/autocircle", "isPreferredFlowActive", true);
		
		if (isPreferredFlowActive){
			// On this branch links and titles stay null, which the listener checks before adding
			// extras.
			classes = getResources().getStringArray(R.array.car_buying_find_a_vehicle_classes);
		} else {
			classes = getResources().getStringArray(R.array.car_buying_find_a_vehicle_classes_alt);
			links = getResources().getStringArray(R.array.car_buying_find_a_vehicle_links);
			titles = getResources().getStringArray(R.array.car_buying_find_a_vehicle_titles_alt);
		}
		
		findAVehicleList = (ListView) findViewById(R.id.car_buying_find_a_vehicle_list);
		findAVehicleList.setAdapter(new UsaaListAdapter(this, names, bitmaps, R.layout.home_list_item));
		findAVehicleList.setOnItemClickListener(listItemListener);
	}
	
	public AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			try {
				String pageName = "";
				// Positions past 2 log an empty page name but still launch their class.
				switch(position){
				case 0:
					//Auto CIRCLE homepage -> configure your vehicle
					pageName="Auto_Circle_Configure_Vehicle";
					break;
				case 1:
					//Auto CIRCLE homepage -> Browse best value vehicles
					pageName="Auto_Circle_Browse_Best_Value_Vehicle_Search";

					break;
				case 2:
					//Auto CIRCLE homepage -> Browse preferred vehicles
					pageName="Auto_Circle_Browse_Preferred_Vehicle_Search";

					break;
				default:
					break;

				}	
				clickTrail.logSpotlightInfo("Vehicle_Sub_Menu_New",pageName,"Bank","");
				Intent intent = new Intent();
				// Class entries are relative to the com.callenix.mobile.android.app package.
				intent.setClass(CarBuyingFindAVehicleActivity.this.
						getApplicationContext(),
						Class.forName("com.callenix.mobile.android.app." + 
						classes[position]));
				if (!isPreferredFlowActive && links != null && titles != null){	
					
					String link=URLConstructor.buildMobileURL(links[position]);
					
					intent.putExtra("Url", link);
					intent.putExtra("title", titles[position]);
				}
				
				CarBuyingFindAVehicleActivity.this.
						startActivity(intent);
			} catch (Exception e) {
				Logger.e(CLASS_NAME, "====CLASS CAST Exception = " + e.toString());
			}
		}
	};

}
