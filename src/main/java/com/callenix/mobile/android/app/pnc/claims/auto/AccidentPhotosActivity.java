/*
 * Lets the user fill four photo slots for an accident claim, from the camera or the gallery, give
 * each a caption, and submit them all. Tapping a tile records which slot was chosen and a camera
 * output file, then opens a chooser that starts the camera (request 0) or the gallery (request 2).
 * Either result opens the caption screen (request 1), whose reply stores the Uri and caption and
 * starts a background thread that decodes a small preview for a main-thread handler. Submit runs a
 * submission service on another thread, which reports progress and outcome to a second handler.
 * The view, Uri, caption and preview arrays all share one index, which is also each image view's
 * tag.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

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
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.docupload.data.DocumentUploadAdapterResponse;
import com.callenix.mobile.android.app.pnc.utils.AccidentPhotosSubmissionService;
import com.callenix.mobile.android.app.pnc.utils.UploadProgressDialog;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.usaa.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AccidentPhotosActivity extends BaseActivity {
	   		/**
	   		 * Sizes every per-slot array; slots are indexed 0 to 3, matching the tags set on the
	   		 * image views in defineViews.
	   		 */
	   		private final int TOTAL_IMAGES=4;
	   		private final int SUCCESS=0;
	/**
	 * Captions this long or longer are cut to 14 characters plus "...", so a shown caption never
	 * exceeds 17 characters.
	 */
	private final int MAX_CAPTION_DISPLAY_LENGTH = 17;
	ImageView _photoImages[];
	TextView _photoCaptions[];
	Button _cancelButton, _submitButton;
	Uri _photoUris[] ;
	String _captions[];
	Context _context;
	Bitmap _photoPreviewBitmaps[] ;
	/**
	 * Stays true until a preview has been set and again after clearAllPhotos; while true, the
	 * cancel and submit buttons do nothing.
	 */
	boolean _isPhotoBucketEmpty;
	Uri _outFileUri;
	Uri _imageUri;
	String _imagePath=null;
	/**
	 * Suffix of the camera output file name; getImageFile advances it past existing files, and the
	 * camera branch of onActivityResult rebuilds the path from it.
	 */
	int _imageNumber=0;
	/**
	 * Tile whose tag tells which slot the current chooser, camera or caption round trip is for.
	 */
	View _selectedImage = null;
	TextView _selectedCaption=null;		
	/**
	 * Name/value pairs from the launching intent, handed to the submission service; stays null
	 * when no parameters were passed.
	 */
	List<NameValuePair> _getParams;
	Dialog photoSelectionDialog;
	AlertDialog.Builder builder;
	LinearLayout buttonsEnabledLayout;
	LinearLayout buttonsDisabledLayout;
	Dialog _waitDialog;
	UploadProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_notepad);
        getActionBar().setTitle("Claim Details ");
       // The per-slot arrays must exist before defineViews, which reads captions and previews to
       // fill the tiles.
       _photoUris = new Uri[TOTAL_IMAGES];
       _captions = new String[TOTAL_IMAGES];
       if(_photoPreviewBitmaps == null){
    	   _photoPreviewBitmaps = new Bitmap[TOTAL_IMAGES];
   	    }
       _isPhotoBucketEmpty = true;
       _context = this;

       // retrieve the parameters passed to this page from the previous one
       
       String params[] = getIntent().getStringArrayExtra("AccidentPhotoGetParams");
       if(params != null)
       {
    	   splitNameValues(params);
       }
       
       // Camera photos are written under the external storage DCIM folder; getImageFile and
       // onActivityResult both build file names from this prefix.
       _imagePath = Environment.getExternalStorageDirectory() + "/DCIM/";  
       StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
       // Block size times block count, in bytes, divided by 1048576 gives megabytes; this value is
       // only logged.
       long megAvailable = (long)stat.getBlockSize() * (long)stat.getBlockCount() /1048576;
       Logger.i("AccidentNotepad","Free space available - ", megAvailable);

       defineViews();
   }
    
    @Override
    public void onResume(){
   	 super.onResume();
   	 // Tiles are enabled only while the application session says the user stays logged on;
   	 // otherwise they are disabled and covered with the disabled overlay.
   	 if(_photoImages != null && _photoImages.length >0){
   	   	if( ((ApplicationSession) getApplicationContext() ).shouldStayLoggedOn()){
   	   	    	   
   		   for(int i=0; i< _photoImages.length;i++){
   			_photoImages[i].setEnabled(true);
   			// Each tile's frame is looked up by name, so slot i uses the id
   			// accident_framelayout_(i+1), for example accident_framelayout_1 for slot 0.
   			FrameLayout mFrameForImages = (FrameLayout)findViewById(getResources().getIdentifier("accident_framelayout_"+(i+1), "id", "com.callenix.mobile.android.usaa"));
   		    mFrameForImages.setForeground(getResources().getDrawable(R.color.imco_transparent_overlay));
   		   }
   		  
   	   	   }else{
   	   		 for(int i=0; i< _photoImages.length;i++){
   	   			_photoImages[i].setEnabled(false);
   	   			FrameLayout mFrameForImages = (FrameLayout)findViewById(getResources().getIdentifier("accident_framelayout_"+(i+1), "id", "com.callenix.mobile.android.usaa"));
   		    	mFrameForImages.setForeground(getResources().getDrawable(R.color.accident_photo_disabled_overlay));
   	   		   }
   	   	}
   	 }
   	 }
    
   
    
    
    /**
     * Binds the tile, caption and button views, restores any stored previews and captions, and
     * builds the photo source chooser and the cancel and submit handlers.
     */
    private void defineViews(){    	
       
    	_cancelButton = (Button)findViewById(R.id.notepad_cancel_button  );
    	_submitButton = (Button)findViewById(R.id.notepad_camera_submit_submit_button);
        
        _photoImages = new ImageView[TOTAL_IMAGES];
        _photoCaptions  = new TextView[TOTAL_IMAGES];               
 
        _photoImages[0] = (ImageView)findViewById(R.id.notepad_image_button_1  );
        // The tag is the slot index; photoClickListener, the preview handler and onActivityResult
        // read it to address the per-slot arrays.
        _photoImages[0].setTag(0);
        _photoImages[0].setOnClickListener(photoClickListener);        

        _photoImages[1] = (ImageView)findViewById(R.id.notepad_image_button_2  );
        _photoImages[1].setTag(1);
        _photoImages[1].setOnClickListener(photoClickListener);        

        _photoImages[2] = (ImageView)findViewById(R.id.notepad_image_button_3  );
        _photoImages[2].setTag(2);
        _photoImages[2].setOnClickListener(photoClickListener);        

        _photoImages[3] = (ImageView)findViewById(R.id.notepad_image_button_4  );        
        _photoImages[3].setTag(3);
        _photoImages[3].setOnClickListener(photoClickListener);        
        
        // enabled/disabled layouts
        buttonsEnabledLayout = (LinearLayout)findViewById(R.id.camera_submit_claim_button_enabled_layout );
        buttonsDisabledLayout = (LinearLayout)findViewById(R.id.camera_submit_claim_button_disabled_layout );
        
 
        _photoCaptions[0] = (TextView)findViewById(R.id.notepad_image_caption_1  );

        _photoCaptions[1] = (TextView)findViewById(R.id.notepad_image_caption_2  );

        _photoCaptions[2] = (TextView)findViewById(R.id.notepad_image_caption_3  );
        
        _photoCaptions[3] = (TextView)findViewById(R.id.notepad_image_caption_4  );
        
        // The two chooser rows line up by position with the cases in selectionClickListener: 0
        // takes a photo, 1 opens the library.
        String itemList[] = {"Take Photo","Choose from Library"};
        String bitmapList[] = {"ic_menu_camera","ic_menu_gallery"};
    	   for(int i=0; i< TOTAL_IMAGES; i++){
    		   if(_photoPreviewBitmaps[i] != null){
        	       _photoImages[i].setImageBitmap( _photoPreviewBitmaps[i] );
    		   }
    		   if(_captions[i] != null){
    			   // Example: a 20-character caption shows its first 14 characters followed by
    			   // "...".
    			   if(_captions[i].length() >= MAX_CAPTION_DISPLAY_LENGTH){
    			       _photoCaptions[i].setText( 
    			    		   _captions[i].substring(0, MAX_CAPTION_DISPLAY_LENGTH-3) + "..."  );  
    			   }else{
    				   _photoCaptions[i].setText( 
    						   _captions[i]
    			    		 );
    			   }
    			   
    		   }
    	   }
    	builder = new AlertDialog.Builder(this);      
        // No row is preselected (-1), and a tap goes straight to selectionClickListener.
        builder.setSingleChoiceItems(new UsaaListAdapter(_context, itemList, bitmapList, R.layout.photo_source_choice_item), -1, selectionClickListener);
          builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
         		@Override
         		public void onClick(DialogInterface dialog, int which) {
         		dialog.dismiss();
         	}
         });
          photoSelectionDialog = builder.create();
          
          _cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing is offered only when at least one slot holds a photo, and it happens
				// only after the user confirms.
				if(!_isPhotoBucketEmpty){
		               DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
										clearAllPhotos();
								}
						        };
							  DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
								}
						        };
							    
							   DialogHelper.showGenericChoiceDialog(_context, "", "Would you like to clear all the photos stored here?", android.R.drawable.ic_dialog_alert, okListener, cancelListener); 
						
					}
				}
 
	});

          _submitButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!_isPhotoBucketEmpty){
				    // Asks for garbage collection before the upload starts, since the preview
				    // bitmaps are still held in memory.
				    System.gc();
		               DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									dialog.dismiss();
									progressDialog = new UploadProgressDialog(_context);
									progressDialog.swapProgressBarType(true);
									progressDialog.setTitleText("Submitting photos to ExampleCo");
									progressDialog.setSubTitleText("This could take up to 2 minutes.");
									progressDialog.show();
									
									// submit the photos in this bucket for upload
									AccidentPhotosSubmissionService submitPhotosRunnable = new AccidentPhotosSubmissionService(_context, handler, _getParams, _photoUris, progressDialog, _captions);
												
									// Uploading runs off the main thread; only the handler touches
									// the UI.
									Thread submissionThread = new Thread(submitPhotosRunnable);
									submissionThread.start();
																		
								}
						        };
							  DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
										dialog.dismiss();
								}
						        };
							    
							   DialogHelper.showGenericChoiceDialog(_context, "", "Your photos will be submitted to ExampleCo.", android.R.drawable.ic_dialog_alert, okListener, cancelListener); 			 
				
									

				}
			}
    	   
       });
    }
    
    /**
     * Handles progress and result messages from the photo submission service
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                switch(msg.what){
                
                // Codes: 0 success, 100/200/300 upload failure, -2 preparation failure, -1 session
                // timeout, 4 switch progress style, 255 progress update whose msg.obj is an Integer.
                case SUCCESS:
                	progressDialog.dismiss();                                               
                	Intent i = new Intent(_context, AccidentPhotosConfirmationActivity.class);
                	// On success the upload response is passed both to the confirmation screen and
                	// back to whoever started this activity, and this activity then finishes.
                	if(msg.getData() != null){
                		Intent callerIntent = new Intent();

                		if(msg.getData().getParcelable("documentUploadAdapterResponse") != null){
            				DocumentUploadAdapterResponse documentUploadResponse = (DocumentUploadAdapterResponse)msg.getData().getParcelable("documentUploadAdapterResponse");
            				callerIntent.putExtra("documentUploadAdapterResponse", documentUploadResponse);
            				i.putExtra("documentUploadAdapterResponse", documentUploadResponse);
            			}
                		
                		// The result code is 0 even when no response was attached, in which case
                		// the result intent carries no extras.
                		setResult(0, callerIntent);
                		
                	}                	
                	startActivity(i);
                	finish();
                	break;
                // A preparation failure (-2) and all three upload failure codes share one generic
                // error alert.
                case -2:
                case 100:
                case 200:
                case 300:
                	progressDialog.dismiss();
					// show an error
        	    	DialogHelper.showAlertDialog(_context, "Error","One or more of your attachments did not successfully post. Please try again later.", android.R.drawable.ic_dialog_alert);  		
                	break;
                case -1:    	 
                	progressDialog.dismiss();
                	 // After a session timeout, dismissing the alert returns to the incident
                	 // assistance screen, clearing the activities above it.
                	 DialogHelper.showAlertDialog(_context, "Error", "Your session has timed out. Please log in again.", android.R.drawable.ic_dialog_alert,new DialogInterface.OnClickListener() {
            			public void onClick(DialogInterface dialog,int which) {
            			dialog.dismiss();
            			Intent i = new Intent(_context, AccidentIncidentAssistanceActivity.class);
    		        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		        	startActivity(i);
            			 }     
            			});
                break;
                case 4:
                	// Switches the dialog to the other progress bar style, then sets the title and
                	// subtitle again.
                	progressDialog.swapProgressBarType(false);
   	            	progressDialog.setTitleText("Submitting photos to ExampleCo");
   	            	progressDialog.setSubTitleText("This could take up to 2 minutes.");
                    
                	break;              
                case 255:
    				// msg.obj must be an Integer here; a message with any other object would throw
    				// ClassCastException when cast.
    				int indexObject = (Integer) msg.obj;
    				progressDialog.updateProgress(indexObject);
                }               
        	}	     

    };
    
    /**
     * Returns every slot to its blank state and shows the disabled button layout in place of the
     * enabled one.
     */
    protected void clearAllPhotos(){
    	_isPhotoBucketEmpty = true;
        buttonsEnabledLayout.setVisibility(View.INVISIBLE );
        buttonsDisabledLayout.setVisibility(View.VISIBLE);
    	for(int i=0; i< TOTAL_IMAGES; i++){
    		 _photoImages[i].setImageResource(R.drawable.photoblank);
    		 _photoPreviewBitmaps[i] = null;
    		 _photoUris[i] = null;
   		     _photoCaptions[i].setText("");
   		  _captions[i] = null;
    	}
    }
    protected View.OnClickListener photoClickListener = new View.OnClickListener() {
		public void onClick(View v) {
		     // determine the output file path and open the chooser box
			_outFileUri = Uri.fromFile(getImageFile());

			_selectedImage = v;
			// The caption view is picked by the tapped tile's tag, so the preview handler later
			// writes into the matching slot.
			_selectedCaption = _photoCaptions[((Integer) v.getTag()).intValue()];						         
	         photoSelectionDialog.show();  
    }
	};
	
    /**
     * Runs on a background thread started after the caption screen returns; it decodes _imageUri
     * to a preview at most 200 pixels tall and posts it to previewImageCompressionHandler.
     */
    Runnable previewImageCompressionRunnable = new Runnable() {
		public void run() {
	        
			 BitmapFactory.Options opts = new BitmapFactory.Options();
	         int i = 0;
	         InputStream in = null;
	         try {
	             in = getContentResolver().openInputStream(_imageUri);
	         } catch (Exception e) {
	             Logger.i("AccidentPhoto", "image URI exception" );
	             // If the image cannot be opened, only the wait dialog is closed, and that is done
	             // on the main thread; the slot keeps its previous preview.
	             previewImageCompressionHandler.post(new Runnable() {
	                 public void run() {
	                     _waitDialog.dismiss();
	                 }
	             });
	             return;
	         }

	         // determine the image size
	         opts.inJustDecodeBounds = true;
	         // decode dimensions only
	         BitmapFactory.decodeStream(in,null,opts);
	         // A decode consumes the stream, so a fresh stream is opened before every later
	         // decode.
	         closeQuietly(in);

	         // get a fresh InputStream for the thumbnail request
	         try {
	             in = getContentResolver().openInputStream(_imageUri);
	         } catch (Exception e) {
	        	 Logger.i("AccidentPhoto", "image URI exception" );
	         }


	         // get the smallest inSampleSize that will result in a break from this loop (<= 200px)
	         while(opts.outHeight > 200) {
	             // probe in 2x, 4x, 6x, 8x, etc. increments
	             opts.inSampleSize = i+=2;
	             // probe into the bitmap
	             BitmapFactory.decodeStream(in,null,opts);
	             closeQuietly(in);
	             // reload the InputStream for the next iteration
	             try {
	            	 in = getContentResolver().openInputStream(_imageUri);
	             } catch (Exception e) {
	            	 Logger.i("AccidentPhoto", "image URI exception" );
	             }

	         }

	         Logger.i("AccidentPhoto", "final value of inSampleSize = " + i);

	         // decode the Bitmap at the chosen size and send it back
	         opts.inJustDecodeBounds = false;
	         opts.inSampleSize = i;

	         Bitmap bm = BitmapFactory.decodeStream(in,null,opts);
	         closeQuietly(in);

			 // what is 0, and the bitmap travels in obj; the handler reads only obj.
			 Message msg = new Message();
			 msg.obj = bm;
		 	 msg.what = 0;
		 	 previewImageCompressionHandler.sendMessage(msg);
		}
	};

	/**
	 * Closes a stream while tolerating null and logging any close failure, so the decode steps can
	 * go on.
	 */
	private void closeQuietly(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				Logger.i("AccidentPhoto", "image stream close exception" );
			}
		}
	}

    /**
     * Runs on the main thread; it stores the preview for the slot tagged on _selectedImage, shows
     * it with its truncated caption and enables the clear and submit buttons.
     */
    Handler previewImageCompressionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
				
				Integer indexObj = (Integer) _selectedImage.getTag();
				Bitmap bm = (Bitmap)msg.obj;
				_photoPreviewBitmaps[indexObj.intValue()] = bm;

				((ImageView) _selectedImage).setImageBitmap(bm);
		        ((ImageView) _selectedImage).invalidate();	
		        if(_captions[indexObj.intValue()].length() >= MAX_CAPTION_DISPLAY_LENGTH){
    		   _selectedCaption.setText( 
    				   _captions[indexObj.intValue()].substring(0, MAX_CAPTION_DISPLAY_LENGTH-3) + "..."  );
		        }else{
		        _selectedCaption.setText(_captions[indexObj.intValue()]);	     
		        }
		         
				_selectedCaption.refreshDrawableState();
				// Marks the bucket as non-empty, so the cancel and submit buttons start acting.
				_isPhotoBucketEmpty = false;
				// enable 'clear all photos' and 'submit claim' buttons
		         buttonsEnabledLayout.setVisibility(View.VISIBLE );
		         buttonsDisabledLayout.setVisibility(View.INVISIBLE);
		         // _waitDialog was assigned in onActivityResult before that method returned, and
		         // this runs later on the same thread, so it is set by now.
		         _waitDialog.dismiss();

        }
       
	};
	DialogInterface.OnClickListener selectionClickListener =  new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog,int which){
				switch (which) {
				case 0:
					// Without a rear-facing autofocus camera, a dialog is shown and the method
					// returns early, skipping the chooser dismissal below.
					if (!DeviceProperties.hasRearFacingCameraWithAutoFocusLens()) {
						showMissingRearFacingCameraWithAutofocusLenseDialog();
						return;
					} else {
						Intent i = new Intent(
								android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						i.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, _outFileUri);
						// The camera is started only if some app can take the capture intent;
						// otherwise nothing happens and the chooser just closes.
						if (i.resolveActivity(getPackageManager()) != null) {
							startActivityForResult(i, 0);
							// after the activity exits, this method will receive
							// a message in onActivityResult from the
							// calling intent
						}
					}
					break;
				case 1:
					Logger.i("AccidentNotepadPhotos",
							"about to send user to gallery ");
					Intent i2 = new Intent(Intent.ACTION_PICK);
					i2.setType("image/*");
					// Request code 2 sends the picked image's Uri to the gallery branch of
					// onActivityResult.
					startActivityForResult(i2, 2);
					break;
				}

				dialog.dismiss();
			}

			};
	
    /**
     * Create a File object for saving an image
     */
    
    
    private File getImageFile(){
    	// Steps the number forward until the name does not exist yet. The camera
    	// branch of onActivityResult relies on _imageNumber not changing afterwards.
    	File file = new File(_imagePath + "usaa_accident_photo" + _imageNumber+ ".jpg");   	
	    while (file.exists()) {
	    	_imageNumber++;
	        file = new File(_imagePath + "usaa_accident_photo"+ _imageNumber + ".jpg");
	        
	    } 
	    return file;
    }

    /**
     * When this activity is opened via an intent, it may pass parameters (as name/value
     * pairs).  These are then removed and split so that they may be passed via a
     * POST or GET method.
     * @param params
     */
    private void splitNameValues(String params[]){
    	Logger.i("AccidentPhotos","total params = " + params.length);
    	
        // Example: {"claimId=42"} becomes the single pair (claimId, 42); with a value such as
        // "a=b=c", split gives three pieces and only the first two are used.
        if(params.length > 0){
        	_getParams  = new ArrayList<NameValuePair>();
        }
    	for(int i=0;i < params.length;i++){
    	    String nameValuePair[] =  params[i].split("=");
    	    Logger.i("AccidentPhotos", params[i]);
    	    _getParams.add(new BasicNameValuePair(nameValuePair[0],nameValuePair[1]));
    	}
    	
    }
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	// selected an image to upload
        Logger.i("AccidentNotepadPhotos","returned result code - " +  resultCode);
        Intent i ;
    	// Request code 0 is the camera; the photo is found again at the path built from _imagePath
    	// and _imageNumber, the same file given as EXTRA_OUTPUT.
    	if(requestCode == 0) {

    	    if(resultCode == RESULT_OK){ 
    		    i = new Intent(this,AccidentCaptionActivity.class);

    	        final String path = _imagePath+ "usaa_accident_photo"+ _imageNumber + ".jpg";
    	        File file = new File(path);

    		    if(i != null && file != null){
    			    Uri photoUri = Uri.fromFile(file);
    		        // The caption screen gets the slot index and the image Uri, and returns both
    		        // with the caption, under request code 1.
    		        i.putExtra("ImageSelection", ((Integer)_selectedImage.getTag()).intValue());
    			    i.putExtra("ImageFileUri", photoUri);
    			    startActivityForResult(i, 1);

    		    }else{
    			    Logger.eml("The File = " + file + "The intent was " + i, null);
    			    DialogHelper.showAlertDialog(_context, "Error","Sorry, we can\u2019t access the photos on your device. Please submit them using the Claim Communication Center on exampleco.example.", android.R.drawable.ic_dialog_alert, new android.content.DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,int which) {
        			 finish();
        			 }     
        			});
    		    }
    		
    	    }
    	}

    	// Request code 2 is the gallery; the picker's result intent carries the chosen image's
    	// Uri.
    	if(requestCode == 2) {

    	    if(resultCode == RESULT_OK){ 
    		    i = new Intent(this,AccidentCaptionActivity.class);

    		    if(i != null && data != null && data.getData()!= null){
    			    // an image has been chosen 
    		        Uri photoUri = data.getData();
    		        i.putExtra("ImageSelection", ((Integer)_selectedImage.getTag()).intValue());
    			    i.putExtra("ImageFileUri", photoUri);
    			    startActivityForResult(i, 1);

    		    }else{
    			    Logger.eml("The Data = " + data + "The intent was " + i, null);
    			    DialogHelper.showAlertDialog(_context, "Error","Sorry, we can\u2019t access the photos on your device. Please submit them using the Claim Communication Center on exampleco.example.", android.R.drawable.ic_dialog_alert, new android.content.DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog,int which) {
        			 finish();
        			 }     
        			});
    		    }
    		
    	    }
    	}

    	// the caption screen has returned - show the preview for the captioned image
    	if(requestCode == 1) {

		    // Only result code 1 from the caption screen is handled; any other result leaves the
		    // slot unchanged.
		    switch (resultCode){
		    case 1:
		    	Logger.i("AccidentNotepadPhotos","returned caption = " + data.getStringExtra("CaptionText"));
		    	int selectedIndex = 0;
			    
			    selectedIndex = data.getIntExtra("ImageSelection", 0);
			    
			    // get the Uri of the selected image file and resize it
			    _imageUri = data.getParcelableExtra("ImageFileUri");
			    // The slot comes from the returned index rather than the tile tapped earlier, and
			    // _selectedImage is reset to match it so the preview handler fills the same slot.
			    _selectedImage = _photoImages[selectedIndex];
			    _photoUris[selectedIndex] = _imageUri;
			    _captions[selectedIndex] = data.getStringExtra("CaptionText");
			    
			    // The preview is decoded off the main thread while a wait dialog blocks the
			    // screen; the handler dismisses that dialog once the bitmap is shown.
			    Thread previewImageCompressionThread = new Thread(previewImageCompressionRunnable);
			    previewImageCompressionThread.start();
			    _waitDialog  = ProgressDialog.show(_context, "", "Please Wait");
			    
		    	break;
		    }
    	}
    }

}
