/*
 * Lists the preferred vehicle classes returned by a back-end service and opens the vehicles for a
 * tapped class. onCreate hides the list, adds two header rows and sends an asynchronous request
 * under a cancelable progress dialog. processResponse then drops three excluded class names, wraps
 * each remaining name in a list row and shows the list. Otherwise it shows the service's display
 * messages, or a generic error that closes the screen. Tapping a class starts
 * CarBuyingPreferredVehiclesActivity with the class name, and any activity result delivered here
 * closes this screen.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.layouts.adapters.GenericListFormatterAdaptor;
import com.callenix.mobile.android.app.common.layouts.dataobjects.GenericListFormatDO;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.ArrayList;
import java.util.List;

public class CarBuyingPreferredVehicleClassesActivity extends BaseServicesActivity{

	private ListView listView;
	private ProgressDialog progressDialog;
	/**
	 * Created anew for each successful response; addToList appends to it, so it must exist before
	 * addToList runs.
	 */
	private ArrayList<GenericListFormatDO> listFormatDOs;
	private GenericListFormatterAdaptor genericListAdapter = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle("Browse USAA Preferred");
		setContentView(R.layout.car_buying_generic_list_main);
		         			
		listView = (ListView) this.findViewById(R.id.car_buying_generic_list_listview);
		// Headers go in before any adapter is set, which older Android versions require.
		addHeaderForListView();
		// Hidden until a successful response arrives, so the headers do not show over an empty
		// list while loading.
		listView.setVisibility(View.GONE);
		listView.setOnItemClickListener(listListener);
		sendRequest();
	}


	/**
	 * sendRequest for preferred vehicle categories
	 */
	protected void sendRequest() {
		// The dialog can be cancelled with Back, and cancelling it finishes the activity.
		progressDialog = ProgressDialog.show(this, "Please Wait",
				"Loading Class Data...", true, true,
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						CarBuyingPreferredVehicleClassesActivity.this.finish();
					}
				});
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = new USAAServiceRequest();

		// A client configuration flag picks one of two service paths; a missing flag defaults to
		// "false" and picks the first, and any value other than "false", ignoring case, picks the
		// second.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
			request.setServiceURL("/inet/bk_auto_circle/USAAPreferredVehiclesAdapter");
		}
		else {
			request.setServiceURL("/inet/ent_mobile_services/USAAPreferredVehiclesAdapter");
		}

		request.setOperationName("GetPreferredVehicleCategories");

		request.setOperationVersion("1");

		request.setLoggingParameter("wa_exp", "app_android_v1.2");

		// generate response in String array format
		request.setResponseObjectType(String[].class);

		// The activity is passed as the handler of the response, which processResponse receives.
		invoker.processRequestAsynchronously(request, this);

	}


	/**
	 * listener for list items
	 */
	private AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v,
				int position, long id) {

			// header views carry no list data
			if (position >= listView.getHeaderViewsCount()){
				Logger.i("Position is " + position);
				// Positions include the two header rows, and getItemAtPosition maps the tapped row
				// back to its data object, so position 2 is the first class.
				GenericListFormatDO clickedItemDO = (GenericListFormatDO)
				parent.getItemAtPosition(position);
				String vehicleClassName = clickedItemDO.getName();

				Intent intent = new Intent(getApplicationContext(),
						CarBuyingPreferredVehiclesActivity.class);
				// Only the class name is passed; the next screen requests that class's vehicles
				// with it.
				intent.putExtra("PreferredVehicleCategory", vehicleClassName);           
				startActivity(intent);
			}
		}

	};

	/**
	 * Appends to listFormatDOs, which processResponse creates just before its loop.
	 */
	private void addToList(GenericListFormatDO value) {
		listFormatDOs.add(value);
	}


	@SuppressWarnings("deprecation")
	private void addHeaderForListView() {
		//header for the listView
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The first header is a banner with logo, message and info button; the second is a section
		// title.
		View headerview = inflater.inflate(
				R.layout.common_listview_standard_header_blue, null);
		View listViewTitleHeader = inflater.inflate(R.layout.section_header_generic, null);

		TextView titleHeader = (TextView) listViewTitleHeader
				.findViewById(R.id.section_header_text);
		titleHeader.setText("Choose Vehicle Class");

		ImageView preferredImage = (ImageView) headerview
		.findViewById(R.id.bank_messages_sublogo_image);


		// The badge image is fetched by ImageService and placed in the banner's image view.
		new ImageService(preferredImage, URLConstructor.buildMobileContentURL("/mcontent/static_assets/Media/Pref_Logo_badge.png")).execute();


		TextView preferredTextView = (TextView) headerview
		.findViewById(R.id.common_listview_standard_header_blue_text);
		preferredTextView.setText(R.string.preferredMessage);

		ImageView infoButtonImageView = (ImageView) headerview.findViewById(R.id.common_listview_standard_header_blue_info_button);

		Drawable iimage = getResources().getDrawable(R.drawable.usaa_info_icon);

		infoButtonImageView.setImageDrawable(iimage);

		// Order of adding sets display order, and these two rows are what getHeaderViewsCount
		// counts in the click listener.
		listView.addHeaderView(headerview);
		listView.addHeaderView(listViewTitleHeader);

		//capture info button click
		infoButtonImageView.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View arg0) {

				Intent intent = new Intent(getApplicationContext(),
						GlossaryPopupActivity.class);

				// The info button opens a glossary popup showing the preferred vehicles help page.
				intent.putExtra("GlossaryPopupURL", URLConstructor.buildMobileURL("/inet/pages/help_auto_loan_preferred_best_value"));

				startActivity(intent);

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result delivered here closes this screen; finish runs before the result is passed to
		// the superclass.
		this.finish();
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Processes the resonse of preferred vehicle categories.
	 */
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		
		// The dialog is dismissed whatever the outcome.
		if (progressDialog != null) {
		     progressDialog.dismiss();
		   }
		// A successful response must also carry a String array; anything else falls through to the
		// display messages or the generic error.
		if (response.isSuccessful() && 
                response.getResponseObject() != null &&
                response.getResponseObject() instanceof String[])
			{
				listView.setVisibility(View.VISIBLE);
				String[] responseDO = (String[]) response.getResponseObject();

				boolean filterBackend = true;
				// With filtering on, the excluded class names never reach the list.
				String[] filteredCategories = filterBackend ? getFilteredCategories(responseDO) : responseDO;

				if(filteredCategories != null){
					int filteredCategoriesLength = filteredCategories.length;
					
					// Sized to the filtered count; for example five names with one excluded give
					// four rows.
					listFormatDOs = new ArrayList<GenericListFormatDO>(filteredCategoriesLength);

					for (int i = 0; i < filteredCategoriesLength; i++) {

						GenericListFormatDO preferredVehicleDO = new GenericListFormatDO(filteredCategories[i]);

						addToList(preferredVehicleDO);
					}//end of for

					 // Each row uses the generic list item layout, and setting the adapter
					 // replaces any earlier one.
					 genericListAdapter = new GenericListFormatterAdaptor(this, R.layout.generic_list_item, listFormatDOs);

					listView.setAdapter(genericListAdapter);	
				}
			}
			else if(response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
				// Messages supplied by the service are shown in preference to the generic error.
				showDisplayMessagesInDialog(response.getDisplayMessages(), true);
			}
			else {
				String error = this.getResources().getString(R.string.errorMessage);
				// Dismissing the generic error finishes the screen, since there is nothing to
				// list.
				DialogHelper.showAlertDialog(this, "Error",
						error, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								CarBuyingPreferredVehicleClassesActivity.this.finish();
							}
						});
			}
	}

	/**
	 * Removes the categores to be filtered from the categories returned from the backend
	 * @param categories
	 * @return filteredCategories
	 */
	private String[] getFilteredCategories(String[] categories) {
		// Keeps the backend order and drops any name equal, ignoring case, to one of the three
		// excluded names; "small truck" is dropped but "Small Trucks" is kept, and an empty input
		// gives an empty array.
		List<String> filteredCategories = new ArrayList<String>();
		for (int myIndex = 0; myIndex < categories.length; myIndex++){
			if(!"Luxury SUV Large".equalsIgnoreCase(categories[myIndex]) && !"Small Truck".equalsIgnoreCase(categories[myIndex]) && !"Truck Small".equalsIgnoreCase(categories[myIndex]))
				filteredCategories.add(categories[myIndex]);//add all categories other than Luxury SUV Large and Small Truck
		}
		return filteredCategories.toArray(new String[filteredCategories.size()]);
	}

}
