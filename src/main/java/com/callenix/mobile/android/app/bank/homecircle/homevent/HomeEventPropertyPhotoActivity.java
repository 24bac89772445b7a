/*
 * Shows a swipeable, zoomable gallery of either listing images or the user's own photos, with one
 * page per image in a Workspace and a single shared ZoomImageView that displays whichever bitmap
 * belongs to the current page. Loading is two-stage: sendRequest fetches the selected image on a
 * background thread, and its handler then starts one ImageService thread per image, each reporting
 * back to imageHandler with msg.what as the index into photos. Swipes reach updateUI through the
 * screen-change listener, which swaps the cached bitmap in or shows the progress bar until that
 * index arrives. For photo galleries, a confirmed delete sends an asynchronous service request,
 * and processResponse sets the activity result and finishes.
 */
package com.callenix.mobile.android.app.bank.homecircle.homevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.homecircle.constants.HomeEventConstants;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventGalleryImageDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.HomeEventListingDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getphoto.HomeEventGetPhotoDataDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.getsavesearch.HomeCircleGetSaveSearchResponseDO;
import com.callenix.mobile.android.app.bank.homecircle.dataobjects.savedproperty.SavedPropertyResDataDO;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.Workspace;
import com.callenix.mobile.android.inf.utils.ZoomImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * The Home Event Property Photo Activity.
 */
public class HomeEventPropertyPhotoActivity extends HomeEventBaseActivity
{
   /** The CLASS_NAME. */
   private static String CLASS_NAME = HomeEventPropertyPhotoActivity.class
      .getSimpleName();

   /** The workspace. */
   private Workspace photoWorkspace;

   /** The image. */
   ZoomImageView zoomImage;

   /** The Zoom level. */
   int zoomLevel;

   /** The selection. */
   int selection;

   /** The zoom controls. */
   ZoomControls zoomControls;

   /** The image count. */
   int imageCount;

   /** The photo images. */
   HomeEventGalleryImageDO[] images;

   /** The photos. */
   Bitmap[] photos;

   /** The context. */
   Context context;

   /** The photo frame layout. */
   FrameLayout photoFrameLayout;

   /** The image progress. */
   ProgressBar imageProgress;

   Matrix matrix = new Matrix();
   Matrix savedMatrix = new Matrix();

   /**
    * Listing passed in the intent; set only for the listing gallery type, and its first large
    * image URL seeds every page's URL in buildGallery.
    */
   HomeEventListingDO property;
   /**
    * Thread loading the selected image; its handler starts otherImageThreads, so that array stays
    * null until the first result is handled.
    */
   Thread firstImageThread;
   Thread[] otherImageThreads;

   /**
    * Current orientation constant, passed to fillScreen whenever the image is refitted.
    */
   int orientation;

   /** The gallery type. */
   int galleryType;

   /** The caption layout. */
   LinearLayout captionLayout;

   /** The caption text view. */
   TextView captionText;

   /** The navigation button layout. */
   LinearLayout navigationButtonLayout;

   /** The next button. */
   ImageView nextButton;

   /** The previous button. */
   ImageView previousButton;

   /** The delete button. */
   ImageView deleteButton;

   /** The delete photo thread. */
   Thread deletePhotoThread;

   /**
    * One caption per listing, only for photo galleries; it stays null for the listing gallery,
    * which is why every caption use checks it first.
    */
   String[] captions;

   /**
    * Shared by the caption layout and the delete button so both fade in together.
    */
   Animation fadeInAnim;

   /**
    * Photo listing from the intent; supplies the image URLs, captions and the delete URL for the
    * current selection.
    */
   HomeEventGetPhotoDataDO photoListing;

   /** The deleteDialog */
   ProgressDialog deleteDialog;

   /**
    * ON_CREATE.
    *
    * @param savedInstanceState the saved instance state
    */
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      setTitle("Property Photo");

