/*
 * Shows a fixed menu of saved home-buying items and launches a screen for the row tapped. The
 * MAStatus object from the launching intent decides the layout. A status of not_enrolled drops the
 * My Real Estate Agent row and adds a footer with web links, a get-started button and a call link.
 * Any other status, or none at all, keeps six rows and no footer. Each launched screen except the
 * agent screen receives the same MAStatus object. Rows are handled by fixed position, so the order
 * in loadList and the branches of the click listener must stay in step.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMyAgentActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;

public class HomeEventSavedHomeItemsActivity extends HomeEventBaseActivity implements IUSAANavigationDelegate{


    /**
     * Status read from the intent in onCreate and forwarded to the child screens.
     */
    private MAResDataDO moversAdvantageStatus = null;    
	private Context context = this;
	private Button moversAdvantageGetStartedButton = null;
	private TextView rateStructureLink = null;
    private TextView productTextLink = null;    
    private TextView callNumberTextLink = null;
    private ListView savedItemsList = null;
    
    /**
     * Row labels in display order. Its length (5 or 6) tells the click listener whether a sixth,
     * agent row exists.
     */
    private String[] listFormat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		context = this;
		setContentView(R.layout.saved_home_items);
        // Inflated without a parent so it can be attached as a list footer. Its views are looked
        // up in this inflated view, not in the activity layout.
        View moversAdvantageView =  getLayoutInflater().inflate(R.layout.mover_advantage_section, null);
		moversAdvantageGetStartedButton = (Button) moversAdvantageView.findViewById(R.id.home_event_ma_get_started_button);
        savedItemsList = (ListView) findViewById(R.id.saved_home_items_list);

        moversAdvantageStatus = (MAResDataDO)this.getIntent().getSerializableExtra("MAStatus");	
        
        rateStructureLink = (TextView) moversAdvantageView.findViewById(R.id.home_event_ma_rate_struture_link);
        productTextLink = (TextView) moversAdvantageView.findViewById(R.id.home_event_ma_product_text_link);
        callNumberTextLink = (TextView) moversAdvantageView.findViewById(R.id.home_event_ma_call_number);
       
        // A non-null status must carry a non-null ma_status here, because equalsIgnoreCase is
        // called on it directly.
        if(moversAdvantageStatus != null && moversAdvantageStatus.getMa_status().equalsIgnoreCase("not_enrolled") ){
  		
        	listFormat = loadList(false);
  		
            // Each web link opens the web screen with a relative path in the Url extra.
            rateStructureLink.setOnClickListener(new View.OnClickListener()
            {
            	
            	public void onClick(View v)
            	{							
            		Intent wcmIntent = new Intent(getApplicationContext(), WebActivity.class);
            		wcmIntent.putExtra("Url", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=bank_mobile_moversadvantage_bonus_values");
            		startActivity(wcmIntent);
            	}
            });  

            productTextLink.setOnClickListener(new View.OnClickListener()
            {
            	
            	public void onClick(View v)
            	{							
            		Intent wcmIntent = new Intent(getApplicationContext(), WebActivity.class);
            		wcmIntent.putExtra("Url", "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=real-estate-mobile-agent-finder-product");
            		startActivity(wcmIntent);
            	}
            }); 
            
            
            moversAdvantageGetStartedButton.setOnClickListener(new View.OnClickListener()
            {
            	
            	public void onClick(View v)		
            	{			
            		Intent wcmIntent = new Intent(getApplicationContext(), WebActivity.class);
            		wcmIntent.putExtra("Url", "/inet/home_circle/BkHomeCircle?action=INIT&destId=mamobile");
            		startActivity(wcmIntent);
            	}
            });
            
            callNumberTextLink.setOnClickListener(new View.OnClickListener()
            {
            	
            	public void onClick(View v)
            	{		
	                // Logs the click first, then shows a call dialog whose text is the call-title
	                // string followed by the number.
	                clickTrail.logClicktrail("click_MoversAdvantage_phonenumber", "Bank", false);
	                String phoneNo = "1-800-555-0100";
	                String url = getString(R.string.dialog_call_title_moreInfo) + phoneNo;
	                DialogHelper.showCallDialog(context, url);    
	                		
            	}
            });
            // On older platform versions ListView accepts a footer only before setAdapter, so this
            // must stay ahead of the adapter call below.
            savedItemsList.addFooterView(moversAdvantageView);
		}else{
			listFormat = loadList(true);
		}
        
        savedItemsList.setAdapter(new UsaaListAdapter(getApplicationContext(), listFormat));
        savedItemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
        	@SuppressWarnings("rawtypes")
			public void onItemClick(AdapterView parent, View view, int position, long id) 
        	{
        		// Positions follow loadList order: 0 listings, 1 searches, 2 notification
        		// settings, 3 photos, 4 home tours, 5 agent.
        		if(position == 0)
        		{
        			launchSavedListings();
        		}else if(1 == position)
        		{
        			// Launch the My Saved Search activity.
					Intent intent = new Intent(getApplicationContext(), HomeEventSavedFavoriteSearchesActivity.class);	
	        		intent.putExtra("MAStatus", moversAdvantageStatus);
	        		startActivity(intent);
        		}else if(2 == position)
        		{
        			launchNotificationSettings();
        		}else if(3 == position)
        		{
        			//Launch photos activity.
        			boolean photoExists = true;//Always set to true
        			launchMyPhotos(photoExists);
        		}else if(4 == position)
        		{
        			//Launch Home Tour
        			launchHomeTours();
        		}else if(5 == position && listFormat.length > 5)
        		{
        			// Reached only when six rows exist. In the not_enrolled layout position 5 is
        			// the footer, and the length check keeps a footer tap from opening the agent
        			// screen.
        			launchMyAgentActivity();
        		}
        	}
        });
	}
	
	/**
	 * Builds the five fixed labels and adds the agent label as a sixth only when ifIncludeMyAgent
	 * is true. For example, false yields a five-element array with Home Tours & Directions last.
	 */
	private String[] loadList(boolean ifIncludeMyAgent)
	{
		Logger.e(" Loading property list");
		ArrayList<String> listFormat = new ArrayList<String>();
		listFormat.add("Saved Listings");
		listFormat.add("Saved Search");
		listFormat.add("Notification Settings");
		listFormat.add("My Photos");
		listFormat.add("Home Tours & Directions");
		if(ifIncludeMyAgent){
			listFormat.add("My Real Estate Agent");
		}
		return listFormat.toArray(new String[listFormat.size()]);
	}
	
	private void launchSavedListings(){
		Intent intent = new Intent(getApplicationContext(), HomeEventSavedListingsActivity.class);
		intent.putExtra("MAStatus", moversAdvantageStatus);
		startActivity(intent);
	}
	
	private void launchMyPhotos(boolean photosExist){
		Intent intent = new Intent(getApplicationContext(), HomeEventSavedMyPhotosActivity.class);
		intent.putExtra("MAStatus", moversAdvantageStatus);
		startActivity(intent);
	}
	
	private void launchNotificationSettings(){
		// Records a spotlight click event before opening the settings screen.
		clickTrail.logSpotlightInfo("click_alertsettings", "my_savedhome_items", "Bank", "");
		Intent intent = new Intent(getApplicationContext(), HomeEventNotificationSettingsActivity.class);
		intent.putExtra("MAStatus", moversAdvantageStatus);
		startActivity(intent);
	}
	
	private void launchHomeTours(){
		Intent intent = new Intent(getApplicationContext(), HomeEventHomeTourMainActivity.class);
		// Title and message come from string resources and are passed to the tour screen as
		// extras.
		intent.putExtra("title",getString(R.string.home_saved_items_tour_title));
		intent.putExtra("message",getString(R.string.home_saved_items_tour_message));
		intent.putExtra("MAStatus", moversAdvantageStatus);
		startActivity(intent);
	}
	
	private void launchMyAgentActivity(){
		Intent intent = new Intent(getApplicationContext(), HomeEventMyAgentActivity.class);
		startActivity(intent);
	}

	/**
	 * Left empty because this screen sends no service requests, so no response arrives for it to
	 * handle.
	 */
	@Override
	public void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {
		
	}

	/**
	 * Stores the home-buying auto-launch string under the AutoLaunchScreen key in the bundle
	 * passed in, and returns that same bundle.
	 */
	@Override
	public Bundle getUpNavigationExtras(Bundle bundle) {
		bundle.putString("AutoLaunchScreen",
				getString(R.string.auto_launch_home_buying));
		return bundle;
	}
}
