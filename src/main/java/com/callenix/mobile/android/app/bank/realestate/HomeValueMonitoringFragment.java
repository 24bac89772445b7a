/*
 * Shows a home value detail screen for one property. On first view it requests the data
 * asynchronously through ClientServicesInvoker, with this fragment as the callback delegate.
 * onResponse stores the returned MyAccountsGroupRow in rowData, and populateView binds it to the
 * layout. rowData is also written to the saved-state bundle and the instance is retained, so when
 * the view is recreated onViewCreated rebinds from the data it already has instead of requesting
 * it again. Offer rows and menu items swap the content frame for a storefront web page or the home
 * circle screen on the back stack, and service errors show a dialog before popping back or
 * finishing the activity.
 */
package com.callenix.mobile.android.app.bank.realestate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.HomeCircleNavigationFragment;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccountsGroupRow;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * The view fields are looked up again on each populateView call, because every onCreateView
 * inflates a new layout while the retained instance keeps these fields.
 */
public class HomeValueMonitoringFragment extends Fragment implements IClientServicesDelegate{

	TextView estimatedMarketValueTV;
	TextView changeInMarketValueTV;
	TextView assessmentDateTV;
	ImageView directionArrowImageView;
	TextView salesPriceInMonthTV;
	TextView medianSalesPriceTV;
	TextView averageSellDaysInMonthTV;
	TextView averageDaysToSellTV;
	TextView homesSoldInMonthTV;
	TextView homesSoldTV;
	TextView rebuildCostTV;
	TextView usaaInsuranceAccountTV;
	TextView usaaInsuranceAccountSubTextTV;
	TextView insuranceCoverageTV;
	TextView taxBreakdownHeaderTV;
	TextView taxStructuralValueTV;
	TextView taxLandValueTV;
	TextView taxTotalValueTV;
	TextView bedroomsTV;
	TextView bathroomsTV;
	TextView roomsTV;
	TextView livingSqftTV;
	TextView lotSqftTV;
	TextView storiesTV;
	TextView yearBuiltTV;
	LinearLayout realEstateOfferLayout;
	LinearLayout mortgagesOfferLayout;
	LinearLayout homeEquityOfferLayout;
	
	ImageView marketValueInfoImageView;
	ImageView estimatedRebuldInfoImageView;
	
	/**
	 * Only data source for the screen. Null means the service response has not arrived yet. It is
	 * saved and restored under the bundle key "rowData".
	 */
	MyAccountsGroupRow rowData;
	
	/**
	 * progressBar and scrollView are assigned in onCreateView. rootView is assigned in
	 * onViewCreated, which runs after it, and populateView reads all three, so it can only run
	 * once both callbacks have completed.
	 */
	private ProgressBar progressBar;
	private ScrollView scrollView;
	private View rootView;
	
