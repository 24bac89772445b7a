package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.homecircle.constants.HomeEventConstants;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventGalleryImageDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.adapter.HomeEventGalleryAdapter;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * This activity is used to display the home circle property photo gallery
 *
 */
public class HomeEventPropertyPhotoGalleryActivity extends HomeEventBaseActivity {
    Context context;
    
    // gallery variables
    private int imageCount;
    private HomeEventGalleryImageDO[] images;
    private HomeEventListingDO property = null;
    private HomeEventGetPhotoDataDO photoListing = null;
    private int galleryType;    // galleryType will be 0 for property photo gallery, 1 for my photos, and 2 for my photos details
    private String propertyListingId;
    private float scale;
    
    // legal footer variable
    private String disclaimerText = null;
    // mover's advantage response DO
    private MAResDataDO moversAdvantageStatus = null;
    
    // IDX layout variables
    private TextView mlsDetailsText = null;    // used to display the MLS # and listing office
    private LinearLayout presenterLayout = null;
    
    private GridView galleryLayout = null;
    private Button addPhotoButton = null;
    private Button propertyDetailsButton = null;
    private LinearLayout galleryLinearLayout = null;
    private LinearLayout galleryDetailsLayout = null;
    private TextView galleryDetailsText = null;
    
    private ImageView idxLogo = null;
    private String homePresenterName;            // idx presenter name
    private String homePresenterAddress;        // idx presenter address
    private Bitmap homePresenterImage;        // idx presenter logo image
    private String photoListingDesc = null; // description of the associated property for this list of photos
    private boolean isRentalProperty = false;
    
    private TextView homePresenterNameTextView = null;
    private TextView homePresenterAddressTextView = null;
    private ImageView homePresenterLogoImageView = null;
    private AlertDialog photoSelectionDialog = null;
    
    private String mlsNumber = null;
    private String listingOffice = null;
    private String listingId = null;
    private HomeEventGalleryAdapter galleryAdapter = null;
    
    private ProgressDialog loadingProgressDialog = null;
    
    // Add photo variables
    private Uri photoUri;
    private Uri outFileUri;
    private String imagePath;
    private boolean deleteFlag = false;
    private boolean resumed = false;
    private int imageNumber = 0;
    private int orientation;
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        galleryType = getIntent().getIntExtra("ImageType", HomeEventConstants.MLS_GALLERY);
        
        boolean isMyPhoto;
        // Any non-zero type counts as My Photos for the title. Only 0, 1 and 2 get their own
        // layout below.
        if (galleryType != HomeEventConstants.MLS_GALLERY) {
            isMyPhoto = true;
        } else {
            isMyPhoto = false;
        }
        
        setTitle(isMyPhoto ? "My Photos" : "Property Photos");
        
        setContentView(R.layout.home_event_photo_gallery_temp);
        System.gc();
        
        // store this activity's context
        context = this;
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        orientation = wm.getDefaultDisplay().getRotation();
        // getRotation returns 0 to 3, so the stored value runs from 1 to 4.
        orientation++;
        
        Logger.i("HomeEventPropertyPhotoGalleryActivity", "orienation = " + orientation);
        
        // get the layout variables for idx information
        mlsDetailsText = (TextView) findViewById(R.id.mls_details_text);
        presenterLayout = (LinearLayout) findViewById(R.id.layout_linear_presenter);
        homePresenterNameTextView = (TextView) findViewById(R.id.txt_prop_event_home_presenter_name);
        homePresenterAddressTextView = (TextView) findViewById(R.id.txt_prop_event_home_presenter_address);
        homePresenterLogoImageView = (ImageView) findViewById(R.id.img_prop_event_home_presenter_logo);
        
        // photo gallery variables
        addPhotoButton = (Button) findViewById(R.id.button_add_photo);
        propertyDetailsButton = (Button) findViewById(R.id.button_property_details);
        galleryLinearLayout = (LinearLayout) findViewById(R.id.linear_gallery_layout);
        idxLogo = (ImageView) findViewById(R.id.img_idx_logo);
        galleryLayout = (GridView) findViewById(R.id.grid_photo_gallery);
        
        galleryDetailsLayout = (LinearLayout) findViewById(R.id.gallery_details_layout);
        galleryDetailsText = (TextView) findViewById(R.id.gallery_details_text);

