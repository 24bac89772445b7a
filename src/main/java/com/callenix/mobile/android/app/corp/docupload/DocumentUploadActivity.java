/*
 * Lets the user choose a document category, attach a limited number of captioned photos from the
 * camera or gallery, and upload them as one multipart service request. Categories come from a
 * service call unless the starting intent supplies a configID. Choosing a main category builds the
 * subcategory menu, and choosing a subcategory sets the configID and the image limit. Each photo
 * passes through a capture or pick screen, then a caption screen, then a worker thread that
 * decodes a small preview and hands it to a main-thread handler. The arrays photoUris,
 * isCameraPhoto and captions, the adapter's preview bitmaps and numImages form one set of parallel
 * slots shared by all these steps; Send starts a DocumentUploadService thread whose messages drive
 * uploadDocuments.
 */
package com.callenix.mobile.android.app.corp.docupload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.corp.docupload.data.DocumentTypeMenuQuickAction;
import com.callenix.mobile.android.app.corp.docupload.data.DocumentUploadAdapterResponse;
import com.callenix.mobile.android.app.corp.docupload.data.DocumentsInfo;
import com.callenix.mobile.android.app.corp.docupload.data.MainDocumentInfo;
import com.callenix.mobile.android.app.corp.docupload.data.MainDocumentTypes;
import com.callenix.mobile.android.app.corp.docupload.data.SubCategories;
import com.callenix.mobile.android.app.pnc.utils.UploadProgressDialog;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.BinaryData;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;

/**
 * Service replies for both the category list and the upload come back to processResponse or
 * onErrorResponse on this activity.
 */
public class DocumentUploadActivity extends BaseServicesActivity implements ITaggablePage, IUSAANavigationDelegate {

    /**
     * Request code for the log-on check. The other request codes handled in onActivityResult are 0
     * for the camera, 2 for the gallery, 1 for adding a caption and 4 for editing one.
     */
    private final int AUTHENTICATION_REQUEST = 99;

    /** Binds to the List View of document images. */
    private ListView documentImageList;

    /** Binds to the adapter for the document image list. */
    private DocumentImageListAdapter imageListAdapter;

    /** Binds to the "Send" button. */
    private Button sendButton;

    /** Binds to the spinner for document type. */
    private Button documentTypeSelection;

    /** Binds to the spinner for document sub type. */
    private Button subCategoryTypeSelection;

    /**
     * Opens the camera-or-gallery chooser. It is enabled once a subcategory is chosen or the
     * intent marks the type editable, and hidden while every image slot is filled.
     */
    private Button addDocumentButton;

    /** Number of images capable of being attached. */
    private final int INITIAL_MAX_IMAGES = 4;
    /**
     * Current image limit. setMaxImageSize replaces it when a chosen subcategory reports a
     * positive count, and it sizes lazily created arrays and new list adapters.
     */
    private int maxImages = INITIAL_MAX_IMAGES;

    /** Holds selected photo or gallery URIs. */
    private Uri[] photoUris;

    /** Holds local path if image came from camera. */
    private boolean[] isCameraPhoto;
    /**
     * Whether the photo now in the caption screen came from the camera. On save it is copied into
     * isCameraPhoto; on cancel it decides whether the file is deleted.
     */
    private boolean isCameraPhotoCurrent;

    /** Stores captions submitted. */
    private String[] captions;

    /**
     * Count of attached images and the index of the next free slot in every parallel array. Only
     * the adapter's addItem raises it, after a preview decodes; deleteItem lowers it, and a
     * subcategory change that replaces the adapter resets it to 0.
     */
    private int numImages;

    /** The success code for an upload. */
    private final int SUCCESS = 0;

    /** Filepath for saving photos from camera. */
    private String imagePath;

    /**
     * Numerical value to append to image file name to make it unique. Incremented while a file with the current name already exists.
     */
    private int imageNumber;

    /** The dialog for choosing photo from camera or gallery. */
    private Dialog photoSelectionDialog;

    /** Set to true if document type spinner is editable upon entry to this activity. */
    private boolean isDocTypeEditable = true;

    /**
     * Main categories from the GetDocumentsInfo reply. Their indexes match the names shown in the
     * main menu, so a tapped position selects its entry directly.
     */
    private MainDocumentTypes[] mainDocumentTypes;
    /**
     * Popup anchored to the main category button, built when the category list arrives.
     */
    private DocumentTypeMenuQuickAction menuQuickAction;
    private DocumentTypeAdapter documentTypeAdapter;

    /**
     * Index of the last chosen main category, used by the subcategory menu to find which category
     * its positions refer to.
     */
    private int mainDocumentPosition;
    /**
     * Popup for subcategories, rebuilt each time a main category is chosen.
     */
    private DocumentTypeMenuQuickAction subMenuQuickAction;
    private DocumentTypeAdapter subCategoryTypeAdapter;
    /**
     * Holds the main category names after the service reply, then is overwritten with the chosen
     * category's subcategory names.
     */
    private String[] categoryNames;
    /**
     * Shown on the subcategory button and passed to the confirmation screen; it comes from the
     * intent or from the chosen subcategory.
     */
    private String documentTypeDescription;
    /**
     * Sent as the lob request parameter; it comes from the intent extra of the same name or from
     * the chosen main category.
     */
    private String cosa;
    /**
     * Message for the confirmation screen. It is set from the chosen subcategory and replaced by
     * the upload reply's message when one is present.
     */
    private String confirmationText;

