package com.callenix.mobile.android.app.pnc.claims;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.docupload.data.DocumentUploadAdapterResponse;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.util.PhotoInspectionDecisionUtil;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * This class adds items to a list view. Each row in the list view contains a conversation,
 * and each conversation contains a list of responses. Each row in this list view can be
 * clicked and will launch a new activity.
 */
public class PrtyInrcThreadActivity extends PrtyInrcBaseActivity implements Observer{
    
    //A PrtyInrcInput containing all the parameters to perform operations on this view
    private PrtyInrcInput mPrtyInrcInput;
    
    //Result of RTI call
    private ArrayList<ParentPost> mParentPosts;
    
    //The list view for the posts
    private ListView mListView;
    
    //Top Section containing the welcome text, loss date, submit photos and new conversation buttons
    private View mWallHeader;
    private TextView mWelcomeMessage;
    private TextView mLossDate;
    private LinearLayout mSubmitPhotos;
    private LinearLayout mNewConversation;
    
    //Bottom layout containing the view older conversations button
    private View mWallFooter;
    private TextView mViewOlderButton;
    private LinearLayout mViewOlderConvosLayout;
    
    //Bottom layout containing the quick navigation layout
    private LinearLayout mPrtyInrcQuickNavLayout;
    
    //Claims PrtyInrc list adapter to get the parent and child post information
    private PrtyInrcThreadListAdapter mClaimsPrtyInrcListAdapter;
    
    //Cache Manager instance
    private PrtyInrcThumbnailCacheManager mCacheManager;
    
    //Upload Context Map returned from RTI call. Only needs to be returned in the conversation/post on the first load.
    private HashMap<String, String> mUploadCtx;
    
    //Feedback Context Map returned from RTI call. Only needs to be returned in the conversation/post on the first load
    private HashMap<String, String> mFeedbackCtx;
    
    //List of Quick Navs shown in the footer
    private  ArrayList<PcILSQuickNavigationsVO> mQuickNavsList;
    
    //Provide feedback layout and submit photos dividers
    private LinearLayout mProvideFeedback;
    private View mSubmitPhotosDivider;
	private View mSubmitPhotosSecondDivider;
    
    //Array of Image Keys to pass to getThumbnailImages
    private ArrayList<PostImgKeys> mImageKeys;
    
    //Integer to determine if we need to build the page the first time and set the listeners, or just update
    private int mInitializeTracker;
    
    //String to determine if we need to not add to parent post ArrayList when we come back from submitting a new photo.
    private String mPhotoUpload;
    
    //Set once the user has come back from a deep dive, so later responses build the wall
    private boolean mDeepDiveReturned;
    
    //Linear layout to hold progress bar
    private LinearLayout mProgressLoader;
    
    //Progress bar for loading new older conversations
    private ProgressBar mProgressBar;
    
