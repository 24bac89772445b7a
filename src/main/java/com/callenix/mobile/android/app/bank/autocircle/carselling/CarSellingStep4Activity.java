/*
 * Lets a seller fill up to 20 numbered photo slots for a vehicle listing, uploading each photo as
 * soon as it is chosen. Tapping a slot opens a chooser. A camera shot or gallery pick returns
 * through onActivityResult, is scaled and JPEG-compressed on a background task, then uploaded. The
 * returned image id is stored under the slot index in imageUUIDList, and the listing is re-saved
 * with the ordered id list. A removal is staged in tempimageUUIDList and committed only when the
 * listing update answers with status 200. The flags isAutoSave and isRemoving are set before each
 * update request and decide how processResponse and onErrorResponse treat its reply.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetSellVehicle_UpdateListResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.ImageUploadResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.BinaryData;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks on the three bottom buttons through onClick; taps on photo slots go to
 * photoClickListener instead.
 */
public class CarSellingStep4Activity extends CarSellingBaseActivity implements View.OnClickListener
{
    /**
     * Rebuilt each time the chooser is shown, because the item list depends on the tapped slot and
     * on the camera check.
     */
    private AlertDialog.Builder builder;
    /**
     * Filled by the background task with one compressed stream per Uri; only index 0 is ever
     * uploaded.
     */
    private InputStream[] imageStreams;
    /**
     * Slot views indexed 0 to 19; each view's tag holds its own index, which is how a tapped view
     * maps back to a key of imageUUIDList.
     */
    private ImageView[] photoImages;
    /**
     * A one-element array: onActivityResult puts the captured or picked Uri at index 0 and passes
     * the whole array to the compress task.
     */
    private Uri[] photoUris;
    /**
     * Labels of the dialog currently built; selectionClickListener indexes it with the clicked
     * position, so it must match the adapter the dialog was created with.
     */
    private String[] itemList;
    private Dialog photoSelectionDialog;
    private Context mContext;

    /**
     * Number of slots, and also the bound used when rebuilding the ordered id list from the keys
     * "0" to "19".
     */
    private final int MAX_IMAGES = 20;

    private Button btnCarSellingNextStep = null;
    private Button btnCarSellingCancelSave = null;
    private Button btnCarSellingWithoutSave = null;
    /**
     * Read from the shared attribute map in onStart and sent with every upload and update request.
     */
    private String listingsUuid = null;
    /**
     * The value "ReviewDetails" puts the screen in edit mode, with a single Done button and no
     * eight-photo gate.
     */
    private String flowType = null;

    /**
     * Holds the same map object as CarSellingConstants.vehicleInformationOptionsData, so each put
     * of "images" here changes the data other steps read.
     */
    private HashMap<String, Object> selectedAttributesData = null;
    /**
     * Key is the slot index as a string and value is the server image id; a slot with no key is
     * empty.
     */
    private HashMap<String, String> imageUUIDList = null;
    /**
     * A copy of imageUUIDList with one slot taken out, waiting for the server to confirm the
     * removal before it replaces imageUUIDList.
     */
    private HashMap<String, String> tempimageUUIDList = null;
    /**
     * True only for the listing update sent right after a successful upload; every response path
     * then just clears it and shows no dialog and does not navigate.
     */
    private boolean isAutoSave = false;

    /**
     * Camera output file chosen by getImageFileName; onActivityResult reads it back for request
     * code 0.
     */
    private File file = null;
    /**
     * onStart rebuilds the screen state only while this is true, so an ordinary restart keeps
     * slots and lists as they are.
     */
    private boolean isRefreshingScreen = true;
    /**
     * 16 KB scratch buffer handed to the bitmap decoder for each decode.
     */
    private byte[] tempStorage = new byte[16 * 1024];
    private String imagePath = null;
    /**
     * The slot last tapped; it decides the upload file name, where a new id is stored and which
     * view is cleared after a removal.
     */
    private View selectedImage = null;
    /**
     * Marks the pending update as a photo removal, so a failure restores the "images" list and a
     * success commits tempimageUUIDList.
     */
    private boolean isRemoving = false;
    