    /**
     * Shown while uploading. The upload handler, processResponse and onErrorResponse each dismiss
     * it when present.
     */
    private UploadProgressDialog uploadProgressDialog;

    /**
     * Sent with the upload and used as the prefix of each uploaded file name. When it is empty at
     * start, the category list is loaded instead.
     */
    private String configID;

    private AlertDialog.Builder builder;

    /** The file URI to save the image as before it is shrunk. */
    private Uri outFileUri;

    /** The image previously selected by user. */
    private Uri imageUri;

    /**
     * Shown while a preview is decoded; the preview handler dismisses it on both success and
     * failure.
     */
    private Dialog waitDialog;

    /**
     * Runs on the main thread and reads codes posted by the upload thread: 4 carries the image
     * streams to send, 100 reports a failure, and 255 carries a progress percent. Any exception
     * while building the request closes the progress dialog and shows an error.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: {
                    try {
                        // msg.obj must be an InputStream array; anything else makes
                        // uploadDocuments throw, and the catch below handles it.
                        uploadDocuments(msg.obj);
                    } catch (Exception e) {
                        if (uploadProgressDialog != null) {
                            uploadProgressDialog.dismiss();
                        }
                        DialogHelper.showAlertDialog(getActivity(), "We're sorry.", "An error occurred and your documents did not upload. Please try again.",
                                android.R.drawable.ic_dialog_alert);
                        Logger.eml("An error occurred and your documents did not upload. Please try again. "
                                + "DocumentUploadActivity", e);
                    }
                    break;
                }
                case 100: {
                    if (uploadProgressDialog != null) {
                        uploadProgressDialog.dismiss();
                    }
                    DialogHelper.showAlertDialog(getActivity(), "We're sorry.", "An error occurred and your documents did not upload. Please try again.",
                            android.R.drawable.ic_dialog_alert);
                    break;
                }
                case 255: {
                    // Here msg.obj must be an Integer percent for the cast to succeed.
                    int percent = (Integer) msg.obj;
                    if (uploadProgressDialog != null) {
                        uploadProgressDialog.updateProgress(percent);
                    }
                    break;
                }
                default: {
                    Logger.eml("An error occurred and your documents did not upload. Please try again. " + "DocumentUploadActivity");
                    break;
                }
            }
        }
    };

    /**
     * Item 0 starts the in-app camera screen with the file URI that getImageFile reserved, as
     * request 0. Item 1 opens the system image picker as request 2. Both results arrive in
     * onActivityResult.
     */
    DialogInterface.OnClickListener selectionClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0: {
                    Intent i = new Intent(getActivity(), DocumentUploadTakePhotoActivity.class);
                    i.putExtra("imageUri", outFileUri);
                    startActivityForResult(i, 0);
                    break;
                }
                case 1: {
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setType("image/*");
                    startActivityForResult(i, 2);
                    break;
                }
            }
            // The chooser closes for any item, including one not handled above.
            dialog.dismiss();
        }
    };

    /**
     * Runs on a worker thread. It decodes a small preview of imageUri and posts the bitmap to
     * previewImageCompressionHandler, or posts null when decoding fails.
     */
    Runnable previewImageCompressionRunnable = new Runnable() {
        public void run() {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            InputStream in = null;
            try {
                in = getContentResolver().openInputStream(imageUri);
            } catch (Exception e) {
                Logger.eml("Exception when parsing Inputstream photos DocumentUploadActivity", e);
            }

            // The first pass reads only the dimensions. Each decode consumes the stream, so it is
            // closed and reopened before the next pass.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, opts);
            closeStream(in);
            try {
                in = getContentResolver().openInputStream(imageUri);
            } catch (Exception e) {
                Logger.eml("Exception when loading photos DocumentUploadActivity", e);
            }

            // While inJustDecodeBounds is still set, each pass reports the height at the current
            // sample size, and the size grows by 2 until that height is 200 or less. Example: an
            // 800-pixel-high image reports 400 at size 2 and 200 at size 4, so the loop stops at
            // 4.
            opts.inSampleSize = 0;
            while (opts.outHeight > 200) {
                opts.inSampleSize += 2;
                BitmapFactory.decodeStream(in, null, opts);
                closeStream(in);
                try {
                    in = getContentResolver().openInputStream(imageUri);
                } catch (Exception e) {
                    Logger.eml("Exception when compressing photos DocumentUploadActivity", e);
                }
            }
            opts.inJustDecodeBounds = false;

            // Full decode at the chosen sample size. A null result is still posted so the handler
            // can report the failure.
            Bitmap bm = BitmapFactory.decodeStream(in, null, opts);
            closeStream(in);
            Message msg = new Message();
            msg.obj = bm;
            msg.what = 0;
            previewImageCompressionHandler.sendMessage(msg);
        }
    };

    /**
     * Runs on the main thread, so it can update views and the shared arrays. A null bitmap clears
     * the URI that onActivityResult placed in slot numImages and leaves numImages unchanged; a
     * bitmap goes to addItem, which fills that slot and increments numImages.
     */
    Handler previewImageCompressionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null) {
                photoUris[numImages] = null;
                if (waitDialog != null) {
                    waitDialog.dismiss();
                }
                DialogHelper.showAlertDialog(getActivity(), "We're sorry.", "An error has occurred. Please try again.", android.R.drawable.ic_dialog_alert);
                return;
            }
            imageListAdapter.addItem((Bitmap) msg.obj);
            sendButton.setEnabled(true);
            sendButton.setTextColor(getResources().getColor(R.color.usaa_deal_disclosure_grey));

            // numImages reaching the limit after addItem means every slot is filled. With the
            // default limit of 4, the button hides after the fourth preview.
            if (numImages == maxImages) {
                addDocumentButton.setVisibility(View.GONE);
            }

            if (waitDialog != null) {
                waitDialog.dismiss();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeTaskOnLogoff = true;
        returnOnCloseActivity = MyUSAAActivity.class;

        setContentView(R.layout.document_upload_main);
        getActionBar().setTitle("Upload Documents");

        // defineViews must run first because checkDocumentTypeEditable changes the buttons it
        // binds.
        defineViews();

        // Camera photos are written to, and cleaned from, this directory on external storage.
        imagePath = Environment.getExternalStorageDirectory() + "/DCIM/";

        checkDocumentTypeEditable();

        // Removes camera photos left over from earlier visits before any new ones are made;
        // imagePath must already be set.
        cleanUpOldFiles();
    }

    /**
     * Replaces the three parallel arrays with empty ones of the new size, which drops any earlier
     * URIs, flags and captions. The subcategory listener rebuilds the list adapter separately.
     */
    private void setMaxImageSize(int maxImages) {
        this.maxImages = maxImages;

        photoUris = new Uri[maxImages];
        isCameraPhoto = new boolean[maxImages];
        captions = new String[maxImages];

        for (int i = 0; i < maxImages; i++) {
            isCameraPhoto[i] = false;
            photoUris[i] = null;
            captions[i] = null;
        }
    }

    /**
     * With no configID, the category list is fetched. Otherwise the intent fixes the category.
     * When isEditable is true, the main button is hidden, the subcategory button shows the
     * description but cannot be tapped, and adding images is enabled at once. setMaxImageSize
     * never runs on this path, so the arrays are created when the first image is saved.
     */
    private void checkDocumentTypeEditable() {
        Intent intent = getIntent();
        configID = intent.getStringExtra("configID");
        if (StringFunctions.isNullOrEmpty(configID)) {
            sendDocumentTypeServiceRequest();
        } else {
            isDocTypeEditable = intent.getBooleanExtra("isEditable", false);
            documentTypeDescription = intent.getStringExtra("description");
            cosa = intent.getStringExtra("cosa");
            if (isDocTypeEditable) {
                documentTypeSelection.setVisibility(View.GONE);
                subCategoryTypeSelection.setVisibility(View.VISIBLE);
                subCategoryTypeSelection.setEnabled(false);
                subCategoryTypeSelection.setText(documentTypeDescription);
                addDocumentButton.setEnabled(true);
                addDocumentButton.setTextColor(getResources().getColor(R.color.usaa_deal_disclosure_grey));
            }
        }
    }


    /**
     * Names keep the input order, so a menu position maps back to the same index in
     * mainDocumentTypes. An empty input gives an empty array.
     */
    private String[] getMainCategoryNames(MainDocumentTypes[] mainDocumentTypes) {
        String[] mainCategoryNames = new String[mainDocumentTypes.length];
        int index = 0;

        for (MainDocumentTypes mainDocumentType : mainDocumentTypes) {
            mainCategoryNames[index++] = mainDocumentType.getMainCategoryDocumentType();
        }
        return mainCategoryNames;
    }

    /**
     * Same ordering rule as the main list: position i in the subcategory menu is subCategories[i]
     * of this main category.
     */
    public String[] getSubCategoryNames(MainDocumentTypes mainDocumentType) {
        SubCategories[] subCategories = mainDocumentType.getSubCategories();
        String[] subCategoryNames = new String[subCategories.length];
        int index = 0;

        for (SubCategories subCategory : subCategories) {
            subCategoryNames[index++] = subCategory.getSubCategoryDocumentType();
        }
        return subCategoryNames;
    }

    /**
     * Defines the views: builds the title bar, the add document buttons, and handles image attachment methods. Set send button to listen for send tap interrupt.
     */
    private void defineViews() {
        documentImageList = (ListView) findViewById(R.id.document_image_list);

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View header = inflater.inflate(R.layout.document_upload_headers, null);
        View footer = inflater.inflate(R.layout.document_upload_footers, null);
        // The header is added as not selectable. The adapter's own positions still count images
        // from 0.
        documentImageList.addHeaderView(header, null, false);
        documentImageList.addFooterView(footer);

        // Created with the starting limit of 4. A later subcategory choice may replace it with one
        // sized to the new limit.
        imageListAdapter = new DocumentImageListAdapter(this, maxImages);
        documentImageList.setAdapter(imageListAdapter);

        sendButton = (Button) findViewById(R.id.document_request_send_button);

        documentTypeSelection = (Button) findViewById(R.id.document_request_documents_type_spinner);
        subCategoryTypeSelection = (Button) findViewById(R.id.document_request_documents_sub_type_spinner);
        addDocumentButton = (Button) findViewById(R.id.document_add_attachment_button);

        String[] itemList = { "Take a Photo", "Select from Gallery" };
        String[] bitmapList = { "ic_menu_camera", "ic_menu_gallery" };

        builder = new AlertDialog.Builder(getActivity());

        // No item is pre-selected (-1), and a tap goes straight to selectionClickListener.
        builder.setSingleChoiceItems(new UsaaListAdapter(BaseApplicationSession.getInstance(), itemList, bitmapList, R.layout.image_list_row), -1,
                selectionClickListener);
        builder.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        photoSelectionDialog = builder.create();

        // Send does nothing until at least one image is attached. Confirming shows the progress
        // dialog and starts a DocumentUploadService thread with the main-thread handler and
        // photoUris; the handler then receives the streams or progress updates.
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (numImages > 0) {
                    System.gc();

                    // Dialog Listeners
                    android.content.DialogInterface.OnClickListener okListener = new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            uploadProgressDialog = new UploadProgressDialog(getActivity());
                            uploadProgressDialog.swapProgressBarType(true); // set dialog to progress update mode
                            uploadProgressDialog.setTitleText("Uploading Documents");
                            uploadProgressDialog.setSubTitleText("This may take a few minutes.");
                            uploadProgressDialog.show();

                            DocumentUploadService submitPhotosRunnable = new DocumentUploadService(
                                    DocumentUploadActivity.this.getActivity(), handler, photoUris);
                            Thread submissionThread = new Thread(submitPhotosRunnable);
                            submissionThread.start();
                        }
                    };

                    android.content.DialogInterface.OnClickListener cancelListener = new android.content.DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    // Show the generic choice dialog.
                    DialogHelper.showGenericChoiceDialog(getActivity(), "Your documents are ready to send to USAA.",
                            "Don't perform any other task, like making a phone call, while documents are uploading.", android.R.drawable.ic_dialog_alert,
                            okListener, cancelListener);
                }
            }
        });

        addDocumentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh file name is reserved before the chooser opens. The camera result
                // rebuilds the same path from imageNumber, so imageNumber must not change in
                // between.
                outFileUri = Uri.fromFile(getImageFile());
                photoSelectionDialog.show();
            }
        });

        documentTypeSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on processResponse having built menuQuickAction and documentTypeAdapter
                // from the category list.
                menuQuickAction.setAdapter(documentTypeAdapter);
                menuQuickAction.setNumColumns(1);
                menuQuickAction.show();
            }
        });

        subCategoryTypeSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on a main category having been chosen, which builds the subcategory popup
                // and its adapter.
                subMenuQuickAction.setAdapter(subCategoryTypeAdapter);
                subMenuQuickAction.setNumColumns(1);
                subMenuQuickAction.show();
            }
        });
    }

    @Override
    public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {

        if (uploadProgressDialog != null) {
            uploadProgressDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (request.getOperationName().equals("GetDocumentsInfo") && response.getResponseObject() != null) {
            MainDocumentInfo mainDocumentInfo = (MainDocumentInfo) (response.getResponseObject());
            if (mainDocumentInfo != null) {
                DocumentsInfo documentInfo = mainDocumentInfo.getDocumentsInfo();
                mainDocumentTypes = documentInfo.getMainDocumentTypes();
                categoryNames = getMainCategoryNames(mainDocumentTypes);
                // The main menu adapter gets id 1, which its tap listener treats as a main
                // category choice.
                menuQuickAction = DocumentTypeMenuQuickAction.Builder(documentTypeSelection);
                documentTypeAdapter = new DocumentTypeAdapter(BaseApplicationSession.getInstance(), R.layout.document_type_quick_action_layout,
                        categoryNames, 1);
            }
        } else if (request.getOperationName().equals("GetMultipart") && response.getResponseObject() != null) {
            DocumentUploadAdapterResponse documentUploadAdapterResponse = (DocumentUploadAdapterResponse) (response
                    .getResponseObject());
            // A reply message takes precedence over the subcategory's confirmation text; with no
            // message, the earlier text is kept.
            if (documentUploadAdapterResponse.getMessage() != null) {
                confirmationText = documentUploadAdapterResponse.getMessage();
            }
            int returnCode = response.getReturnCode();
            // Return code 0 opens the confirmation screen with the description, captions, camera
            // flags and the filled URIs as strings, then finishes this screen. Other codes show an
            // error and keep the attachments so the user can retry.
            if (returnCode == SUCCESS) {
                Intent i = new Intent(getActivity(), DocumentUploadConfirmationActivity.class);
                i.putExtra("description", documentTypeDescription);
                i.putExtra("confirmationMessage", confirmationText);
                i.putExtra("string-array", captions);
                i.putExtra("cameraPhoto", isCameraPhoto);
                i.putExtra("photoUris", convertUrisToStringArray());
                startActivity(i);
                finish();
            } else {
                DialogHelper.showAlertDialog(getActivity(), "We're sorry.", "An error occurred and your documents did not upload. Please try again.",
                        android.R.drawable.ic_dialog_alert);
            }
        } else {
            DialogHelper.showAlertDialog(getActivity(), "We're sorry.", "An error occurred. Please try again.", android.R.drawable.ic_dialog_alert);
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException e) {

        // Base handling runs first, then any open progress dialog closes before the error alert.
        super.onErrorResponse(request, e);

        if (uploadProgressDialog != null) {
            uploadProgressDialog.dismiss();
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        DialogHelper.showAlertDialog(getActivity(), "We're sorry.", "An error occurred. Please try again.", android.R.drawable.ic_dialog_alert);
    }

    /**
     * Performs upload service.
     * 
     * @throws Exception
     */
    private void uploadDocuments(Object streamObj) throws Exception {

        // Called on the main thread by the handler. Rejecting a payload that is not a stream array
        // makes the handler's catch close the progress dialog and show the error.
        if (!(streamObj instanceof InputStream[])) {
            throw new Exception();
        }

        InputStream[] streams = (InputStream[]) streamObj;
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest request = new USAAServiceRequest();

        // MultipartAdapter is used for this multipart service call
        request.setServiceURL("/inet/ent_ehdc/MultipartAdapter");
        request.setOperationName("GetMultipart");
        request.setOperationVersion("1");

        /*
         * Fill the request arguments here
         */
        request.setRequestParameter("apiVersion", "apiVersion");

        request.setRequestParameter("configID", configID);
        request.setRequestParameter("lob", cosa);
        // Sends the main category button's current text, which is the chosen main category name
        // once one is picked.
        request.setRequestParameter("mainDocumentType", documentTypeSelection.getText().toString());

        // One caption parameter is sent per slot, numbered from 1, so slot 0 becomes caption1.
        // Angle brackets are removed from non-empty captions; for example, "<a>b" becomes "ab".
        // Empty slots are still sent with their null or empty value.
        if (captions != null) {
            for (int i = 0; i < captions.length; i++) {
                String caption = captions[i];
                if (!StringFunctions.isNullOrEmpty(caption)) {
                    caption = caption.replace("<", "").replace(">", "");
                }
                request.setRequestParameter("caption" + (i + 1), caption);
            }
        }

        HashMap<String, BinaryData> binaryDataMap = new HashMap<String, BinaryData>();

        // Each non-null stream is read to its end in 1 KB chunks into memory. The two names index
        // differently: for configID C and slot 0, the file name is C_0.jpg while the map key is
        // file1.jpg. Null entries are skipped, so the keys can have gaps.
        for (int i = 0; i < streams.length; i++) {
            if (streams[i] != null) {
                String fileName = configID + "_" + i + ".jpg";
                String contentType = "image/jpeg";
                byte[] bArray = new byte[1024];
                ByteArrayOutputStream byteOs = new ByteArrayOutputStream();

                for (int dataRead = streams[i].read(bArray); dataRead != -1; dataRead = streams[i].read(bArray)) {
                    byteOs.write(bArray, 0, dataRead);
                }
                byteOs.flush();

                byte[] imageBytes = byteOs.toByteArray();
                byteOs.close();
                BinaryData binaryData = new BinaryData();

                binaryData.setBytes(imageBytes);
                binaryData.setFilename(fileName);
                binaryData.setContentType(contentType);
                binaryDataMap.put("file" + (i + 1) + ".jpg", binaryData);
            }
        }

        request.setBinaryData(binaryDataMap);
        request.setResponseObjectType(DocumentUploadAdapterResponse.class);

        // The reply arrives later at processResponse or onErrorResponse, and the progress dialog
        // stays open until then.
        invoker.processRequestAsynchronously(request, this);
    }

    /**
     * Override the onDestroy method. Releases our threads and kills alerts.
     */
    @Override
    protected void onDestroy() {
        // Dialogs are dismissed only if still showing, then their references are dropped.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }

        if (waitDialog != null) {
            if (waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = null;
        }

        this.photoSelectionDialog = null;
        this.uploadProgressDialog = null;
        previewImageCompressionRunnable = null;

        super.onDestroy();
    }

    /**
     * Method to get the File name for the picture taken
     * 
     * @return The camera image file as specified. If a file with the default name exists, it appends an auto-iterating number to the file name.
     */
    private File getImageFile() {
        // Probes names from the current imageNumber upward until one is free. For example, with
        // files numbered 0 and 1 present and imageNumber at 0, it returns number 2 and leaves
        // imageNumber at 2. Nothing here resets imageNumber, so later calls start from the last
        // value.
        File file = new File(imagePath + "usaa_document_photo" + imageNumber + ".jpg");
        while (file.exists()) {
            imageNumber++;
            file = new File(imagePath + "usaa_document_photo" + imageNumber + ".jpg");
        }
        return file;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AUTHENTICATION_REQUEST) {
            // Result of the log-on check: if the logged-on UI should no longer show, this screen
            // closes.
            if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
                // Close the activity and get out
                finish();
            }
        } else if ((requestCode == 0) || (requestCode == 2)) {
            // Camera results rebuild the photo path from imageNumber, which gives the same file
            // that getImageFile reserved for outFileUri. Gallery results take the picked URI.
            // Either way, the caption screen opens in add mode as request 1.
            if (resultCode == Activity.RESULT_OK) {
                isCameraPhotoCurrent = false;

                if (requestCode == 0) {
                    File file = new File(imagePath + "usaa_document_photo" + imageNumber + ".jpg");
                    imageUri = Uri.fromFile(file);
                    isCameraPhotoCurrent = true;
                } else if (requestCode == 2) {
                    imageUri = data.getData();
                }

                // Launch Add Caption Screen
                Intent i = new Intent(DocumentUploadActivity.this, DocumentUploadAddCaptionActivity.class);
                i.putExtra("mode", "add");
                i.putExtra("ImageFileUri", imageUri);
                startActivityForResult(i, 1);
                
            } else if (resultCode == 2) {
                // Result code 2 from the camera or picker is treated as a failure.
                DialogHelper.showAlertDialog(getActivity(), "We're sorry.", "An error has occurred. Please try again.", android.R.drawable.ic_dialog_alert);
            }

        } else if (requestCode == 1) {

            // Result was Save
            if (resultCode == Activity.RESULT_FIRST_USER) {

                // photoUris is normally allocated by setMaxImageSize, which runs when a subcategory
                // is picked; when it never ran, it is created here like the other arrays.
                if (photoUris == null) {
                    if (maxImages > 0) {
                        photoUris = new Uri[maxImages];
                    } else {
                        photoUris = new Uri[INITIAL_MAX_IMAGES];
                    }
                }
                // RESULT_FIRST_USER means the caption screen saved. Slot numImages is the next
                // free one, and it stays within the arrays because the add button hides once
                // numImages reaches maxImages. numImages rises only after the preview decodes, so
                // a failed decode leaves this slot to be overwritten.
                photoUris[numImages] = imageUri;

                // If there is no array yet, then create one and add the photo to it
                if (isCameraPhoto == null) {
                    // Created with the current limit when setMaxImageSize has not run, as on the
                    // configID path.
                    if (maxImages > 0) {
                        isCameraPhoto = new boolean[maxImages];
                    } else {
                        isCameraPhoto = new boolean[INITIAL_MAX_IMAGES];
                    }
                }
                isCameraPhoto[numImages] = isCameraPhotoCurrent;

                if (captions == null) {
                    if (maxImages > 0) {
                        captions = new String[maxImages];
                    } else {
                        captions = new String[INITIAL_MAX_IMAGES];
                    }
                }

                // The caption screen returns the entered text as CaptionText; it may be null or
                // empty, which the list shows as a numbered default.
                captions[numImages] = data.getStringExtra("CaptionText");

                // Call the messaging thread to compress the photo and display the preview
                Thread previewImageCompressionThread = new Thread(previewImageCompressionRunnable);
                previewImageCompressionThread.start();
                // The preview handler runs on the main thread only after this method returns, so
                // waitDialog is assigned before the handler can dismiss it.
                waitDialog = ProgressDialog.show(getActivity(), "", "Please Wait");
            }
            // Result was Cancel
            else {
                // On cancel, a camera photo file is deleted so unused captures do not pile up;
                // gallery images are left alone.
                if (isCameraPhotoCurrent) {
                    deleteFile(imageUri);
                }
            }

        } else if (requestCode == 4) {

            // Result was Save
            if (resultCode == Activity.RESULT_FIRST_USER) {
                // Edit save: ImageSelection is the slot index the edit screen was opened with,
                // defaulting to 0 if missing.
                captions[data.getIntExtra("ImageSelection", 0)] = data.getStringExtra("CaptionText");
                imageListAdapter.notifyDataSetChanged();
            }

            // Result was Delete
            else if (resultCode == 2) {
                // Deleting frees a slot, so the add button shows again, and Send is disabled when
                // no images remain.
                imageListAdapter.deleteItem(data.getIntExtra("ImageSelection", 0));
                addDocumentButton.setVisibility(View.VISIBLE);

                if (numImages == 0) {
                    sendButton.setEnabled(false);
                }
            }
        }
    }

    /**
     * Deletes the file the given URI points to.
     * 
     * @param uri
     */
    private void deleteFile(Uri uri) {
        // Delete the file
        try {
            // Conversion works only for URIs with the file scheme. Others, such as content URIs
            // from the picker, throw, and the exception is only logged.
            File file = new File(new URI(uri.toString()));
            file.delete();
        } catch (Exception e) {
            Logger.eml("Exception when deleting file DocumentUploadActivity", e);
        }
    }

    /**
     * Accepts null, and logs a close error instead of throwing, so a decode pass can continue.
     */
    private void closeStream(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {
                Logger.eml("Exception when closing stream DocumentUploadActivity", e);
            }
        }
    }

    /**
     * Cleans up the camera files if the user goes to a different activity.
     */
    private void cleanUpOldFiles() {
        try {
            // Deletes each plain file in imagePath whose name starts with the prefix getImageFile
            // uses. If the directory cannot be listed, listFiles returns null and the resulting
            // exception is only logged.
            File directory = new File(imagePath);
            File[] files = directory.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    if (files[i].getName().startsWith("usaa_document_photo")) {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.eml("Exception when cleaning old files DocumentUploadActivity", e);
        }
    }

    /**
     * Performs get document Types service.
     */
    private void sendDocumentTypeServiceRequest() {
        // Display a progress dialog here
        if (getActivity() != null && !getActivity().isFinishing()) {
            // The dialog is shown only for a live activity; processResponse and onErrorResponse
            // dismiss it.
            progressDialog = ProgressDialog.show(getActivity(), "Please Wait", "Loading  data...", true, true);
        }

        // Call the webservice
        USAAServiceRequest serviceRequest = getServiceRequest("/inet/ent_ehdc/MultipartAdapter", "GetDocumentsInfo",
                "1", "2", null, MainDocumentInfo.class);
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        // GetDocumentsInfo goes to the same adapter URL as the upload. Its reply is parsed as
        // MainDocumentInfo and delivered to processResponse.
        invoker.processRequestAsynchronously(serviceRequest, this);

    }

    /**
     * Covers only the first numImages slots, the filled ones, so the array length matches the
     * attachment count.
     */
    private String[] convertUrisToStringArray() {
        String[] imgUris = new String[numImages];
        for (int i = 0; i < numImages; i++) {
            imgUris[i] = photoUris[i].toString();
        }
        return imgUris;
    }

    @Override
    public Bundle getUpNavigationExtras(Bundle bundle) {
        // Up navigation opens the screen named by this string resource.
        bundle.putString("AutoLaunchScreen", getString(R.string.Helps_Resources_Main));
        return bundle;
    }

    @Override
    public PageTypeDO getPageInfo() {
        return new PageTypeDO("svc", "ent", "ent", "n_a", "n_a", "n_a", "upload_documents");
    }

    /**
     * The Image List Adapter, used to bind the different images with their information.
     */
    private class DocumentImageListAdapter extends BaseAdapter {
        LayoutInflater inflater;
        /**
         * Preview bitmaps by slot, parallel to photoUris, isCameraPhoto and captions. The length
         * is fixed at construction, so a larger limit needs a new adapter.
         */
        Bitmap[] photoPreviewBitmaps;

        public DocumentImageListAdapter(Context context, int maxImages) {
            super();
            inflater = LayoutInflater.from(context);
            photoPreviewBitmaps = new Bitmap[maxImages];
        }

        @Override
        public int getCount() {

            // The count comes from the activity's numImages, so the list follows the shared slot
            // count.
            return numImages;
        }

        @Override
        public Object getItem(int position) {
            if (position < photoPreviewBitmaps.length) {
                return photoPreviewBitmaps[position];
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /** Creates a new view or recycle an old view as needed. Be careful with this. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Used when the view is null.
            View v = convertView;

            if (v == null) {
                v = inflater.inflate(R.layout.document_upload_image_list_row, null);
            }

            LinearLayout imageRow = (LinearLayout) v.findViewById(R.id.document_request_image_row);
            // Row and thumbnail carry their position as a tag so the shared click listener knows
            // which slot was tapped. The tag is set on every call because rows are recycled.
            imageRow.setTag(position);

            ImageView photoImage = (ImageView) v.findViewById(R.id.document_request_image_thumbnail);
            photoImage.setImageBitmap(photoPreviewBitmaps[position]);
            photoImage.setTag(position);
            photoImage.invalidate();

            TextView imageText = (TextView) v.findViewById(R.id.document_request_image_text);

            // An empty caption shows as Image 1, Image 2 and so on. Captions over 40 characters
            // are cut to 37 plus "...", so a 50-character caption shows as 40 characters.
            if (StringFunctions.isNullOrEmpty(captions[position])) {
                imageText.setText("Image " + (position + 1));
            } else {
                if (captions[position].length() > 40) {
                    imageText.setText(captions[position].substring(0, 37) + "...");
                } else {
                    imageText.setText(captions[position]);
                }
            }

            imageRow.setOnClickListener(documentTypeClickListener);
            photoImage.setOnClickListener(documentTypeClickListener);

            return v;
        }

        /**
         * Adds an item to the list.
         * 
         * @param photoPreviewBitmap
         *            the incoming object.
         */
        public void addItem(Bitmap photoPreviewBitmap) {
            // Writes into slot numImages, the same slot onActivityResult filled, then increments
            // the shared count.
            photoPreviewBitmaps[numImages] = photoPreviewBitmap;
            numImages++;

            notifyDataSetChanged();
        }

        /**
         * Deletes an item from the list.
         * 
         * @param position
         *            the position in the list
         */
        public void deleteItem(int position) {
            // if it is from the camera we must delete the photo or space runs out
            if (isCameraPhoto[position]) {
                deleteFile(photoUris[position]);
            }

            // Later slots shift left in all four arrays to keep them parallel. For example, with 3
            // images and position 0 deleted, slots 1 and 2 move to 0 and 1, and slot 2 is cleared.
            numImages--;

            for (int i = position; i < numImages; i++) {
                photoPreviewBitmaps[i] = photoPreviewBitmaps[i + 1];
                photoUris[i] = photoUris[i + 1];
                captions[i] = captions[i + 1];
                isCameraPhoto[i] = isCameraPhoto[i + 1];
            }

            // reset the deleted item's fields to make sure nothing is displayed in case of addition
            photoUris[numImages] = null;
            photoPreviewBitmaps[numImages] = null;
            captions[numImages] = null;
            isCameraPhoto[numImages] = false;

            notifyDataSetChanged();
        }

        /**
         * Opens the caption screen in edit mode for the tapped slot as request 4. onActivityResult
         * applies the save or delete result.
         */
        private View.OnClickListener documentTypeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                Intent i = new Intent(getActivity(), DocumentUploadAddCaptionActivity.class);
                i.putExtra("mode", "edit");
                i.putExtra("ImageFileUri", photoUris[index]);
                i.putExtra("CaptionText", captions[index]);
                i.putExtra("ImageSelection", index);
                startActivityForResult(i, 4);
            }
        };
    }

    /**
     * Caches a menu row's text view so recycled rows skip the lookup.
     */
    static class ViewHolder {
        TextView docTypeChild;
    }

    /**
     * Serves both popups: id 1 marks the main category list and id 0 a subcategory list, and a tap
     * is handled according to it.
     */
    private class DocumentTypeAdapter extends UsaaListAdapter {

        private int id;

        public DocumentTypeAdapter(Context context, int textViewResourceId, String[] objects, int id) {
            super(context, objects);
            this.id = id;
            // Cache the resource ID.
            resourceId = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DocumentUploadActivity.ViewHolder holder;
            if (convertView == null) {
                // Inflate a new one.
                convertView = mInflater.inflate(resourceId, null);

                // Create the view holder.
                holder = new DocumentUploadActivity.ViewHolder();
                holder.docTypeChild = (TextView) convertView.findViewById(R.id.document_type_quick_action_text);
                holder.docTypeChild.setTag(position);
                holder.docTypeChild.setOnClickListener(documentTypeQuickActionListener);

                convertView.setTag(holder);
            } else {
                // Reuse the view.
                holder = (DocumentUploadActivity.ViewHolder) convertView.getTag();
            }

            if (holder != null) {
                // A recycled view must report its current position when tapped.
                holder.docTypeChild.setTag(position);
                holder.docTypeChild.setText(getItem(position).toString());
            }
            return convertView;
        }

        @Override
        public Object getItem(int position) {
            return mList[position];
        }

        private View.OnClickListener documentTypeQuickActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (Integer) v.getTag();
                // Any tap closes the main popup first; a subcategory tap also closes its own
                // popup.
                menuQuickAction.dismiss();
                switch (id) {

                    case 0:
                        subMenuQuickAction.dismiss();
                        // Finds the tapped subcategory within the main category chosen last, via
                        // mainDocumentPosition.
                        MainDocumentTypes getMainDocumentType = mainDocumentTypes[mainDocumentPosition];
                        SubCategories[] getSubCategoryTypes = getMainDocumentType.getSubCategories();
                        
                        if (position < getSubCategoryTypes.length) {
                            SubCategories subCategory = getSubCategoryTypes[position];
                            subCategoryTypeSelection.setText(subCategory.getSubCategoryDocumentType());
                            documentTypeDescription = subCategory.getSubCategoryDocumentType();
                            // The subcategory's config replaces configID, so it decides the upload
                            // target and the file names.
                            configID = subCategory.getConfig();
                            confirmationText = subCategory.getConfirmationText();
                            
                            int imageMaxUploadCount = subCategory.getImageMaxUploadCount();
                            
                            // A count of 0 or less keeps the current limit and arrays.
                            if (imageMaxUploadCount > 0) {
                                setMaxImageSize(imageMaxUploadCount);
                            }

                            // Attached images are dropped when a subcategory is chosen, and so is
                            // an adapter too small for the new limit. For example, raising the
                            // limit from 4 to 6 needs a new 6-slot adapter even with no images.
                            // numImages returns to 0 to match the new adapter.
                            if(numImages > 0 || imageListAdapter.photoPreviewBitmaps.length < maxImages){
                                imageListAdapter = new DocumentImageListAdapter(BaseApplicationSession.getInstance(), maxImages);
                                documentImageList.setAdapter(imageListAdapter);
                                numImages = 0;
                                imageListAdapter.notifyDataSetChanged();
                                sendButton.setEnabled(false);
                            }
                            addDocumentButton.setEnabled(true);
                            addDocumentButton.setVisibility(View.VISIBLE);
                            addDocumentButton.setTextColor(getResources().getColor(R.color.usaa_deal_disclosure_grey));
                        }
                        break;

                    case 1:
                        // Choosing a main category shows the subcategory button with its prompt
                        // and records cosa and the position. The subcategory menu is then rebuilt
                        // with id 0 from that category's names.
                        if (position < mList.length) {
                            documentTypeSelection.setText(mList[position]);
                            subCategoryTypeSelection.setVisibility(View.VISIBLE);
                            subCategoryTypeSelection.setText(getResources().getString(R.string.document_request_sub_category_selection));
                            MainDocumentTypes mainDocumentType = mainDocumentTypes[position];
                            cosa = mainDocumentType.getCosa();
                            mainDocumentPosition = position;
                            categoryNames = getSubCategoryNames(mainDocumentType);
                            subMenuQuickAction = DocumentTypeMenuQuickAction.Builder(subCategoryTypeSelection);
                            subCategoryTypeAdapter = new DocumentTypeAdapter(getActivity(), R.layout.document_type_quick_action_layout, categoryNames, 0);
                        }
                        break;
                }
            }
        };
    }
}