      // Create the View
      setContentView(R.layout.homecircle_property_photo);
      System.gc();

      final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
      final Display display = windowManager.getDefaultDisplay();
      orientation = getResources().getConfiguration().orientation;
      // The configuration orientation holds the same Configuration.ORIENTATION_PORTRAIT and
      // ORIENTATION_LANDSCAPE values that onConfigurationChanged stores.
      Logger.i(CLASS_NAME, "orienation = " + orientation);

      context = this;
      photoWorkspace = (Workspace) findViewById(R.id.homecircle_photoWorkspaceView);
      zoomControls = (ZoomControls) findViewById(R.id.homecircle_photo_zoomControls);
      captionLayout = (LinearLayout) findViewById(R.id.homecircle_property_photo_caption_layout);
      captionText = (TextView) findViewById(R.id.home_property_photo_caption_text);
      photoFrameLayout = (FrameLayout) findViewById(R.id.homecircle_photoFrameLayout);
      imageProgress = (ProgressBar) findViewById(R.id.homecircle_photo_progress);
      navigationButtonLayout = (LinearLayout) findViewById(R.id.homecircle_photo_navigation_layout);
      nextButton = (ImageView) findViewById(R.id.homecircle_photo_nextButton);
      previousButton = (ImageView) findViewById(R.id.homecircle_photo_previousButton);
      deleteButton = (ImageView) findViewById(R.id.homecircle_photo_delete_button);
      fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in_anim);

      // Zoom stays disabled until a bitmap for the shown page arrives; the image handlers then
      // enable zoom in.
      zoomControls.setIsZoomOutEnabled(false);
      zoomControls.setIsZoomInEnabled(false);
      deleteButton.setVisibility(View.INVISIBLE);

      final Intent intent = getIntent();

      // Gallery type: 0 = property images, 1 and 2 = photo listings.
      galleryType = intent.getIntExtra("ImageType", HomeEventConstants.MLS_GALLERY);
      // Index of the page to open on; it becomes the current page and the first image loaded.
      selection = intent
         .getIntExtra("HomePhotoIndex", 0);

      captionLayout.setVisibility(View.INVISIBLE);

      if (galleryType == HomeEventConstants.MLS_GALLERY)
      {
         property = (HomeEventListingDO) intent
            .getSerializableExtra("HomePropertyDetails");
      }

      if (galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY)
      {
         photoListing = (HomeEventGetPhotoDataDO) intent
            .getSerializableExtra("HomeEventPhotoList");
         // Captions are copied by position so captions[i] matches page i and photos[i].
         captions = new String[photoListing.getListings_count()];
         for (int i = 0; i < captions.length; i++)
         {
            captions[i] = photoListing.getListings()[i].getCaption();
         }
         // The confirmation offers Delete Photo, which runs deleteButtonListener, or Cancel, which
         // only dismisses the dialog.
         deleteButton.setOnClickListener(new View.OnClickListener()
         {

            public void onClick(View v)
            {
               if (deletePhotoThread == null)
               {
                  DialogHelper.showGenericChoiceDialog(
                     context,
                     "",
                     "Do you wish to delete this photo?",
                     -1,
                     "Delete Photo",
                     deleteButtonListener,
                     "Cancel",
                     new DialogInterface.OnClickListener()
                     {

                        public void onClick(DialogInterface dialog, int which)
                        {
                           dialog.dismiss();
                        }
                     });

               }
            }
         });
      }

      // imageCount must be set before buildGallery, because that method sizes images by it, adds
      // one page per image and starts the first download.
      if (property != null)
      {
         imageCount = property.getImg_count();
         buildGallery();
      }
      if (photoListing != null)
      {
         imageCount = photoListing.getResult_count();
         // Shows the opening page's caption at once, before any image has loaded.
         captionText.setText(captions[selection]);
         buildGallery();
      }

      // Hides the arrows at either end; with a single image, selection 0 equals imageCount - 1, so
      // both are hidden.
      if (selection == 0)
      {
         previousButton.setVisibility(View.INVISIBLE);
      }

      if (selection == (imageCount - 1))
      {
         nextButton.setVisibility(View.INVISIBLE);
      }

      nextButton.setOnClickListener(new View.OnClickListener()
      {

         public void onClick(View v)
         {
            // The index guard keeps the arrow from scrolling past the last page even if it is
            // still tappable.
            if (selection != (imageCount - 1))
               photoWorkspace.scrollRight();
         }
      });
      previousButton.setOnClickListener(new View.OnClickListener()
      {

         public void onClick(View v)
         {
            if (selection != 0)
               photoWorkspace.scrollLeft();
         }
      });

      // Allocated after buildGallery has started the first thread, but the handlers run on this
      // activity's thread, so no result is handled before onCreate returns and photos exists.
      photos = new Bitmap[imageCount];
      zoomLevel = 0;

      zoomControls.setOnZoomInClickListener(zoomInListener);
      zoomControls.setOnZoomOutClickListener(zoomOutListener);
      photoWorkspace.setOnTouchListener(photoOnTouchListener);
      photoWorkspace
         .setOnScreenChangeListener(photoWorkspaceScreenChangeListener, true);

   }

   /** The photo workspace screen change listener. */
   public Workspace.OnScreenChangeListener photoWorkspaceScreenChangeListener = new Workspace.OnScreenChangeListener()
   {

      // Refreshes the display as soon as the workspace starts moving to a new page, not after it
      // settles.
      public void onScreenChanging(View newScreen, int newScreenIndex)
      {
         updateUI(newScreenIndex);
      }

      public void onScreenChanged(View newScreen, int newScreenIndex)
      {
      }

   };

   /**
    * Makes newScreenIndex the selection and resets zoom to 0, then reuses the single
    * ZoomImageView: a cached bitmap is fitted and shown, otherwise the image is hidden and the
    * progress bar shown until imageHandler delivers that index. zoomImage cannot be null when
    * photos[selection] is set, because each handler that stores a bitmap also creates the view if
    * it is missing.
    */
   public void updateUI(int newScreenIndex)
   {
      Logger.i(CLASS_NAME, "updateUI--newScreenIndex = " + newScreenIndex);
      Logger.i(CLASS_NAME, "updateUI--selection = " + selection);
      Logger.i(CLASS_NAME, "updateUI--imageCount = " + imageCount);

      zoomLevel = 0;
      selection = newScreenIndex;
      if (photos[selection] != null)
      {
         zoomImage.setBitmapImage(photos[selection]);
         zoomImage.fillScreen(orientation);
         zoomImage.setVisibility(View.VISIBLE);
         imageProgress.setVisibility(View.INVISIBLE);
      }
      else
      {
         if (zoomImage != null)
            zoomImage.setVisibility(View.INVISIBLE);
         imageProgress.setVisibility(View.VISIBLE);
         zoomControls.setIsZoomInEnabled(false);
         zoomControls.setIsZoomOutEnabled(false);
      }
      // Both arrows are shown first so that moving away from an end restores the arrow hidden
      // there.
      nextButton.setVisibility(View.VISIBLE);
      previousButton.setVisibility(View.VISIBLE);
      if (selection == 0)
      {
         previousButton.setVisibility(View.INVISIBLE);
      }
      else if (selection == (imageCount - 1))
      {
         nextButton.setVisibility(View.INVISIBLE);
      }
      // The listing gallery has no captions, so its caption text is cleared.
      if (captions != null && captions[selection] != null)
         captionText.setText(captions[selection]);
      else
         captionText.setText("");
   }

   /**
    * ON_STOP.
    */
   @Override
   protected void onStop()
   {
      Logger.i(CLASS_NAME, ">>OnStop() begin called<<");
      super.onStop();
   }

   /**
    * ON_DESTROY.
    */
   @Override
   protected void onDestroy()
   {
      // Interrupts every loader so late results are recycled rather than shown, then recycles the
      // cached bitmaps; the null checks cover exit before the first image arrived, when
      // otherImageThreads and some photos entries are still null.
      super.onDestroy();
      if (firstImageThread != null)
         firstImageThread.interrupt();
      for (int i = 0; i < imageCount; i++)
      {
         if (otherImageThreads != null && otherImageThreads[i] != null)
            otherImageThreads[i].interrupt();
         if (photos != null && photos[i] != null)
            photos[i].recycle();
      }
   }

   /**
    * BUILD_GALLERY.
    */
   public void buildGallery()
   {
      // Inflates one page view per image and records its URL; the pages themselves stay empty,
      // since all drawing goes through the shared ZoomImageView.
      images = new HomeEventGalleryImageDO[imageCount];
      Logger.i(CLASS_NAME, "image count = " + imageCount);
      for (int i = 0; i < imageCount; i++)
      {
         final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         final View v = inflater
            .inflate(R.layout.homecircle_photo_gallery_image, null);
         if (galleryType == HomeEventConstants.MLS_GALLERY)
         {
            // Listing URLs come from the first large image: page 0 uses it as is, and page i
            // appends "_" and i + 1, so a base of "X" gives "X", "X_2", "X_3".
            if (i == 0)
            {
               images[i] = new HomeEventGalleryImageDO(context, v, property
                  .getImages()[0].getLarge());
            }
            else
            {
               images[i] = new HomeEventGalleryImageDO(context, v,
                  property.getImages()[0].getLarge() + "_" + (i + 1));
            }
         }
         // Photo galleries take each listing's own image URL, by the same index as the captions.
         if (galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY)
         {
            images[i] = new HomeEventGalleryImageDO(context, v,
               photoListing.getListings()[i].getImage());
         }
         photoWorkspace.setId(i);
         photoWorkspace.addView(v);
      }
      // Moves the workspace to the opening page before the download of that page begins.
      photoWorkspace.setCurrentScreenNow(selection, false);
      sendRequest();
   }

   /** The zoom in listener. */
   View.OnClickListener zoomInListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         // zoomLevel counts net zoom-in steps so zoom out can stop at the fitted size; the delete
         // button is hidden while zoomed.
         zoomLevel++;
         zoomImage.zoomIn();
         zoomControls.setIsZoomOutEnabled(true);
         deleteButton.setVisibility(View.INVISIBLE);

      }
   };

   /** The zoom out button. */
   View.OnClickListener zoomOutListener = new View.OnClickListener()
   {
      public void onClick(View v)
      {
         // Zoom out does nothing at level 0, and it is disabled again when the count returns
         // there, e.g. two zoom-ins followed by two zoom-outs.
         if (zoomLevel == 0)
            return;

         zoomLevel--;
         zoomImage.zoomOut();
         if (zoomLevel == 0)
         {
            zoomControls.setIsZoomOutEnabled(false);
         }
      }
   };

   /** The photo on click listener. */
   private View.OnClickListener photoClickListener = new View.OnClickListener()
   {
      // Caption and delete button reappear on a tap only at the fitted size, so neither covers a
      // zoomed image.
      public void onClick(View v)
      {
         if (captions != null && zoomLevel == 0)
         {
            captionText.setText(captions[selection]);
            captionLayout.startAnimation(fadeInAnim);
         }
         if ((galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY) && zoomLevel == 0)
         {
            deleteButton.startAnimation(fadeInAnim);
         }

      }
   };

   /** The photo on touch listener. */
   private View.OnTouchListener photoOnTouchListener = new View.OnTouchListener()
   {
      public boolean onTouch(View v, MotionEvent event)
      {

         // Same reveal as a click, triggered by any touch on the workspace while unzoomed.
         if (captions != null && zoomLevel == 0)
         {
            captionText.setText(captions[selection]);
            captionLayout.startAnimation(fadeInAnim);
         }
         if ((galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY) && zoomLevel == 0)
         {
            deleteButton.startAnimation(fadeInAnim);
         }
         // Returning false leaves the event unconsumed, so the workspace still handles swipes.
         return false;
      }
   };

   /**
    * SEND_REQUEST.
    */
   protected void sendRequest()
   {
      // Only the opening page is fetched here, with selection as the index the handler receives
      // back in msg.what.
      final ImageService service1 = new ImageService(
         images[selection].getImageUrl(), firstImageHandler, selection);
      firstImageThread = new Thread(service1);
      firstImageThread.start();
   }

   /** The first image handler. */
   Handler firstImageHandler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         // The first loader's job is done once its message arrives.
         if (firstImageThread != null)
            firstImageThread.interrupt();
         Bitmap bitmap = (Bitmap) msg.obj;
         if (bitmap != null)
         {
            // Creates the single ZoomImageView; inserting it at child index 0 places it beneath
            // the frame layout's other children, such as the controls and progress bar.
            photos[msg.what] = bitmap;
            zoomImage = new ZoomImageView(context, photos[msg.what]);
            zoomImage.setOnClickListener(photoClickListener);
            photoFrameLayout.addView(zoomImage, 0);

            // The user may have swiped while this image loaded; in that case the view is kept but
            // hidden until updateUI or imageHandler fills it for the new page.
            if (msg.what == selection)
            {
               zoomControls.setIsZoomInEnabled(true);
               zoomImage.fillScreen(orientation);
               imageProgress.setVisibility(View.INVISIBLE);
               navigationButtonLayout.setVisibility(View.VISIBLE);
               if (captions != null && zoomLevel == 0)
               {
                  captionText.setText(captions[selection]);
                  captionLayout.startAnimation(fadeInAnim);
               }
               if ((galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY) && zoomLevel == 0)
               {
                  deleteButton.startAnimation(fadeInAnim);
               }
            }
            else
            {
               zoomImage.setVisibility(View.INVISIBLE);
            }
         }
         // Runs even if the first bitmap was null, and starts a loader for every index including
         // the selected one, whose second result imageHandler then treats as already loaded.
         otherImageThreads = new Thread[imageCount];
         for (int i = 0; i < imageCount; i++)
         {
            otherImageThreads[i] = new Thread(new ImageService(images[i]
               .getImageUrl(), imageHandler, i));
            otherImageThreads[i].start();
         }
      }
   };

   /** The other image handler. */
   Handler imageHandler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         // A result is used only if its thread has not been interrupted; loaders cancelled by
         // onDestroy or a previous result fall through to the recycle branch below.
         boolean alreadyLoaded = false;
         Bitmap bitmap = (Bitmap) msg.obj;
         if (bitmap != null
            && !otherImageThreads[msg.what].isInterrupted())
         {
            // alreadyLoaded is true for the second copy of the opening image, and it keeps that
            // copy from resetting the page on display.
            if (photos[msg.what] != null)
               alreadyLoaded = true;
            Logger.i("TAG", "other image handler: msg.what = " + msg.what);
            if (otherImageThreads[msg.what] != null)
               otherImageThreads[msg.what].interrupt();
            photos[msg.what] = bitmap;
            // Needed when the first download returned no bitmap, since only that handler otherwise
            // creates the view.
            if (zoomImage == null)
            {
               zoomImage = new ZoomImageView(context, bitmap);
               zoomImage.setOnClickListener(photoClickListener);
               photoFrameLayout.addView(zoomImage, 0);
               zoomImage.setVisibility(View.INVISIBLE);
            }
            // Refreshes the display only when this index is the shown page and had no bitmap yet,
            // i.e. the user swiped to a page that was still loading.
            if ((msg.what == selection) && !alreadyLoaded)
            {
               zoomImage.setBitmapImage(photos[selection]);
               zoomImage.fillScreen(orientation);
               zoomImage.setVisibility(View.VISIBLE);
               imageProgress.setVisibility(View.INVISIBLE);
               zoomControls.setIsZoomInEnabled(true);
               if (captions != null && zoomLevel == 0)
               {
                  captionText.setText(captions[selection]);
                  captionLayout.startAnimation(fadeInAnim);
               }
               if ((galleryType == HomeEventConstants.MY_PHOTO_GALLERY || galleryType == HomeEventConstants.SAVED_PHOTO_GALLERY) && zoomLevel == 0)
               {
                  deleteButton.startAnimation(fadeInAnim);
               }
            }
         }
         else if(bitmap != null)
         {
            bitmap.recycle();
         }
      }
   };

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      Logger.i(CLASS_NAME, "configuration change triggered!");

      // Stores the new orientation and refits the current image; any other orientation value is
      // ignored.
      if (newConfig != null)
      {
         if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
         {
            Logger.i(CLASS_NAME, "Setting portrait");
            orientation = Configuration.ORIENTATION_PORTRAIT;
            if (zoomImage != null)
               zoomImage.fillScreen(orientation);
         }
         else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
         {
            Logger.i(CLASS_NAME, "Setting landscape");
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            if (zoomImage != null)
               zoomImage.fillScreen(orientation);
         }
      }

      super.onConfigurationChanged(newConfig);
   }

   /**
    * The Delete Button Listener.
    */
   DialogInterface.OnClickListener deleteButtonListener = new DialogInterface.OnClickListener()
   {

      public void onClick(DialogInterface dialog, int which)
      {

         // Replaces the confirmation with an indeterminate, cancelable progress dialog that
         // processResponse dismisses.
         dialog.dismiss();

         deleteDialog = ProgressDialog.show(context, "",
            "Deleting Photo", true, true);
         makeSaveSearchServiceCall();

      }
   };


   /**
    * Builds a dynamic request from the selected photo's delete URL, split at its first "?":
    * "/p/del?id=7&t=2" becomes append_uri "/p/del" and append_params "id=7&t=2", while a URL
    * without "?" is sent whole with no params. The adapter path is chosen by the
    * isAdapterFromEntWSMobile setting, defaulting to "false" and so to the home circle path. The
    * reply arrives in processResponse because this activity is passed as the callback.
    */
   private void makeSaveSearchServiceCall()
   {
      final String URL;
      final String theURL;
      String URI = null;
   
      final String s = photoListing.getListings()[selection]
               .getDelete();
      if (s.contains("?"))
      {

         theURL = s.substring(0, s.indexOf("?"));
         URI = s.substring(s.indexOf("?") + 1);
      }
      else
      {
         theURL = s;
      }
   
      final Map<String, String> homeEventSaveSearchParmas = new HashMap<String, String>();
      homeEventSaveSearchParmas.put("action",
         "dynamicRequest");
      homeEventSaveSearchParmas.put(
         "append_uri", theURL);
      if (URI != null)
      {
         homeEventSaveSearchParmas.put(
            "append_params", URI);
      }
      homeEventSaveSearchParmas.put("uuid", DeviceProperties.getDeviceIdentifier());
      homeEventSaveSearchParmas.put("vendor",
         "Google");
   
      invoker = ClientServicesInvoker.getInstance();
   
      // check whether the enterprise mobile services adapter is to be used
      final String isAdapterFromEntWSMobile = ClientConfigurationManager
         .getInstance().getProperty("bank", "isAdapterFromEntWSMobile",
            "false");
      if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
         URL = "/inet/bk_home_circle/VastMobileAdapter";
      else
         URL = "/inet/ent_mobile_services/VastMobileAdapter";
   
      final USAAServiceRequest _serviceRequest = getServiceRequest(URL,
         "MobileVastServices",
         "1", homeEventSaveSearchParmas,
         HomeCircleGetSaveSearchResponseDO.class);
   
      // A failure to submit is only logged; no result is set and the activity stays open.
      try
      {
         invoker.processRequestAsynchronously(_serviceRequest, this);
      }
      catch (Exception e)
      {
         Logger
            .eml(
               "HomeEventSaveSearch Service Exception - HomeEventPropertyPhotoActivity",
               e);
      }
   }

   /** The photo delete handler. */
   Handler photoDeleteHandler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         deleteDialog.dismiss();
         switch (msg.what)
         {
            case (-2):
               final String errorMsg = context.getResources().getString(
                  R.string.homecircle_delete_photo_failed);
               DialogHelper.showAlertDialog(context, "Error", errorMsg,
                  android.R.drawable.ic_dialog_alert,
                  new DialogInterface.OnClickListener()
                  {

                     public void onClick(DialogInterface dialog, int which)
                     {
                        final Intent i = new Intent(
                           getApplicationContext(), MyUSAAActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        finish();
                     }
                  });
               break;

            case (0):
               if ((imageCount - 1) <= 0)
                  setResult(4);
               else
                  setResult(RESULT_OK);

               DialogHelper.showToastMessage("Your image was deleted.");
               finish();
               break;

         }
      }
   };

   /** The change caption handler. */
   Handler changeCaptionHandler = new Handler()
   {
      @Override
      public void handleMessage(Message msg)
      {
         if ((captions != null)
            && (msg.what > -1 && msg.what < captions.length))
         {
            captionText.setText(captions[msg.what]);
         }
      }
   };
   
   /**
    * Acts only on MobileVastServices replies that parse into the save-search response type.
    * Success needs rc "0" and a message type of "ok" in any case; result 4 then means no photo is
    * left after this delete (imageCount 1 gives 0), otherwise RESULT_OK. Any other reply shows the
    * server's display message and finishes when that alert is dismissed. A reply without a
    * response object shows its first display message instead.
    */
   @Override
   public void processResponse(USAAServiceRequest serviceRequest,
      USAAServiceResponse servicerResponse)
   {
      if (servicerResponse != null
         && servicerResponse.getResponseObject() != null)
      {

         if ("MobileVastServices"
            .equals(serviceRequest.getOperationName()))
         {
            if (servicerResponse.getResponseObject() instanceof HomeCircleGetSaveSearchResponseDO)
            {

               final HomeCircleGetSaveSearchResponseDO serviceResponseObj = (HomeCircleGetSaveSearchResponseDO) servicerResponse
                  .getResponseObject();
               final SavedPropertyResDataDO svdObj = serviceResponseObj
                  .getResponse().getBody().getData();
               final String displayMessage = serviceResponseObj
                  .getResponse().getBody().getErr().getDisplaymsg();
               final String err = serviceResponseObj.getResponse()
                  .getBody().getErr().getRc();
               
               // The progress dialog is closed before either the toast or the error alert appears.
               if (deleteDialog != null)
                  deleteDialog.dismiss();
   
               if ("0"
                  .equals(err)
                  && svdObj.getMessage().getType()
                     .equalsIgnoreCase("ok"))
               {

                  if ((imageCount - 1) <= 0)
                     setResult(4);
                  else
                     setResult(RESULT_OK);

                  DialogHelper.showToastMessage("Your image was deleted.");
                  finish();

               }
               else
               {
                 
                  DialogHelper.showAlertDialog(context, "Error",
                     displayMessage, android.R.drawable.ic_dialog_alert,
                     new DialogInterface.OnClickListener()
                     {
   
                        public void onClick(DialogInterface dialog, int which)
                        {
                           dialog.dismiss();
                           finish();
                        }
                  });
               }
   
            }
         }
      }
      else if (servicerResponse != null)
      {
         DialogHelper.showAlertDialog(context, "Error",
            servicerResponse.getDisplayMessages()[0].getMsgText(), 0);
      }

   }
}
