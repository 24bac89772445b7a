/*
 * Shows the user's saved (favourite) home listings and leads from a tapped thumbnail to a photo
 * selection screen. onCreate and onActivityResult call sendRequest, which asks the remote service
 * for the favourites. processResponse builds one row per listing through populateList and
 * setHomeView, and row thumbnails are downloaded on worker threads that report back to
 * returnImageHandler. Tapping a thumbnail runs a chain: the photo service, then a search for that
 * property, then the broker logo, then the user's own photo thumbnail if any exist, and finally
 * HomeEventPhotosSelectionActivity. selectedProperty is shared state: null means the next search
 * response is the favourites list, and non-null means it belongs to that property.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent.saved;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.moversadv.MAResDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.search.HomeCircleSearchServiceDO;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventMapActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPhotosSelectionActivity;
import com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventPropertyDetailsActivity;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.layouts.GenericTitleTextButtonActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.Map;

public class HomeEventSavedListingsActivity extends HomeEventBaseActivity
{
   /**
    * Refers to the activity itself so anonymous listeners and handlers can build dialogs and
    * intents without their own `this`.
    */
   private final Context context = this;
   /**
    * Message code for the user's own photo thumbnail, handled only by myPhotosHandler. Row
    * thumbnails use codes 0 and up, and the broker logo uses -1.
    */
   private final int MY_PHOTOS_THUMBNAIL = -2;
   /**
    * Row index whose thumbnail was tapped. The handlers use it to pick that row's bitmap from
    * homeImages for the selection screen.
    */
   private int imageSelection;
   /**
    * Set by the photo service response and read when the logo arrives, to decide whether to fetch
    * the user's own thumbnail first.
    */
   private boolean photosFound;
   private Bitmap homePresenterImage = null;
   /**
    * One bitmap per listing, with the array index equal to the row index and to the message code
    * used by ImageService.
    */
   private Bitmap[] homeImages = null;
   private ProgressDialog progressDialog = null;
   private ProgressDialog galleryDialog = null;
   private LinearLayout locationList = null;
   private LinearLayout disclaimerLayout = null;
   /**
    * The favourites list. It is replaced only by search responses that arrive while
    * selectedProperty is null.
    */
   private HomeCircleSearchDataDO homeResults = null;
   /**
    * Search result for the tapped property. It supplies the broker details and disclaimer passed
    * to the selection screen.
    */
   private HomeCircleSearchDataDO propertyResult = null;
   private HomeEventGetPhotoDataDO photoListing;
   private MAResDataDO mAStatus = null;
   /**
    * Non-null only between a thumbnail tap and the next sendRequest. It changes how
    * processResponse treats search responses.
    */
   private HomeEventListingDO selectedProperty = null;

   /* (non-Javadoc)
    * @see com.callenix.mobile.android.app.bank.homecircle.homevent.HomeEventBaseActivity#onCreate(android.os.Bundle)
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setTitle("Saved Listings");
      setContentView(R.layout.home_event_saved_listings);
      mAStatus = (MAResDataDO)getIntent().getSerializableExtra("MAStatus");
      locationList = (LinearLayout) findViewById(R.id.listLocations);
      disclaimerLayout = (LinearLayout) findViewById(R.id.listDisclaimer);
      // Both stay hidden until a successful non-empty favourites response makes them visible.
      locationList.setVisibility(View.INVISIBLE);
      disclaimerLayout.setVisibility(View.INVISIBLE);
      sendRequest();
   }

   @Override
   public void onResume()
   {
      super.onResume();
      
      try
      {
         // When the favourites list has no listings, a toast is shown and the map screen is
         // opened. Any exception thrown during the check is logged rather than propagated.
         int numLocations = homeResults.getListings_count();         
         if (homeResults == null || numLocations == 0)
         {
            final Toast toast = Toast.makeText(context, "No Results Found", Toast.LENGTH_LONG);
            toast.show();
            launchActivity(context, HomeEventMapActivity.class);
         }
      } catch (Exception e)
      {
         Logger.e("HomeEventSavedListingsActivity", "List adapater initialization error = " + e.toString());
      }
   }

   private void populateList()
   {
      // Rows are built for indices 0 to listings_count - 1, and each one reads getListings() at
      // the same index.
      int numLocations = homeResults.getListings_count();
      View listItemView = null;

      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      for (int i = 0; i < numLocations; i++)
      {
         // The final copy lets the click listener capture this row's index rather than the loop
         // variable.
         final int propertyListLocation = i;
         listItemView = inflater.inflate(R.layout.home_event_property_listing, null);
         // The tag is the row index as a string. returnImageHandler finds the row again with
         // findViewWithTag, which compares tags by equality. For example, the row at index 2 is
         // tagged "2".
         listItemView.setTag(new String("" + propertyListLocation));
         setHomeView(listItemView, propertyListLocation);

         listItemView.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               Intent intent = new Intent(context, HomeEventPropertyDetailsActivity.class);
               intent.putExtra("classname", "HomeEventSavedListingsActivity");
               intent.putExtra("HomePropertyDetails", homeResults.getListings()[propertyListLocation]);
               intent.putExtra("PropertyDisclaimerText", homeResults.getDisclaimer());
               intent.putExtra("MAStatus", mAStatus);               
               Logger.i("HomeEventSavedListingsActivity", "About to start HomeEventPropertyDetailsActivity...");
               // Request code 1. onActivityResult reloads the list whatever result comes back, so
               // edits made on the details screen show up on return.
               startActivityForResult(intent, 1);
            }
         });

         // Adding at the loop index keeps the rows in listing order.
         locationList.addView(listItemView, propertyListLocation);
      }

      // After the loop listItemView is the last row, so only that row loses its bottom border.
      // With zero listings it is null and nothing is hidden.
      if (listItemView != null)
      {
         ImageView borderImage = (ImageView) listItemView.findViewById(R.id.propertyListingBottomBorder);
         borderImage.setVisibility(View.GONE);
      }
   }

   private void setHomeView(View listItemView, int iter)
   {
      ProgressBar houseProgressBar = (ProgressBar) listItemView.findViewById(R.id.houseProgressBar);
      ImageView houseThumbImage = (ImageView) listItemView.findViewById(R.id.houseThumbImage);
      if (homeResults.getListings().length != 0)
      {
         Logger.i("listings not null");
         if (homeResults.getListings()[iter].getImages() != null && homeResults.getListings()[iter].getImages().length != 0)
         {
            Logger.i("listings and images not null");                     
            if (homeResults.getListings()[iter].getImages() != null &&
                  !StringFunctions.isNullOrEmpty(homeResults.getListings()[iter].getImages()[0].getMedium()))
            {
               Logger.i("listings images medium not null");
               // This shows whatever bitmap is stored for the row. Right after a load it is the
               // 1x1 placeholder created in processResponse.
               houseThumbImage.setImageBitmap(homeImages[iter]);
               
               Logger.i("listings images height : " + homeImages[iter].getHeight());
               
               // A height of 1 marks the placeholder, so the real image still has to be fetched.
               // Any other height means a downloaded bitmap is already stored.
               if(homeImages[iter].getHeight() == 1)
               {
                  Logger.i("HomeEventSavedListingsActivity", "Reading image from URL");
                  houseThumbImage.setVisibility(View.INVISIBLE);

                  if (homeResults.getListings()[iter].getImages().length != 0)
                  {
                     Logger.i("retrieving image ");
                     // ImageService runs on its own thread and reports to returnImageHandler with
                     // what = iter, so the result lands on this row's index.
                     Thread houseImageThread = new Thread(new ImageService(homeResults.getListings()[iter]
                        .getImages()[0].getMedium(), returnImageHandler, iter));
                     houseImageThread.start();
                  }
               } else
               {
                  Logger.i("image from cache");
                  Logger.i("HomeEventSavedListingsActivity", "Reading image from cache");
                  houseThumbImage.setVisibility(View.VISIBLE);
                  houseProgressBar.setVisibility(View.INVISIBLE);
               }
            } else
            {
               // A listing with images but no medium URL for the first one gets neither thumbnail
               // nor spinner.
               houseThumbImage.setVisibility(View.GONE);
               houseProgressBar.setVisibility(View.GONE);
            }
         }
      }

      final int propertySelection = iter;
      // A tap starts the gallery chain: callGetPhotoService, then processResponse, then the
      // property search and logo download, then a handler opens the selection screen.
      houseThumbImage.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            // The dialog can be cancelled by the user. It is dismissed when the photo response
            // arrives and again before the selection screen opens.
            galleryDialog = ProgressDialog.show(context, "", "Loading galleries ...", true, true);
            
            imageSelection = propertySelection;
            selectedProperty = homeResults.getListings()[propertySelection];

            callGetPhotoService();
         }
      });

      TextView imageCount = (TextView) listItemView.findViewById(R.id.textContentPhotoCount);
      // Concatenating with "" turns the numeric count into text for setText.
      imageCount.setText(homeResults.getListings()[iter].getImg_count() + "");

      TextView priceTag = (TextView) listItemView.findViewById(R.id.textContentPriceTag);
      priceTag.setText(homeResults.getListings()[iter].getPrice());

      TextView streetAddress1 = (TextView) listItemView.findViewById(R.id.homeStreetAddress1Text);
      streetAddress1.setText(homeResults.getListings()[iter].getLocation().getAddress());


      TextView rentTextView = (TextView) listItemView.findViewById(R.id.homeStreetAddress2Text);
      rentTextView.setVisibility(View.GONE);

      String sqFt = homeResults.getListings()[iter].getSq_ft();
      if(!StringFunctions.isNullOrEmpty(sqFt))
      {
      // parseInt accepts only an integer string, so a value such as "1200.5" is shown as received.
      try
      {
      sqFt = StringFunctions.formatNumber(Integer.parseInt(sqFt));
      } catch (NumberFormatException e)
      {
      }
      }

      TextView homeSize = (TextView) listItemView.findViewById(R.id.homeSpecsText);
      // With 3 bedrooms, 2 bathrooms and a formatted area, the text reads "3bd / 2ba / <area> sq
      // ft.".
      homeSize.setText(homeResults.getListings()[iter].getBedrooms() + "bd / " + homeResults.getListings()[iter].getBathrooms()
            + "ba / " + sqFt + " sq ft.");

      TextView mlsIdNumber = (TextView) listItemView.findViewById(R.id.homeMLSIdText);
      mlsIdNumber.setText("MLS #" + homeResults.getListings()[iter].getMls_id());

      LinearLayout cashBonusLayout = (LinearLayout) listItemView.findViewById(R.id.cashBonusLayout);
      TextView cashBonusAmount = (TextView) listItemView.findViewById(R.id.cashBonusValueTextView);
      
      // An empty or null cashback hides the whole bonus block. Otherwise the amount is shown with
      // a "$" prefix.
      if(StringFunctions.isNullOrEmpty(homeResults.getListings()[iter].getCashback()))
      {
         cashBonusLayout.setVisibility(View.GONE);
      } else
      {
         cashBonusAmount.setText("$" + homeResults.getListings()[iter].getCashback());
      }

      TextView listingOffice = (TextView) listItemView.findViewById(R.id.listingOfficeTextView);
      listingOffice.setText("Listing Office: " + homeResults.getListings()[iter].getBroker_office_name());

      // These flags must equal "yes" exactly, so a value such as "Yes" leaves the badge hidden.
      if("yes".equals(homeResults.getListings()[iter].getForeclosure()))
      {
         LinearLayout foreclosureLayout = (LinearLayout) listItemView.findViewById(R.id.foreclosureLayout);
         foreclosureLayout.setVisibility(View.VISIBLE);
      }

      if("yes".equals(homeResults.getListings()[iter].getNewToSite()))
      {
         LinearLayout newToSiteLayout = (LinearLayout) listItemView.findViewById(R.id.newToSiteLayout);
         newToSiteLayout.setVisibility(View.VISIBLE);
      }

      if("yes".equals(homeResults.getListings()[iter].getNew_construction()))
      {
         LinearLayout newConstructionLayout = (LinearLayout) listItemView.findViewById(R.id.newConstructionLayout);

         // When the foreclosure and new-to-site badges are both shown, the new-construction badge
         // goes into the layout's second slot instead of the first.
         if("yes".equals(homeResults.getListings()[iter].getForeclosure()) &&
               "yes".equals(homeResults.getListings()[iter].getNewToSite()))
         {
            newConstructionLayout = (LinearLayout) listItemView.findViewById(R.id.newConstructionLayout2);
         }
         newConstructionLayout.setVisibility(View.VISIBLE);
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      Logger.i("HomeEventSavedListingsActivity", ">>On Activity Result Called >>");
      // The request and result codes are ignored, so any activity started for a result triggers a
      // full reload here.
      sendRequest();
   }

   protected void sendRequest()
   {
      // Clearing the selection first makes processResponse treat the coming search response as the
      // favourites list.
      selectedProperty = null;
      // Old rows are removed so populateList can add fresh ones starting at index 0.
      locationList.removeAllViews();
      // A null id selects the favourites request rather than a single-property search.
      callGetSearchService(null);
      // The dialog is shown after the asynchronous call is issued. It is dismissed when the search
      // response arrives, or in onDestroy.
      progressDialog = ProgressDialog.show(context, "Please Wait ...", "Retrieving Favorite Listings", true, true);
      progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
      {
         @Override
         public void onCancel(DialogInterface dialog)
         {
         }
      });
   }

   /**
    * A handler to wait for and receive the thumbnail images returned in a thread.
    */
   Handler returnImageHandler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         Logger.i("HomeEventSavedListingsActivity", "returned message!");

         // msg.what carries the routing code: a row index, or -1 for the broker logo.
         int position = msg.what;

         // Codes inside the array bounds are row thumbnails. Any other value except -1 is ignored
         // here.
         if (position > -1 && position < homeImages.length)
         {
            homeImages[position] = (Bitmap) msg.obj;

            // If no row carries the tag, for example because sendRequest cleared the list
            // meanwhile, the calls below throw and the catch logs it.
            View homeItemView = locationList.findViewWithTag(new String("" + position));

            try
            {

               ProgressBar houseProgressBar = (ProgressBar) homeItemView.findViewById(R.id.houseProgressBar);
               ImageView houseThumbImage = (ImageView) homeItemView.findViewById(R.id.houseThumbImage);
               houseThumbImage.setImageBitmap(homeImages[position]);

               houseThumbImage.setVisibility(View.VISIBLE);
               houseProgressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e)
            {
               Logger.e("HomeEventSavedListingsActivity", "HomeEventSavedListingActivity Exception Caught == " + e.toString());
            }
         } else if (position == -1)
         {
            // The logo is null when the search response had no broker, because processResponse
            // then posts -1 with no object.
            homePresenterImage = (Bitmap) msg.obj;

            if (photosFound)
            {
               Logger.i("HomeEventSavedListingsActivity", "Sending user to mls/user pick activity");

               // Fetches the thumbnail of the first of the user's own photos. The reply comes with
               // code -2 to myPhotosHandler, which opens the selection screen instead of this
               // branch.
               Thread houseImageThread =
                     new Thread(new ImageService(photoListing.getListings()[0].getThumbnail(), myPhotosHandler, -2));
               houseImageThread.start();
            } else
            {
               // kill the loading gallery message
               if(galleryDialog != null)
               {
                  galleryDialog.dismiss();
               }
               
               Intent intent = new Intent(getApplicationContext(), HomeEventPhotosSelectionActivity.class);
               intent.putExtra("HomePropertyDetails", selectedProperty);
               intent.putExtra("PropertyDisclaimerText", propertyResult.getDisclaimer());
               intent.putExtra("HomePresenterLogo", homePresenterImage);
               // With a broker address, the presenter address is built as "address city, state
               // zip". For example, parts A, B, C and D give "A B, C D". The name is sent whenever
               // a broker exists.
               if (propertyResult.getBroker() != null)
               {
                  if (!StringFunctions.isNullOrEmpty(propertyResult.getBroker().getBroker_address()))
                  {
                     intent.putExtra("HomePresenterAddress", propertyResult.getBroker().getBroker_address() + " "
                           + propertyResult.getBroker().getBroker_city() + ", " + propertyResult.getBroker().getBroker_state()
                           + " " + propertyResult.getBroker().getBroker_zipcode());
                  }
                  intent.putExtra("HomePresenterName", propertyResult.getBroker().getBroker_name());
               }
               intent.putExtra("PropertyMLSId", selectedProperty.getMls_id());
               intent.putExtra("ListingOffice", selectedProperty.getBroker_office_name());
               intent.putExtra("MAStatus", mAStatus);
               // This is the tapped row's current bitmap, which is still the 1x1 placeholder if
               // its download has not finished.
               intent.putExtra("PropertyMLSThumb", homeImages[imageSelection]);
               startActivity(intent);
            }
         }
      }

   };

   /**
    * Receives the thumbnail of the user's own photos and opens the photo selection screen.
    */
   Handler myPhotosHandler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         // Only the own-photo code is handled. Any other message is dropped.
         if (msg.what == MY_PHOTOS_THUMBNAIL)
         {
            // kill the loading gallery message
            if(galleryDialog != null)
            {
               galleryDialog.dismiss();
            }

            Intent intent = new Intent(getApplicationContext(), HomeEventPhotosSelectionActivity.class);
            intent.putExtra("HomePropertyDetails", selectedProperty);
            // Passes the photo service data so the selection screen can offer the user's own
            // photos next to the listing images.
            intent.putExtra("HomePropertyMyPhotos", photoListing);
            intent.putExtra("PropertyMLSThumb", homeImages[imageSelection]);
            intent.putExtra("PropertyMYThumb", (Bitmap) msg.obj);
            intent.putExtra("PropertyDisclaimerText", propertyResult.getDisclaimer());
            intent.putExtra("HomePresenterLogo", homePresenterImage);
            if (propertyResult.getBroker() != null)
            {
               if (!StringFunctions.isNullOrEmpty(propertyResult.getBroker().getBroker_address()))
               {
                  intent.putExtra("HomePresenterAddress", propertyResult.getBroker().getBroker_address() + " "
                        + propertyResult.getBroker().getBroker_city() + ", " + propertyResult.getBroker().getBroker_state() + " "
                        + propertyResult.getBroker().getBroker_zipcode());
               }
               intent.putExtra("HomePresenterName", propertyResult.getBroker().getBroker_name());
            }
            intent.putExtra("PropertyMLSId", selectedProperty.getMls_id());
            intent.putExtra("ListingOffice", selectedProperty.getBroker_office_name());
            intent.putExtra("MAStatus", mAStatus);
            startActivity(intent);
         }
      }

   };

   @Override
   protected void onDestroy()
   {
      super.onDestroy();

      // Closes the loading dialog so it is not left attached to a destroyed activity.
      if (progressDialog != null)
      {
         progressDialog.dismiss();
         progressDialog = null;
      }
      
      if (homeImages != null)
      {
         // Recycling frees each stored bitmap's pixel memory, including the 1x1 placeholders.
         for (int i = 0; i < homeImages.length; i++)
         {
            if (homeImages[i] != null)
            {
               homeImages[i].recycle();
            }
         }
      }
   }

   private void callGetPhotoService()
   {
      Map<String, String> params = new HashMap<String, String>();
      params.put("action", "dynamicRequest");
      params.put("append_uri", "/light/get-photos");
      // The record id comes from the tapped listing, so selectedProperty must be set before this
      // call.
      params.put("record_id", selectedProperty.getId());

      invoker = ClientServicesInvoker.getInstance();

      String serviceUrl = null;

      // The configuration value defaults to "false". Only "false" in any letter case picks the
      // first path, so for example "FALSE" gives the bk_home_circle path and "true" gives the
      // other one.
      String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
      // choose the adapter path from the client configuration
      if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
      {
         serviceUrl = "/inet/bk_home_circle/VastMobileAdapter";
      } else
      {
         serviceUrl = "/inet/ent_mobile_services/VastMobileAdapter";
      }

      try
      {
         // processResponse tells the two service calls apart by this response class, because both
         // use the same operation name.
         USAAServiceRequest request = getServiceRequest(serviceUrl, "MobileVastServices", "1", params, HomeEventGetPhotoServiceDO.class);
         // The result is delivered later to this activity's processResponse. A failure here is
         // only logged, which leaves the gallery dialog showing.
         invoker.processRequestAsynchronously(request, this);
      }
      catch (Exception e)
      {
         Logger.eml("HomeEventGetPhoto Service Exception - HomeEventSavedListingsActivity", e);
      }
   }

   /**
    * Calls the Location and Property Service
    * 
    */
   private void callGetSearchService(String id)
   {
      Map<String, String> params = new HashMap<String, String>();
      params.put("action", "dynamicRequest");
      if(id != null)
      {
         params.put("append_uri", "/light/search/real_estate");
         params.put("id", id);
      } else
      {
         params.put("append_uri", "/light/get-favorite-records");
         // The favourites request asks for at most 20 records.
         params.put("limit", "20");
      }

      invoker = ClientServicesInvoker.getInstance();

      String serviceUrl = null;

      String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
      // choose the adapter path from the client configuration
      if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
      {
         serviceUrl = "/inet/bk_home_circle/VastMobileAdapter";
      } else
      {
         serviceUrl = "/inet/ent_mobile_services/VastMobileAdapter";
      }

         // The request is built outside the try, so an exception from getServiceRequest reaches
         // the caller. Only the invocation below is caught.
         USAAServiceRequest request = getServiceRequest(serviceUrl, "MobileVastServices", "1", params, HomeCircleSearchServiceDO.class);
      try
      {
         invoker.processRequestAsynchronously(request, this);
      }
      catch (Exception e)
      {
         Logger.eml("HomeEventSearch Service Exception - HomeEventSavedListingsActivity", e);
      }
   }

   @Override
   public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
   {
      if("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeEventGetPhotoServiceDO)
      {
         HomeEventGetPhotoServiceDO responseObject = (HomeEventGetPhotoServiceDO) response.getResponseObject();

         // The return code and display message come from the error part of the body, which is read
         // for successful responses too.
         String returnCode = responseObject.getResponse().getBody().getErr().getRc();
         String errorMessage = responseObject.getResponse().getBody().getErr().getDisplaymsg();
         
         // kill the loading gallery message
         if(galleryDialog != null)
         {
            galleryDialog.dismiss();
         }

         photoListing = responseObject.getResponse().getBody().getData();

         // Success needs return code "0" and a message type of "ok" in any case. Anything else
         // shows the error dialog, and OK on that dialog closes this screen.
         if ("0".equals(returnCode) && photoListing.getMessage().getType().equalsIgnoreCase("ok"))
         {
            // Both outcomes search for the selected property next. Only photosFound differs, and
            // it later decides whether the own-photo thumbnail is fetched.
            if(photoListing.getResult_count() == 0)
            {
               photosFound = false;
               callGetSearchService(selectedProperty.getId());
            } else
            {
               photosFound = true;
               callGetSearchService(selectedProperty.getId());
            }
         } else
         {
            // was unable to get images
            // display error message
            DialogHelper.showAlertDialog(context, "Error", errorMessage, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
            {
               public void onClick(DialogInterface dialog, int which)
               {
                  finish();
               }
            });
         }
      }
      if("MobileVastServices".equals(request.getOperationName()) && response.getResponseObject() instanceof HomeCircleSearchServiceDO)
      {
         HomeCircleSearchServiceDO responseObject = (HomeCircleSearchServiceDO) response.getResponseObject();
         HomeCircleSearchDataDO searchData = responseObject.getResponse().getBody().getData();
         // While a property is selected, the response describes that property and must not replace
         // the favourites list.
         if (selectedProperty == null)
         {
            homeResults = searchData;
         }
         String returnCode = responseObject.getResponse().getBody().getErr().getRc();

         if (progressDialog != null)
         {
            progressDialog.dismiss();
         }

         // Any non-zero return code, for either search, shows an error. Its button returns to
         // MyUSAAActivity with FLAG_ACTIVITY_CLEAR_TOP, which removes the activities above it, and
         // then closes this one.
         if (!"0".equals(returnCode))
         {
            String errorMsg = getResources().getString(R.string.homecircle_search_error);
            DialogHelper.showAlertDialog(this, "Error", errorMsg, android.R.drawable.ic_dialog_alert, new DialogInterface.OnClickListener()
            {
               @Override
               public void onClick(DialogInterface dialog, int which)
               {
                  Intent i = new Intent(getApplicationContext(), MyUSAAActivity.class);
                  i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  startActivity(i);
                  finish();
               }
            });
         } else if(searchData.getResult_count() <= 0)
         {
            // An empty favourites list replaces this screen with a generic message screen. Its
            // classname extra names the map activity.
            if(selectedProperty == null)
            {
               Intent intent = new Intent(context, GenericTitleTextButtonActivity.class);
               intent.putExtra("title", getString(R.string.homecircle_search_saved_empty_title));
               intent.putExtra("message", getString(R.string.homecircle_search_saved_empty_message));
               intent.putExtra("button", getString(R.string.homecircle_search_saved_empty_button));
               intent.putExtra("MAStatus", mAStatus);
               intent.putExtra("classname", HomeEventMapActivity.class.getCanonicalName());
               startActivity(intent);
               finish();
            } else
            {
               // An empty result for a selected property still continues the gallery chain through
               // the logo step.
               propertyResult = searchData;
               if (propertyResult.getBroker() != null)
               {
                  Thread logoThread =
                        new Thread(new ImageService(propertyResult.getBroker().getBroker_logo(), returnImageHandler, -1));
                  logoThread.start();
               } else
               {
                  // Posting -1 with a null object runs the same handler path as a finished logo
                  // download, so the selection screen opens even without a broker.
                  returnImageHandler.sendMessage(returnImageHandler.obtainMessage(-1, null));
               }
            }
         } else
         {
            if(selectedProperty == null)
            {
               // Each row starts with a 1x1 placeholder. setHomeView uses the height of 1 to know
               // that the real thumbnail must still be downloaded.
               homeImages = new Bitmap[homeResults.getListings().length];
               for (int i = 0; i < homeImages.length; i++)
               {
                  homeImages[i] = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
               }
               
               locationList.setVisibility(View.VISIBLE);
               disclaimerLayout.setVisibility(View.VISIBLE);
               populateList();   
               
               TextView moversAdvantageFootnote = (TextView) findViewById(R.id.homeEventSavedListFootnote);
               // replaceFirst treats "2" as a regex, so the first '2' character in the footnote
               // string is changed to '1'.
               moversAdvantageFootnote.setText(getResources().getString(R.string.movers_advantage_footnote_asterisk).replaceFirst("2", "1"));
               moversAdvantageFootnote.setVisibility(View.VISIBLE);

               // The legal footer gets the disclaimer from the favourites list.
               setLegalFooter(homeResults.getDisclaimer());
            } else
            {
               propertyResult = searchData;
               // The image URL is only logged. The thumbnail passed on later still comes from
               // homeImages.
               if (selectedProperty.getImages() != null && selectedProperty.getImages().length != 0)
               {
                  Logger.i("image url :" + selectedProperty.getImages()[0].getMedium());
               }
               if (propertyResult.getBroker() != null)
               {
                  Thread logoThread =
                        new Thread(new ImageService(propertyResult.getBroker().getBroker_logo(), returnImageHandler, -1));
                  logoThread.start();
               } else
               {
                  returnImageHandler.sendMessage(returnImageHandler.obtainMessage(-1, null));
               }
            }
         }
      }
   }
}