    /*
     * Initialize all views, set up list view, footer and header, perform RTI call
     * 
     * @param savedInstanceState 	Saved instance data as a bundle for this activity if leaving and returning back to this activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.claims_prty_inrc_thread);
          
        // Set up the ActionBar title.
        getActionBar().setTitle("Claim Details ");
        
        //Get the input parameters from intent
        final Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a PrtyInrcInput under PRTY_INRC_INPUT, since every later
        // step reads it.
        mPrtyInrcInput = (PrtyInrcInput)bundle.get(PrtyInrcConstants.PRTY_INRC_INPUT);
        
        //Create a ListArray
        mParentPosts = new ArrayList<ParentPost>();
        
        //Inflate Views
        inflateViews();
        
        //Add observer to the cache manager type of this class
        mCacheManager = PrtyInrcThumbnailCacheManager.getInstance();
        // Observable.addObserver ignores an observer that is already registered, so the second add
        // in onResume does no harm.
        mCacheManager.addObserver(this);
        
        //Set the text in the welcome
        mWelcomeMessage.setText(getWelcomeText()); 
        
        //Set the text for the loss date only if we get from the previous page
        if(mPrtyInrcInput.getHeaderText() != null) {
        	mLossDate.setText(mPrtyInrcInput.getHeaderText());
        }
        
        //Create the progress dialog loader
    	progressDialog = createServiceRequestProgressDialog(PrtyInrcConstants.LOADING_TEXT, PrtyInrcConstants.PLEASE_WAIT);
    	
    	//Default value for mInitializeTracker for building the page the first time
    	mInitializeTracker = PrtyInrcConstants.RELOAD_PAGE;

        //Perform RTI call
        if(!StringFunctions.isNullOrEmpty(mPrtyInrcInput.getThreadTS()) && 
    		(!mPrtyInrcInput.getStartParentPostTS().contentEquals(PrtyInrcConstants.START_PARENT_POST_TS_CURRENT_TIME) || mPrtyInrcInput.getShowRecentPost().contentEquals("Y"))) {
    		getPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), mPrtyInrcInput.getStartParentPostTS(), 
    					PrtyInrcConstants.DEEP_DIVE_MAX_PARENT_POST_COUNT, PrtyInrcConstants.DEEP_DIVE_MAX_CHILD_POST_COUNT, mPrtyInrcInput.getSearchDirection(), 
    					mPrtyInrcInput.getOnlyIncludeNewChildPostInd(), mPrtyInrcInput.getReturnContextMapInd(), mPrtyInrcInput.getViewFormat(), mPrtyInrcInput.getAdditionalContext());
    		// The launch type is recorded on the shared input that is passed on to the next
    		// screens.
    		mPrtyInrcInput.setDeepDiveInd(PrtyInrcConstants.DEEP_DIVE_LAUNCH);
    	}
    	else {
    		getPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), mPrtyInrcInput.getStartParentPostTS(), 
    					PrtyInrcConstants.MAX_PARENT_POST_COUNT, PrtyInrcConstants.MAX_CHILD_POST_COUNT, mPrtyInrcInput.getSearchDirection(), 
    					mPrtyInrcInput.getOnlyIncludeNewChildPostInd(), mPrtyInrcInput.getReturnContextMapInd(), mPrtyInrcInput.getViewFormat(), mPrtyInrcInput.getAdditionalContext());
    		mPrtyInrcInput.setDeepDiveInd(PrtyInrcConstants.REGULAR_LAUCH);
    	}
        
        //Add on click listener to the new conversation layout on top
        mNewConversation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Create an intent to go to the create post activity
				Intent i = new Intent(BaseApplicationSession.getInstance(), PrtyInrcCreatPostActivity.class);
				i.putExtra(PrtyInrcConstants.PRTY_INRC_INPUT, mPrtyInrcInput);
				// Set before leaving so the response that follows a return refreshes the list.
				// RELOAD_PAGE would run buildPageOnFirstLoad again and add the quick nav rows a
				// second time.
				mInitializeTracker = PrtyInrcConstants.UPDATE_PAGE;
				startActivityForResult(i, 0);
			}
		});
        
        //Add header and footer to listview
        mListView.addHeaderView(mWallHeader, null, false);
        // Header and footer are attached before setAdapter because older platform versions reject
        // addHeaderView after an adapter is set.
        mListView.addFooterView(mWallFooter);
        
        //Set the adapter to the listview
        mListView.setAdapter(mClaimsPrtyInrcListAdapter);
    }
    
	/*
	 * Method to get the welcome text from CCM
	 */
	private String getWelcomeText() {
		ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
		String welcomeTextPart1 = ccm.getProperty(PrtyInrcConstants.CCM_PRTY_INRC_NAMESPACE, PrtyInrcConstants.CCM_PRTY_INRC_WELCOME_TEXT1_PARAM, (String)BaseApplicationSession.getInstance().getText(R.string.claims_prty_inrc_welcome_text_error));
		String welcomeText;
		
		// The error text is passed as the default, so getting it back means the property is
		// missing. In that case only the error text is shown.
		if(welcomeTextPart1.contentEquals((String)BaseApplicationSession.getInstance().getText(R.string.claims_prty_inrc_welcome_text_error))) {
			welcomeText = (String)BaseApplicationSession.getInstance().getText(R.string.claims_prty_inrc_welcome_text_error);
		}
		else {
			StringBuilder welcomeBuilder = new StringBuilder(welcomeTextPart1);
			String welcomeTextPart2 = ccm.getProperty(PrtyInrcConstants.CCM_PRTY_INRC_NAMESPACE, PrtyInrcConstants.CCM_PRTY_INRC_WELCOME_TEXT2_PARAM, "");
			// The three parts are joined with single spaces. "A", "B" and "C" give "A B C", and a
			// missing second part gives "A  C" with two spaces.
			welcomeBuilder.append(" ").append(welcomeTextPart2).append(" ");
			String welcomeTextPart3 = ccm.getProperty(PrtyInrcConstants.CCM_PRTY_INRC_NAMESPACE, PrtyInrcConstants.CCM_PRTY_INRC_WELCOME_TEXT3_PARAM, "");
			welcomeBuilder.append(welcomeTextPart3);
			welcomeText = welcomeBuilder.toString();
		}
		return welcomeText;
	}
    
