/*
 * Fills a column of property cards and a broker header from search results held by
 * HomeEventNeighborhoodMapActivity. onCreateView finds the views, records the display rotation and
 * calls populateList. populateList takes the data from a neighborhood search or a converted home
 * circle search, sets the header through setPresenter and inflates one card per listing through
 * setHomeView. Card photos and the broker logo download on background threads via ImageService and
 * come back to returnImageHandler. The handler puts each bitmap into the card tagged with the
 * message index, or into the header for index -1. homeImages holds a 1x1 placeholder per listing
 * until its download arrives.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventPropertyImagesDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.Data;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.neighborhoodsearch.Listing;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventLocationDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchBrokerDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletCardUtil;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeEventNeighborhoodListFragment extends Fragment implements IClientServicesDelegate{
	
	/**
	 * Card container; each card is added with a String tag of its listing index, and the image
	 * handler uses that tag to find the card.
	 */
	private LinearLayout locationList = null;
	public ClickTrail clickTrailLogger = ClickTrail.getInstance(R.string.eventCodeHomeEventPropertySelection, R.string.mdeclickRslt0);
	/**
	 * Static, so every instance of this fragment shares it and it outlives any one instance;
	 * populateList replaces it on each call, and the card listeners read it at click time.
	 */
	private static Data neighborhoodData;
	/**
	 * One bitmap per listing, indexed like the listings; a bitmap of height 1 marks an image not
	 * yet downloaded.
	 */
	private LinkedList<Bitmap> homeImages = null;
	private ImageView presenterImage = null;
	private TextView presenter = null;
	private TextView presenterAddress = null;
	/**
	 * Broker logo once downloaded; setPresenter shows it directly instead of starting another
	 * download.
	 */
	private Bitmap presenterLogo;
	/**
	 * True for a rental search: the broker header is hidden and cards show monthly rent instead of
	 * price.
	 */
	private boolean rentalFlag;
	/**
	 * Static count of recycled card bitmaps, shared by all instances; at every third one the
	 * handler requests System.gc.
	 */
	private static int gcCounter = 0;
	private int orientation;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.home_event_neighborhood_list, null);
		locationList = (LinearLayout)v.findViewById(R.id.neighborhood_list_content);
		presenterImage = (ImageView)v.findViewById(R.id.home_event_cbres_rep_image);
		presenter = (TextView)v.findViewById(R.id.home_event_cbres_rep_listing_broker);
		presenterAddress = (TextView)v.findViewById(R.id.home_event_cbres_rep_listing_broker_address);
        // getRotation returns 0..3 for 0/90/180/270 degrees. After the increment below, 1..4 is
        // stored, so orientation == 2 means a 90-degree and 4 a 270-degree rotation.
        orientation = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        orientation++;
		// Runs only after the views and orientation are set, because populateList and setPresenter
		// use both.
		populateList();
		return v;
	}
	
	
	/**
	 * @return A new instance of fragment HomeEventNeighborhoodListFragment
	 */
	public static HomeEventNeighborhoodListFragment newInstance() {
		HomeEventNeighborhoodListFragment fragment = new HomeEventNeighborhoodListFragment();
		return fragment;
	}
	
	/**
	 * sets the presenter data
	 */
	public void setPresenter()
	{
		if(!rentalFlag)
		{
			// A logo kept from an earlier download is shown at once; otherwise a download starts
			// and the handler's branch for index -1 sets the logo when it arrives.
			if (presenterLogo != null)
				presenterImage.setImageBitmap(presenterLogo);
			else
			{
				Thread thread = new Thread(new ImageService(neighborhoodData.getBroker().getBroker_logo(), returnImageHandler));
				thread.start();
			}
			// Built as address, space, city, comma and space, state, space, zip.
			String presenterAddressString = neighborhoodData.getBroker().getBroker_address() + " "
					+ neighborhoodData.getBroker().getBroker_city() + ", "
					+ neighborhoodData.getBroker().getBroker_state() + " "
					+ neighborhoodData.getBroker().getBroker_zipcode();

			// Only at 90- and 270-degree rotation is text shown in full. Otherwise a name of 25+ chars
			// becomes its first 20 plus " ...", and an address of 50+ chars becomes 47 plus " ..."
			// (a 60-char address shows as 51).
			if(orientation == 2 || orientation == 4)
			{
				presenter.setText("Presented by " + neighborhoodData.getBroker().getBroker_name());
				presenterAddress.setText(presenterAddressString);
			}
	    	else
	    	{
	    		// A name under 25 chars is shown whole; from 25 on only chars 0 to 19 stay plus "
	    		// ...", so a 30-char name shows as 24 chars.
	    		if (neighborhoodData.getBroker().getBroker_name().length() < 25)
	    			presenter.setText("Presented by " + neighborhoodData.getBroker().getBroker_name());
	    		else
	    			presenter.setText("Presented by " + neighborhoodData.getBroker().getBroker_name().substring(0, 20) + " ...");
				if (presenterAddressString.length() < 50)
	    			presenterAddress.setText(presenterAddressString);
	    		else
	    			presenterAddress.setText(presenterAddressString.substring(0, 47) + " ...");
	    	}
		}
		else
		{
			// Rental searches show no broker, so the logo, name and address views are all hidden.
			presenterImage.setVisibility(View.GONE);
			presenter.setVisibility(View.GONE);
			presenterAddress.setVisibility(View.GONE);
		}			
	}
	
	/**
	 * populate the home circle cards
	 */
	public void populateList() {
        // Both flags and the data come from static getters on HomeEventNeighborhoodMapActivity and
        // are read again on each call.
        boolean isNeighborhoodSearch = HomeEventNeighborhoodMapActivity.getIsNeighborhoodSearch();

        Intent intent = getActivity().getIntent();
        
        rentalFlag = HomeEventNeighborhoodMapActivity.getIsRentSearch();
        
		if(rentalFlag)
		{
			locationList.setPadding(0, 0, 0, 0);
		}
		else
		{
			// Non-rental lists get a 45 dp top padding, converted to pixels for this device's
			// density.
			int topPadding = MobileWalletCardUtil.dpToPx(getActivity(), 45);
			locationList.setPadding(0, topPadding, 0, 0);
		}
		
		// neighborhoodData must be set here before setPresenter and the card loop, because both
		// read it.
		if (isNeighborhoodSearch)
			neighborhoodData = HomeEventNeighborhoodMapActivity.getNeighborhoodData(intent);
		else
			neighborhoodData = homeCircleSearchToData(HomeEventNeighborhoodMapActivity.getHomeResults(intent));
		
		setPresenter();

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listItemView = null;
        int baseHouseIndex = 0;
		
        // Clears the cards from a previous call so that repeated calls do not stack duplicates.
        locationList.removeAllViews();

        // The loop relies on listings_count: getListings must hold at least that many entries, or
        // get(i) throws.
        int numLocations = neighborhoodData.getListings_count();

        // The placeholders must exist before the loop because setHomeView reads homeImages.get(i);
        // the list is rebuilt on each call, so every card starts as not yet downloaded.
        homeImages  = new LinkedList<Bitmap>();
        for(int i = 0; i < neighborhoodData.getListings_count(); i++)
        	homeImages.add(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        
        for(int i = 0; i < numLocations; i++){
            // Copied to a final local so that each click listener captures its own card's index.
            final int propertyListLocation = i;
        	listItemView  =  ((inflater.inflate(R.layout.home_event_neighborhood_listing, null)));
        	// The tag is the index as a decimal String, e.g. card 3 gets "3", which
        	// findViewWithTag in returnImageHandler matches.
        	listItemView.setTag(new String("" + i));
           
            setHomeView(listItemView, i);

            listItemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                     HomeEventNeighborhoodMapActivity.launchPropertyDetails(getActivity(), 
                    		 								neighborhoodData.getListings().get(propertyListLocation).getId());
                }
            });
            // baseHouseIndex stays 0, so card i goes to position i.
            locationList.addView(listItemView,i + baseHouseIndex);
        }

        // Hide the footer of the last property card
        if(!(getActivity().isFinishing()) && (listItemView != null) && numLocations > 0)
        {
        	// listItemView still holds the last card inflated, so only that card's footer is
        	// hidden; the checks skip this when there are no cards or the activity is finishing.
        	ImageView v = ((ImageView)listItemView.findViewById(R.id.neighborhood_listing_footer));
        	v.setVisibility(View.GONE);
        }        
	}

	/***
	 * Transforms the search data received from the homecircle search into the Data type used by the map view,
	 * so the same layout can render both
	 * @param homeResults - search results from the homecircle search
	 * @return Data - data type used by this layout to render the details of the property view
	 */
	private Data homeCircleSearchToData(HomeCircleSearchDataDO homeResults)
	{
		//populate broker info
		Data convertedData = new Data();
		// A new broker object receives the six broker fields one by one.
		HomeCircleSearchBrokerDO broker = new HomeCircleSearchBrokerDO();
		HomeCircleSearchBrokerDO homeCircleSearchBrokerDO = homeResults.getBroker();
		broker.setBroker_name(homeCircleSearchBrokerDO.getBroker_name());
		broker.setBroker_city(homeCircleSearchBrokerDO.getBroker_city());
		broker.setBroker_state(homeCircleSearchBrokerDO.getBroker_state());
		broker.setBroker_zipcode(homeCircleSearchBrokerDO.getBroker_zipcode());
		broker.setBroker_address(homeCircleSearchBrokerDO.getBroker_address());
		broker.setBroker_logo(homeCircleSearchBrokerDO.getBroker_logo());

		convertedData.setBroker(broker);
		// The count is copied from the results, not taken from the array length, and populateList
		// loops over this count.
		convertedData.setListings_count(homeResults.getListings_count());
		convertedData.setListings(homeEventListingToListing(homeResults.getListings()));
		convertedData.setStart_index(homeResults.getStart_index());
		
		return convertedData;
	}

	private List<Listing> homeEventListingToListing(HomeEventListingDO[] listings) 
	{
		List<Listing> list = new ArrayList<Listing>();
		
		// listings must be non-null because its length is read, and each entry is copied field by
		// field into a new Listing.
		for (int ii = 0; ii < listings.length; ii++)
		{
			Listing listing = new Listing();
			listing.setId(listings[ii].getId());
			listing.setImages(homeEventImagesToImageList(listings[ii].getImages()));
			listing.setImg_count(listings[ii].getImg_count());
			// Only the address goes into the new location, and getLocation must not return null.
			HomeEventLocationDO location = new HomeEventLocationDO();
			location.setAddress(listings[ii].getLocation().getAddress());
			listing.setLocation(location);
			listing.setBedrooms(listings[ii].getBedrooms());
			listing.setBathrooms(listings[ii].getBathrooms());
			listing.setSq_ft(listings[ii].getSq_ft());
			listing.setFloors(listings[ii].getFloors());
			listing.setPrice(listings[ii].getPrice());
			listing.setMls_id(listings[ii].getMls_id());
			// A null or empty cashback becomes null; Integer.valueOf throws on non-numeric text,
			// which aborts the whole conversion.
			listing.setCashback(StringFunctions.isNullOrEmpty(listings[ii].getCashback()) ? null : Integer.valueOf(listings[ii].getCashback()));
			listing.setBroker_office_name(listings[ii].getBroker_office_name());
			listing.setForeclosure(listings[ii].getForeclosure());
			listing.setNewlylisted(listings[ii].getNewlylisted());
			listing.setNew_construction(listings[ii].getNew_construction());
			list.add(listing);
		}

		return list;
	}

	private List<HomeEventPropertyImagesDO> homeEventImagesToImageList(HomeEventPropertyImagesDO[] images) 
	{
		List<HomeEventPropertyImagesDO> list = new ArrayList<HomeEventPropertyImagesDO>();
		// A null image array yields an empty list, which setHomeView treats as a listing with no
		// photo.
		if (images == null)
			return list;
		for (int ii = 0; ii < images.length; ii++)
		{
			HomeEventPropertyImagesDO image = new HomeEventPropertyImagesDO();
			image.setLarge(images[ii].getLarge());
			image.setMedium(images[ii].getMedium());
			image.setThumb(images[ii].getThumb());
			list.add(image);
		}
		return list;
	}
	
	/**
	 * sets house image and details
	 * @param listItemView - item to populate
	 * @param iter - index of the listing to show
	 */
	private void setHomeView(View listItemView, final int iter) {

        // Displays the placeholder while the actual image is being downloaded
        ProgressBar house_ProgressBar = (ProgressBar)listItemView.findViewById(R.id.house_progressBar);
           ImageView house_ThumbImage = (ImageView)listItemView.findViewById(R.id.house_thumbImage);

           // The card shows no photo or spinner when the listing has no images or its first image
           // has no medium URL; otherwise it uses the first image at medium size.
           if(neighborhoodData.getListings().get(iter).getImages() == null || neighborhoodData.getListings().get(iter).getImages().size() == 0
        		   || StringFunctions.isNullOrEmpty(neighborhoodData.getListings().get(iter).getImages().get(0).getMedium()))
           {
        	   house_ThumbImage.setVisibility(View.GONE);
               house_ProgressBar.setVisibility(View.GONE);
           }
           else
           {
        	   house_ThumbImage.setImageBitmap(homeImages.get(iter));
               // Height 1 marks the placeholder from populateList: the thumbnail stays invisible
               // while a download tagged with index iter runs, and the handler shows the result.
               if(homeImages.get(iter).getHeight() == 1)
               {
            	   Logger.i("Reading image from URL");
                   house_ThumbImage.setVisibility(View.INVISIBLE);
                   new Thread(new ImageService(neighborhoodData.getListings().get(iter).getImages().get(0).getMedium(),returnImageHandler,iter)).start();                  
               }
               else
               {
            	   // A real bitmap is already in place, so it is shown and the spinner hidden.
            	   Logger.i("Reading image from cache");
                   house_ThumbImage.setVisibility(View.VISIBLE);
                   house_ProgressBar.setVisibility(View.INVISIBLE);       
               }
           }
           
           final int propertySelection = iter;
           house_ThumbImage.setOnClickListener(new View.OnClickListener()
           {
        	   @Override
        	   public void onClick(View arg0)
        	   {
					// These checks run at click time because neighborhoodData is static and
					// populateList may have replaced it since this card was built.
					if(neighborhoodData != null 
							&& neighborhoodData.getListings() != null 
							&& neighborhoodData.getListings().get(propertySelection) != null)
					{
						HomeEventNeighborhoodMapActivity.launchPropertyDetails(getActivity(), 
	   								neighborhoodData.getListings().get(propertySelection).getId());
					}
        	   }
           });
           

       TextView imageCount = (TextView)listItemView.findViewById(R.id.house_imageCount);
       ImageView countIcon = (ImageView)listItemView.findViewById(R.id.house_camera_icon_image);
       // A count of 0 or less hides the counter and camera icon and disables the thumbnail view.
       if(neighborhoodData.getListings().get(iter).getImg_count() > 0)
       {
           imageCount.setText("" + neighborhoodData.getListings().get(iter).getImg_count());
       }
       else
       {
       	imageCount.setVisibility(View.INVISIBLE);
           countIcon.setVisibility(View.INVISIBLE);
		   house_ThumbImage.setEnabled(false);
       }

       
       
           
		    //Setup the ListView Text Field objects
		    //a handle to the TextViews inside each list item
		    TextView priceTag = (TextView)listItemView.findViewById(R.id.house_price);
		    TextView monthlyRent = (TextView)listItemView.findViewById(R.id.house_rent);
		    TextView streetAddress1 = (TextView)listItemView.findViewById(R.id.house_address);
		    TextView homeSize = (TextView)listItemView.findViewById(R.id.house_size_info);
		    ImageView idxLogo = (ImageView) listItemView.findViewById(R.id.house_idx_logo);
		    TextView mlsIdNumber = (TextView) listItemView.findViewById(R.id.house_mls_id);
		    LinearLayout cashBonusLayout = (LinearLayout) listItemView.findViewById(R.id.house_cash_back_header);
		    TextView cashBonusAmount = (TextView) listItemView.findViewById(R.id.house_cash_back_amount);
		    TextView listingOffice = (TextView) listItemView.findViewById(R.id.house_listing_office);
		    
		    //set the text
		    streetAddress1.setText(neighborhoodData.getListings().get(iter).getLocation().getAddress());
		    
		    //home size summary
		    String homeStats = "";
		    // Each part is added only when its value is non-empty, e.g. bedrooms "3" and bathrooms
		    // "2" with no size or floors give "3bd / 2ba".
		    if(! StringFunctions.isNullOrEmpty(neighborhoodData.getListings().get(iter).getBedrooms()))
		    {
		        homeStats += neighborhoodData.getListings().get(iter).getBedrooms() + "bd";
		    }
		    if(!StringFunctions.isNullOrEmpty(neighborhoodData.getListings().get(iter).getBathrooms()))
		    {
		        homeStats += " / " + neighborhoodData.getListings().get(iter).getBathrooms() + "ba";
		    }
		    String sqFt = neighborhoodData.getListings().get(iter).getSq_ft();
		    if(!StringFunctions.isNullOrEmpty(sqFt))
		    {
		        // The size is parsed as a double and truncated to int before formatting, so
		        // "1500.9" becomes 1500; text that is not a number throws NumberFormatException.
		        sqFt = StringFunctions.formatNumber((int)Double.parseDouble(sqFt));
		        homeStats += " / " + sqFt + " sq ft.";
		    }   
		    if(!StringFunctions.isNullOrEmpty(neighborhoodData.getListings().get(iter).getFloors()))
		    {
		        homeStats += " / " + neighborhoodData.getListings().get(iter).getFloors() + "floors";
		    }
		    homeSize.setText(homeStats);
		    
		    if (!rentalFlag)
		    {
		        // For-sale cards show price, MLS number, cash bonus, listing office and badges,
		        // and hide the rent line.
		        priceTag.setText(neighborhoodData.getListings().get(iter).getPrice());
		        monthlyRent.setVisibility(ListView.GONE);
		        mlsIdNumber.setText("MLS #" + neighborhoodData.getListings().get(iter).getMls_id());
		        // Cashback is null when the source had none, and then the bonus row is hidden;
		        // otherwise it shows as "$" plus the integer, e.g. "$500".
		        if (neighborhoodData.getListings().get(iter).getCashback() == null)
		        	cashBonusLayout.setVisibility(View.GONE);
		        else
		        	cashBonusAmount.setText("$" + neighborhoodData.getListings().get(iter).getCashback());
		        listingOffice.setText("Listing Office: " + neighborhoodData.getListings().get(iter).getBroker_office_name());
		        Logger.i("Foreclosure = " + neighborhoodData.getListings().get(iter).getForeclosure());
		        Logger.i("New To Site = " + neighborhoodData.getListings().get(iter).getNewlylisted());
		        Logger.i("New Construction = " + neighborhoodData.getListings().get(iter).getNew_construction());
		        // A badge needs the exact lowercase string "yes"; any other value, null included,
		        // leaves its layout as inflated.
		        if("yes".equals(neighborhoodData.getListings().get(iter).getForeclosure()))
		        {
		        	LinearLayout foreclosureLayout = (LinearLayout) listItemView.findViewById(R.id.house_foreclosure_layout);
		        	foreclosureLayout.setVisibility(View.VISIBLE);
		        }
		        if("yes".equals(neighborhoodData.getListings().get(iter).getNewlylisted()))
		        {
		        	LinearLayout newToSiteLayout = (LinearLayout) listItemView.findViewById(R.id.house_new_to_site_layout);
		        	newToSiteLayout.setVisibility(View.VISIBLE);
		        }
		        if("yes".equals(neighborhoodData.getListings().get(iter).getNew_construction()))
		        {
		        	LinearLayout newConstructionLayout = (LinearLayout) listItemView.findViewById(R.id.house_new_construction_layout);
		        	// When the foreclosure and new-listing badges are both shown, the
		        	// new-construction badge uses a different view, house_new_construct_3.
		        	if("yes".equals(neighborhoodData.getListings().get(iter).getForeclosure()) && "yes".equals(neighborhoodData.getListings().get(iter).getNewlylisted()))
		        		newConstructionLayout = (LinearLayout) listItemView.findViewById(R.id.house_new_construct_3);
		        	newConstructionLayout.setVisibility(View.VISIBLE);
		        }
		    }
		    else
		    {
		        // Rental cards show only the monthly rent, e.g. price "1200" becomes "1200/mo",
		        // and hide price, IDX logo, MLS, bonus and office.
		        priceTag.setVisibility(ListView.GONE);
		        monthlyRent.setText(neighborhoodData.getListings().get(iter).getPrice()  + "/mo");
		        idxLogo.setVisibility(ListView.GONE);
		        mlsIdNumber.setVisibility(View.GONE);
		        cashBonusLayout.setVisibility(View.GONE);
		        listingOffice.setVisibility(View.GONE);
		    }
	}

	 /**
	  * A no-argument Handler delivers messages on the looper of the thread that created this
	  * fragment, and the view updates below run there; msg.what is a card index or -1, and msg.obj
	  * is the bitmap.
	  */
	 Handler returnImageHandler = new Handler()   {
        @Override
        public void handleMessage(Message msg)  {
             Logger.i("returned message!");
        	 int position = msg.what;                   //coming in as the position in homeImages and neighborhoodData
             // Any index outside 0 to size-1, other than -1, is ignored.
             if(position > -1 && position < homeImages.size())
             {
            	 //recycle the bitmap currently held at this position
            	 Bitmap bitmap = homeImages.get(position); 
            	 if( bitmap != null)
            	 {
            		 // The old bitmap, at first the 1x1 placeholder, is recycled, and its slot
            		 // holds null until the new bitmap is stored.
            		 bitmap.recycle();
            		 homeImages.set(position, null);
            		 gcCounter++;
            		 // E.g. after the first, second and third recycles the counter reaches 3, is
            		 // reset to 0, and System.gc is requested.
            		 if(gcCounter >= 3)
            		 {
            			 gcCounter = 0;
            			 System.gc();
            		 }
            	 }
            		 
            	 homeImages.set(position, (Bitmap) msg.obj);

            	 // Finds the card by the String index tag set in populateList; findViewWithTag
            	 // compares by equals, so a new String with the same digits matches.
            	 View homeItemView = locationList.findViewWithTag(new String(""+position));
                 ProgressBar house_ProgressBar = (ProgressBar)homeItemView.findViewById(R.id.house_progressBar);
                 ImageView house_ThumbImage = (ImageView)homeItemView.findViewById(R.id.house_thumbImage);

                 house_ThumbImage.setImageBitmap(homeImages.get(position));
                 house_ThumbImage.setVisibility(View.VISIBLE);
                 house_ProgressBar.setVisibility(View.INVISIBLE);       
             }
            else if	(position == -1)//this is reserved space for company logo
        	{
        	// Any logo already held is recycled first, and the new one becomes presenterLogo,
        	// which setPresenter then reuses.
        	if(presenterLogo != null)
        	{
        		presenterLogo.recycle();
        		presenterLogo = null;
        		System.gc();
        	}
        	 presenterLogo = (Bitmap) msg.obj;
        	 presenterImage.setImageBitmap(presenterLogo);
        	}
        }
   };

	/**
	 * Empty: listing data comes from HomeEventNeighborhoodMapActivity and images from
	 * returnImageHandler, not through this delegate.
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) 
	{
	}

	/**
	 * Also empty, so no service error is shown on this screen.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) 
	{
	}
}
