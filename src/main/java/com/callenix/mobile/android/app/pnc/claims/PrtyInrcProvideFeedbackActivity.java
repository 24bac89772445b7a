package com.callenix.mobile.android.app.pnc.claims;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.HashMap;
import java.util.regex.Pattern;

public class PrtyInrcProvideFeedbackActivity extends PrtyInrcBaseActivity{
	/**
	 * mIsInitialUserFeedbackSet stays false until the first thumb tap, so that tap always applies
	 * even though mIsFeedBackPostive starts false.
	 */
	private boolean mIsInitialUserFeedbackSet, mIsResponseTextNeeded, mScrollToBottomSection, mIsFeedBackPostive;
	private ParentPost mParentPost;
	private Button mNoAddResponseButton, mYesAddResponseButton, mPositiveButton, mNegativeButton, mPostButton, mCancelButton;
	private ScrollView mMainScrollView;
	private LinearLayout mAddResponseLayout, mResponseTextLayout;
	private TextView mFeedbackHeader, mFeedbackDescription, mFeedBackAddResponseQuestion, mCharacterCount;
	private ImageView mPositiveButtonOverlay, mNegativeButtonOverlay;
	private int mFeedbackInputTextCharLimit;
	private PrtyInrcInput mPrtyInrcInput;
	private EditText mResponseText;
	private InputMethodManager mInputMethodManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Extras must be present. PRTY_INRC_INPUT is required and used without null checks later;
		// CLAIMS_CONVERSATION is optional, and its presence selects the solicited (thank-you)
		// flow.
		mPrtyInrcInput = (PrtyInrcInput) getIntent().getExtras().get(PrtyInrcConstants.PRTY_INRC_INPUT);
		mParentPost = (ParentPost) getIntent().getExtras().get(PrtyInrcConstants.CLAIMS_CONVERSATION);
		
        if (mFeedbackInputTextCharLimit == 0) {
        	// The limit must be known before Initialize(), because the text watcher and
        	// LengthFilter capture its value when they are attached. The default is "1500".
        	mFeedbackInputTextCharLimit = getCharacterLimit(PrtyInrcConstants.CCM_PRTY_INRC_NAMESPACE, "availableMemberFeedbackTextSize", "1500");
        }
        
		String feedbackTitle = BaseApplicationSession.getInstance().getString(R.string.prtyInrcFeedbackTitle);
		
		//If coming off a thankYou popup, then change the title
		if (mParentPost != null){
			feedbackTitle =  BaseApplicationSession.getInstance().getString(R.string.prtyInrcThankYouFeedbackTitle);
		}
		
		// Must come before Initialize(), which looks up these views, and before the title is set.
		setContentView(R.layout.pi_feedback);
		getActionBar().setTitle(feedbackTitle);
		
		Initialize();
		
