package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.homecircle.constants.HomeEventConstants;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventPhotoListingsDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMapActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPropertyPhotoGalleryActivity;
import com.callenix.mobile.android.app.common.layouts.GenericTitleTextButtonActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;

import java.util.HashMap;
import java.util.Map;

/**
 * This class creates the preview list of all the saved images
 * and opens the photo gallery of a property when its item is selected
 */
public class HomeEventSavedMyPhotosActivity extends HomeEventBaseActivity
{
	// layout variables
	private LinearLayout listLayout = null;
	private ScrollView scrollView = null;

	// a copy of the moversAdvantageStatus
	private MAResDataDO moversAdvantageStatus = null;

	// context for dialogs and intents
	private Context context = null;
	
	// Dialog Boxes
	private ProgressDialog progressDialog = null;

	// Data from the initial service call
	private HomeEventGetPhotoDataDO listing;

	// Holds the other images id, description, and photo id of the selected property
	private String otherListingId = null;
	private String listingDescription = null;
	private String propId = null;
	private String id = null;

	// The store thumbnail images in case the user returns to an already downloaded image
	private Bitmap[] photos;

	// Used to prevent requests of the same image when a new request is already pending
	private boolean[] isLoading;

	/**
	 * Upon creation, retrieve the current MAResDataDO if specified
	 * Obtain the list layout and scroll view
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// The list stays hidden until populateList fills it after a successful first response.
		setContentView(R.layout.homeevent_saved_aggregatorview_layout);
		
		
		// Creating scrollView options
		scrollView = (ScrollView)findViewById(R.id.saved_aggregatorview_scrollView);
		scrollView.setVisibility(View.GONE);

		// store layout
		listLayout = (LinearLayout)findViewById(R.id.saved_aggregatorview_list_layout);

		// retrieve current moversAdvantageStatus
		moversAdvantageStatus = (MAResDataDO)this.getIntent().getSerializableExtra("MAStatus");
		
		// propId is returned to the caller when leaving this screen
		propId = this.getIntent().getStringExtra("ImagePropId");

		// store context
		context = this;
	}

	/**
	 * Sends the service request and displays the Progress Dialog window
	 */
	public void onResume() 
	{
		super.onResume();

		// A request started before the pause is still pending, so its response will fill the list
		if(progressDialog != null && progressDialog.isShowing())
			return;

		// start processing service once form is loaded
		sendRequest();
		
		// sendRequest runs on each resume with no request pending, so returning from the gallery reloads the whole list.
		// Cancelling this dialog leaves the screen instead of waiting for the response.
		progressDialog = ProgressDialog.show(context, "Please Wait ...",	"Retrieving Photos", true, true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
		    @Override
	        public void onCancel(DialogInterface dialog) 
		    {
		    	// Return property ID to the caller
		    	if(propId != null)
		    	{
		    		// Hands back the same result as the back key, so the caller gets the property
		    		// id either way.
		    		Intent i = new Intent();
					i.putExtra("ImagePropId", propId);
		    		setResult(RESULT_OK,i);
		    	}
	        	finish();
	        }
	    });
	}
	
	/**
	 * Allows the user to hit the back button to return the property ID to the caller
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    boolean consumed = false; 

	    // Back is taken over only when a property id was passed in. Otherwise the default back
	    // handling applies.
	    if  (keyCode == KeyEvent.KEYCODE_BACK
	    	     && propId != null) 
	    {
	    	Intent i = new Intent();
			i.putExtra("ImagePropId", propId);
    		setResult(RESULT_OK,i);
    		finish();
	        consumed = true;
	    }    
	    else
	    {
	         consumed = super.onKeyDown(keyCode, event);
	    }

	    return consumed; 
	}
	/**
	 * This function creates a list item view for each listing and adds it to the list layout
	 */
	private void populateList()
	{
		// get the layout inflator and inflate the new view, adding it to the existing view
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Item view
		View listItemView = null;
		
		// create temporary variables
		int numLocations = listing.getListings_count();
		
		// Set the photos array to contain blank bitmaps and default isLoading to false
		photos = new Bitmap[listing.getListings_count()];
		// Both arrays are sized to the listing count, and the image handler uses their length to
		// drop results for indexes that no longer exist.
		isLoading = new boolean[listing.getListings_count()];
		for(int i = 0; i < photos.length; i ++)
		{
			// A 1x1 bitmap marks a thumbnail that has not been downloaded. setListingView treats a
			// height of 1 as "fetch needed", so any real image must be taller than one pixel.
			photos[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			isLoading[i] = false;
		}
		
		// goes through through each item, inflating its layout and initializing its data
		for(int i=0;i<numLocations;i++)
		{
			// create a temporary list location variable so we can use it in the listener
			final int listLocation = i;
			
			// inflate new view
			listItemView = inflater.inflate(R.layout.homeevent_saved_aggregatorview_list_item_layout, null);
			// The tag is the decimal index as a string. The image handler finds the row again with
			// findViewWithTag using the same format, so both must stay in step.
			listItemView.setTag(new String(""+i));
		
			// set view
			setListingView(listItemView,i);
			
			// Set Message on click
			listItemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					
					// store all listings
					HomeEventPhotoListingsDO[] listings = listing.getListings();
				
					// store individual listing
			    	otherListingId = listings[listLocation].getOtherImages();
			    	// These fields are read later in processResponse to build the gallery intent.
			    	// A second tap before the response arrives overwrites them.
			    	listingDescription = listings[listLocation].getTitle();
			    	id = listings[listLocation].getRecord_id();
					
			    	// Start progress dialog
					progressDialog = ProgressDialog.show(context, "Please Wait ...",	"Retrieving Photos", true, true);
					// Cancelling only closes the dialog. The request still completes and
					// processResponse still navigates.
					progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
					{
					    @Override
					    public void onCancel(DialogInterface dialog) 
					    {
				        }
				    });
			    	// send new service request for selected photo set
			    	callGetPhotoService(id);
				}
			});

			
			// store the item view
			listLayout.addView(listItemView, i);

			
		}
		
		// If items were created, hide the bottom cap image of the last item
		if(numLocations != 0)
		{
			// After the loop listItemView holds the last inflated row. It is non-null only when at
			// least one row was made, so the count check above is required.
			ImageView capView = (ImageView)listItemView.findViewById(R.id.saved_aggregatorview_bottom_cap);
			capView.setVisibility(View.GONE);
		}
	}
	
	private void callGetPhotoService(String id)
	{
		// build the request parameters
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", "dynamicRequest");
		params.put("append_uri", "/light/get-photos");
		
		// Without record_id the service returns the full saved list. processResponse uses id being
		// null to tell this first call apart from a tapped item.
		if(id != null)
			params.put("record_id", id);

		// get an instance of the ClientServiceInvoker
		invoker = ClientServicesInvoker.getInstance();
		
		final String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
				"isAdapterFromEntWSMobile", "false");
		
		String URL;
		// Any value other than "false" (case ignored) selects the enterprise path. The default is
		// "false" when the property is absent.
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
			URL = "/inet/bk_home_circle/VastMobileAdapter";
		else 
			URL = "/inet/ent_mobile_services/VastMobileAdapter";

		

		
		try {
			USAAServiceRequest request = getServiceRequest(URL,"MobileVastServices", "1", params, HomeEventGetPhotoServiceDO.class);
			// The result arrives later through processResponse on this activity.
			invoker.processRequestAsynchronously(request, HomeEventSavedMyPhotosActivity.this);
		}
		catch(Exception e)
		{
			// A failure here is only logged. Any progress dialog already shown stays up until the
			// user cancels it.
			Logger.eml("HomeEventGetPhoto Service Exception - HomeEventSavedMyPhotosActivity", e);
		}		
	}

	
	/**
	 * This function sets the list view and downloads the thumbnail for the listing
	 * 
	 * @param listItemView				- The view to be edited
	 * @param position					- The location of the property in its array
	 */
	private void setListingView(View listItemView, final int position)
	{
		// Obtain the listing object
		HomeEventPhotoListingsDO obj = listing.getListings()[position];
		
		// Check if its not null
		if(obj != null)
		{
			// declare your views
			final ImageView imagePreview = (ImageView)listItemView.findViewById(R.id.saved_aggregatorview_listItem_ImageView);
			TextView nameText = (TextView)listItemView.findViewById(R.id.saved_list_textview);
			ProgressBar progressBar = (ProgressBar)listItemView.findViewById(R.id.saved_aggregatorview_thumbnail_progress_bar);
			
			// Set the image preview if it exists
			if(obj.getThumbnail() != null && photos[position] != null)
			{
				// The 1x1 placeholder is shown until the real thumbnail arrives.
				imagePreview.setImageBitmap(photos[position]);
				
				// If the current image is blank, it has not been downloaded yet and retrieve it 
				if(photos[position].getHeight() == 1)
				{
					// Check if a request is already loading
					if(!isLoading[position])
					{
						Logger.i("LeadRowAdapter", "Reading image from URL");
						// The flag is set before the thread starts, so rebuilding the row does not
						// start a second download for the same index. The handler clears it.
						isLoading[position] = true;
						// The image stays hidden while its progress bar shows. The handler
						// reverses both when the bitmap arrives.
						imagePreview.setVisibility(View.INVISIBLE);
						
						// Start Thread and run Image Service
						Thread thread = new Thread( new ImageService(obj.getThumbnail(), returnImageHandler, position) );
						thread.start();
					}
				}
				// Don't update progress bar if it comes from the cache
				else
				{
					Logger.i("LeadRowAdapter", "Reading image from cache");
					imagePreview.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.INVISIBLE);

				}
			}
			else
			{
				imagePreview.setVisibility(View.GONE);
				progressBar.setVisibility(View.GONE);
			}
			// Set the name if its available
			if(obj.getTitle()!= null)
				nameText.setText(obj.getTitle());
		}
	}
	
	/**
	 * This handler updates the thumbnail images for the property list. If the property list
	 * changes size (when a refresh occurs or the user selects a different filtered list), then
	 * the handler does not update the image as the property list has already been refreshed.
	 */
	Handler returnImageHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			Logger.i("LeadRowAdapter", "returned message!");

			// text view to be populated
			if(msg.what != -1 && msg.what < photos.length)
			{
				// The index was range-checked above, so a late result from an older, longer list
				// is ignored rather than written out of bounds. A what of -1 is ignored entirely.
				photos[msg.what] = (Bitmap)msg.obj;	
				isLoading[msg.what] = false;
				
				// Tags compare with equals, so a new string with the same digits finds the row.
				View listItemView = listLayout.findViewWithTag(new String(""+msg.what));
				// The item view is gone if the list was cleared in the meantime
				if(listItemView == null)
					return;
				ImageView imagePreview = (ImageView)listItemView.findViewById(R.id.saved_aggregatorview_listItem_ImageView);
				ProgressBar progressBar = (ProgressBar)listItemView.findViewById(R.id.saved_aggregatorview_thumbnail_progress_bar);


				imagePreview.setImageBitmap(photos[msg.what]);
				imagePreview.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
			
		}
	};
	/**
	 * sends a request to retrieve one page worth of data
	 */
	protected void sendRequest()
	{
		// clear layout
		listLayout.removeAllViews();
		
		// No record_id used on first service call
		id = null;
		// call Service function
		callGetPhotoService(id);
	}
	
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) 
	{
		// Only get-photo responses are handled. Other operations or response types fall through
		// silently.
		if("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeEventGetPhotoServiceDO)
		{
			// retrieve common data
			HomeEventGetPhotoServiceDO responseObject = 
				(HomeEventGetPhotoServiceDO)response.getResponseObject();
			
			// The response, body and err objects must all be present, otherwise this throws.
			final String returnCode = responseObject.getResponse().getBody().getErr().getRc();//Return Code
			final String errorMessage = responseObject.getResponse().getBody().getErr().getDisplaymsg();

			// Stop progress dialog
			if(progressDialog != null)	
				progressDialog.dismiss();
	
			// store the data to the Object
			listing = responseObject.getResponse().getBody().getData();
			
			// check the return code for error
			if("0".equals(returnCode) && listing.getMessage().getType().equalsIgnoreCase("ok"))
			{
				// No matching results from list item view, so direct user to property view
				if(listing.getResult_count() == 0 && id != null)
				{
					// A non-null id means this response is for a tapped saved item.
					Intent intent = new Intent(context, GenericTitleTextButtonActivity.class);
		        	
		        	intent.putExtra("title", getString(R.string.no_matching_properties));
		        	intent.putExtra("message", getString(R.string.no_property_matching));
		        	intent.putExtra("button", getString(R.string.back));
		        	intent.putExtra("MAStatus", moversAdvantageStatus);
		        	// This second "button" entry replaces the back-string value put above.
		        	intent.putExtra("button", "Find Properties");
					intent.putExtra("classname", HomeEventMapActivity.class.getCanonicalName());
					
					startActivity(intent);
					finish();
				}
				
				// No matching results from entire property view, so direct user to the empty view
				if(listing.getResult_count() == 0 && id == null)
				{
					
					Intent intent = new Intent(context, HomeEventSavedMyPhotosAreEmpty.class);
					intent.putExtra("MAStatus", moversAdvantageStatus);

					
					startActivity(intent);
					finish();
				}
				
				// Matches from entire property view, display listings
				if(listing.getResult_count() != 0 && id == null)
				{	
					// Populate list
					populateList();
					
					Logger.i("HomeEventSavedMyPhotosActivity", "listing count = "+listing.getListings_count());
					
					// Make scroll view visible to see items
					scrollView.setVisibility(View.VISIBLE);
					
				}
				
				// Matches from list item view, send user to item listings
				if(listing.getResult_count() != 0 && id != null)
				{
					
					// Go to next activity and send listing data
					Intent intent = new Intent(context, HomeEventPropertyPhotoGalleryActivity.class);
					// The caller stays open. When the gallery closes, onResume reloads the list.
					intent.putExtra("ImageType", HomeEventConstants.SAVED_PHOTO_GALLERY);
		        	intent.putExtra("HomeEventPhotoList", listing);
		        	intent.putExtra("MAStatus", moversAdvantageStatus);
		        	intent.putExtra("SavedPropertyDetails", listingDescription);
		        	intent.putExtra("ListingId", otherListingId);
					startActivity(intent);
				}	
			}
			// service call was an error
			else
			{ 
				// Dismissing the error dialog closes this screen.
				DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which) 
					{
						finish();
					}
				});
				
			}
		}
	}
}