	/**
	 * The outer guard skips all binding while rowData is missing or the fragment is not attached
	 * to an activity, since the async response can arrive after the user has left the screen. When
	 * it passes, every section is bound, the click listeners are attached, and then the loading
	 * indicator is swapped for the content.
	 */
	public void populateView()
	{
		
		if((rowData != null) && (this.isAdded()) && !(this.isDetached()))
		{
			
         
		// The subtitle shows the first address line of the property. onStop clears it so it does
		// not carry over to other screens.
		if((getActivity()!=null)&&(getActivity().getActionBar()!=null) && (rowData != null))
		{
			getActivity().getActionBar().setTitle("Home Value Monitoring");
			getActivity().getActionBar().setSubtitle(rowData.getAddressLine1());
		}
		
		//populate header view - address/estimated value/change in estimated value/as of date
		estimatedMarketValueTV = (TextView)rootView.findViewById(R.id.rebt_hvm_value_amount);
		changeInMarketValueTV = (TextView)rootView.findViewById(R.id.rebt_hvm_value_change_amount);
		assessmentDateTV = (TextView)rootView.findViewById(R.id.rebt_hvm_value_as_of_date_amount);
		directionArrowImageView = (ImageView)rootView.findViewById(R.id.rebt_hvm_value_change_up_direction_arrow_imageview);
		
		//populate area sales details
		salesPriceInMonthTV = (TextView)rootView.findViewById(R.id.rebt_hvm_sales_price_month_tv);
		medianSalesPriceTV = (TextView)rootView.findViewById(R.id.rebt_hvm_sales_price_info_tv);
		averageSellDaysInMonthTV = (TextView)rootView.findViewById(R.id.rebt_hvm_days_to_sell_month_tv);
		averageDaysToSellTV = (TextView)rootView.findViewById(R.id.rebt_hvm_days_to_sell_info_tv);
		homesSoldInMonthTV = (TextView)rootView.findViewById(R.id.rebt_hvm_homes_sold_month_tv);
		homesSoldTV = (TextView)rootView.findViewById(R.id.rebt_hvm_homes_sold_info_tv);
		
		//populate insurance info
		rebuildCostTV = (TextView)rootView.findViewById(R.id.rebt_hvm_est_rebuild_cost_value_tv);
		usaaInsuranceAccountTV = (TextView)rootView.findViewById(R.id.rebt_hvm_usaa_insurance_account_tv);
		usaaInsuranceAccountSubTextTV = (TextView)rootView.findViewById(R.id.rebt_hvm_usaa_insurance_account_subtext_tv);
		insuranceCoverageTV = (TextView)rootView.findViewById(R.id.rebt_hvm_insurance_coverage_amount);
		
		//populate tax breakdown info
		taxBreakdownHeaderTV = (TextView)rootView.findViewById(R.id.rebt_hvm_tax_breakdown_year_tv);
		taxStructuralValueTV = (TextView)rootView.findViewById(R.id.rebt_hvm_tax_structural_value_tv);
		taxLandValueTV = (TextView)rootView.findViewById(R.id.rebt_hvm_tax_land_value_tv);
		taxTotalValueTV = (TextView)rootView.findViewById(R.id.rebt_hvm_tax_total_value_tv);
		
		//populate property view information
		bedroomsTV = (TextView)rootView.findViewById(R.id.rebt_hvm_property_bedrooms_tv);
		bathroomsTV = (TextView)rootView.findViewById(R.id.rebt_hvm_property_bathrooms_tv);
		roomsTV = (TextView)rootView.findViewById(R.id.rebt_hvm_property_rooms_tv);
		livingSqftTV = (TextView)rootView.findViewById(R.id.rebt_hvm_property_living_sqft_tv);
		lotSqftTV = (TextView)rootView.findViewById(R.id.rebt_hvm_property_lot_sqft_tv);
		storiesTV = (TextView)rootView.findViewById(R.id.rebt_hvm_property_stories_tv);
		yearBuiltTV = (TextView)rootView.findViewById(R.id.rebt_hvm_property_built_tv);
		
		//populate user offers
		realEstateOfferLayout = (LinearLayout)rootView.findViewById(R.id.rebt_hvm_real_estate_offers);
		mortgagesOfferLayout = (LinearLayout)rootView.findViewById(R.id.rebt_hvm_mortgages_offers);
		homeEquityOfferLayout = (LinearLayout)rootView.findViewById(R.id.rebt_hvm_home_equity_offers);
		
		//info icons
		marketValueInfoImageView = (ImageView)rootView.findViewById(R.id.rebt_hvm_value_info_icon_imageview);
		estimatedRebuldInfoImageView = (ImageView)rootView.findViewById(R.id.rebt_hvm_rebuild_info_icon_imageview);
		
		if(rowData != null)
		{
			setTextViewData(estimatedMarketValueTV, rowData.getEstimatedMarketValue());
			setTextViewData(changeInMarketValueTV, rowData.getEstimatedMarketChange());
			setTextViewData(assessmentDateTV, rowData.getAsOfDate());
		}
		
		// Zip code statistics are bound only when that block exists. Its three captions share one
		// text, which is set only when both the zip code and the month are non-empty; for example,
		// zip "12345" and month "March" give "Sales in 12345 in March". Otherwise the captions
		// keep the text from the layout.
		if(rowData.getHvmData() != null && rowData.getHvmData().getDetailsForZipCode() != null)
		{
			setTextViewData(medianSalesPriceTV, rowData.getHvmData().getDetailsForZipCode().getMedianPriceInZip());
			setTextViewData(averageDaysToSellTV, rowData.getHvmData().getDetailsForZipCode().getMedianDaysToSellInZip());
			setTextViewData(homesSoldTV, rowData.getHvmData().getDetailsForZipCode().getHomesSold());
			if(rowData.getHvmData() != null && rowData.getHvmData().getDetailsForZipCode() != null && !StringFunctions.isNullOrEmpty(rowData.getHvmData().getDetailsForZipCode().getZipcode())
					&& !StringFunctions.isNullOrEmpty(rowData.getHvmData().getDetailsForZipCode().getLastChangeMonth()))
			{
				setTextViewData(salesPriceInMonthTV, "Sales in " + rowData.getHvmData().getDetailsForZipCode().getZipcode() + " in " + rowData.getHvmData().getDetailsForZipCode().getLastChangeMonth());
				setTextViewData(averageSellDaysInMonthTV, "Sales in " + rowData.getHvmData().getDetailsForZipCode().getZipcode() + " in " + rowData.getHvmData().getDetailsForZipCode().getLastChangeMonth());
				setTextViewData(homesSoldInMonthTV, "Sales in " + rowData.getHvmData().getDetailsForZipCode().getZipcode() + " in " + rowData.getHvmData().getDetailsForZipCode().getLastChangeMonth());
			}
		}
		
		if(rowData.getHvmData() != null)
		{
			setTextViewData(usaaInsuranceAccountTV, rowData.getHvmData().getUsaaInsuranceAccount());
			setTextViewData(usaaInsuranceAccountSubTextTV, rowData.getHvmData().getUsaaInsuranceAccountSubText());
			setTextViewData(rebuildCostTV, rowData.getHvmData().getEstimatedRebuildCost());
			setTextViewData(insuranceCoverageTV, rowData.getHvmData().getDwellingCoverage());
		}
		
		if(rowData.getHvmData() != null && rowData.getHvmData().getTaxBreakdown() != null)
		{
			if(!StringFunctions.isNullOrEmpty(rowData.getHvmData().getTaxBreakdown().getYear()))
			{
				// The year is appended only when it is non-empty, otherwise the header keeps its
				// layout text. Unlike the other fields here, it never falls back to "N/A".
				taxBreakdownHeaderTV.setText("Tax Breakdown" + " - " + rowData.getHvmData().getTaxBreakdown().getYear());
			}
			setTextViewData(taxStructuralValueTV, rowData.getHvmData().getTaxBreakdown().getStructuralValue());
			setTextViewData(taxLandValueTV, rowData.getHvmData().getTaxBreakdown().getLandValue());
			setTextViewData(taxTotalValueTV, rowData.getHvmData().getTaxBreakdown().getTotal());
		}
		
		if(rowData.getHvmData() != null && rowData.getHvmData().getPropertyDetails() != null)
		{
			setTextViewData(bathroomsTV, rowData.getHvmData().getPropertyDetails().getBathrooms());
			setTextViewData(bedroomsTV, rowData.getHvmData().getPropertyDetails().getBedrooms());
			setTextViewData(roomsTV, rowData.getHvmData().getPropertyDetails().getRooms());
			setTextViewData(livingSqftTV, rowData.getHvmData().getPropertyDetails().getLivingSqFt());
			setTextViewData(lotSqftTV, rowData.getHvmData().getPropertyDetails().getLotSizeSqFt());
			setTextViewData(storiesTV, rowData.getHvmData().getPropertyDetails().getStories());
			setTextViewData(yearBuiltTV, rowData.getHvmData().getPropertyDetails().getBuilt());
		}
		
		// The change direction must be exactly "+" for the up chevron or "-" for the down chevron.
		// Null, an empty string or any other value hides the arrow completely.
		if(!TextUtils.isEmpty(rowData.getEstimatedMarketChangeDirection()) && rowData.getEstimatedMarketChangeDirection().equals("+"))
    	{
    		directionArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.chevron_dark_blue_up));
    	}
    	else if(!TextUtils.isEmpty(rowData.getEstimatedMarketChangeDirection()) && rowData.getEstimatedMarketChangeDirection().equals("-"))
    	{
    		directionArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.chevron_dark_blue_down));
    	}
    	else
    	{
    		directionArrowImageView.setVisibility(View.GONE);
    	}
		
		//setup on-click listeners for info icons
		marketValueInfoImageView.setOnClickListener(new View.OnClickListener() {
			
			// Shows a cancelable dialog explaining the estimated market value, using text from a
			// string resource. The OK handler is empty, because an AlertDialog button already
			// dismisses the dialog.
			@Override
			public void onClick(View v) {
				// show alert dialog with information about estimated market value
				new AlertDialog.Builder(getActivity())
				.setTitle("Estimated Market Value")
				.setCancelable(true)
				.setMessage(getActivity().getResources().getString(R.string.hvm_estmvalue_icon_dialog_text))
				 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					// nothing to do
				    }
				 }).show();
				
			}
		});
		
		estimatedRebuldInfoImageView.setOnClickListener(new View.OnClickListener() {
			
			// Same pattern as the market value icon, but it shows the string resource that
			// explains the rebuild cost.
			@Override
			public void onClick(View v) {
				// show alert dialog with information about estimated rebuild cost
				new AlertDialog.Builder(getActivity())
				.setTitle("Estimated Rebuild Cost")
				.setCancelable(true)
				.setMessage(getActivity().getResources().getString(R.string.hvm_estcost_icon_dialog_text))
				 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int which) {
					// nothing to do
				    }
				 }).show();
				
			}
		});
		
		//set up listeners for user offers
		realEstateOfferLayout.setOnClickListener(new View.OnClickListener() {
			
			// Each offer row passes a relative storefront path with its own product key.
			// showWebFragment turns that path into a full mobile URL and opens it on the back
			// stack.
			@Override
			public void onClick(View v) {
				//Show storefront real estate page
            	Logger.v("showWebFragment...");
            	String productsUrl = "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=real-estate-mobile-agent-finder-product";
            	showWebFragment(productsUrl);
				
			}
		});
		
		mortgagesOfferLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Show storefront mortgage page
            	Logger.v("showWebFragment...");
            	String productsUrl = "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=real-estate-mobile-mortgages-product";
            	showWebFragment(productsUrl);
				
			}
		});
		
		homeEquityOfferLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Show storefront home equity page
            	Logger.v("showWebFragment...");
            	String productsUrl = "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=real-estate-mobile-home-equity-product";
            	showWebFragment(productsUrl);
				
			}
		});
		
		// populateView reveals the content only after every field is bound. Until then
		// onCreateView keeps the scroll view hidden behind the progress bar.
		scrollView.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		
		}
		
	}
	
	
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	 // rootView must be stored before populateView runs, because onCreateView keeps the
    	 // inflated view only in a local variable.
    	 super.onViewCreated(view, savedInstanceState);
    	 //check to see if we saved off state info
    	 rootView = view;
    	
    	 // A saved bundle takes priority, but because the instance is retained, rowData can
    	 // already be set from an earlier response even when no bundle is passed in.
    	 if(savedInstanceState != null)
    	 {
    		Logger.v("savedInstanceState");
    		 rowData = (MyAccountsGroupRow) savedInstanceState.getParcelable("rowData");
    	 }
    	//if rowData is null, then this is the first time we're creating the view, so retrieve data
    	if(rowData == null)
    	{
    		Logger.v("rowData is null, requesting new data...");
    		retrieveHomeValuationData();
    	}
    	else
    	{
    		//recreate view from current data
    		populateView();
    	}
     }

	/**
	 * setRetainInstance(true) keeps this instance and its fields through activity recreation, so
	 * onCreate does not run again then. The clicktrail event is therefore logged once per
	 * instance, whether or not the later request succeeds.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		//clicktrail
		ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels)
    .logClicktrail("Home_Value_Monitoring_Data_Loaded", "Bank", "Home_Value_Monitoring");
	}



	 @Override
	    public void onSaveInstanceState(Bundle outState) {
	    	// Stores rowData even when it is still null because the request has not completed. In
	    	// that case onViewCreated simply issues the request again.
	    	outState.putParcelable("rowData",rowData);
	    	 super.onSaveInstanceState(outState);
	    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Logger.v("HomeValueMonitoringFragment onCreateView() called...");
    	// Inflates without a parent. The local rootView hides the field of the same name, which is
    	// only set later in onViewCreated. The scroll view starts hidden so nothing unbound is
    	// visible while loading.
    	View rootView = inflater.inflate(R.layout.home_value_monitoring_screen_layout, null);
    	setMenuVisibility(true);
    	setHasOptionsMenu(true);
    	progressBar = (ProgressBar)rootView.findViewById(R.id.common_progress_indicator);
        scrollView = (ScrollView)rootView.findViewById(R.id.rebt_hvm_scrollview);
    	scrollView.setVisibility(View.GONE);
		return rootView;
    	
    
    }
	
	/**
	 * A null or empty value shows "N/A". For example, a missing bedroom count is displayed as
	 * "N/A" rather than leaving the layout's default text.
	 */
	private void setTextViewData(TextView tv, String data)
	{
		if(!StringFunctions.isNullOrEmpty(data))
		{
			tv.setText(data);
		}
		else
		{
			tv.setText("N/A");
		}
	}
	
	/**
	 * The URL is stored under the argument key "Url" for WebFragment. The action bar is retitled
	 * and its subtitle cleared, and the transaction is added to the back stack so Back returns to
	 * this screen. It assumes an attached activity that has an action bar.
	 */
	private void showWebFragment(String url)
	{
		WebFragment wf = new WebFragment();
		
		Bundle args = new Bundle();
		url = URLConstructor.buildMobileURL(url);
  	  	args.putString("Url", url);
  	  	wf.setArguments(args);
  	  	getActivity().getActionBar().setTitle("USAA Products");
		getActivity().getActionBar().setSubtitle(null);
  	  	getFragmentManager().beginTransaction()
		.replace(R.id.content_frame, wf, "RealEstateProduct") 
		 .addToBackStack("product_offer")
		.commit();
		
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Logger.v("onCreateOptionsMenu...");
		// Items 101 and 102 are matched by title, not by id, in onOptionsItemSelected, so any
		// title change must be made in both places.
		menu.add(Menu.NONE, 101, Menu.NONE, "Real Estate Products");
    	//add menu for home circle
    	menu.add(Menu.NONE, 102, Menu.NONE, "Home Circle");
    	super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
		Logger.v("onOptionsItemSelected..." + item.getTitle());
		
		// Each branch checks for a non-empty title before comparing it. For every item, including
		// the two handled here, the method returns the superclass result.
		if(item != null && !StringFunctions.isNullOrEmpty(item.getTitle().toString()) && item.getTitle().equals("Real Estate Products"))
		{
			//Show storefront
			String productsUrl = "/inet/ent_mobile_storefront/StoreFrontApp/ListSubProductsPage?key=real-estate-mobile-main";
			showWebFragment(productsUrl);
			
		}
		else if(item != null && !StringFunctions.isNullOrEmpty(item.getTitle().toString()) && item.getTitle().equals("Home Circle"))
		{
			//Show home circle widget
			HomeCircleNavigationFragment fragment2 = new HomeCircleNavigationFragment();
			// The home circle screen replaces the content frame under the tag "HomeCircle" and is
			// placed on the back stack.
			getActivity().getActionBar().setTitle("Home Circle");
			getActivity().getActionBar().setSubtitle(null);
			getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment2, "HomeCircle") 
			.addToBackStack("home_circle")
			.commit();
			
		}
		
		return super.onOptionsItemSelected(item); 
    	
    }
	
	 /**
	  * Builds a request for operation version "1" whose response is decoded into a
	  * MyAccountsGroupRow, then hands it to the invoker. The result comes back later through
	  * onResponse or onErrorResponse.
	  */
	 public void retrieveHomeValuationData() {

        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        
        USAAServiceRequest serviceRequest = new USAAServiceRequest();
        
        serviceRequest.setServiceURL("/inet/bk_re_homevaluation_pres/HomeValuationAdapter");
        serviceRequest.setOperationName("retrieveHomeValuationData");
        serviceRequest.setOperationVersion("1");
        serviceRequest.setResponseObjectType(MyAccountsGroupRow.class);
     
       
        try {
            // The "this" declaration below tells the ServiceInvoker who to call back 
            // when the service returns the data.
            invoker.processRequestAsynchronously(serviceRequest, this);
            
        } 
        catch (Exception e) {
            // Log error
        	Logger.e("retrieveHomeValuationData ASI call exception", e);
        	// A synchronous failure is sent through the same error path. Any exception that is not
        	// a USAAServiceInvokerException is passed as null, and onErrorResponse handles null
        	// with the "Request Timed Out" dialog.
        	onErrorResponse(serviceRequest, (e instanceof USAAServiceInvokerException) ? (USAAServiceInvokerException) e : null);
        }
    }

	@Override
	public void onResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		Logger.v("in onResponse for retrieveHomeValuationData");
		// The error branch is taken only for an unsuccessful response whose return code is not -1.
		// An unsuccessful response with code -1 goes to the else branch and is bound like data.
		// When there are no display messages or no activity, nothing is shown and the screen stays
		// in its loading state.
		if(!response.isSuccessful() && response.getReturnCode() != -1)
		{
			if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0 && getActivity() != null) {
				// Only the first display message is shown. Confirming the dialog dismisses it and
				// finishes the whole activity.
				DialogHelper.showAlertDialog(getActivity(), "", response.getDisplayMessages()[0].getMsgText(), -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if(dialog != null)
						{
							dialog.dismiss();
							getActivity().finish();
						}
					}
				});
			}
		}
		else
		{
			//process success response
			rowData = (MyAccountsGroupRow) response.getResponseObject();
			// populateView checks attachment itself, so a response that arrives after the fragment
			// is detached only updates rowData.
			populateView();
		}
		
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		if(getActivity() != null)
		{
			// A non-null message that lacks "timed out" shows that message in an error dialog,
			// unless it names the cancelled-authentication reason, in which case nothing is shown.
			// A null exception, a null message or a timeout message leads to the "Request Timed
			// Out" dialog.
			if(ex != null && ex.getMessage() != null && !ex.getMessage().contains("timed out"))
			{
				if(!ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString()))
				{
					//show the error, then send the user back
					DialogHelper.showAlertDialog(getActivity(), "Error", ex.getMessage(), -1,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									if(getActivity() !=null)
									{
										// After the error dialog, any back stack entry is enough
										// to pop back to the previous fragment. With an empty back
										// stack, the activity is finished instead.
										if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
										{
											//need to pop back to previous fragment
											getActivity().getSupportFragmentManager().popBackStackImmediate();
										}
										else
										{
											getActivity().finish();
										}
										
									}
									
								}
							});
				}
			}
			else
			{
				//show a popup stating the data timed out
				DialogHelper.showAlertDialog(getActivity(), "Request Timed Out", "Unable to complete your request.  Please try again later.", -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if(getActivity() !=null)
								{
									// The timeout dialog pops back only when the back stack holds
									// more than one entry. With one entry or none, it finishes the
									// activity.
									if(getActivity().getSupportFragmentManager().getBackStackEntryCount() > 1)
									{
										//need to pop back to previous fragment
										getActivity().getSupportFragmentManager().popBackStackImmediate();
									}
									else
									{
										getActivity().finish();
									}
									
								}
								
							}
						});
			}
		}
	}
	
	/**
	 * Clears the subtitle that populateView set from the address, which only happens once rowData
	 * exists, so the next screen does not inherit it.
	 */
	@Override
	public void onStop() 
	{
		//clear subtitle
		if((getActivity()!=null)&&(getActivity().getActionBar()!=null)&& rowData != null)
		{
			getActivity().getActionBar().setSubtitle(null);
		}
		super.onStop();
	}
	
	
	
	
}