		//Initialize Input Method Manager
		mInputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
	}

	/**
	 * Sets up the conversation activity UI
	 * This situation deals with a Parent Post or new Post as signal (could be either Unsolicited or Solicited)
	 * Once the flow completes (response text or NO thumbs up or down is selected), then the Parent Post ChildPost Object is available
	 */
	private void Initialize() {

		mMainScrollView = (ScrollView)findViewById(R.id.piFeedbackMainScrollView);
		mFeedbackHeader = (TextView)findViewById(R.id.piFeedbackHeader);
		mFeedbackDescription = (TextView)findViewById(R.id.piFeedbackDescription);
		mFeedBackAddResponseQuestion = (TextView)findViewById(R.id.piFeedbackAddResponseQuestion);
		mPositiveButton = (Button)findViewById(R.id.piFeedbackPositiveButton);
		mPositiveButtonOverlay = (ImageView)findViewById(R.id.piFeedbackPositiveButtonOverlay);
		mNegativeButton = (Button)findViewById(R.id.piFeedbackNegativeButton);
		mNegativeButtonOverlay = (ImageView)findViewById(R.id.piFeedbackNegativeButtonOverlay);
		mResponseTextLayout = (LinearLayout)findViewById(R.id.piFeedbackResponseText);
		mCharacterCount = (TextView)findViewById(R.id.piFeedbackCharDisplay);
		mResponseText = (EditText)findViewById(R.id.piFeedbackResponseInputBox);
		mPostButton = (Button)findViewById(R.id.piFeedbackPostButton);
		mCancelButton = (Button)findViewById(R.id.piFeedbackCancelButton);
		mAddResponseLayout = (LinearLayout)findViewById(R.id.piFeedbackAddResponseLayout);
		mYesAddResponseButton = (Button)findViewById(R.id.piFeedbackAddResponseYesButton);
		mNoAddResponseButton = (Button)findViewById(R.id.piFeedbackAddResponseNoButton);
		

		mPositiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Nothing changes if the user is already thumbs up
				if (!mIsInitialUserFeedbackSet  || !mIsFeedBackPostive){
					mIsFeedBackPostive = true;
					showFeedBackResponseQuestionAndButtons(BaseApplicationSession.getInstance().getString(R.string.prtyInrcFeedbackPositiveResponseText));
					v.setBackgroundResource(R.drawable.up_arrow_button_selected);
					mPositiveButtonOverlay.setImageResource(R.drawable.thumbs_up_white);
					mNegativeButton.setBackgroundResource(R.drawable.up_arrow_button_unselected);
					mNegativeButtonOverlay.setImageResource(R.drawable.thumbs_down_darkgrey);

					//check to make sure user doesn't have text in the box, else if, then don't change anything.
					if (mResponseText.getText().toString().trim().length() == 0){
						displayResponseText(false);
					}
					mIsInitialUserFeedbackSet = true;
				}
			}
		});

		mNegativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Nothing changes if the user is already thumbs down
				if (!mIsInitialUserFeedbackSet || mIsFeedBackPostive){
					mIsFeedBackPostive = false;
					showFeedBackResponseQuestionAndButtons(BaseApplicationSession.getInstance().getString(R.string.prtyInrcFeedbackNegativeResponseText));
					v.setBackgroundResource(R.drawable.up_arrow_button_selected);
					mNegativeButtonOverlay.setImageResource(R.drawable.thumbs_down_white);
					mPositiveButton.setBackgroundResource(R.drawable.up_arrow_button_unselected);
					mPositiveButtonOverlay.setImageResource(R.drawable.thumbs_up_darkgrey);
					
					//check to make sure user doesn't have text in the box, else if, then don't change anything.
					if (mResponseText.getText().toString().trim().length() == 0){
						displayResponseText(true);
					}
					mIsInitialUserFeedbackSet = true;
				}
			}
		});
		
		//now that all buttons and text views are initialized, then if the mParentPost is not null, then it is the childPost
		if (mParentPost != null){
			mFeedbackHeader.setText(mParentPost.getMsgTxt());
		}

		mPostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String feedbackMsgText = null;
				//The user has selected to enter text in the response text box
				if (mIsResponseTextNeeded && mResponseText != null && !StringFunctions.isNullOrEmptyNoTrim(mResponseText.getText().toString())){

					//need to pull out the response text, the feedback type and then post message with the responses, depending on whether parent post is null or not
					feedbackMsgText = mResponseText.getText().toString();  //if not empty, need to pass the non-trimmed responseText in
				}

				//This call is here just to test the text passed is valid before we do anything in the provider calls down below
				if (isMessageTextValid(feedbackMsgText)){

					String feedbackResponse;
					if (mIsFeedBackPostive){
						feedbackResponse = "thumbUp";
					} else {
						feedbackResponse = "thumbDown";
					}

					progressDialog = ProgressDialog.show(PrtyInrcProvideFeedbackActivity.this, "", PrtyInrcConstants.LOADING_TEXT_WITH_ELIPSES);

					//If Parent Post is null, then unsolicited feedback:
					if (mParentPost == null){
						provideUnsolicitedFeedback(
								mPrtyInrcInput.getPartyInteractionOwnerType(),
								mPrtyInrcInput.getCaseKey(),
								mPrtyInrcInput.getCaseKeyType(),
								"Plain",
								feedbackMsgText,
								"Text",
								"THUMBS_UP_DOWN",
								feedbackResponse,
								mPrtyInrcInput.getAdditionalContext(),
								"WrOverallSat",
								PrtyInrcConstants.NO_RETURN_CONTEXT);
					} else {
						
						//Get the feedbackTS and questionSeqNr from the mParentPost contextMap
						HashMap<String, String> feedbackMap = (HashMap)mParentPost.getContextMap().get("claimFeedback");
						String feedbackTS = feedbackMap.get("feedbackTS");
						String questionSeqNr = feedbackMap.get("questionSeqNr");
						
						//Else, solicited feedback:
						provideSolicitedFeedback(
								mPrtyInrcInput.getPartyInteractionOwnerType(),
								feedbackTS,
								"Plain",
								feedbackMsgText,  //feedback text
								"Text",
								"THUMBS_UP_DOWN",
								feedbackResponse,  // thumbs up or down
								questionSeqNr, 
								mPrtyInrcInput.getAdditionalContext(),
								PrtyInrcConstants.NO_RETURN_CONTEXT);
					}
				}

			}
			
		    /**
		     * 
		     * Validate message text.
		     * 
		     * @param fieldContent the message text, may be null or empty
		     * @return true if message length and characters are valid, false otherwise.
		     */
		    private boolean isMessageTextValid(String fieldContent)
		    {
		        // Null or empty text is valid, so a thumb-only post passes.
		        boolean validMessageText = true;
		 
		    	if (!StringFunctions.isNullOrEmptyNoTrim(fieldContent)){
		    		// Length is checked untrimmed, so leading or trailing spaces count toward the
		    		// limit.
		    		if (fieldContent.length() > mFeedbackInputTextCharLimit)
		    		{
		    			// throw error message
		    			new AlertDialog.Builder(PrtyInrcProvideFeedbackActivity.this)
		    			.setMessage(PrtyInrcConstants.ERROR_OVER_MAX_CHARACTERS_ALLOWED)
		    			.setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.pi_error_dialog_ok), null)
		    			.show();
		    			return false;
		    		}
		    		else if ((!Pattern.matches(PrtyInrcConstants.REGEX_ONLY_ASCII_CHARACTERS, fieldContent)) || (Pattern.matches(PrtyInrcConstants.REGEX_ANY_CNTRL_CHARACTER, fieldContent)))
		    		{
		    			new AlertDialog.Builder(PrtyInrcProvideFeedbackActivity.this)
		    			.setMessage(PrtyInrcConstants.ERROR_INVALID_CHARACTERS)
		    			.setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.pi_error_dialog_ok), null)
		    			.show();
		    			return false;
		    		}
		    	}
		        return validMessageText;
		    }
		});
		

		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirmation is asked only when the response box is in use and holds
				// non-whitespace text. Otherwise the activity closes with no result set.
				if (mIsResponseTextNeeded && mResponseText.getText() != null && mResponseText.getText().toString().trim().length() > 0){
					new AlertDialog.Builder(PrtyInrcProvideFeedbackActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(BaseApplicationSession.getInstance().getString(R.string.pi_popup_cancel_title))
					.setMessage(BaseApplicationSession.getInstance().getString(R.string.prtyInrcFeedbackCancelText))
					.setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.pi_popup_OK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					})
					.setNegativeButton(BaseApplicationSession.getInstance().getString(R.string.pi_popup_Cancel), null)
					.show();
				} else {
					finish();
				}
			}
		});

		mYesAddResponseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayResponseText(true);
			}
		});

		mNoAddResponseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayResponseText(false);
			}
		});


		mMainScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				//A large height difference means the soft keyboard is showing
				int heightDiff = mMainScrollView.getRootView().getHeight() - mMainScrollView.getHeight();

				if (mScrollToBottomSection && mResponseText.getText().toString().trim().length() == 0 && heightDiff > 100) {
					mMainScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					mScrollToBottomSection = false;
				}
			}
		});

		mResponseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScrollToBottomSection = true;
			}
		});

		mResponseText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Only the first focus arms the scroll; after that, only taps on the box do.
			boolean initialFocus = true;
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (initialFocus && hasFocus){
					mScrollToBottomSection = true;
					initialFocus = false;
				}
				if (!hasFocus){
					// Hides the keyboard when the box loses focus. mInputMethodManager is set
					// after Initialize(), before any focus change can fire.
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		});

		//Sets the Length in the character counter
		mResponseText.addTextChangedListener(getTextEditorWatcher(mResponseText, mCharacterCount, mFeedbackInputTextCharLimit));

		//Sets the max size for the mResponseText input field, preventing additional input after the mFeedbackInputTextCharLimit input text char limit is reached.
		mResponseText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(mFeedbackInputTextCharLimit)});  	

		
	}

	/**
	 * Shows the feedback description along with the add response question and the post and cancel buttons.
	 */
	private void showFeedBackResponseQuestionAndButtons(String FeedbackDescriptionText) {

		mFeedbackDescription.setText(FeedbackDescriptionText);
		mFeedbackDescription.setVisibility(View.VISIBLE);
		mFeedBackAddResponseQuestion.setVisibility(View.VISIBLE);
		mAddResponseLayout.setVisibility(View.VISIBLE);
		mPostButton.setVisibility(View.VISIBLE);
		mCancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows or hides the response text box and updates the yes / no buttons.
	 */
	private void displayResponseText(boolean display) {
		mIsResponseTextNeeded = display;
		if (display){
			// Only acts when the box is hidden, so repeated Yes taps don't reset anything. The
			// counter is seeded only for an empty box, e.g. "0 characters of 1500".
			if (mResponseTextLayout.getVisibility() != View.VISIBLE) {
				mNoAddResponseButton.setBackgroundResource(R.drawable.up_arrow_button_unselected);
				mYesAddResponseButton.setBackgroundResource(R.drawable.up_arrow_button_selected);
				if (mResponseText.getText().length() == 0 ){
					mCharacterCount.setText(mResponseText.getText().length() + " characters of " + mFeedbackInputTextCharLimit );
					mResponseText.setCursorVisible(true);
				}
				mResponseTextLayout.setVisibility(View.VISIBLE);
			}
		}
		else if (mResponseTextLayout.getVisibility() != View.GONE || !mNoAddResponseButton.isPressed()){
			mScrollToBottomSection = false;
			mNoAddResponseButton.setBackgroundResource(R.drawable.up_arrow_button_selected);
			mYesAddResponseButton.setBackgroundResource(R.drawable.up_arrow_button_unselected);
			mResponseTextLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * handlePrtyInrcResponse
	 * param: String operationName - the name of the operation calling this handler
	 *        PrtyInrcAbstractResponse response - the actual response that was returned from the call to be processed by this handler
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void handlePrtyInrcResponse(String operationName, PrtyInrcAbstractResponse response) {
		if (response != null) {
			Intent intent = new Intent();
			// Matched case-insensitively here. processBackIntent uses case-sensitive contentEquals
			// for the same flag.
			if (PrtyInrcConstants.DEEP_DIVE_LAUNCH.equalsIgnoreCase(mPrtyInrcInput.getDeepDiveInd()))
			{
				intent.putExtra(PrtyInrcConstants.DEEP_DIVE_RETURN, PrtyInrcConstants.DEEP_DIVE_LAUNCH);
			}
			// Any other operation name is treated as a child post response and cast to
			// CreateChildPostResponse.
			if ("ProvideUnsolicitedFeedback".equalsIgnoreCase(operationName)){
				CreateParentPostResponse parentPostResponse = (CreateParentPostResponse)response;
				intent.putExtra(PrtyInrcConstants.CREATE_PARENT_POST, parentPostResponse.getParentPost()); 
				// The new thread timestamp is returned only when the caller had none.
				if (StringFunctions.isNullOrEmpty(mPrtyInrcInput.getThreadTS()) && parentPostResponse.getParentPost().getThreadTS() != null){
					intent.putExtra(PrtyInrcConstants.UPDATE_THREAD_TS, parentPostResponse.getParentPost().getThreadTS());

				}
			} else {

				CreateChildPostResponse childPostResponse = (CreateChildPostResponse)response;
				mParentPost.setChildPosts(new ChildPost[] {childPostResponse.getChildPost()});
				
				//Before sending the mParentPost with the new childPost linked to it, first need to remove
				//the element in the contextMap that will prevent doubleFeedback on the previous page that launched this page.
				mParentPost.getContextMap().get("claimFeedback").remove("awaitingFeedbackInd");
				
				//Send the parentPost with the child post object back to the launching activity
				intent.putExtra(PrtyInrcConstants.UPDATE_PARENT_POST, mParentPost);		


			}
			// 0 is the same value as Activity.RESULT_CANCELED, so the caller tells outcomes apart
			// by the extras.
			setResult(0, intent);
			finish();  //return back to activity that launched this one
		}
		else{
			// 1 is Activity.RESULT_FIRST_USER. The activity stays open after a null response.
			setResult(1, null);
		}
	}

	/**
	 * onKeyDown
	 * Param: int keyCode, KeyEvent event
	 * handles the back key and calls the super method
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			processBackIntent();
			return true;
		}
		// Only other keys reach super. processBackIntent either shows a dialog or finishes.
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Asks for confirmation when response text was entered, then finishes the activity.
	 */
	private void processBackIntent(){
		// Uses the same confirmation rule as the Cancel button. Without a deep-dive launch, no
		// result is set.
		if (mIsResponseTextNeeded && mResponseText.getText() != null && mResponseText.getText().toString().trim().length() > 0){
			new AlertDialog.Builder(PrtyInrcProvideFeedbackActivity.this)
			.setMessage(BaseApplicationSession.getInstance().getString(R.string.prtyInrcFeedbackBackConfirmText))
			.setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.pi_error_dialog_ok), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!StringFunctions.isNullOrEmpty(mPrtyInrcInput.getDeepDiveInd()) && mPrtyInrcInput.getDeepDiveInd().contentEquals(PrtyInrcConstants.DEEP_DIVE_LAUNCH)){
						Intent intent = new Intent();
						intent.putExtra(PrtyInrcConstants.DEEP_DIVE_RETURN, PrtyInrcConstants.DEEP_DIVE_LAUNCH);
						setResult(0, intent);
					}
					finish();
				}
			})
			.setNegativeButton(BaseApplicationSession.getInstance().getString(R.string.pi_popup_cancel_title), null)
			.show();
		} else {
			if (!StringFunctions.isNullOrEmpty(mPrtyInrcInput.getDeepDiveInd()) && mPrtyInrcInput.getDeepDiveInd().contentEquals(PrtyInrcConstants.DEEP_DIVE_LAUNCH)){
				Intent intent = new Intent();
				intent.putExtra(PrtyInrcConstants.DEEP_DIVE_RETURN, PrtyInrcConstants.DEEP_DIVE_LAUNCH);
				setResult(0, intent);
			}
			finish();
		}
	}
}