        // retrieve the property details
        isRentalProperty = getIntent().getBooleanExtra("RentalFlag", false);
        
        // get the logo image, home presenter name and address
        homePresenterImage = (Bitmap) getIntent().getParcelableExtra("HomePresenterLogo");
        moversAdvantageStatus = (MAResDataDO) getIntent().getSerializableExtra("MAStatus");

        homePresenterName = getIntent().getStringExtra("HomePresenterName");
        homePresenterAddress = getIntent().getStringExtra("HomePresenterAddress");
        homePresenterImage = (Bitmap) getIntent().getParcelableExtra("HomePresenterLogo");
        
        mlsNumber = getIntent().getStringExtra("PropertyMLSId");
        listingOffice = getIntent().getStringExtra("ListingOffice");
        
        property = (HomeEventListingDO) getIntent().getSerializableExtra("HomePropertyDetails");
        propertyListingId = getIntent().getStringExtra("ListingId");
        
        scale = context.getResources().getDisplayMetrics().density;
        
        // if the property is a rental property, don't show the idx header information
        if (isRentalProperty) {
            // disable IDX layout elements
            galleryDetailsLayout.setVisibility(View.GONE);
            idxLogo.setVisibility(View.GONE);
            mlsDetailsText.setVisibility(View.GONE);
            presenterLayout.setVisibility(View.GONE);
            addPhotoButton.setVisibility(View.GONE);
            propertyDetailsButton.setVisibility(View.GONE);
            
            // The rental path reads the image count from the passed property, so
            // "HomePropertyDetails" must be present for rentals. With no images the screen closes
            // at once.
            imageCount = property.getImg_count();
            
            if (imageCount > 0) {
                // build the property image view gallery
                sendRequest();
            } else {
                Logger.i("HomeEventPropertyPhotoGalleryActivity", "no rental photos!");
                finish();
            }
        } else {
            // if mls number is valid, set text in the layout to display MLS #
            if (mlsNumber != null && listingOffice != null) {
                mlsDetailsText.setText("MLS #" + mlsNumber + " Listing Office: " + listingOffice);
                idxLogo.setVisibility(View.VISIBLE);
            } else {
                idxLogo.setVisibility(View.INVISIBLE);
            }
    
            disclaimerText = getIntent().getStringExtra("PropertyDisclaimerText");
            
            // set the home presenter name and address in the layout
            homePresenterLogoImageView.setImageBitmap(homePresenterImage);
            if(!StringFunctions.isNullOrEmpty(homePresenterName)) {
                homePresenterNameTextView.setText("Presented by " + homePresenterName);
            }
            homePresenterAddressTextView.setText(homePresenterAddress);
     
            //Hide these for now. They'll be shown only if add photo action was taken in the view photo screen
            addPhotoButton.setVisibility(View.GONE);
            propertyDetailsButton.setVisibility(View.GONE);
            
            // disable detail layout by default
            galleryDetailsLayout.setVisibility(View.GONE);
            
            // My Photos screens may need the full property loaded before photos can be added. See
            // loadPropertyDetails for when the search actually runs.
            if(galleryType ==HomeEventConstants.MY_PHOTO_GALLERY || galleryType ==HomeEventConstants.SAVED_PHOTO_GALLERY) {
                loadPropertyDetails();
            }
    
            // only display the legal footer with galleryType 0
            if (galleryType == HomeEventConstants.MLS_GALLERY) {
                setLegalFooter(disclaimerText);
            } else {
                findViewById(R.id.legal_footer_row).setVisibility(View.GONE);
            }
            
            // check to make sure the phone's memory has enough memory to store a photo
            imagePath = Environment.getExternalStorageDirectory() + "/DCIM/";
            StatFs Fstat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            
            // fall back to an empty path if the storage has less than 10 MB free
            if (((long) Fstat.getBlockSize() * Fstat.getAvailableBlocks() / (1024 * 1024)) < 10) {
                imagePath = "";
            }
                
            // Creating String Array of menu item names.
            String[] itemList = new String[] {
                "Take Photo", "Choose from Library"
            };
            
            // Creating String Array of image names.
            String[] bitmapList = new String[] {
                "ic_menu_camera", "ic_menu_gallery"
            };
            
            // Send the names and their images to the Adapter, along with default values.
            // Adapter will take care of surfing through them, and constructing the necessary views.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // -1 leaves no option preselected. Item 0 opens the camera and item 1 the gallery,
            // matching the switch in selectionClickListener.
            builder.setSingleChoiceItems((new UsaaListAdapter(context, itemList, bitmapList, R.layout.req_log_menu_entry)), -1, selectionClickListener);
            
            // cancel just closes the dialog
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
    
            });
            
            photoSelectionDialog = builder.create();
        }
        
        // Type 1 has only the add button. An empty or missing photo list shows the no-results text
        // and hides the grid. Otherwise the first listing's record id is kept for the property
        // lookup on add.
        if (galleryType == HomeEventConstants.MY_PHOTO_GALLERY) {
            photoListing = (HomeEventGetPhotoDataDO) getIntent().getSerializableExtra("HomeEventPhotoList");
            // make sure the mls details and presenter layout are invisible
            idxLogo.setVisibility(View.GONE);
            mlsDetailsText.setVisibility(View.GONE);
            presenterLayout.setVisibility(View.GONE);
            
            // make the button visible and adjust sizes
            addPhotoButton.setVisibility(View.VISIBLE);
            addPhotoButton.setBackgroundResource(R.drawable.usaa_home_event_layout_button_bkg);
            addPhotoButton.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            // Padding is in dp converted to pixels; at density 1.5 this is 105 px on the left and
            // 127 px on the right.
            addPhotoButton.setPadding((int) (70*scale), 0, (int) (85*scale), 0);
            
            if (photoListing == null || photoListing.getListings_count() == 0) {
              //Enable detail layout in this case, with list view disabled
                galleryDetailsLayout.setVisibility(View.VISIBLE);
                galleryDetailsText.setTextColor(getResources().getColor(R.color.invalid_credentials_font));
                galleryDetailsText.setText(R.string.no_results);
                galleryLayout.setVisibility(View.GONE);
            } else {
                listingId = photoListing.getListings()[0].getRecord_id();
            }
        }
        
        if (galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY) {
            photoListing = (HomeEventGetPhotoDataDO) getIntent().getSerializableExtra("HomeEventPhotoList");
            photoListingDesc = getIntent().getStringExtra("SavedPropertyDetails");
            
            // make sure the mls details and presenter layout are invisible
            idxLogo.setVisibility(View.GONE);
            mlsDetailsText.setVisibility(View.GONE);
            presenterLayout.setVisibility(View.GONE);
            
            // make all buttons visible
            addPhotoButton.setVisibility(View.VISIBLE);
            propertyDetailsButton.setVisibility(View.VISIBLE);
            
            // make the my photos details visible and set the appropriate text
            galleryDetailsLayout.setVisibility(View.VISIBLE);
            // Gives, for example, "<i>3 photos for: desc</i>", using the plural only when the
            // count is above 1.
            String galleryText = "<i>" + photoListing.getResult_count() + " photo";
            if (photoListing.getResult_count() > 1) {
                galleryText += "s";
            }
            galleryText += " for: " + photoListingDesc + "</i>";
            galleryDetailsText.setText(Html.fromHtml(galleryText));
            
            // get the listing id so the user can go the details screen
            listingId = photoListing.getListings()[0].getRecord_id();
            
            // when the property details button is clicked, get the property this photo list is associated with
            propertyDetailsButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(context, HomeEventPropertyDetailsActivity.class);
                    intent.putExtra("ListingId", listingId);
                    intent.putExtra("MAStatus", moversAdvantageStatus);
                    Logger.i("HomeEventPropertyPhotoGalleryActivity", "About to start HomeEventPropertyDetailsActivity...");
                    startActivity(intent);
                }
            });
        }
        
        // create a dialog box that allows the user to select a picture/photo
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A missing item id, or "-1", means the listing is not saved yet. Adding a photo
                // saves it, so the user is told before the picker opens.
                if(property != null && (property.getItem_id() == null || property.getItem_id().equals("-1"))) {
                    // the listing is not saved yet, warn the user before adding a photo
                    DialogHelper.showAlertDialog(context, "", "Adding a picture will automatically save this listing.", 0 , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            photoSelectionDialog.show();
                        }
                    });
                } else {
                    photoSelectionDialog.show();
                }
            }
        });
        
        // The disclaimer is read again for every gallery type, including rentals, which skipped
        // the earlier read.
        disclaimerText = getIntent().getStringExtra("PropertyDisclaimerText");
        
        // set the image count
        if (galleryType == HomeEventConstants.MLS_GALLERY && property != null) {
            imageCount = property.getImg_count();
        }
        if ((galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY) && photoListing != null) {
            imageCount = photoListing.getListings_count();
        }
        
        galleryLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> apt, View v, int i, long id) {
                Intent intent = new Intent(context, HomeEventPropertyPhotoActivity.class);
                intent.putExtra("HomePhotoIndex", i);
                
                if (galleryType == HomeEventConstants.MLS_GALLERY)
                    intent.putExtra("HomePropertyDetails", property);
                if (galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY)
                    intent.putExtra("HomeEventPhotoList", photoListing);
                
                intent.putExtra("ImageType", galleryType);
                
                // Request code 89 marks the photo view screen. Its result reports deletions in
                // onActivityResult.
                startActivityForResult(intent, HomeEventConstants.HOME_EVENT_PHOTO_DELETE_ACTION);
            }
        });
    }
    
    private void loadPropertyDetails() {

        // The search runs when resuming or when the property has no item id. On a first load of a
        // saved property with resumed false, nothing is fetched here and onResume builds the
        // gallery from the intent data.
        if(property != null && (resumed || StringFunctions.isNullOrEmpty(property.getItem_id()))) {
            callGetSearchService(property.getId());
            loadingProgressDialog =
                ProgressDialog.show(context, "", "Please wait ...", true, true);
            loadingProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                public void onCancel(DialogInterface dialog){
                    // the service call is left running
                }
            });
        } else if(resumed) {
            if(photoListing !=null && StringFunctions.isNullOrEmpty(propertyListingId)) {
                buildGallery();
            } else {
                sendRequest();
            }
        }
    }
    
    /**
     * Adds images from property into HomeEventGalleryImageDO array, and then
     * into grid image adapter, which then populates the image grid view with
     * property images. If property has images, build the gallery.
     */
    public void buildGallery() {
        images = new HomeEventGalleryImageDO[imageCount];
        Logger.i("HomeEventPropertyPhotoGalleryActivity", "image count = " + imageCount);
        for (int i = 0; i < imageCount; i++) {
            // inflate a view from the layout XML
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.usaa_home_circle_image_layout, null);
            if (galleryType == HomeEventConstants.MLS_GALLERY) { // property gallery
                // create an image object based on the inflated view + image url
                if (i == 0) {
                    images[i] = new HomeEventGalleryImageDO(context, v, property.getImages()[0].getMedium());
                } else {
                    // Extra property photos reuse the first image's medium URL with a 1-based
                    // suffix; three images give base, base_2 and base_3. getImages() must hold at
                    // least one entry whenever imageCount is above zero.
                    images[i] = new HomeEventGalleryImageDO(context, v, property.getImages()[0].getMedium() + "_" + (i+1));
                }
            }
            if (galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY) { // my photo gallery
                // create an image object based on the inflated view
                images[i] = new HomeEventGalleryImageDO(context, v, photoListing.getListings()[i].getThumbnail());
            }
        }
        
        // show the image grid view in the layout
        galleryLayout.setVisibility(View.VISIBLE);
        
        // create a new gridAdapter to populate the image grid view with
        galleryAdapter = new HomeEventGalleryAdapter(context, images);
        galleryLayout.setAdapter(galleryAdapter);
        
        // adjust the gallery view height to the number of image rows
        float layoutHeight = 60*scale;
        // The else chain binds to the inner if, so 1 to 4 images keep one 60dp row, 5-7 give two
        // rows, 8-11 three, 12-15 four and 16 or more five. At density 2.0, seven images give
        // 60*2*2 = 240 px.
        if (images.length > 4)
            if (images.length < 8)
                layoutHeight *= 2;
            else if (images.length < 12)
                layoutHeight *= 3;
            else if (images.length < 16)
                layoutHeight *= 4;
            else
                layoutHeight *= 5;
        
        galleryLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) layoutHeight));
        galleryLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    
    @Override
    protected void onStop() {
        super.onStop();
        
        if (galleryAdapter != null) {
            // Image loading stops when the activity leaves the screen. The adapter is recreated in
            // buildGallery on the next resume.
            galleryAdapter.stopLoading();
        }
        galleryAdapter = null;
    }
    
    @Override
    public void onResume() {
        // The flag is set before super.onResume and is never cleared. After the first resume,
        // loadPropertyDetails and the search reply always take their reload branches.
        resumed =true;
        super.onResume();
    
        // if there are images to be displayed, then display them
        if (imageCount != 0 && (property != null || photoListing != null)) {
            buildGallery();
        }
        
        // Adding photos is allowed only while the session stays logged on, and this is checked
        // again on each resume.
        if (((ApplicationSession)getApplicationContext()).shouldStayLoggedOn()) {
            addPhotoButton.setEnabled(true);
        } else {
            addPhotoButton.setEnabled(false);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        if(keyCode == KeyEvent.KEYCODE_BACK)  {
            // hand the photo list back to the caller
            Intent intent=new Intent();
            // photoListing goes back to the caller on Back even when it is null, for example after
            // the last photo was removed on the My Photos tab.
            intent.putExtra("HomePropertyMyPhotos", photoListing);
            setResult(RESULT_OK, intent);
            finish();

            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    
    /**
     * Moves on to the Add Caption activity when the user selects a method to add a photograph.
     */
    private void launchAddCaption() {
        // property must be non-null here. Every caller checks it or sets it from a search reply
        // first.
        Intent i = new Intent(HomeEventPropertyPhotoGalleryActivity.this, HomeEventCaptionActivity.class);
        i.putExtra("ImageFileUri", photoUri);
        i.putExtra("ImagePropId",property.getItem_id());
        i.putExtra("HomeEventBookmark", property.getBookmark());
        startActivityForResult(i, HomeEventConstants.ADD_CAPTION_REQUEST_CODE);
    }
    
    /**
     * Handles processing the data for the chosen photograph.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
 
        Logger.i("HomeEventPropertyPhotoGalleryActivity", "onActivityResult : " + requestCode);
        // Results arrive before onResume, so the flag is set here too. A caption result (request
        // 2) then reloads through loadPropertyDetails.
        resumed = true;
        if (requestCode == HomeEventConstants.TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            // The camera writes to the EXTRA_OUTPUT file, so the path is rebuilt from imagePath
            // and imageNumber. This matches the name chosen in selectionClickListener only because
            // neither value changes in between.
            File file = new File(imagePath + "usaa_home_circle_photo" + imageNumber + ".jpg");
            photoUri = Uri.fromFile(file);
            if(property != null) {
                launchAddCaption();
            } else {
                // In the My Photos tabs no property was passed in, so it is fetched by the first
                // listing's record id first. The search reply then opens the caption screen.
                callGetSearchService(listingId);
                loadingProgressDialog = ProgressDialog.show(context, "", "Please wait ...", true, true);
                loadingProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    public void onCancel(DialogInterface dialog){
                        // the service call is left running
                        
                    }
                });
            }
            
        }
        
        if (requestCode == HomeEventConstants.GALLERY_REQUEST_CODE && resultCode == RESULT_OK) {
            photoUri = data.getData();
            if(property != null) {
                launchAddCaption();
            } else {
                callGetSearchService(listingId);
                loadingProgressDialog = ProgressDialog.show(context, "", "Please wait ...", true, true);
                loadingProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                    public void onCancel(DialogInterface dialog){
                        // the service call is left running
                        
                    }
                });
            }
            
        }
        
        // if a photograph has been deleted
        if (requestCode == HomeEventConstants.HOME_EVENT_PHOTO_DELETE_ACTION) {
            Logger.i("HomeEventPropertyPhotoGalleryActivity", "onActivityResult - " + resultCode);
            // Result code 4 from the photo screen goes straight to the no-photos action, whatever
            // imageCount holds.
            if (resultCode ==4){
                noPhotosNextAction();
            }
            if (resultCode == RESULT_OK) {
                // The gallery is hidden until the get-photos reply shows it again.
                galleryLinearLayout.setVisibility(View.INVISIBLE);
                propertyDetailsButton.setVisibility(View.GONE);
                Logger.i("HomeEventPropertyPhotoGalleryActivity", "imageCount = " + imageCount);
                deleteFlag = true;
                // The gallery is rebuilt only if at least one photo remains after this deletion;
                // with imageCount 1, the no-photos path runs instead.
                if (imageCount - 1 > 0) {
                    
                    // build the property image view gallery
                    if (StringFunctions.isNullOrEmpty(propertyListingId) && property != null)
                        propertyListingId = property.getId();
                    sendRequest();
                    // sendRequest is asynchronous, so this decrement happens before the reply
                    // arrives. A successful reply then replaces imageCount with the server's
                    // listings count.
                    imageCount -= 1;
                } else {
                    // there are no more photos
                    Logger.i("HomeEventPropertyPhotoGalleryActivity", "no photos!");
                    noPhotosNextAction();
                }
            }
        }
        
        // on return from adding a caption, reload the property and its photos
        if (requestCode == HomeEventConstants.ADD_CAPTION_REQUEST_CODE && resultCode == RESULT_OK) {
            //Now build the gallery again
            loadPropertyDetails();
        }
    }
    
    private void noPhotosNextAction() {
        // Type 1 stays on screen with the no-results text and forgets the photo list. Type 2
        // returns to My Photos. Type 0 does nothing here.
        if (HomeEventConstants.MY_PHOTO_GALLERY == galleryType) {
            // if we are on the My Photos Tab w/out any photos, stay and wait for user to add photo
            imageCount = 0;
            photoListing = null;
            galleryDetailsLayout.setVisibility(View.VISIBLE);
            galleryDetailsText.setTextColor(getResources().getColor(R.color.invalid_credentials_font));
            galleryDetailsText.setText(R.string.no_results);
            galleryLayout.setVisibility(View.GONE);
        } else if (HomeEventConstants.SAVED_PHOTO_GALLERY == galleryType) {
            // if we are on My Photos Details and we have no photos to show, go back to My Photos
            finish();
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration c) {
        Logger.i("HomeEventPropertyPhotoGalleryActivity", "configuration change triggered!");
        super.onConfigurationChanged(c);
        
        // if our orientation changes, rebuild the layout
        if (c != null) {
            if (c.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!StringFunctions.isNullOrEmpty(homePresenterName)) {
                    homePresenterNameTextView.setText("Presented by " + homePresenterName);
                }
                homePresenterAddressTextView.setText(homePresenterAddress);
            }
                
            else {
                if (!StringFunctions.isNullOrEmpty(homePresenterName)) {
                    // In portrait a name of 25 or more characters is cut to 20 plus " ..."; a
                    // 30-character name shows 24 characters. Landscape shows the full text.
                    if (homePresenterName.length() < 25)
                        homePresenterNameTextView.setText("Presented by " + homePresenterName);
                    else
                        homePresenterNameTextView.setText("Presented by " + homePresenterName.substring(0, 20) + " ...");
                }
                
                if (homePresenterAddress != null) {
                    // An address of 50 or more characters becomes its first 47 characters plus "
                    // ...", so 51 characters at most.
                    if (homePresenterAddress.length() < 50)
                        homePresenterAddressTextView.setText(homePresenterAddress);
                    else
                        homePresenterAddressTextView.setText(homePresenterAddress.substring(0, 47) + " ...");
                }
            }
        }
    }
    
    /**
     * Sends the request to get the client's home photos from the Services Layer.
     */
    protected void sendRequest() {
        // With no listing id nothing is requested and no dialog is shown, so the gallery keeps its
        // current state.
        if (!StringFunctions.isNullOrEmpty(propertyListingId)) {
            loadingProgressDialog =
                    ProgressDialog.show(context, "", "Please wait ...", true, true);
            loadingProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                public void onCancel(DialogInterface dialog){
                    // the service call is left running
                    
                }
            });

            callGetPhotoService(propertyListingId);
        } else {
            Logger.i("HomeEventPropertyPhotoGalleryActivity", "propertyListingId is null!");
        }
    }
    
    /**
     * Invokes the get-photos service to retrieve the photos of the given listing
     * 
     */
    private void callGetPhotoService(String id) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "dynamicRequest");
        params.put("append_uri", "/light/get-photos");
        // record_id is left out for a null id, but sendRequest only calls this with a non-empty
        // id.
        if (id != null)
            params.put("record_id", id);
        
        invoker = ClientServicesInvoker.getInstance();
        String URL;
        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty(
                "bank", "isAdapterFromEntWSMobile", "false");
        // Only the value "false", in any case, selects the bk_home_circle adapter. Any other
        // configured value selects ent_mobile_services.
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
            URL = "/inet/bk_home_circle/VastMobileAdapter";
        } else {
            URL = "/inet/ent_mobile_services/VastMobileAdapter";
        }
        
        // create a service request for the get photos service
        USAAServiceRequest request = getServiceRequest(URL,
                "MobileVastServices",
                "1", params,
                HomeEventGetPhotoServiceDO.class);
        
        try {
            // invoke the service
            invoker.processRequestAsynchronously(request, this);
        }
        catch (Exception e) {
            Logger.eml("HomeEventGetPhoto Service Exception - HomeEventPropertyPhotoGalleryActivity", e);
        }
        
    }
    
    private void callGetSearchService(String listingsId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "dynamicRequest");
        params.put("id", listingsId);
        params.put("append_uri", "/light/search/real_estate");
        invoker = ClientServicesInvoker.getInstance();
        
        String URL;
        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty(
                "bank", "isAdapterFromEntWSMobile", "false");
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
            URL = "/inet/bk_home_circle/VastMobileAdapter";
        } else {
            URL = "/inet/ent_mobile_services/VastMobileAdapter";
        }
        
        // create a service request for the real estate search service
        USAAServiceRequest request = getServiceRequest(URL,
                "MobileVastServices",
                "1", params,
                HomeCircleSearchServiceDO.class);
        
        try {
            // invoke the service
            invoker.processRequestAsynchronously(request, this);
        }
        catch (Exception e) {
            Logger.eml("HomeEventSearch Service Exception - HomeEventPropertyPhotoGalleryActivity", e);
        }
        
    }
    
    /**
     * Handle any outstanding processing for a response.
     * 
     * @param request USAAServiceRequest
     * @param response USAAServiceResponse
     */
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {
        // check to make sure the response is for the get home photos operation, parse out the information for the gallery
        if ("MobileVastServices".equals(request.getOperationName()) && (response.getResponseObject() instanceof HomeEventGetPhotoServiceDO)) {
            if (loadingProgressDialog != null) {
                loadingProgressDialog.dismiss();
            }
            
            // Both the gallery and the type 2 details button were hidden after a deletion, so they
            // come back here.
            galleryLinearLayout.setVisibility(View.VISIBLE);
            if(galleryType ==HomeEventConstants.SAVED_PHOTO_GALLERY) {
                propertyDetailsButton.setVisibility(View.VISIBLE);
            }
            HomeEventGetPhotoServiceDO responseObject = (HomeEventGetPhotoServiceDO) response.getResponseObject();
            String returnCode = responseObject.getResponse().getBody().getErr().getRc();
            String errorMessage = responseObject.getResponse().getBody().getErr().getDisplaymsg();
            // get the updated photo listing
            photoListing = responseObject.getResponse().getBody().getData();
            
            // Success needs return code "0" and a message type of "ok", in any case. Anything else
            // shows the server's display message, and dismissing it finishes the activity.
            if ("0".equals(returnCode) && (photoListing.getMessage().getType().equalsIgnoreCase("ok"))) {       
                // result_count decides the no-photos action, while listings_count sizes the
                // gallery and must match the listings array read in buildGallery.
                if (photoListing.getResult_count() == 0) {
                    // if there are no photos associated with the property, then launch no photos next action
                    noPhotosNextAction();
                } else if (photoListing != null && photoListing.getListings_count() != 0) {
                    imageCount = photoListing.getListings_count();
                    if (galleryType ==HomeEventConstants.SAVED_PHOTO_GALLERY) {
                        String galleryText = "<i>" + photoListing.getResult_count() + " photo";
                        if (photoListing.getResult_count() > 1) {
                            galleryText += "s";
                        }
                        galleryText += " for: " + photoListingDesc + "</i>";
                        galleryDetailsText.setText(Html.fromHtml(galleryText));
                    } else if (galleryType == HomeEventConstants.MY_PHOTO_GALLERY) {
                        // On type 1 the no-results text may be showing from an earlier empty list,
                        // so it is hidden once photos exist.
                        galleryDetailsLayout.setVisibility(View.GONE);
                    }
                    buildGallery();
                } else {
                    //Enable detail layout in this case, with list view disabled
                    imageCount = 0;
                    galleryDetailsLayout.setVisibility(View.VISIBLE);
                    galleryDetailsText.setTextColor(getResources().getColor(R.color.invalid_credentials_font));
                    galleryDetailsText.setText(R.string.no_results);
                    galleryLayout.setVisibility(View.GONE);
                }
            } else {
                DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // if there was a problem, finish the activity
                        finish();
                    }
                });
                
            }
        }
        
        // Both services share the operation name "MobileVastServices", so only the response object
        // type tells a search reply from a get-photos reply.
        if ("MobileVastServices".equals(request.getOperationName()) && (response.getResponseObject() instanceof HomeCircleSearchServiceDO)) {
            HomeCircleSearchServiceDO responseObject = (HomeCircleSearchServiceDO)response.getResponseObject();
            HomeCircleSearchDataDO homeSearchResults = responseObject.getResponse().getBody().getData();
            
            String returnCode = responseObject.getResponse().getBody().getErr().getRc();
            
            if(loadingProgressDialog !=null) {
                loadingProgressDialog.dismiss();
            }
            // A non-zero return code or an empty result both mean the property can no longer be
            // found, so the screen closes after a toast.
            if (!"0".equals(returnCode)) {
                DialogHelper.showToastMessage(getResources().getString(
                        R.string.home_circle_property_gone));
                finish();
            } else if (homeSearchResults.getResult_count() <= 0) {
                Logger.i("HomeEventPropertyPhotoGalleryActivity", "no property results found");
                DialogHelper.showToastMessage(getResources().getString(
                        R.string.home_circle_property_gone));
                finish();
            } else {
                //Check whether property has not been saved, and if so go to launch add caption
                boolean addingPhoto = false;
                // A null property means this search was started from onActivityResult to add a
                // photo, so the caption screen opens next. Otherwise the search was a reload and
                // the photos are fetched again.
                if(property == null) {
                    addingPhoto = true;
                } 
                //Update the property object
                property = homeSearchResults.getListings()[0];
                
                if(addingPhoto) {
                    //If we are in add photo action, the launch add caption
                    launchAddCaption();
                   
                    
                } else { //Viewing photos 
                    if(resumed) {
                        // With an id, the photos are fetched by that id. Without one, a list
                        // already held is shown as is.
                        if(property != null) { //If property exists, then it's view photo from the tab
                            if(!StringFunctions.isNullOrEmpty(property.getId())) {
                                propertyListingId = property.getId();
                                sendRequest();
                            } else {
                                if(StringFunctions.isNullOrEmpty(propertyListingId)) {
                                    buildGallery();
                                } else {
                                    sendRequest();
                                }
                            }
                        }
                        else if(photoListing !=null && StringFunctions.isNullOrEmpty(propertyListingId)) {
                                buildGallery();
                        } else {
                            sendRequest();
                        }
                    }
                    
                }
                
            }
        }
    }
    
    DialogInterface.OnClickListener selectionClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            File file = new File(imagePath + "usaa_home_circle_photo" + imageNumber + ".jpg");
            
            // move to the next file name while this one is already taken
            while (file.exists()) {
                imageNumber++;
                file = new File(imagePath + "usaa_home_circle_photo" + imageNumber + ".jpg");
            }
            
            // Only the camera uses this URI. The gallery pick returns its own URI in the result
            // data.
            outFileUri = Uri.fromFile(file);
            
            switch (which) {
                case HomeEventConstants.TAKE_PHOTO_BUTTON: {// camera
                    Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, outFileUri);
                    startActivityForResult(i, HomeEventConstants.TAKE_PHOTO_REQUEST_CODE);
                    break;
                    }
                case HomeEventConstants.GALLERY_BUTTON: {// gallery
                    Logger.i("HomeEventPropertyPhotoGalleryActivity", "AccidentNotepadPhotos", "about to send user to gallery ");
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("image/*");
                    
                    startActivityForResult(i, HomeEventConstants.GALLERY_REQUEST_CODE);
                    break;
                }
                default:
                    break;
            }
            // The dialog closes for every choice, including an index outside the two known items.
            dialog.dismiss();
        }
    };
}
