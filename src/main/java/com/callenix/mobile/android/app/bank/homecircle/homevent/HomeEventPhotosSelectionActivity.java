/*
 * Shows a two-row menu that leads to a property's listing photos or the user's own photos, with a
 * header naming the presenter, and opens the photo gallery screen for whichever row is tapped. All
 * data arrives as intent extras in onCreate, which loadList turns into rows for the shared
 * adapter. Only the "My Photos" path waits for a result. When the gallery returns OK,
 * onActivityResult rebuilds the list from the returned photo data and calls sendRequest.
 * sendRequest downloads the first photo's thumbnail on a separate thread, and thumbnailListener
 * puts it into row 1 on the thread that built the activity.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.common.layouts.adapters.GenericListFormatterAdaptor;
import com.callenix.mobile.android.app.common.layouts.dataobjects.GenericListFormatDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

public class HomeEventPhotosSelectionActivity extends HomeEventBaseActivity {

	private final String CLASS_NAME = "HomeEventPhotosSelectionActivity";
	/**
	 * Row positions as well as the ImageType value sent to the gallery, so they must match the
	 * order in which loadList adds rows.
	 */
	private final int MLS_PHOTO_SELECTION = 0;
	private final int MY_PHOTO_SELECTION = 1;
	private ArrayList<GenericListFormatDO> listFormat;
	private String disclaimerText;
	private HomeEventListingDO property;
	private String homePresenterName;
	private String homePresenterAddress;
	private String mlsNumber;
	private String listingOffice;
	private HomeEventGetPhotoDataDO photoListing;
	private MAResDataDO moversAdvantageStatus;
	/**
	 * Forwarded unchanged to the gallery in both branches of the click listener, as well as shown
	 * in the header.
	 */
	private Bitmap homePresenterImage;
	/**
	 * Package-private and filled from the "PropertyMLSThumb" and "PropertyMYThumb" extras; when
	 * the second is null, loadList falls back to a drawable.
	 */
	Bitmap mlsThumbnail;
	Bitmap myPhotosThumbnail;
	private ImageView homePresenterLogoImageView;
	private TextView homePresenterNameTextView;
	private TextView homePresenterAddressTextView;
	private Context context;
	private Thread downloadThumbnailThread;
	private ListView listView;
	private GenericListFormatterAdaptor genericListAdapter;
	/**
	 * Read once in onCreate; later orientation changes arrive through onConfigurationChanged
	 * instead.
	 */
	private int orientation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle("Property Photos");
		setContentView(R.layout.photos_selection_list);
		System.gc();
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		orientation = getResources().getConfiguration().orientation;

		Logger.i(CLASS_NAME, "orienation = " + orientation);
		context = this;

		property = (HomeEventListingDO) getIntent().getSerializableExtra("HomePropertyDetails");
		photoListing = (HomeEventGetPhotoDataDO) getIntent().getSerializableExtra("HomePropertyMyPhotos");
		// getParcelableExtra returns null when the extra is absent; loadList relies on this for
		// the "My Photos" fallback image.
		mlsThumbnail = getIntent().getParcelableExtra("PropertyMLSThumb");
		myPhotosThumbnail = getIntent().getParcelableExtra("PropertyMYThumb");
		homePresenterName = getIntent().getStringExtra("HomePresenterName");
		homePresenterAddress = getIntent().getStringExtra("HomePresenterAddress");
		homePresenterImage = (Bitmap) getIntent().getParcelableExtra("HomePresenterLogo");
		mlsNumber = getIntent().getStringExtra("PropertyMLSId");
		listingOffice = getIntent().getStringExtra("ListingOffice");
		moversAdvantageStatus = (MAResDataDO) getIntent().getSerializableExtra("MAStatus");

		homePresenterNameTextView = (TextView)findViewById(R.id.homePresNameTextView);
		homePresenterAddressTextView = (TextView)findViewById(R.id.homePresenterAddrTextView);
		homePresenterLogoImageView = (ImageView) findViewById(R.id.homePresLogoImageView);
		homePresenterLogoImageView.setImageBitmap(homePresenterImage);
		// With no presenter name the two header views keep their layout text, the address
		// included.
		if (!StringFunctions.isNullOrEmpty(homePresenterName)) {
			// Landscape shows both values whole; portrait trims them to fit the narrower width.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				homePresenterNameTextView.setText("Presented by " + homePresenterName);
				homePresenterAddressTextView.setText(homePresenterAddress);
			} else {
				// Names under 25 characters show whole; a 30-character name keeps its first 20
				// characters plus " ...".
				if (homePresenterName.length() < 25) {
				homePresenterNameTextView.setText("Presented by " + homePresenterName);
				} else {
					homePresenterNameTextView.setText("Presented by " + homePresenterName.substring(0, 20) + " ...");
				}
				// Addresses under 50 characters show whole; a 60-character address becomes its
				// first 47 characters plus " ...", 51 characters in all.
				if (homePresenterAddress.length() < 50) {
					homePresenterAddressTextView.setText(homePresenterAddress);
				} else {
					homePresenterAddressTextView.setText(homePresenterAddress.substring(0, 47) + " ...");
				}
			}
		}

		disclaimerText = getIntent().getStringExtra("PropertyDisclaimerText");
		setLegalFooter(disclaimerText);

		listView = (ListView) findViewById(R.id.photosSelectionListView);
		// Adapter rows are built from the extras read above, so this must come after those reads.
		listFormat = loadList();

		genericListAdapter = new GenericListFormatterAdaptor(this, R.layout.generic_list_format_item, listFormat);
		listView.setAdapter(genericListAdapter);

		listView.setOnItemClickListener(listener);

	}

	/**
	 * Builds the two rows in a fixed order: listing photos first, then the user's photos. Their
	 * positions are what the click listener switches on. The first row's count comes from the
	 * property's image count. The second row shows "N photos" only when a photo listing exists
	 * with a count above zero; otherwise it shows "Tap to add photos.". For example, a count of 3
	 * gives "3 photos", and a null listing or a count of 0 gives the prompt.
	 */
	private ArrayList<GenericListFormatDO> loadList() {

		Logger.e(CLASS_NAME," Loading property list");
		ArrayList<GenericListFormatDO> listFormat = new ArrayList<GenericListFormatDO>();
		listFormat.add(new GenericListFormatDO(mlsThumbnail, "MLS Photos", property.getImg_count() + " photos"));
		

		String details = "Tap to add photos.";
		if (photoListing != null && photoListing.getListings_count() > 0) {
			details = photoListing.getListings_count() + " photos";
		}

		if (myPhotosThumbnail != null)
			listFormat.add(new GenericListFormatDO(myPhotosThumbnail, "My Photos", details));
		else
			listFormat.add(new GenericListFormatDO(R.drawable.generic_default, "My Photos", details));

		return listFormat;


	}

	/**
	 * Maps the tapped position to a gallery launch. Any position other than 0 or 1 is ignored.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
			switch (position) {
			case MLS_PHOTO_SELECTION:

				Intent mlsPhotoGallery = new Intent(context, HomeEventPropertyPhotoGalleryActivity.class);
				// The listing-photo branch forwards the disclaimer text but no photo list. It is
				// launched without a request code, so nothing comes back.
				mlsPhotoGallery.putExtra("ImageType", HomeEventPhotosSelectionActivity.this.MLS_PHOTO_SELECTION);
				mlsPhotoGallery.putExtra("HomePropertyDetails", property);
				mlsPhotoGallery.putExtra("PropertyDisclaimerText", disclaimerText);
				mlsPhotoGallery.putExtra("HomePresenterLogo", homePresenterImage);
				mlsPhotoGallery.putExtra("HomePresenterAddress", homePresenterAddress);
				mlsPhotoGallery.putExtra("HomePresenterName", homePresenterName);
				mlsPhotoGallery.putExtra("PropertyMLSId", mlsNumber);
				mlsPhotoGallery.putExtra("ListingOffice", listingOffice);
				mlsPhotoGallery.putExtra("MAStatus", moversAdvantageStatus);
				startActivity(mlsPhotoGallery);
				break;
			case MY_PHOTO_SELECTION:

				Intent myPhotoGallery = new Intent(context, HomeEventPropertyPhotoGalleryActivity.class);
				myPhotoGallery.putExtra("ImageType", MY_PHOTO_SELECTION);
				myPhotoGallery.putExtra("HomePropertyDetails", property);
				// The user's photo list goes to the gallery, which can change it and hand it back
				// under "HomePropertyMyPhotos".
				myPhotoGallery.putExtra("HomeEventPhotoList", photoListing);
				myPhotoGallery.putExtra("HomePresenterLogo", homePresenterImage);
				myPhotoGallery.putExtra("HomePresenterAddress", homePresenterAddress);
				myPhotoGallery.putExtra("HomePresenterName", homePresenterName);
				myPhotoGallery.putExtra("PropertyMLSId", mlsNumber);
				myPhotoGallery.putExtra("ListingOffice", listingOffice);
				myPhotoGallery.putExtra("MAStatus", moversAdvantageStatus);
				// Request code 90 is the value onActivityResult checks for.
				startActivityForResult(myPhotoGallery, 90);

				break;
			default:
				break;
			}
		}

	};
	//  Get back results from photogallery
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the "My Photos" gallery launch uses code 90. A result of 4 closes this screen as
		// well, RESULT_OK refreshes it, and any other result leaves it unchanged.
		if (requestCode == 90) {
			Logger.i(CLASS_NAME, "resultCode = " + resultCode);
			if (resultCode == 4) {
				finish();
			} else if (resultCode == RESULT_OK) {
				// The returned extra replaces the old photo list, so the row count and thumbnail
				// reflect what the gallery left.
				photoListing = (HomeEventGetPhotoDataDO)data.getSerializableExtra("HomePropertyMyPhotos");
				listFormat = loadList();
				// A new adapter is built over the reloaded rows rather than the old one being
				// updated.
				genericListAdapter = new GenericListFormatterAdaptor(this, R.layout.generic_list_format_item, listFormat);
				listView.setAdapter(genericListAdapter);
				// Shows a spinner on row 1 until thumbnailListener delivers the downloaded image.
				genericListAdapter.toggleProgressBar(true, 1, null);
				sendRequest();
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration config) {
		Logger.i(CLASS_NAME, "configuration change triggered!");
		super.onConfigurationChanged(config);
		if(config != null){
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!StringFunctions.isNullOrEmpty(homePresenterName)) {
				homePresenterNameTextView.setText("Presented by " + homePresenterName);
			}
			homePresenterAddressTextView.setText(homePresenterAddress);
		}
		else{
			if (!StringFunctions.isNullOrEmpty(homePresenterName)) {
				if (homePresenterName.length() < 25) {
					homePresenterNameTextView.setText("Presented by " + homePresenterName);
				} else {
					homePresenterNameTextView.setText("Presented by " + homePresenterName.substring(0, 20) + " ...");
				}
			}
			if (homePresenterAddress.length() < 50) {
				homePresenterAddressTextView.setText(homePresenterAddress);
			} else {
				homePresenterAddressTextView.setText(homePresenterAddress.substring(0, 47) + " ...");
			}
		}
	}
	}

	/**
	 * Created while the activity is constructed, so its messages are handled on that thread.
	 * msg.obj is taken as the thumbnail Bitmap: the spinner on row 1 is hidden and the image is
	 * put in that row.
	 */
	Handler thumbnailListener = new Handler(){
		public void handleMessage(Message msg) {
			genericListAdapter.toggleProgressBar(false, 1, (Bitmap) msg.obj);	
		}
	};

	
	/**
	 * Does nothing when there is no photo listing or its count is zero. Otherwise it fetches only
	 * the first listing's thumbnail, and thumbnailListener receives the result.
	 */
	protected void sendRequest() {
		if (photoListing != null && photoListing.getListings_count() > 0) {
			downloadThumbnailThread = new Thread(new ImageService(photoListing.getListings()[0].getThumbnail(), thumbnailListener));
			downloadThumbnailThread.start();
		}
	}

	@Override
	public void processResponse(USAAServiceRequest request,USAAServiceResponse response) {
		
		
	}

}