    /*
	 * Inflate the views in this class
	 */
	protected void inflateViews() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView = (ListView) findViewById(R.id.claims_prty_inrc_listview);
		// Inflated without a parent because the list view adopts these as its header and footer.
		mWallHeader = mInflater.inflate(R.layout.claims_prty_inrc_header, null);
		mWallFooter = mInflater.inflate(R.layout.claims_prty_inrc_footer, null);
		mNewConversation = (LinearLayout) mWallHeader.findViewById(R.id.claims_prty_inrc_new_conversations_layout);
		mLossDate = (TextView) mWallHeader.findViewById(R.id.claims_prty_inrc_wall_header_loss_date);
		mSubmitPhotos = (LinearLayout) mWallHeader.findViewById(R.id.claims_prty_inrc_submit_photos);
		mViewOlderConvosLayout = (LinearLayout) mWallFooter.findViewById(R.id.claims_prty_inrc_view_older_layout);
		mViewOlderButton = (TextView) mWallFooter.findViewById(R.id.claims_prty_inrc_t1_home_button_text);
		mProgressLoader = (LinearLayout) mWallFooter.findViewById(R.id.claims_prty_inrc_layout_progress_bar);
		mProgressBar = (ProgressBar) mWallFooter.findViewById(R.id.progress_bottom);
		mPrtyInrcQuickNavLayout = (LinearLayout) mWallFooter.findViewById(R.id.claims_prty_inrc_quick_nav_layout);
		mWelcomeMessage = (TextView) mWallHeader.findViewById(R.id.claims_prty_inrc_wall_header_welcome_text);
		mSubmitPhotosDivider = mWallHeader.findViewById(R.id.claims_prty_inrc_header_divider);
		mSubmitPhotosSecondDivider = mWallHeader.findViewById(R.id.claims_prty_inrc_submit_photo_layout_second_divider);
		mProvideFeedback = (LinearLayout) mWallHeader.findViewById(R.id.claims_prty_inrc_provide_feedback_button_layout);
	}
	
	/*
	 * On activity completed, perform RTI call to gather data to refresh the list view to display the new post or back button
	 * 
	 * @param requestCode	Int to indicate a request code
	 * @param resultCode	Int to indicate a result - success, error
	 * @param data			Result sent back from an activity as a bundle
	 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if(data != null) {
	    	//Get data for posts that was sent from the PrtyInrcCreatePostActivity
	    	Bundle bundle = data.getExtras();
	    	
	    	//Get the ParentPost that was returned from the PrtyInrcCreatePostActivity
	    	if(bundle.get(PrtyInrcConstants.CREATE_PARENT_POST) != null) {
	    		ParentPost post = (ParentPost)bundle.get(PrtyInrcConstants.CREATE_PARENT_POST);
	    		// A newly created conversation goes at index 0, the top of the newest-first list.
	    		mParentPosts.add(0, post);
	    		mClaimsPrtyInrcListAdapter.notifyDataSetChanged();
	    		
	    		// The first post on an empty wall has nothing older behind it, so the older
	    		// conversations control is hidden.
	    		if(mParentPosts.size() == 1) {
	    			mViewOlderConvosLayout.setVisibility(View.GONE);
	    		}
	    	}
	    	
	    	//Update the thread time stamp if one was returned
	    	if(bundle.get(PrtyInrcConstants.UPDATE_THREAD_TS) != null) {
	    		String updatedThreadTS = (String)bundle.get(PrtyInrcConstants.UPDATE_THREAD_TS);
	    		mPrtyInrcInput.setThreadTS(updatedThreadTS);
	    	}
	    	
	    	//Update the list adapter with the ParentPost that was returned from the PrtyInrcConversationActivity
	    	if(bundle.get(PrtyInrcConstants.UPDATE_PARENT_POST) != null) {
	    		ParentPost updatedParentPost = (ParentPost)bundle.get(PrtyInrcConstants.UPDATE_PARENT_POST);
	    		String ParentPostTS = updatedParentPost.getPostTS();
	    		
	    		// Every post with a matching time stamp is swapped in place. The size never
	    		// changes, so the index stays valid for the whole loop.
	    		for(int i = 0; i < mParentPosts.size(); i++) {
	    			if(mParentPosts.get(i).getPostTS() != null && mParentPosts.get(i).getPostTS().contentEquals(ParentPostTS)) {
	    				mParentPosts.remove(i);
	    				mParentPosts.add(i, updatedParentPost);
	    			}
	    		}
	    		
	    		//Update the list adapter if it is not null.
	    		if(mClaimsPrtyInrcListAdapter != null) {
	    			mClaimsPrtyInrcListAdapter.notifyDataSetChanged(); 
	    		}
	    	}
	    	
	    	//Perform RTI call after submitting additional photos 
	    	if(bundle.getParcelable("documentUploadAdapterResponse") != null) {
	    		DocumentUploadAdapterResponse documentUploadResponse = (DocumentUploadAdapterResponse) bundle.getParcelable("documentUploadAdapterResponse");
	    		String uploadThreadTS = documentUploadResponse.getPrtyInrcCreationThreadId();
	    		String uploadPostTS = documentUploadResponse.getPrtyInrcCreationPostId();
	    		
	    		// The thread time stamp from the upload is taken only when none is held yet or it
	    		// is NO_THREAD. An existing thread is kept.
	    		if(StringFunctions.isNullOrEmpty(mPrtyInrcInput.getThreadTS()) || mPrtyInrcInput.getThreadTS().contentEquals(PrtyInrcConstants.NO_THREAD)) {
	    			mPrtyInrcInput.setThreadTS(uploadThreadTS);
	    		}
	    		
	    		mPhotoUpload = PrtyInrcConstants.SUBMITTED_PHOTO;
	    		progressDialog = ProgressDialog.show(this, PrtyInrcConstants.LOADING_TEXT, PrtyInrcConstants.PLEASE_WAIT);
	    		
	    		// Searching newer or equal from the new post's time stamp returns the post just
	    		// created by the upload.
	    		getPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), uploadPostTS, PrtyInrcConstants.DEEP_DIVE_MAX_PARENT_POST_COUNT, PrtyInrcConstants.MAX_CHILD_POST_COUNT, 
	    					PrtyInrcConstants.SEARCH_DIRECTION_NEWER_OR_EQUAL, mPrtyInrcInput.getOnlyIncludeNewChildPostInd(), mPrtyInrcInput.getReturnContextMapInd(), mPrtyInrcInput.getViewFormat(), mPrtyInrcInput.getAdditionalContext());
	    	}
	    	
	    	//Perform RTI call if the bundle has an indicator that this is a deep dive/deep link
	    	if(bundle.get(PrtyInrcConstants.DEEP_DIVE_RETURN) != null) {
	    		String deepDiveInd = (String) bundle.get(PrtyInrcConstants.DEEP_DIVE_RETURN);
	    		
	    		
	    		// Coming back from a deep dive resets the start to the current time and reloads
	    		// the regular wall.
	    		if(deepDiveInd.contentEquals("Y")) {
	    			
	    			progressDialog = createServiceRequestProgressDialog(PrtyInrcConstants.LOADING_TEXT, PrtyInrcConstants.PLEASE_WAIT);
	    			mPrtyInrcInput.setStartParentPostTS(PrtyInrcConstants.START_PARENT_POST_TS_CURRENT_TIME);
	    			mDeepDiveReturned = true;
	    
	    	        //Perform RTI call
	    	        if(mUploadCtx != null && mQuickNavsList != null && mFeedbackCtx != null) {
	    	        	getPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), mPrtyInrcInput.getStartParentPostTS(), PrtyInrcConstants.MAX_PARENT_POST_COUNT, PrtyInrcConstants.MAX_CHILD_POST_COUNT, 
	    	        			mPrtyInrcInput.getSearchDirection(), mPrtyInrcInput.getOnlyIncludeNewChildPostInd(), PrtyInrcConstants.NO_RETURN_CONTEXT, mPrtyInrcInput.getViewFormat(), mPrtyInrcInput.getAdditionalContext());
	    	        }
	    	        else {
	    	        	getPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), mPrtyInrcInput.getStartParentPostTS(), PrtyInrcConstants.MAX_PARENT_POST_COUNT, PrtyInrcConstants.MAX_CHILD_POST_COUNT, 
	    	        			mPrtyInrcInput.getSearchDirection(), mPrtyInrcInput.getOnlyIncludeNewChildPostInd(), mPrtyInrcInput.getReturnContextMapInd(), mPrtyInrcInput.getViewFormat(), mPrtyInrcInput.getAdditionalContext());
	    	        }
	    	        
	    	        // After returning from a deep dive, later launches count as regular.
	    	        mPrtyInrcInput.setDeepDiveInd(PrtyInrcConstants.REGULAR_LAUCH);
	    		}
	    	}
    	}
    	
    	// The superclass handles the result after the local extras have been applied.
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /*
     * For some reason, if we fail during this activity, redirect back to the web view. (Only applicable during GetPosts call)
     * 
     * @param request	USAAServiceRequest with the error information
     */
    @Override
    public void displayErrorDialog(USAAServiceRequest request)
    {
    	// Only a failed GetPosts during the first build redirects to the web overview. Once
    	// mInitializeTracker is UPDATE_PAGE, errors fall through to the default dialog and the
    	// list stays open.
    	if(request.getOperationName().contentEquals(PrtyInrcConstants.OPERATION_NAME_GET_POSTS) && mInitializeTracker == PrtyInrcConstants.RELOAD_PAGE) {
	        DialogHelper.showAlertDialog(this, "Error", PrtyInrcConstants.ERROR_FAIL, 0, new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface dialog, int which)
	            {
	                //If error occurred for Any reason go to web Overview page for this claim.
	                StringBuffer claimOverviewURL = new StringBuffer();
	                claimOverviewURL.append("/inet/pc_claims_status/PcMILS?intver=7");
	                claimOverviewURL.append("&"+PrtyInrcConstants.ATTRIBUTE_ACTION+"="+mPrtyInrcInput.getAction());
	                claimOverviewURL.append("&"+PrtyInrcConstants.ATTRIBUTE_TARGET+"="+mPrtyInrcInput.getTarget());
	                claimOverviewURL.append("&"+PrtyInrcConstants.ATTRIBUTE_CASE_KEY+"="+mPrtyInrcInput.getCaseKey());
	                claimOverviewURL.append("&"+PrtyInrcConstants.ATTRIBUTE_CASE_KEY_TYPE+"="+mPrtyInrcInput.getCaseKeyType());
	                String claimOverViewlink = URLConstructor.buildMobileURL(claimOverviewURL.toString());
	                Intent myIntent = new Intent(BaseApplicationSession.getInstance(), WebActivity.class);
	                myIntent.putExtra("Url", claimOverViewlink);
	                startActivity(myIntent);
	                // Finishing keeps Back from returning to a screen that never loaded.
	                finish();
	            }
	        }, false);
    	}
    	else {
    		super.displayErrorDialog(request);
    	}
    }
    
    /*
     * Handle the response for this list view - build the page if the RTI request was successful
     * 
     * @param operationName			Used to determine which RTI call was made when this observer is called
     * @param response	The response object for the operation
     */
	@Override
	public void handlePrtyInrcResponse(String operationName, PrtyInrcAbstractResponse response) {
		// Create a decision based on which operation we are calling
		if (PrtyInrcConstants.OPERATION_NAME_GET_POSTS.contentEquals(operationName)) {
			if(response != null) {
				GetPostsResponse getPostsResponse = (GetPostsResponse) response;
				
				//Create an ArrayList of PostImageKeys
				mImageKeys = new ArrayList<PostImgKeys>();
				
				// Build the PostImageKeys that are required to call
				// getThumbnailImages
				// Null check for ParentPost
				if (getPostsResponse.getParentPosts() != null) {
					for (int i = 0; i < getPostsResponse.getParentPosts().length; i++) {
						String currentParentPostTS = getPostsResponse.getParentPosts()[i].getPostTS();
						// Null check for Attachs in each parent post
						if (getPostsResponse.getParentPosts()[i].getAttachs() != null) {
							//Create a new PostImageKeys object
							PostImgKeys imageInfo = new PostImgKeys();
							ArrayList<String> sequenceNumbers = new ArrayList<String>();
							
							for (int j = 0; j < getPostsResponse.getParentPosts()[i]
									.getAttachs().length; j++) {
								//Add thumb indicators for images that have them in an array list
								if (getPostsResponse.getParentPosts()[i].getAttachs()[j].getThumbInd().contentEquals("Y")) {
									sequenceNumbers.add(getPostsResponse.getParentPosts()[i].getAttachs()[j].getSeqNr());
								}
							}
							
							//Build the PostImageKeys object if there is at least one image with thumb indicator as Y
							if(sequenceNumbers.size() > 0) {
								String[] sequenceArray = sequenceNumbers.toArray(new String[sequenceNumbers.size()]);
								
								imageInfo.setPostTS(currentParentPostTS);
								imageInfo.setSeqNrs(sequenceArray);
								
								mImageKeys.add(imageInfo);
							}
						}
						
						//Iterator through child posts to get thumbnail keys
						if (getPostsResponse.getParentPosts()[i].getChildPosts() != null) {
							for (int k = 0; k < getPostsResponse.getParentPosts()[i].getChildPosts().length; k++) {
								String currentChildPostTS = getPostsResponse.getParentPosts()[i].getChildPosts()[k].getPostTS();
								// Null check for Attachs in each child post
								if (getPostsResponse.getParentPosts()[i].getChildPosts()[k].getAttachs() != null) {
									//Create a new PostImageKeys object
									PostImgKeys imageInfo = new PostImgKeys();
									ArrayList<String> sequenceNumbers = new ArrayList<String>();
									
									for (int l= 0; l < getPostsResponse.getParentPosts()[i].getChildPosts()[k].getAttachs().length; l++) {
										//Add thumb indicators for images that have them in an array list
										if (getPostsResponse.getParentPosts()[i].getChildPosts()[k].getAttachs()[l].getThumbInd().contentEquals("Y")) {
											sequenceNumbers.add(getPostsResponse.getParentPosts()[i].getChildPosts()[k].getAttachs()[l].getSeqNr());
										}
									}
									
									//Build the PostImageKeys object if there is at least one image with thumb indicator as Y
									if(sequenceNumbers.size() > 0) {
										String[] sequenceArray = sequenceNumbers.toArray(new String[sequenceNumbers.size()]);
										
										imageInfo.setPostTS(currentChildPostTS);
										imageInfo.setSeqNrs(sequenceArray);
										
										mImageKeys.add(imageInfo);
									}
								}
							}
						}
						
						//Convert the array list to an array for performing getThumbnailImages
						PostImgKeys[] imageKeyArray = mImageKeys.toArray(new PostImgKeys[mImageKeys.size()]);
						//Order thumbnails to be downloaded
						if (imageKeyArray != null && imageKeyArray.length > 0) {
							getThumbnailImages(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), imageKeyArray, PrtyInrcConstants.LOGICAL_SIZE, 
									PrtyInrcConstants.NO_RETURN_CONTEXT, mPrtyInrcInput.getAdditionalContext());
						}
					}
				}
				
				//Verify that we get a non-null context map
				if (getPostsResponse.getContextMap() != null) {
					//Get the map of keys and values for upload for attaching documents to conversation
					mUploadCtx = getPostsResponse.getContextMap().get(PrtyInrcConstants.RESPONSE_UPLOAD_CONTEXT);
					//Get the map of keys and values for feedback on the conversation
					mFeedbackCtx = getPostsResponse.getContextMap().get("feedbackCtx");
				}
				
				// This repeats the deep-dive test from onCreate until a deep dive has returned. When
				// it holds, the response is not added to the list; the first returned parent post is
				// opened directly, so the response must contain at least one parent post.
				if(!mDeepDiveReturned && !StringFunctions.isNullOrEmpty(mPrtyInrcInput.getThreadTS()) && (mPrtyInrcInput.getShowRecentPost().contentEquals("Y") || !mPrtyInrcInput.getStartParentPostTS().contentEquals(PrtyInrcConstants.START_PARENT_POST_TS_CURRENT_TIME))) {
					//Create an intent to go to the conversation activity
					launchConversationOrFeedbackActivity(getPostsResponse.getParentPosts()[0]);
				}
				else {
					// Add the returned posts to the list
					ArrayList<ParentPost> newParentPostList = new ArrayList<ParentPost>(
							Arrays.asList(getPostsResponse.getParentPosts() != null ? getPostsResponse.getParentPosts() : new ParentPost[0]));
					
					// After a photo upload the newest posts are put at the front of the list.
					// Every other response, including older conversations, is appended at the end,
					// so the list runs from newest to oldest.
					if (mPhotoUpload != null) {
						if (mPhotoUpload
								.contentEquals(PrtyInrcConstants.SUBMITTED_PHOTO)) {
							// Load the most recent posts - add the responses to the beginning of the list
							mParentPosts.addAll(0, newParentPostList);
							mPhotoUpload = null;
						} 
					}
					else {
						// Do not add the responses to the beginning - like build page or refresh page after adding new ones
						mParentPosts.addAll(newParentPostList);
					}
					
					//If the mInitializeTracker is set to reload, then the page was opened for the first time, otherwise it is being updated
					if(mInitializeTracker == PrtyInrcConstants.RELOAD_PAGE) {
						//Only show the submit photos option if the upload context is not null
						if(mUploadCtx != null) {
							mSubmitPhotos.setVisibility(View.VISIBLE);
							mSubmitPhotosDivider.setVisibility(View.VISIBLE);
							mSubmitPhotosSecondDivider.setVisibility(View.VISIBLE);
						}
						
						// The literal comes first so a missing unsolicitedFeedbackEnabledInd
						// counts as disabled rather than throwing.
						if(mFeedbackCtx != null && "Y".equalsIgnoreCase(mFeedbackCtx.get("unsolicitedFeedbackEnabledInd"))) {
							mProvideFeedback.setVisibility(View.VISIBLE);
						}
						
						//Get a list of quick navs - keys are quickNavs0, quickNavs1, etc. 
						int currentQuickNavIndex = 0;
						HashMap<String, String> quickNavs = null;
						if(getPostsResponse.getContextMap() != null) {
							quickNavs = getPostsResponse.getContextMap().get(PrtyInrcConstants.QUICK_NAVS + currentQuickNavIndex);
						}
						
						//Create a list of Quick Navs
						mQuickNavsList = new ArrayList<PcILSQuickNavigationsVO>();
						
						//Iterate through the numbered quick nav keys until one is missing
						while(quickNavs != null) {
							PcILSQuickNavigationsVO pcILSQuickNavigationsVO = new PcILSQuickNavigationsVO();
							pcILSQuickNavigationsVO.setDisplayTxt(quickNavs.get(PrtyInrcConstants.ATTRIBUTE_NAVIGATION_DISPLAY_TXT));
							pcILSQuickNavigationsVO.setNewIndicator(quickNavs.get(PrtyInrcConstants.ATTRIBUTE_NAVIGATION_NEW_IND));
							pcILSQuickNavigationsVO.setPageId(quickNavs.get(PrtyInrcConstants.ATTRIBUTE_PAGE_ID));
							pcILSQuickNavigationsVO.setUrl(quickNavs.get(PrtyInrcConstants.ATTRIBUTE_NAVIGATION_URL));
							
							mQuickNavsList.add(pcILSQuickNavigationsVO);
							quickNavs = getPostsResponse.getContextMap().get(PrtyInrcConstants.QUICK_NAVS + (++currentQuickNavIndex));
						}
					
						buildPageOnFirstLoad();
					}
					else if(mInitializeTracker == PrtyInrcConstants.UPDATE_PAGE) {
						// On an update only the data and the footer change. The progress bar from
						// the older conversations click is swapped back for the button.
						mClaimsPrtyInrcListAdapter.notifyDataSetChanged();
						mProgressLoader.setVisibility(View.GONE);
						mViewOlderButton.setVisibility(View.VISIBLE);
					}
					else {
						//Shouldn't get here
						buildPageOnFirstLoad();
						Logger.eml("800000", "PrtyInrcThreadActivity - Could not determine if first time through" +
								"Parent Post TS = " + mPrtyInrcInput.getParentPostTS() + ", Case Key = " + mPrtyInrcInput.getCaseKey() +
								", Thread TS = " + mPrtyInrcInput.getThreadTS() + ", Additional Context = " + mPrtyInrcInput.getAdditionalContext(), null);
					}
					
					//Show or hide the footer depending if there are more older conversations
					if(mParentPosts != null) {
						if(mParentPosts.size() > 0) {
							if(mParentPosts.get(mParentPosts.size() - 1) != null) {
								//If the next older post time stamp is not returned, then hide the button
								if(mParentPosts.get(mParentPosts.size() - 1).getNextOlderPostTS() == null) {
									mViewOlderConvosLayout.setVisibility(View.GONE);
								}
								else {
									mViewOlderButton.setText("View older conversations");
									mViewOlderConvosLayout.setClickable(true);
									mViewOlderConvosLayout.setFocusable(true);
									mViewOlderConvosLayout.setEnabled(true);
									
									mProgressLoader.setVisibility(View.GONE);
									mViewOlderButton.setVisibility(View.VISIBLE);
								}
							}
						}
						else {
							// With zero posts the footer stays visible as a disabled message
							// instead of a button.
							mViewOlderButton.setText("There are no conversations");
							mViewOlderConvosLayout.setClickable(false);
							mViewOlderConvosLayout.setFocusable(false);
							mViewOlderConvosLayout.setEnabled(false);
						}
					}
				}
			}
			else {
				Logger.eml("800000", "PrtyInrcThreadActivity - Get Posts response was null - " +
		    			"Parent Post TS = " + mPrtyInrcInput.getParentPostTS() + ", Case Key = " + mPrtyInrcInput.getCaseKey() +
		    			", Thread TS = " + mPrtyInrcInput.getThreadTS() + ", Additional Context = " + mPrtyInrcInput.getAdditionalContext(), null);
			}
		}
	}
	
	/*
	 * Build the page on the first load but not during subsequent RTI calls
	 */
	public void buildPageOnFirstLoad() {
		//Add an onClick to all submit photos
		mSubmitPhotos.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//If the submit photos text view is clicked, then perform the actual work to submit the photo
				Vector<String> paramsVector = new Vector<String>();
				// Each upload context entry becomes one "key=value" string for
				// PhotoInspectionDecisionUtil.
				Iterator<String> uploadContextIterator = mUploadCtx.keySet().iterator();
				while(uploadContextIterator.hasNext()) {
					String key = uploadContextIterator.next();
					String value = mUploadCtx.get(key);
					
					paramsVector.add(key + "=" + value);
				}
				
				int count = paramsVector.size();
				String[] params = new String[count];
				paramsVector.copyInto(params);
				
				Intent intent = PhotoInspectionDecisionUtil.createIntent(params, getActivity());
				intent.putExtra(PrtyInrcConstants.PRTY_INRC_INPUT, mPrtyInrcInput);
				mInitializeTracker = PrtyInrcConstants.UPDATE_PAGE;
				startActivityForResult(intent, 0);
			}
		});
		
		//Add an onClick to the provide feedback layout
		mProvideFeedback.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Create an intent to go to provide feedback activity
				Intent intent = new Intent(BaseApplicationSession.getInstance(), PrtyInrcProvideFeedbackActivity.class);
				intent.putExtra(PrtyInrcConstants.PRTY_INRC_INPUT, mPrtyInrcInput);
				// Same rule as for a new conversation: later responses must take the update path,
				// not the first-build path.
				mInitializeTracker = PrtyInrcConstants.UPDATE_PAGE;
				startActivityForResult(intent, 0);
			}
		});
		
		//Add an onClick to all the view older conversations
		mViewOlderConvosLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Only make the RTI call if there are items in the mParentPost
				if(mParentPosts.size() > 0) {
					// The last post's next older time stamp is the cursor for the next page of
					// older conversations.
					String parentPostTS = mParentPosts.get(mParentPosts.size() - 1).getNextOlderPostTS();
					
					//Make textview invisible and show progress bar
					mViewOlderButton.setVisibility(View.GONE);
					mProgressLoader.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.VISIBLE);
					
					//Perform RTI call
			        if(mUploadCtx != null && mQuickNavsList != null) {
			        	getPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), parentPostTS, PrtyInrcConstants.MAX_PARENT_POST_COUNT, PrtyInrcConstants.MAX_CHILD_POST_COUNT, 
			        			mPrtyInrcInput.getSearchDirection(), mPrtyInrcInput.getOnlyIncludeNewChildPostInd(), PrtyInrcConstants.NO_RETURN_CONTEXT, mPrtyInrcInput.getViewFormat(), mPrtyInrcInput.getAdditionalContext());
			        }
			        else {
			        	getPosts(mPrtyInrcInput.getPartyInteractionOwnerType(), mPrtyInrcInput.getThreadTS(), parentPostTS, PrtyInrcConstants.MAX_PARENT_POST_COUNT, PrtyInrcConstants.MAX_CHILD_POST_COUNT, 
			        			mPrtyInrcInput.getSearchDirection(), mPrtyInrcInput.getOnlyIncludeNewChildPostInd(), PrtyInrcConstants.RETRIEVE_RETURN_CONTEXT, mPrtyInrcInput.getViewFormat(), mPrtyInrcInput.getAdditionalContext());
			        }
			        
			        //Denote that we are now updating the page
			        mInitializeTracker = PrtyInrcConstants.UPDATE_PAGE;
			        mPrtyInrcInput.setDeepDiveInd(PrtyInrcConstants.REGULAR_LAUCH);
				}
			}
		});
		
		if(mQuickNavsList != null) {
			//Fill the Quick Navs from the list
			mPrtyInrcQuickNavLayout.setFocusable(false);
			// 60 dp and 1 dp are converted to pixels and truncated to int. At density 1.5 they
			// become 90 and 1.
			int textViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources().getDisplayMetrics());
			int listDividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources().getDisplayMetrics());
			
			//Quick nav layout parameters
			LinearLayout.LayoutParams 	prtyInrcQuickNavLayoutSize = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT); 
	    	LinearLayout.LayoutParams prtyInrcQuickNavTextViewSize = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	    			textViewHeight);
	    	LinearLayout.LayoutParams prtyInrcListDividerSize = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	    			listDividerHeight);
	    	// These margins are raw pixels, not dp.
	    	prtyInrcListDividerSize.setMargins(2, 0, 2, 0);

	    	TextView[] quickNavElements = new TextView[mQuickNavsList.size()];
	    	
	    	// The container height is set by hand to the number of entries times one row plus two
	    	// dividers. At density 2.0, three entries give 3 × (120 + 2 + 2) = 372 px. The 15 px
	    	// margins are not part of that height.
	    	prtyInrcQuickNavLayoutSize.height = mQuickNavsList.size() * (prtyInrcQuickNavTextViewSize.height + 2 * prtyInrcListDividerSize.height);
	    	prtyInrcQuickNavLayoutSize.setMargins(15, 15, 15, 15);
	    	mPrtyInrcQuickNavLayout.setLayoutParams(prtyInrcQuickNavLayoutSize);

	    	//Iterate through the Quick Nav List and inflate the individual rows
	    	for(int quickNavIndex = 0; quickNavIndex < mQuickNavsList.size(); quickNavIndex++) {
	    		final TextView rowTextView = new TextView(BaseApplicationSession.getInstance());
	    		//Set the text for each row
	    		if(mQuickNavsList.get(quickNavIndex).getNewIndicator() != null) {
		    		if(mQuickNavsList.get(quickNavIndex).getNewIndicator().equalsIgnoreCase("Y")) {
		    			rowTextView.setText(mQuickNavsList.get(quickNavIndex).getDisplayTxt() + "- Recent Activity");
		    		}
		    		else {
		    			rowTextView.setText(mQuickNavsList.get(quickNavIndex).getDisplayTxt());
		    		}
	    		}
	    		else {
	    			rowTextView.setText(mQuickNavsList.get(quickNavIndex).getDisplayTxt());
	    		}
	    		
	    		quickNavElements[quickNavIndex] = rowTextView;
	    		quickNavElements[quickNavIndex].setLayoutParams(prtyInrcQuickNavTextViewSize);
	    		//Set all styling for each row
	    		quickNavElements[quickNavIndex].setTextAppearance(BaseApplicationSession.getInstance(), R.style.t1_home);
	    		quickNavElements[quickNavIndex].setGravity(Gravity.CENTER_VERTICAL);
	    		quickNavElements[quickNavIndex].setPadding(10, 0, 0, 0);
	    		quickNavElements[quickNavIndex].setTextColor(BaseApplicationSession.getInstance().getResources().getColor(R.color.usaa_blue));
	    		quickNavElements[quickNavIndex].setTypeface(null, Typeface.BOLD);
	    		
	    		View quickNavDivider1 = new View(BaseApplicationSession.getInstance());
	    		quickNavDivider1.setBackgroundColor(BaseApplicationSession.getInstance().getResources().getColor(R.color.gray_dark));
	    		quickNavDivider1.setLayoutParams(prtyInrcListDividerSize);
	    		quickNavDivider1.requestLayout();
	    		View quickNavDivider2 = new View(BaseApplicationSession.getInstance());
	    		quickNavDivider2.setBackgroundColor(BaseApplicationSession.getInstance().getResources().getColor(R.color.white));
	    		quickNavDivider2.setLayoutParams(prtyInrcListDividerSize);
	    		quickNavDivider2.requestLayout();
	    		
	    		//Set an onClick listener to the textviews to go to the correct locations
	    		quickNavElements[quickNavIndex].setTag(Integer.valueOf(quickNavIndex));
	    		quickNavElements[quickNavIndex].setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						int onClickIndex = (Integer) v.getTag();
						//If the quick nav we touch is Go to My Accounts, go to the accounts screen
						if(!StringFunctions.isNullOrEmpty(mQuickNavsList.get(onClickIndex).getDisplayTxt()) && mQuickNavsList.get(onClickIndex).getDisplayTxt().contentEquals("Go to My Accounts")) {
							Intent intent = new Intent(getApplicationContext(), MyUSAAActivity.class);
							intent.putExtra("AutoLaunchScreen", getString(R.string.my_usaa_accounts_nickname));
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
						else {
							Intent intent = new Intent(getApplicationContext(), WebActivity.class);
							if(!StringFunctions.isNullOrEmpty(mQuickNavsList.get(onClickIndex).getUrl())) {
								String link = mQuickNavsList.get(onClickIndex).getUrl();
								// intver=7 is appended only to a URL that already has a query and
								// no intver. "/x?a=1" becomes "/x?a=1&intver=7", while "/x" is
								// left unchanged.
								if(!link.contains("intver=") && link.contains("?")) {
									link = link + "&intver=7";
								}
								intent.putExtra("RawUrl", link);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							}
							else {
								// An empty URL is only logged. The web activity is still started
								// without a RawUrl extra, and this screen finishes.
								Logger.eml("800000", "PrtyInrcThreadActivity - Quick Nav URL was null or empty" +
										"Parent Post TS = " + mPrtyInrcInput.getParentPostTS() + ", Case Key = " + mPrtyInrcInput.getCaseKey() +
										", Thread TS = " + mPrtyInrcInput.getThreadTS() + ", Additional Context = " + mPrtyInrcInput.getAdditionalContext(), null);
							}
							startActivity(intent);
							finish();
						}
					}
				});
	    		
	    		//Add each row to the quick nav layout
	    		mPrtyInrcQuickNavLayout.addView(quickNavElements[quickNavIndex]);
	    		// Each row is followed by two 1-dp dividers, dark then white.
	    		mPrtyInrcQuickNavLayout.addView(quickNavDivider1);
	    		mPrtyInrcQuickNavLayout.addView(quickNavDivider2);
	    	}
	    }
		
		// The adapter is bound to mParentPosts itself, so later adds to that list only need
		// notifyDataSetChanged.
		mClaimsPrtyInrcListAdapter = new PrtyInrcThreadListAdapter(this, mParentPosts);
    	mListView.setAdapter(mClaimsPrtyInrcListAdapter);
    	
    	//Create an onclick listener to react depending on which row you clicked
        OnItemClickListener listItemListener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				//Minus the index by 1 because of the header
				if(position > 0 && position <= mParentPosts.size()) {
					launchConversationOrFeedbackActivity(mParentPosts.get(position - 1));
				}
			}
		};
		mListView.setOnItemClickListener(listItemListener);  
    }
	
	/*
	 * Launches the conversation layout or provide feedback layout, depending on the user's action requirement
	 */
	private void launchConversationOrFeedbackActivity(ParentPost mParentPost) {
		Intent intent;
		
		// peek at the awaiting feedback indicator to decide which
		// activity to launch
		
		if (mParentPost.getContextMap() != null && mParentPost.getContextMap().get("claimFeedback") != null && "Y".equalsIgnoreCase((String) ((HashMap) mParentPost.getContextMap().get("claimFeedback")).get("awaitingFeedbackInd"))) {
			//Launch provide feedback activity
			intent = new Intent(BaseApplicationSession.getInstance(), PrtyInrcProvideFeedbackActivity.class);
		} else {
			//Launch conversation activity
			intent = new Intent(BaseApplicationSession.getInstance(), PrtyInrcConversationActivity.class);
			intent.putExtra(PrtyInrcConstants.RESPONSE_UPLOAD_CONTEXT, mUploadCtx);
		}
		
		intent.putExtra(PrtyInrcConstants.CLAIMS_CONVERSATION, mParentPost);
		intent.putExtra(PrtyInrcConstants.PRTY_INRC_INPUT, mPrtyInrcInput);
		startActivityForResult(intent, 0);
	}
	
	/*
     * Refresh the list adapter with the updated thumbnail cache
     * 
     * @param observable	An observable object in this case the ThumbnailManager (cache manager)
     * @param cache			As an object for the observable to return the hard reference LruCache of postThumbnailImages
     */
	@Override
	public void update(Observable observable, Object cache) {

		// Thumbnails that arrive before buildPageOnFirstLoad creates the adapter are not applied
		// to any list.
		if (mClaimsPrtyInrcListAdapter != null) {
			// The same mImageKeys list built from the latest response goes with the cache, so the
			// adapter can match images to posts.
			mClaimsPrtyInrcListAdapter.notifyDataSetChanged(mImageKeys, (LruCache) cache);
		}
	}

	/*
	 * When device orientation switches between portrait and landscape, use the default handling
     *
     * @param newConfig		Configuration field
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
    }
    
    /*
     * Delete this activity from the observer list before popping the activity back to the main activity
     */
    @Override
    public void onBackPressed(){
        // The observer is removed before leaving so the singleton cache manager does not call back
        // into a finishing activity.
        mCacheManager.deleteObserver(this);
        super.onBackPressed();        
    }
    
    /*
     * On resume, add an observer back to the thumbnail cache manager
     */
    @Override
    public void onResume() {
    	// Re-registers after onStop removed it, so thumbnails finished while the screen was hidden
    	// refresh the list.
    	mCacheManager.addObserver(this);
    	super.onResume();
    }
    
    /*
     * Delete this activity from the observer list
     */
    @Override
    protected void onStop() {
       // While stopped, the screen is not told about thumbnails.
       mCacheManager.deleteObserver(this);
       super.onStop();
    }
    
    /*
     * Clear the posts and the thumbnail cache when this activity is destroyed
     */
    @Override
    protected void onDestroy() {
    	Logger.d("Got to onDestroy");
    	mParentPosts.clear();
    	// The cache manager is a shared singleton. Cleaning it here drops thumbnails for every
    	// observer.
    	mCacheManager.cleanCache();
    	mPrtyInrcInput = null;
    	super.onDestroy();
    }
}
