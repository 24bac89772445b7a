/*
 * Shows a list of search results one listing at a time, as a photo with address and stats, and
 * pages through them with left and right arrows. onCreate reads the search criteria, flags,
 * presenter logo and pages of results from the launching intent. It then fills the presenter
 * header and the "Showing N of M" line and shows the first listing through setHomeItemView. For
 * each listing, setHomeItemView starts an ImageService thread and records shownIndex, and
 * returnImageHandler displays a returned bitmap only while its index still matches shownIndex. The
 * list, map and refine buttons start other screens and pass the same criteria as extras.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

public class HomeEventPhotosResultsActivity extends HomeEventBaseActivity {

	private final static String THISCLASS = "HomeEventPhotosResultsActivity";
	private final Context context = this; //used for onClick Listeners
	/**
	 * Set once in onCreate to 1 for portrait rotations or 2 for landscape ones, which matches the
	 * Configuration orientation constants it is compared with.
	 */
	private int orientation;
	private Button refineButton = null;
	private Button listButton = null;
	private Button mapButton = null;
	private Button photosButton = null;
	private ImageView presenterImage = null;
	private ImageView propertyImage = null;
	/**
	 * Holds a 1x1 placeholder until an image arrives, then the most recently accepted listing
	 * photo. onDestroy recycles whatever it holds at that point.
	 */
	private Bitmap homeImage = null;
	private Bitmap presenterLogo = null;
	private ProgressBar houseProgressBar = null;
	private ImageView arrowRight = null;
	private ImageView arrowLeft = null;
	private TextView presenter = null;
	private TextView presenterAddress = null;
	private LinearLayout disclaimerLayout = null;
	/**
	 * When true, the presenter header, MLS line, realtor logo and disclaimer are hidden, and "/mo"
	 * is appended to each price.
	 */
	private boolean rentalFlag;
	/**
	 * When true, the refine button is hidden and no " in <location>" suffix is added to the count
	 * line.
	 */
	private boolean mlsFlag;
	/**
	 * Flat position of the listing on screen, computed as page * 10 + item, so page 2 item 3 gives
	 * 23. Stays -1 until the first setHomeItemView call, so no image can match before then.
	 */
	private int shownIndex = -1;

	/**
	 * Each element is one page of results with up to 10 listings. Page 0 supplies the broker
	 * header, the total result count and the legal disclaimer. onCreate replaces this empty list
	 * with the intent extra.
	 */
	private ArrayList<HomeCircleSearchDataDO> homeResults = new ArrayList<HomeCircleSearchDataDO>();
	private MAResDataDO mAStatus = null;

	/**
	 * This default is overwritten in onCreate by the intent extra, which is null if the caller did
	 * not supply it.
	 */
	private String searchType = "Properties";
	private String location;
	private String priceMin;
	private String priceMax;
	private String bedrooms;
	private String bathrooms;
	private String distance;
	private String squareFeetMin;
	private String squareFeetMax;
	private String propertyType;
	private String yearBuiltMin;
	private String yearBuiltMax;
	private String stories;
	private String sort;
	private String foreclosure;
	private String newToSite;
	private String newConstruction;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read first because the title chosen on the next line depends on it.
		rentalFlag = getIntent().getBooleanExtra("RentalFlag", false);

        setTitle(rentalFlag ? getString(R.string.homecircle_titlebar_rental_search_results) : getString(R.string.homecircle_titlebar_home_search_results));
		setContentView(R.layout.home_event_photos_results_home);

		System.gc();

		WindowManager w = getWindowManager();
		orientation = w.getDefaultDisplay().getRotation() % 2;
		// getRotation() returns 0 to 3. Taking it modulo 2 and adding one makes ROTATION_0 and
		// ROTATION_180 equal ORIENTATION_PORTRAIT (1), and ROTATION_90 and ROTATION_270 equal
		// ORIENTATION_LANDSCAPE (2).
		orientation++;

		Logger.i(THISCLASS, "orienation = " + orientation);

		refineButton = (Button) findViewById(R.id.ivHouseNavBar05);
		listButton = (Button) findViewById(R.id.ivHouseNavBar02);
		photosButton = (Button) findViewById(R.id.ivHouseNavBar06);
		disclaimerLayout = (LinearLayout) findViewById(R.id.propertiesGridDisclaimer);

		searchType = this.getIntent().getStringExtra("LOCATION_SERVICE_SEARCH_TYPE");
		location = this.getIntent().getStringExtra("SearchLocation");
		priceMin = this.getIntent().getStringExtra("LowPrice");
		priceMax = this.getIntent().getStringExtra("HighPrice");
		bedrooms = this.getIntent().getStringExtra("SearchBedrooms");
		bathrooms = this.getIntent().getStringExtra("SearchBathrooms");
		distance = this.getIntent().getStringExtra("SearchDistance");
		squareFeetMin = this.getIntent().getStringExtra("LowSquareFeet");
		squareFeetMax = this.getIntent().getStringExtra("HighSquareFeet");
		propertyType = this.getIntent().getStringExtra("PropertyType");
		yearBuiltMin = this.getIntent().getStringExtra("LowYearBuilt");
		yearBuiltMax = this.getIntent().getStringExtra("HighYearBuilt");
		stories = this.getIntent().getStringExtra("SearchStories");
		sort = this.getIntent().getStringExtra("SearchSort");
		foreclosure = this.getIntent().getStringExtra("searchForeclosure");
		newToSite = this.getIntent().getStringExtra("searchNewToSite");
		newConstruction = this.getIntent().getStringExtra("searchNewConstruction");
		presenterLogo = (Bitmap) this.getIntent().getParcelableExtra("HomePresenterLogo");
		mlsFlag = (this.getIntent().getBooleanExtra("MLSFlag", false) == true) ? true : false;

		mAStatus = (MAResDataDO) this.getIntent().getSerializableExtra("MAStatus");
        // The code below reads homeResults.get(0) with no checks, so the launching intent must
        // supply a non-empty list under this key.
        homeResults = (ArrayList<HomeCircleSearchDataDO>) this.getIntent().getExtras().get("HomeSearchResults");
		// Gives homeImage a bitmap before any download returns.
		homeImage = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

		presenterImage = (ImageView) findViewById(R.id.ivPresenterImage);
		presenter = (TextView) findViewById(R.id.presenter);
		presenterAddress = (TextView) findViewById(R.id.rdsPresnterAddress);


		presenterImage.setImageBitmap(presenterLogo);
		if(!rentalFlag) {
			// The address is joined as "address city, state zip", the same format the details
			// screen receives.
			String presenterAddressString = homeResults.get(0).getBroker().getBroker_address() + " " + homeResults.get(0).getBroker().getBroker_city() + ", " + homeResults.get(0).getBroker().getBroker_state() + " " + homeResults.get(0).getBroker().getBroker_zipcode();
			// Landscape shows the full strings. Portrait cuts a broker name of 25 or more
			// characters to its first 20 plus " ...". An address of 50 or more characters becomes
			// 47 characters plus " ...", so a 60-character address shows as 51 characters.
			if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
				presenter.setText("Presented by " + homeResults.get(0).getBroker().getBroker_name());
				presenterAddress.setText(presenterAddressString);
			}else {
				if (homeResults.get(0).getBroker().getBroker_name().length() < 25) {
					presenter.setText("Presented by " + homeResults.get(0).getBroker().getBroker_name());
				} else {
					presenter.setText("Presented by " + (homeResults.get(0).getBroker().getBroker_name().substring(0, 20)) + " ...");
				}

				if(presenterAddressString.length() < 50) {
					presenterAddress.setText(presenterAddressString);
				} else {
					presenterAddress.setText(presenterAddressString.substring(0, 47) + " ...");
				}

			}
		} else {
			presenterImage.setVisibility(View.GONE);
			presenter.setVisibility(View.GONE);
			presenterAddress.setVisibility(View.GONE);
		}

		// Starts the list screen with FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task
		// is brought forward and the activities above it are closed, instead of a new copy being
		// stacked.
		final OnClickListener butClickListener = new OnClickListener() {
			public void onClick(View v)
			{
				Intent intent = new Intent(getApplicationContext(), HomeEventSearchResultsActivity.class);
                intent.putExtra("HomeSearchResults", homeResults);
				intent.putExtra("SearchLocation", location);
				intent.putExtra("LowPrice", priceMin);
				intent.putExtra("HighPrice", priceMax);
				intent.putExtra("SearchBedrooms", bedrooms);
				intent.putExtra("SearchBathrooms", bathrooms);
				intent.putExtra("SearchDistance", distance);
				intent.putExtra("LowSquareFeet", squareFeetMin);
				intent.putExtra("HighSquareFeet", squareFeetMax);
				intent.putExtra("PropertyType", propertyType);
				intent.putExtra("LowYearBuilt", yearBuiltMin);
				intent.putExtra("HighYearBuilt", yearBuiltMax);
				intent.putExtra("SearchStories", stories);
				intent.putExtra("SearchSort", sort);
				intent.putExtra("searchForeclosure", foreclosure);
				intent.putExtra("searchNewToSite", newToSite);
				intent.putExtra("searchNewConstruction", newConstruction);
				intent.putExtra("MAStatus", mAStatus);
				intent.putExtra("HomePresenterLogo", presenterLogo);
				intent.putExtra("RentalFlag", rentalFlag);
				intent.putExtra("MLSFlag", mlsFlag);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		};
		listButton.setOnClickListener(butClickListener);

		mapButton = (Button) findViewById(R.id.ivHouseNavBar03);
		// Unlike the list button, this also passes the search type and sets no clear-top flag, so
		// the map screen opens on top of this one.
		mapButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				Intent intent = new Intent(context, HomeEventMapActivity.class);
				intent.putExtra("LOCATION_SERVICE_SEARCH_TYPE", searchType);
                intent.putExtra("HomeSearchResults", homeResults);
				intent.putExtra("SearchLocation", location);
				intent.putExtra("LowPrice", priceMin);
				intent.putExtra("HighPrice", priceMax);
				intent.putExtra("SearchBedrooms", bedrooms);
				intent.putExtra("SearchBathrooms", bathrooms);
				intent.putExtra("SearchDistance", distance);
				intent.putExtra("LowSquareFeet", squareFeetMin);
				intent.putExtra("HighSquareFeet", squareFeetMax);
				intent.putExtra("PropertyType", propertyType);
				intent.putExtra("LowYearBuilt", yearBuiltMin);
				intent.putExtra("HighYearBuilt", yearBuiltMax);
				intent.putExtra("SearchStories", stories);
				intent.putExtra("SearchSort", sort);
				intent.putExtra("searchForeclosure", foreclosure);
				intent.putExtra("searchNewToSite", newToSite);
				intent.putExtra("searchNewConstruction", newConstruction);
				intent.putExtra("MAStatus", mAStatus);
				intent.putExtra("HomePresenterLogo", presenterLogo);
				intent.putExtra("RentalFlag", rentalFlag);
				intent.putExtra("MLSFlag", mlsFlag);
				startActivity(intent);
			}
		});

		if(mlsFlag) {
			// INVISIBLE rather than GONE keeps the button's space in the nav bar, so the other
			// buttons do not shift.
			refineButton.setVisibility(View.INVISIBLE);
		} else {
			refineButton.setOnClickListener(new OnClickListener() {

				public void onClick(View v)
				{
					Intent intent = new Intent(context, HomeEventRefineSearchActivity.class);
                    intent.putExtra("HomeSearchResults", homeResults);
					intent.putExtra("SearchLocation", location);
					intent.putExtra("LowPrice", priceMin);
					intent.putExtra("HighPrice", priceMax);
					intent.putExtra("SearchBedrooms", bedrooms);
					intent.putExtra("SearchBathrooms", bathrooms);
					intent.putExtra("SearchDistance", distance);
					intent.putExtra("LowSquareFeet", squareFeetMin);
					intent.putExtra("HighSquareFeet", squareFeetMax);
					intent.putExtra("PropertyType", propertyType);
					intent.putExtra("LowYearBuilt", yearBuiltMin);
					intent.putExtra("HighYearBuilt", yearBuiltMax);
					intent.putExtra("SearchStories", stories);
					intent.putExtra("SearchSort", sort);
					intent.putExtra("searchForeclosure", foreclosure);
					intent.putExtra("searchNewToSite", newToSite);
					intent.putExtra("searchNewConstruction", newConstruction);
					intent.putExtra("MAStatus", mAStatus);
					intent.putExtra("HomePresenterLogo", presenterLogo);
					intent.putExtra("RentalFlag", rentalFlag);
					startActivity(intent);

				}
			});
		}
		TextView counts = (TextView) findViewById(R.id.propertiesGridShowingCount);

		// The count is the listings on the last page plus 10 for each earlier page. For example, 3
		// pages with 4 listings on the last give 4 + 2 * 10 = 24, shown as "Showing 24 of <total>
		// results".
		int count = homeResults.get(homeResults.size() - 1).getListings_count();

		// every page before the last one holds 10 listings
		if(homeResults.size() > 1) {
			count += ((homeResults.size() - 1) * 10);
		}

		// The total comes from the result count reported on the first page, not from the number of
		// pages held.
		String showingResults = "Showing " + StringFunctions.formatNumber(count) + " of " + StringFunctions.formatNumber(homeResults.get(0).getResult_count()) + " results";

		String loc;

		if (!mlsFlag) {
			// A zip-code search, or an empty first page, echoes the typed location. Otherwise the
			// city and state of the first listing on the first page are used.
			if((!StringFunctions.isNullOrEmpty(distance) && distance.equals("zip")) || homeResults.get(0).getListings().length == 0) {
				loc = location;
			} else {
				loc = homeResults.get(0).getListings()[0].getLocation().getCity() + ", " + homeResults.get(0).getListings()[0].getLocation().getState() ;

			}

			showingResults += " in " + loc;
		}

		counts.setText(showingResults);

		arrowLeft = (ImageView) findViewById(R.id.descendingDoorImage);
		arrowRight = (ImageView) findViewById(R.id.ascendingDoorImage);


		// Starts at the first listing of the first page. From there the arrow listeners call
		// setHomeItemView again with neighbouring positions.
		setHomeItemView(0, 0);

		if(!rentalFlag) {
			TextView moversAdvantageFootnote = (TextView) findViewById(R.id.moversAdvantageFootnote);
			// The footnote resource text is shown with its first "2" replaced by "1".
			moversAdvantageFootnote.setText(this.getResources().getString(R.string.homecircle_mainmenu_movers_advantage_footnote).replaceFirst("2", "1"));
			moversAdvantageFootnote.setVisibility(TextView.VISIBLE);
			 //sets disclaimer text from the first result's disclaimer field
			setLegalFooter(homeResults.get(0).getDisclaimer());
		} else {
			disclaimerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Every call rebinds the arrow and photo listeners to closures over the new currentPage and
	 * currentItem, so each tap moves relative to the listing now on screen. Callers must pass a
	 * page index within homeResults and an item index within that page's listings.
	 */
	private void setHomeItemView(final int currentPage, final int currentItem) {

		houseProgressBar = (ProgressBar) findViewById(R.id.pdPhotoProgressBar);
		propertyImage= (ImageView) findViewById(R.id.pdPhotoImage);
		// The photo stays hidden with the spinner showing until the handler accepts a matching
		// image. If the listing has no images, the spinner keeps showing.
		propertyImage.setVisibility(View.INVISIBLE);
		houseProgressBar.setVisibility(View.VISIBLE);
		// Updated before the thread starts so a fast reply is compared against the new position
		// rather than the old one.
		shownIndex = currentPage * 10 + currentItem;


		if(homeResults.get(currentPage).getListings().length != 0)
		{
			if(homeResults.get(currentPage).getListings()[currentItem].getImages() != null)
			{
				//load the property picture asynchronously
				Thread propertythread = new Thread(new ImageService(homeResults.get(currentPage).getListings()[currentItem].getImages()[0].getLarge(),returnImageHandler,shownIndex));
				propertythread.start();
			}
		}

		//launch property details page when the image is tapped
		propertyImage.setOnClickListener(new OnClickListener() {

			public void onClick(View v)
			{
				Intent intent = new Intent(context, HomeEventPropertyDetailsActivity.class);
				Logger.i(THISCLASS, "About to start HomeEventPropertyDetailsActivity...");
				// The details screen receives the broker of this listing's page rather than page
				// 0, built in the same "address city, state zip" form.
				intent.putExtra("HomePropertyDetails", homeResults.get(currentPage).getListings()[currentItem]);
				intent.putExtra("HomePresenterName", homeResults.get(currentPage).getBroker().getBroker_name());
				intent.putExtra("HomePresenterAddress", homeResults.get(currentPage).getBroker().getBroker_address() + " " + homeResults.get(currentPage).getBroker().getBroker_city() + ", " + homeResults.get(currentPage).getBroker().getBroker_state() + " " + homeResults.get(currentPage).getBroker().getBroker_zipcode());
				intent.putExtra("PropertyDisclaimerText", homeResults.get(currentPage).getDisclaimer());
				intent.putExtra("MAStatus", mAStatus);
				intent.putExtra("HomePresenterLogo", presenterLogo);
				intent.putExtra("RentalFlag", rentalFlag);
				startActivity(intent);
			}
		});

		// A page with no listings stops here, after the spinner and tap listener are set. The text
		// and arrow state from the previous listing stay on screen.
		if(homeResults.get(currentPage).getListings().length == 0) {
			return;
		}

		TextView streetAddress1 = (TextView) findViewById(R.id.pdAddressLine1);
		TextView homeSize = (TextView) findViewById(R.id.pdDescription);
		ImageView idxLogo = (ImageView) findViewById(R.id.pdRealtorLogo);
		TextView mlsIdNumber = (TextView) findViewById(R.id.pdMLSNumber);


		streetAddress1.setText(homeResults.get(currentPage).getListings()[currentItem].getLocation().getAddress());

		// Stats start with the price and add each part that is present, for example "<price> 3bd /
		// 2ba / 1,800 sq ft. / 2floors". Rentals insert "/mo" right after the price.
		String propertyStats = homeResults.get(currentPage).getListings()[currentItem].getPrice();

		if (!rentalFlag)
		{
			mlsIdNumber.setText("MLS #" + homeResults.get(currentPage).getListings()[currentItem].getMls_id() + " Listing Office: " + homeResults.get(currentPage).getListings()[currentItem].getBroker_office_name());
		} else {
			propertyStats += "/mo";
			idxLogo.setVisibility(View.GONE);
			mlsIdNumber.setVisibility(View.GONE);
		}

		if(!StringFunctions.isNullOrEmpty(homeResults.get(currentPage).getListings()[currentItem].getBedrooms()))
		{
			propertyStats = propertyStats + " " + homeResults.get(currentPage).getListings()[currentItem].getBedrooms() + "bd";
		}

		if(!StringFunctions.isNullOrEmpty(homeResults.get(currentPage).getListings()[currentItem].getBathrooms()))
		{
			propertyStats = propertyStats + " / " + homeResults.get(currentPage).getListings()[currentItem].getBathrooms() + "ba";
		}

		String sqFt = homeResults.get(currentPage).getListings()[currentItem].getSq_ft();

		if(!StringFunctions.isNullOrEmpty(sqFt))
		{
			// The square footage is parsed as a double and cast to int, which truncates toward
			// zero, so "1800.7" is formatted as 1800.
			sqFt = StringFunctions.formatNumber((int)Double.parseDouble(sqFt));
			propertyStats = propertyStats + " / " + sqFt + " sq ft.";
		}

		if(!StringFunctions.isNullOrEmpty(homeResults.get(currentPage).getListings()[currentItem].getFloors()))
		{
			propertyStats = propertyStats + " / " + homeResults.get(currentPage).getListings()[currentItem].getFloors() + "floors";
		}

		homeSize.setText(propertyStats);

		// The left arrow is hidden only on the very first listing of the first page.
		if(currentPage == 0 && currentItem == 0) {
			arrowLeft.setVisibility(View.INVISIBLE);
		} else {
			arrowLeft.setVisibility(View.VISIBLE);
			arrowLeft.setOnClickListener(new OnClickListener() {
				public void onClick(View v)
				{
					if(currentItem > 0)
					{
						setHomeItemView(currentPage, currentItem - 1);
					}else
					{
						// Stepping back from item 0 jumps to item 9 of the previous page, which
						// relies on every earlier page holding 10 listings.
						setHomeItemView(currentPage - 1, 9);
					}
				}
			});
		}

		// The right arrow shows unless this is the last item of the last page. With 2 pages and 4
		// listings on the last, page 1 item 3 fails both tests (1 < 1 and 3 < 3), so the arrow is
		// hidden.
		if(currentPage < (homeResults.size() - 1) || currentItem < (homeResults.get(homeResults.size()-1).getListings_count() - 1) )
		{
			arrowRight.setVisibility(View.VISIBLE);

			arrowRight.setOnClickListener(new OnClickListener() {

				public void onClick(View v)
				{
					// Moves within the page until this page's listing count is reached, then wraps
					// to item 0 of the next page.
					if(currentItem < homeResults.get(currentPage).getListings_count() - 1)
					{
						setHomeItemView(currentPage, currentItem + 1);
					}else
					{
						setHomeItemView(currentPage + 1, 0);
					}
				}
			});
		} else {
			arrowRight.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Instantiates the handler for returning image value.
	 */
	Handler returnImageHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			Logger.i(THISCLASS, "returned message!");

			// Results are accepted only for the listing on display. msg.what is the index
			// currentPage * 10 + currentItem that setHomeItemView passed to ImageService.
			if(msg.what > -1 && msg.what < (homeResults.size() * 10) && msg.what == shownIndex)
			{
				// msg.obj is cast to Bitmap, so ImageService must send the decoded image in obj
				// and the index in what.
				homeImage = (Bitmap) msg.obj;
				propertyImage.setImageBitmap(homeImage);
				propertyImage.setVisibility(View.VISIBLE);
				houseProgressBar.setVisibility(View.INVISIBLE);
			}
		}
	};

	/**
	 * Marks the photos tab as the current view on each resume. If the first page reports zero
	 * listings, it shows a toast and opens the map screen. Any exception here is logged and not
	 * rethrown.
	 */
	public void onResume()
	{
		super.onResume();
		photosButton.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.homecircle_photos_up_button));

		try
		{
			int numLocations = homeResults.get(0).getListings_count();

			if(homeResults == null || numLocations == 0)
			{
				Toast toast = Toast.makeText(context, "No Results Found", Toast.LENGTH_LONG);
				toast.show();
				launchActivity(context, HomeEventMapActivity.class);
			}
		}catch(Exception e ){
			Logger.e(THISCLASS, "List adapater initialization error = " + e.toString());
		}
	}

	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {

	}

	/**
	 * Android calls this, instead of recreating the activity, only for changes the activity
	 * declares it handles. The header is re-laid-out with the same landscape and portrait
	 * truncation rules used in onCreate, using the new Configuration orientation.
	 */
	public void onConfigurationChanged(Configuration c) {
		Logger.i(THISCLASS, "configuration change triggered!");
	    super.onConfigurationChanged(c);
		if (c != null) {

			if(!rentalFlag) {
				String presenterAddressString = homeResults.get(0).getBroker().getBroker_address() + " " + homeResults.get(0).getBroker().getBroker_city() + ", " + homeResults.get(0).getBroker().getBroker_state() + " " + homeResults.get(0).getBroker().getBroker_zipcode();

				if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					presenter.setText("Presented by " + homeResults.get(0).getBroker().getBroker_name());
					presenterAddress.setText(presenterAddressString);
				} else {
					if (homeResults.get(0).getBroker().getBroker_name().length() < 25) {
						presenter.setText("Presented by " + homeResults.get(0).getBroker().getBroker_name());
					} else {
						presenter.setText("Presented by " + (homeResults.get(0).getBroker().getBroker_name().substring(0, 20)) + " ...");
					}

					if (presenterAddressString.length() < 50) {
						presenterAddress.setText(presenterAddressString );
					} else {
						presenterAddress.setText(presenterAddressString.substring(0, 47) + " ...");
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// After the parent teardown, the bitmap currently in homeImage is recycled to release its
		// pixel memory.
		super.onDestroy();
		if(homeImage != null)
		{
			homeImage.recycle();
		}
	}

}