    /**
     * These labels serve both as dialog text and as the values selectionClickListener compares
     * against to pick an action.
     */
    private String TAKE_PHOTO = "Take a Photo";
    private String CHOOSE_EXISTING = "Choose Existing";
    private String REMOVE_PHOTO = "Remove Photo";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle(R.string.carselling_step4_title);
        setContentView(R.layout.carselling_step4);

        mContext = this;

        // get path for the photo
        imagePath = Environment.getExternalStorageDirectory() + "/DCIM/";

    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Cleared on every start so a flag left by an earlier upload cannot silence the next error
        // dialog.
        isAutoSave = false;

        // True on the first start and again after the Next button is used, since onClick sets it
        // before opening step 5.
        if (isRefreshingScreen)
        {
            photoUris = new Uri[1];

            isRefreshingScreen = false;

            // The notice appears each time the screen state is rebuilt.
            DialogHelper.showAlertDialog(this, "Photos", "All changes made to photos on this page will be saved immediately.", -1, "Ok", null);

            selectedAttributesData = CarSellingConstants.vehicleInformationOptionsData;
            listingsUuid = (String) selectedAttributesData.get("listingUuid");

            // The "images" list is ordered, and each position becomes the slot key, so stored ids
            // fill slots from 0 upward; for example, [a, b] gives {"0": a, "1": b}.
            @SuppressWarnings("unchecked")
            ArrayList<String> tempArrayList = (ArrayList<String>) selectedAttributesData.get("images");

            // if images exist, write them to imageUUIDList
            imageUUIDList = new HashMap<String, String>();
            if (tempArrayList != null)
            {
                for (int index = 0; index < tempArrayList.size(); index++)
                {
                    imageUUIDList.put(String.valueOf(index), tempArrayList.get(index));
                }
            }

            // imageUUIDList has to exist before this call, because defineViews loads thumbnails
            // from it and btnEnableCheck counts its keys.
            defineViews();

        }
    }

    /**
     * A filled slot offers only removal, and an empty slot offers adding a photo. The guard skips
     * building a second dialog while one is still on screen.
     */
    private void showPhotoSelectionDialog(boolean hasImage)
    {
        if ((photoSelectionDialog == null) || !photoSelectionDialog.isShowing())
        {
            // Check if the device has a camera, adjust dialog items based on
            // this
            if (hasImage)
            {
                itemList = new String[] { REMOVE_PHOTO };
            }
            else
            {
                // Take a Photo is offered only when the device reports a camera feature; otherwise
                // picking from existing images is the sole choice.
                if (this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA))
                {
                    itemList = new String[] { TAKE_PHOTO, CHOOSE_EXISTING };
                }
                else
                {
                    itemList = new String[] { CHOOSE_EXISTING };
                }
            }

            builder = new AlertDialog.Builder(this);

            // -1 leaves no item preselected; the listener receives the clicked position, which
            // indexes itemList.
            builder.setSingleChoiceItems(new UsaaListAdapter(this, itemList), -1, selectionClickListener);

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });

            photoSelectionDialog = builder.create();
            photoSelectionDialog.show();
        }
    }

    /**
     * Picks the action by comparing label text rather than position, because the same position
     * means different actions in the two item lists.
     */
    DialogInterface.OnClickListener selectionClickListener = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int index)
        {
            String action = itemList[index];

            if (TAKE_PHOTO.equalsIgnoreCase(action))
            {
                // The camera writes the full image to the file picked by getImageFileName, so
                // request code 0 tells onActivityResult to read that file rather than the result
                // intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getImageFileName()));

                startActivityForResult(intent, 0);

                dialog.dismiss();
            }
            else if (CHOOSE_EXISTING.equals(action))
            {
                // Gallery pick uses request code 3; its Uri comes back as the result intent's
                // data.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");

                startActivityForResult(intent, 3);

                dialog.dismiss();
            }

            else if (REMOVE_PHOTO.equals(action))
            {
                if (selectedImage != null)
                {
                    int indexValue = (Integer) selectedImage.getTag();
                    // Works on a copy so imageUUIDList stays unchanged until the server confirms.
                    // Example: {"0": a, "1": b, "2": c} with slot 1 removed gives temp {"0": a,
                    // "2": c} and images [a, c].
                    tempimageUUIDList = new HashMap<String, String>(imageUUIDList);
                    tempimageUUIDList.remove(String.valueOf(indexValue));

                    ArrayList<String> tempArrayList = new ArrayList<String>();
                    // Walking the slots in order keeps list order equal to slot order and skips
                    // gaps left by empty slots.
                    for (int i = 0; i < MAX_IMAGES; i++)
                    {
                        if (tempimageUUIDList.containsKey(String.valueOf(i)))
                        {
                            tempArrayList.add(tempimageUUIDList.get(String.valueOf(i)));
                        }
                    }
                    // The shared map is changed before the request; if it fails, the response
                    // handlers rebuild "images" from the untouched imageUUIDList.
                    selectedAttributesData.put("images", tempArrayList);
                    Logger.i("new image list", "removed()images");
                    // These flags mark the update as a user removal, so its reply shows errors
                    // and, on success, commits tempimageUUIDList.
                    isAutoSave = false;
                    isRemoving = true;
                    removePhotoOrUpdateData();
                }

                dialog.dismiss();
            }
        }
    };

    /**
     * Records the tapped view in selectedImage before opening the dialog, since later steps read
     * the slot index from it.
     */
    protected View.OnClickListener photoClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            selectedImage = v;
            int index = (Integer) selectedImage.getTag();
            if (imageUUIDList.containsKey(String.valueOf(index))) {
                showPhotoSelectionDialog(true);
            } else {
                showPhotoSelectionDialog(false);
            }
        }
    };

    /**
     * Returns the first name that does not exist yet and also stores it in the field file.
     * Example: if the names ending in 0.jpg and 1.jpg exist, the loop tries 0, then 1, and returns
     * the one ending in 2.jpg. The null check keeps the first pass at number 0.
     */
    private File getImageFileName()
    {
        int imageNumber = 0;
        file = null;

        do
        {
            if (file != null)
            {
                imageNumber++;
            }

            // all image start with the same name
            file = new File(imagePath + "usaa_car_selling_photo" + imageNumber + ".jpg");

        } while (file.exists());
        return file;
    }

    private void defineViews() {
        // Each slot gets its index as a tag and shares one click listener; the tag is the only
        // link from a view back to its imageUUIDList key.
        photoImages = new ImageView[MAX_IMAGES];
        photoImages[0] = (ImageView) findViewById(R.id.imgvCarSellingPhoto0);
        photoImages[0].setTag(0);
        photoImages[0].setOnClickListener(photoClickListener);
        photoImages[1] = (ImageView) findViewById(R.id.imgvCarSellingPhoto1);
        photoImages[1].setTag(1);
        photoImages[1].setOnClickListener(photoClickListener);
        photoImages[2] = (ImageView) findViewById(R.id.imgvCarSellingPhoto2);
        photoImages[2].setTag(2);
        photoImages[2].setOnClickListener(photoClickListener);
        photoImages[3] = (ImageView) findViewById(R.id.imgvCarSellingPhoto3);
        photoImages[3].setTag(3);
        photoImages[3].setOnClickListener(photoClickListener);
        photoImages[4] = (ImageView) findViewById(R.id.imgvCarSellingPhoto4);
        photoImages[4].setTag(4);
        photoImages[4].setOnClickListener(photoClickListener);
        photoImages[5] = (ImageView) findViewById(R.id.imgvCarSellingPhoto5);
        photoImages[5].setTag(5);
        photoImages[5].setOnClickListener(photoClickListener);
        photoImages[6] = (ImageView) findViewById(R.id.imgvCarSellingPhoto6);
        photoImages[6].setTag(6);
        photoImages[6].setOnClickListener(photoClickListener);
        photoImages[7] = (ImageView) findViewById(R.id.imgvCarSellingPhoto7);
        photoImages[7].setTag(7);
        photoImages[7].setOnClickListener(photoClickListener);
        photoImages[8] = (ImageView) findViewById(R.id.imgvCarSellingPhoto8);
        photoImages[8].setTag(8);
        photoImages[8].setOnClickListener(photoClickListener);
        photoImages[9] = (ImageView) findViewById(R.id.imgvCarSellingPhoto9);
        photoImages[9].setTag(9);
        photoImages[9].setOnClickListener(photoClickListener);
        photoImages[10] = (ImageView) findViewById(R.id.imgvCarSellingPhoto10);
        photoImages[10].setTag(10);
        photoImages[10].setOnClickListener(photoClickListener);
        photoImages[11] = (ImageView) findViewById(R.id.imgvCarSellingPhoto11);
        photoImages[11].setTag(11);
        photoImages[11].setOnClickListener(photoClickListener);
        photoImages[12] = (ImageView) findViewById(R.id.imgvCarSellingPhoto12);
        photoImages[12].setTag(12);
        photoImages[12].setOnClickListener(photoClickListener);
        photoImages[13] = (ImageView) findViewById(R.id.imgvCarSellingPhoto13);
        photoImages[13].setTag(13);
        photoImages[13].setOnClickListener(photoClickListener);
        photoImages[14] = (ImageView) findViewById(R.id.imgvCarSellingPhoto14);
        photoImages[14].setTag(14);
        photoImages[14].setOnClickListener(photoClickListener);
        photoImages[15] = (ImageView) findViewById(R.id.imgvCarSellingPhoto15);
        photoImages[15].setTag(15);
        photoImages[15].setOnClickListener(photoClickListener);
        photoImages[16] = (ImageView) findViewById(R.id.imgvCarSellingPhoto16);
        photoImages[16].setTag(16);
        photoImages[16].setOnClickListener(photoClickListener);
        photoImages[17] = (ImageView) findViewById(R.id.imgvCarSellingPhoto17);
        photoImages[17].setTag(17);
        photoImages[17].setOnClickListener(photoClickListener);
        photoImages[18] = (ImageView) findViewById(R.id.imgvCarSellingPhoto18);
        photoImages[18].setTag(18);
        photoImages[18].setOnClickListener(photoClickListener);
        photoImages[19] = (ImageView) findViewById(R.id.imgvCarSellingPhoto19);
        photoImages[19].setTag(19);
        photoImages[19].setOnClickListener(photoClickListener);

        // Read from the launching intent; step 5 receives the same value when Next is used.
        flowType = getIntent().getStringExtra("FlowType");

        btnCarSellingNextStep = (Button) findViewById(R.id.btnCarSellingSave);
        btnCarSellingCancelSave = (Button) findViewById(R.id.btnCarSellingCancelSave);
        btnCarSellingWithoutSave = (Button) findViewById(R.id.btnCarSellingWithoutSave);

        // In review mode, Done is enabled at once and the cancel and without-save buttons are
        // hidden. Otherwise Next starts disabled until btnEnableCheck counts enough photos.
        if (flowType.equals("ReviewDetails")) {
            btnCarSellingNextStep.setTextColor(Color.WHITE);
            btnCarSellingNextStep.setText("Done");
            btnCarSellingNextStep.setOnClickListener(this);
            btnCarSellingNextStep.setEnabled(true);
            btnCarSellingCancelSave.setVisibility(View.GONE);
            btnCarSellingWithoutSave.setVisibility(View.GONE);
        } else {
            btnCarSellingNextStep.setText("Next Step: Set Your Price");
            btnCarSellingNextStep.setEnabled(false);
            btnCarSellingNextStep.setOnClickListener(this);
            btnCarSellingCancelSave.setOnClickListener(this);
            btnCarSellingWithoutSave.setOnClickListener(this);
            // disable next button if we have don't have 8 images yet
            btnEnableCheck();
        }

        // load all the pictures at that moment
        if (CarSellingConstants.savedImageUrls == null)
        {
            // No cache yet means no photo URL has been recorded, so no thumbnails are requested.
            CarSellingConstants.savedImageUrls = new HashMap<String, String>();
        }
        else
        {
            String imageUrl;
            // Loads slots 0 to size-1, which matches the gap-free keys onStart builds. Each id is
            // turned into a URL through the shared id-to-URL cache.
            for (int i = 0; i < imageUUIDList.size(); i++)
            {
                imageUrl = CarSellingConstants.savedImageUrls.get(imageUUIDList.get(String.valueOf(i)));
                getImage(imageUrl, i);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // only allow execution if result of interest
        if (resultCode == RESULT_OK)
        {
            // The progress dialog opens before compression starts; onPostExecute dismisses it when
            // compression yields no stream.
            progressDialog = createServiceRequestProgressDialog("", getString(R.string.dialog_progress_text));
            // Labels the tracking event with the next photo number; with 3 photos stored, the
            // label becomes "photo_upload4".
            int photoTempNumber = imageUUIDList.size() + 1;
            String photoNubmer = "photo_upload" + photoTempNumber;
            clickTrail.logSpotlightInfo("auto_circle_fsbo", photoNubmer, "Bank", "");

            // if camera being used
            if (requestCode == 0)
            {
                // The camera result intent is not used here; the image is read back from the file
                // chosen before capture.
                Uri imageUri = Uri.fromFile(file);
                photoUris[0] = imageUri;

                // The task compresses the Uri at index 0 off the main thread and then calls
                // uploadPhoto.
                new compressImageAsyncTask().execute(photoUris);
            }

            // if already existing photo is being selected
            if (requestCode == 3)
            {
                Uri imageUri = data.getData();
                photoUris[0] = imageUri;

                new compressImageAsyncTask().execute(photoUris);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Leaves without saving: review mode just closes this screen, and otherwise the app goes
        // to the sell-a-vehicle screen.
        if(v.getId() == R.id.btnCarSellingWithoutSave){
            if (flowType.equalsIgnoreCase("ReviewDetails")) {
                finish();
            } else {
                CarSellingConstants.gotoSellAVehicleActivity(mContext);
            }
        } else if(v.getId() == R.id.btnCarSellingCancelSave){
            // Both flags false makes a status-200 reply take the navigation branch in
            // processResponse once the listing is saved.
            isAutoSave = false;
            isRemoving = false;
            removePhotoOrUpdateData();
        } else if(v.getId() == R.id.btnCarSellingSave){
            if (flowType.equalsIgnoreCase("ReviewDetails")) {
                finish();
            } else {
                // Makes onStart rebuild state if this screen is shown again.
                isRefreshingScreen = true;

                Intent i = new Intent(getApplicationContext(), CarSellingStep5Activity.class);
                i.putExtra("FlowType", getIntent().getStringExtra("FlowType"));

                startActivity(i);
                // Runs after step 5 is started; the references it drops are rebuilt by onStart
                // because of the flag set above.
                cleanupMemory();
            }
        }
    }

    /**
     * Sends the whole attribute map for the listing as an asynchronous update, with this activity
     * receiving the reply. Callers set isAutoSave and isRemoving first, because the reply handlers
     * branch on them.
     */
    private void removePhotoOrUpdateData() {
        progressDialog = createServiceRequestProgressDialog("", getString(R.string.dialog_progress_text));
        invoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest request;
        // The service path depends on a config property; when it is missing it defaults to
        // "false", and any value other than "false" (any case) selects the second path.
        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
                "isAdapterFromEntWSMobile", "false");

        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
            request = getServiceRequest("/inet/bk_auto_circle/ACMobileAdapter",
                    "MobileUsedCarUpdateVehicleListing", "1", null, GetSellVehicle_UpdateListResponseDO.class);
        } else {
            request = getServiceRequest("/inet/ent_mobile_services/ACMobileAdapter",
                    "MobileUsedCarUpdateVehicleListing", "1", null, GetSellVehicle_UpdateListResponseDO.class);
        }

        request.setRequestParameter("listingUuid", listingsUuid);
        request.setRequestParameter("listingData", selectedAttributesData);
        invoker.processRequestAsynchronously(request, this);
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        // Failures of an auto-save are silent apart from the base handling. Other failures show a
        // toast and are logged.
        super.onErrorResponse(request, ex);
        if (isAutoSave) {
            isAutoSave = false;
        } else {
            DialogHelper.showToastMessage("Error Retrieving Data");
            Logger.e(request.getOperationName() + "Service failed.");
            Logger.e(ex);
            // A failed removal leaves imageUUIDList unchanged, so rebuilding "images" from it
            // undoes the list put into the shared map before the request.
            if (request.getOperationName().equals("MobileUsedCarUpdateVehicleListing") && isRemoving) {

                ArrayList<String> tempArrayList = new ArrayList<String>();
                for (int i = 0; i < MAX_IMAGES; i++) {
                    if (imageUUIDList.containsKey(String.valueOf(i))) {
                        tempArrayList.add(imageUUIDList.get(String.valueOf(i)));
                    }
                }
                selectedAttributesData.put("images", tempArrayList);
            }
        }
    }

    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {

        // Three outcomes: success with a response object is handled by operation; return code 1
        // reads the server's message; anything else shows a generic error.
        if ((response != null) && (request != null) && (response.getResponseObject() != null) && (response.getReturnCode() == USAAServiceResponse.SUCCESS)) {
            if ("MobileUsedCarPhotoUpload".equals(request.getOperationName())) {

                // Display messages on an otherwise successful upload are treated as an error; the
                // first message's text is shown, or a generic text if it is empty.
                if ((response != null) && (response.getDisplayMessages() != null) && (response.getDisplayMessages().length > 0)) {

                    String errorMessage = response.getDisplayMessages()[0].getMsgText();

                    if (StringFunctions.isNullOrEmpty(errorMessage))
                        errorMessage = "Error Retrieving Data";

                    DialogHelper.showAlertDialog(this, "", errorMessage, -1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    ImageUploadResponseDO photoResponse = (ImageUploadResponseDO) response.getResponseObject();

                    String newImageID = "";
                    String newImageURL = "";

                    if ((photoResponse != null) && (photoResponse.getMap() != null)) {
                        // If either the id or the URL is empty, nothing is stored and only the
                        // generic error is shown.
                        newImageID = photoResponse.getMap().getId();
                        newImageURL = photoResponse.getMap().getUrl();
                    }

                    if (StringFunctions.isNullOrEmpty(newImageID) || StringFunctions.isNullOrEmpty(newImageURL)) {

                        DialogHelper.showAlertDialog(this, "", "Error Retrieving Data", -1,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        Logger.i("Photos", "new image id : " + newImageID);
                        // Caching id to URL lets defineViews find this thumbnail when the screen
                        // is rebuilt later.
                        CarSellingConstants.savedImageUrls.put(newImageID, newImageURL);

                        // determine which image was selected
                        int index = (Integer) selectedImage.getTag();
                        // Overwrites any id already in this slot; an empty slot simply gains a
                        // key.
                        imageUUIDList.put(String.valueOf(index), newImageID);

                        // update the HashMap's reference to the image
                        ArrayList<String> tempArrayList = new ArrayList<String>();
                        // Rebuilds the ordered id list from slots 0 to 19 so the listing matches
                        // what the screen shows.
                        for (int i = 0; i < MAX_IMAGES; i++) {
                            if (imageUUIDList.containsKey(String.valueOf(i))) {
                                tempArrayList.add(imageUUIDList.get(String.valueOf(i)));
                            }
                        }

                        selectedAttributesData.put("images", tempArrayList);

                        // show the image in the selected slot
                        getImage(newImageURL, index);

                        // Re-checks the eight-photo gate outside review mode, since this upload
                        // may be the eighth.
                        if (!flowType.equals("ReviewDetails")) {
                            btnEnableCheck();
                        }

                        // clean up memory
                        System.gc();

                        // Saves the listing right after the upload so it records the new id;
                        // isAutoSave makes that update's reply silent.
                        isAutoSave = true;
                        isRemoving = false;
                        removePhotoOrUpdateData();
                    }
                }

            } else if ("MobileUsedCarUpdateVehicleListing".equals(request.getOperationName()) && response.getResponseObject() instanceof GetSellVehicle_UpdateListResponseDO) {
                // The reply to the automatic save after an upload needs no handling beyond
                // clearing the flag.
                if (isAutoSave) {
                    isAutoSave = false;
                } else {
                    DisplayMessage[] message = response.getDisplayMessages();
                    if ((message != null) && (message.length > 0)) {

                        // On a removal that the server answered with messages, the shared list is
                        // rolled back from imageUUIDList before the message is shown.
                        if (isRemoving) {
                            ArrayList<String> tempArrayList = new ArrayList<String>();
                            for (int i = 0; i < MAX_IMAGES; i++) {
                                if (imageUUIDList.containsKey(String.valueOf(i))) {
                                    tempArrayList.add(imageUUIDList.get(String.valueOf(i)));
                                }
                            }
                            selectedAttributesData.put("images", tempArrayList);
                        }

                        String errorMessage = response.getDisplayMessages()[0].getMsgText();

                        if (StringFunctions.isNullOrEmpty(errorMessage)) {
                            errorMessage = "Error Retrieving Data";
                        }

                        DialogHelper.showAlertDialog(this, "", errorMessage, -1,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    } else if (200 == ((GetSellVehicle_UpdateListResponseDO) response.getResponseObject()).getStatus()) {
                        // A confirmed removal makes the staged copy current, re-checks the gate
                        // and blanks the slot's view. A non-removal update here comes from the
                        // cancel-save button and leads to the sell-a-vehicle screen.
                        if (isRemoving) {
                            imageUUIDList = tempimageUUIDList;
                            if (!flowType.equals("ReviewDetails")) {
                                btnEnableCheck();
                            }
                            // set the icon removed to null
                            ((ImageView) selectedImage).setImageBitmap(null);
                        } else {
                            CarSellingConstants.gotoSellAVehicleActivity(mContext);
                        }
                    }
                }
            }
        } else {
            // Return code 1 takes the server's first display message as the error text.
            if ((response != null) && (request != null) && (1 == response.getReturnCode())) {

                if (isAutoSave) {
                    isAutoSave = false;
                } else {
                    String errorMessage = response.getDisplayMessages()[0].getMsgText();

                    if (StringFunctions.isNullOrEmpty(errorMessage)) {
                        errorMessage = "Error Retrieving Data";
                    }

                    DialogHelper.showAlertDialog(this, "", errorMessage, -1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    // Same rollback as the other failure paths, applied only to a removal update.
                    if ("MobileUsedCarUpdateVehicleListing".equals(request.getOperationName())
                            && response.getResponseObject() instanceof GetSellVehicle_UpdateListResponseDO && isRemoving) {

                        ArrayList<String> tempArrayList = new ArrayList<String>();
                        for (int i = 0; i < MAX_IMAGES; i++) {
                            if (imageUUIDList.containsKey(String.valueOf(i))) {
                                tempArrayList.add(imageUUIDList.get(String.valueOf(i)));
                            }
                        }
                        selectedAttributesData.put("images", tempArrayList);
                    }
                }
            } else {
                // Any other failure shows the generic error, except during an auto-save.
                if (isAutoSave) {
                    isAutoSave = false;
                } else {
                    DialogHelper.showAlertDialog(this, "", "Error Retrieving Data", -1,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    }

    /**
     * Builds the upload request by hand, with binary data attached. Only the first stream is sent,
     * and if it is null no request is made. Throws if it is given anything other than an
     * InputStream array.
     */
    private void uploadPhoto(Object streamObj) throws Exception {
        // make sure an array of streams was passed in
        if (!(streamObj instanceof InputStream[])) {
            throw new Exception();
        }
        InputStream[] streams = (InputStream[]) streamObj;

        // get instance of invoker
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

        // begin building service request
        USAAServiceRequest request = new USAAServiceRequest();

        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
                "isAdapterFromEntWSMobile", "false");
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
            request.setServiceURL("/inet/bk_auto_circle/ACMobileAdapter");
        } else {
            request.setServiceURL("/inet/ent_mobile_services/ACMobileAdapter");
        }

        request.setOperationName("MobileUsedCarPhotoUpload");
        request.setOperationVersion("1");

        request.setRequestParameter("listingUuid", this.listingsUuid);

        HashMap<String, BinaryData> binaryDataMap = new HashMap<String, BinaryData>();


        if (streams[0] != null) {
            // get name of the image
            int imageNumber = (Integer) selectedImage.getTag();
            String fileNameTemp = "usaa_car_selling_photo" + imageNumber + ".jpg";
            String contentType = "image/jpeg";

            // convert stream to array of bytes
            byte[] bArray = new byte[1024];
            int len;
            ByteArrayOutputStream byteOs = new ByteArrayOutputStream();
            // Copies the compressed stream in 1 KB chunks into a byte array for the binary
            // payload.
            while ((len = streams[0].read(bArray)) != -1) {
                byteOs.write(bArray, 0, len);
            }
            byteOs.flush();
            byte[] imageBytes = byteOs.toByteArray();
            byteOs.close();

            // add array of bytes to the bindata
            BinaryData binaryData = new BinaryData();
            binaryData.setBytes(imageBytes);
            binaryData.setFilename(fileNameTemp);
            binaryData.setContentType(contentType);
            binaryDataMap.put("imageBinaryData", binaryData);

            request.setBinaryData(binaryDataMap);
            // The response type lets processResponse cast the reply to ImageUploadResponseDO.
            request.setResponseObjectType(ImageUploadResponseDO.class);
            invoker.processRequestAsynchronously(request, this);
        }
    }

    /**
     * enables button if 8 images saved
     */
    protected void btnEnableCheck()
    {
        // Counts filled slots. For example, 7 keys leave Next disabled, while 8 or more enable it
        // and turn its text white.
        if (imageUUIDList.keySet().size() >= 8)
        {
            btnCarSellingNextStep.setTextColor(Color.WHITE);
            btnCarSellingNextStep.setEnabled(true);
        }
        else
        {
            btnCarSellingNextStep.setEnabled(false);
        }
    }

    /**
     * replaces the default image of a photo slot with a photo
     * 
     * @param url
     *            is photo's location
     * @param position
     *            of the photo slot to replace
     */
    protected void getImage(String url, int position)
    {
        PhotoUploadService imageTask = new PhotoUploadService(photoImages[position],"https:" +  url + "=s250");
        imageTask.execute();
    }

    /**
     * Scales and compresses the image at the given location
     * 
     * @param uri
     *            is file location
     * @return stream of the compressed JPEG bytes
     * @throws FileNotFoundException
     */
    private InputStream getScaledBitmapImageStream(Uri uri) throws FileNotFoundException
    {
        // The stream is opened twice because the first decode, which reads only the image bounds,
        // consumes it.
        InputStream in = getContentResolver().openInputStream(uri);

        // Decode image size
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // A sample size of 2 halves each dimension on the full decode; for example, 4000 x 3000
        // becomes 2000 x 1500.
        opts.inSampleSize = 2;

        BitmapFactory.decodeStream(in, null, opts);
        closeQuietly(in);
        in = getContentResolver().openInputStream(uri);
        opts.inJustDecodeBounds = false;
        opts.inTempStorage = tempStorage;

        Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
        closeQuietly(in);

        // Starts at JPEG quality 30 and steps down by 5 while the output is over 81920 bytes,
        // stopping at 10. That means at most five encodings (30, 25, 20, 15, 10), and the last
        // result may still exceed the limit.
        int quality = 30;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while ((out.toByteArray().length > 81920)){
            quality -= 5; // decrement quality by 5
            out = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
            if (quality <= 10)
            {
                break; // we cant compress any more than 10
            }
        }

        // The bitmap can be recycled here because the JPEG bytes are already held in out.
        bm.recycle();
        System.gc();

        return new ByteArrayInputStream(out.toByteArray());
    }

    /**
     * Ignores close errors so one failed close does not abort the decode sequence.
     */
    private void closeQuietly(InputStream stream)
    {
        try
        {
            stream.close();
        }
        catch (IOException e) {}
    }
    /** Async helper class to support loading photos in background
     * prior to uploading to servers*/
    private class compressImageAsyncTask extends AsyncTask<Uri, Integer, InputStream[]>{

        @Override
        protected InputStream[] doInBackground(Uri... data) {
            try 
            {
                // Null Uris leave null entries. Any exception is swallowed, and whatever has been
                // filled so far is returned.
                imageStreams = new InputStream[data.length];
                for (int i=0; i < data.length; i++) {
                    if (data[i] != null)
                        imageStreams[i] = getScaledBitmapImageStream(data[i]);
                }
            }
            catch (Exception e) {}
            return imageStreams;
        }
        @Override
        protected void onPostExecute(InputStream[] result) {
            try 
            {
                // A missing first stream ends the flow here with a toast and closes the progress
                // dialog, so no upload request is sent.
                if ((result == null) || (result.length == 0) || (result[0] == null))
                {
                    DialogHelper.showToastMessage("Error Retrieving Data");
                    progressDialog.dismiss();
                    return;
                }
                uploadPhoto(result);
            }
            catch (Exception e) {}
        }
    }
    /**release references held by this screen*/
    private void cleanupMemory() {
        imageUUIDList = null;
        file = null;
        tempimageUUIDList = null;
        imageUUIDList = null;
        imageStreams = null;
        photoImages = null;
        photoUris = null;
        photoSelectionDialog = null;
        System.gc();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the same references here as when moving to step 5.
        cleanupMemory();
    }
}
