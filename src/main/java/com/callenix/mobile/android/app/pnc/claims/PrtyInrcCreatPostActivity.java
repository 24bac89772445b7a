/*
 * Lets the user type a new post, checks it, and sends it with createPosts, then returns the
 * created post to the screen that launched this one. onCreate reads the character limit and the
 * PrtyInrcInput passed in the launching intent's extras, then wires up the text field, the live
 * character counter and the submit and cancel buttons. handlePrtyInrcResponse takes the reply,
 * puts the new post into a result intent and closes the screen. Cancel, back and menu all ask for
 * confirmation before throwing away typed text, and mPostInputTextCharLimit drives the length
 * filter, the counter and validation alike.
 */
package com.callenix.mobile.android.app.pnc.claims;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.regex.Pattern;

/**
 * Screen for composing and submitting a new parent post.
 */
public class PrtyInrcCreatPostActivity extends PrtyInrcBaseActivity {
    /**
     * Read once in onCreate; supplies the case and thread keys for the request and the thread
     * timestamp checked when the reply arrives.
     */
    private PrtyInrcInput mPrtyInrcInput;
    private EditText mPostText;
    private TextView mCharacterCount;
    /**
     * Zero means the limit has not been looked up yet; onCreate replaces it before the filter,
     * counter or validation use it.
     */
    private int mPostInputTextCharLimit = 0;
    
    @Override
   public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prtyinrc_mobile_view_create_parent_post);
        getActionBar().setTitle(PrtyInrcConstants.NEW_CONVERSATION);
        // The launching intent must carry extras holding a PrtyInrcInput, which is read a few
        // lines below.
        Bundle extras = getIntent().getExtras();        
        
        // Lookup post input text character limit from CCM.
        if (mPostInputTextCharLimit == 0) {
        	// Passes a namespace, a key and a default constant, and keeps whatever value comes
        	// back for the rest of the screen's life.
        	mPostInputTextCharLimit = this.getCharacterLimit(
                                           PrtyInrcConstants.CCM_PRTY_INRC_NAMESPACE,
                                           PrtyInrcConstants.CCM_PRTY_INRC_CHARACTER_LIMIT,
                                           PrtyInrcConstants.CCM_PRTY_INRC_CHARACTER_LIMIT_DEFAULT);        
        }
        
        mPrtyInrcInput = (PrtyInrcInput)extras.get(PrtyInrcConstants.PRTY_INRC_INPUT); 
        
        //set up the edit text for this thread
        mPostText = (EditText)findViewById(R.id.txt_create_parent_post);
        // The length filter stops typing or pasting past the limit, but submit still checks the
        // length again.
        mPostText.setFilters(
                new InputFilter[] {
                        new InputFilter.LengthFilter(mPostInputTextCharLimit)
                }
          );

        mCharacterCount = (TextView)this.findViewById(R.id.txt_character_count);

        // Tapping the field shows the counter; for example, with 12 characters typed and a limit
        // of 500 it reads "12 characters of 500".
        mPostText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCharacterCount.setVisibility(View.VISIBLE);
				mCharacterCount.setText(mPostText.getText()
						.length()
						+ " characters of "
						+ mPostInputTextCharLimit);
				mPostText.setCursorVisible(true);
			}           
        });

        
        // The watcher gets the same field, counter and limit, so the counter stays current as the
        // text changes and not only on a tap.
        mPostText.addTextChangedListener(this.getTextEditorWatcher(
                mPostText, mCharacterCount, mPostInputTextCharLimit));
                
        //add the listener for the submit button    
        Button submitPost = (Button)findViewById(R.id.btn_submit_parent_post);
        submitPost.setOnClickListener(new View.OnClickListener() {
 
            public void onClick(View view)
            {
                String messageText = mPostText.getText().toString();
                
                // Verify message text is valid
                if(isMessageTextValid(messageText)) {
                
                    // The dialog goes into the inherited progressDialog field before the request
                    // starts, so code outside this listener can close it.
                    progressDialog = ProgressDialog.show(
                           PrtyInrcCreatPostActivity.this,
                           "",
                           PrtyInrcConstants.LOADING_TEXT_WITH_ELIPSES);
                    
                    // Everything comes from mPrtyInrcInput except the typed text and the view
                    // format, which is always the fixed VIEW_FORMAT constant rather than the
                    // input's own viewFormat.
                    createPosts(mPrtyInrcInput.getPartyInteractionOwnerType(),
                            mPrtyInrcInput.getCaseKey(), mPrtyInrcInput.getCaseKeyType(), mPrtyInrcInput.getThreadTS(),
                            mPrtyInrcInput.getParentPostTS(),
                            messageText,
                            mPrtyInrcInput.getReturnContextMapInd(),
                            PrtyInrcConstants.VIEW_FORMAT,
                            mPrtyInrcInput.getAdditionalContext());
                }
            }
            
            /*
             * Method to verify if message text input fields are valid. Valid
             * fields must not be empty or exceed the character limit defined.
             * 
             * Description can only contain the ASCII character set and cannot contain reserved 
             * characters from that set defined by the Java RegEX Pattern class (which has specific behavior based
             * on Character.class) -> Control character ('\t', '\f', '\n', '\r', etc).
             * 
             * Parameters: fieldContent - Message that will be validated.    
             */
            private boolean isMessageTextValid(String fieldContent){
                // The checks run in order, and the first one that fails shows its alert and
                // returns false. Text of only spaces, such as "   ", trims to empty and gets the
                // no-content alert, while the length check below counts the untrimmed text.
                if(fieldContent.trim().length() == 0) {
                    new AlertDialog.Builder(PrtyInrcCreatPostActivity.this)
                        .setMessage(PrtyInrcConstants.ERROR_NEW_POST_NO_CONTENT)
                        .setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.ok), null)
                        .show();
                    return false;
                }else if(fieldContent.length() > mPostInputTextCharLimit) {
                    new AlertDialog.Builder(PrtyInrcCreatPostActivity.this)
                        .setMessage(PrtyInrcConstants.ERROR_OVER_MAX_CHARACTERS_ALLOWED)
                        .setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.ok), null)
                        .show();
                    return false;
                }else if(Pattern.matches(PrtyInrcConstants.REGEX_ONLY_ASCII_CHARACTERS, fieldContent) == false ||
                         Pattern.matches(PrtyInrcConstants.REGEX_ANY_CNTRL_CHARACTER, fieldContent)) {
                    // Pattern.matches must match the whole string, so the text is rejected if any
                    // character falls outside the ASCII pattern, or if the whole text matches the
                    // control-character pattern.
                    new AlertDialog.Builder(PrtyInrcCreatPostActivity.this)
                        .setMessage(PrtyInrcConstants.ERROR_INVALID_CHARACTERS)
                        .setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.ok), null)
                        .show();
                    return false;
                }
                return true;
            }
        });
        
        Button cancelPost = (Button)findViewById(R.id.btn_cancel_parent_post);
        cancelPost.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View view)
            {
                // Yes closes the screen without setting a result, and no just closes the dialog
                // and keeps the typed text.
                new AlertDialog.Builder(PrtyInrcCreatPostActivity.this)
                // Set Alert Icon
                .setIcon(android.R.drawable.ic_dialog_alert)
                // Set Alert Title
                .setTitle(BaseApplicationSession.getInstance().getString(R.string.cancel))
                // Set Alert Message
                .setMessage(BaseApplicationSession.getInstance().getString(R.string.stop_editing_message))
                // Positive button
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {
                        finish();
                    }
                })
                // Negative Button
                .setNegativeButton(R.string.no, null).show();
            }
        });
    }
    
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
       boolean eventProcessed;
       
       // Back or menu with typed text asks before leaving; with an empty field the key goes to the
       // default handling.
       if(((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU))
               && mPostText.getText().length() > 0) {
           new AlertDialog.Builder(this)
           .setMessage(BaseApplicationSession.getInstance().getString(R.string.abandon_changes))
           .setPositiveButton(BaseApplicationSession.getInstance().getString(R.string.ok), 
                   new DialogInterface.OnClickListener() { 
               public void onClick(DialogInterface dialog, int which) { 
                   finish();
                } 
           } )
           .setNegativeButton(BaseApplicationSession.getInstance().getString(R.string.cancel), null)
           .show();
           
           // Returning true uses up the key, so the default handling does not also close the
           // screen while the dialog is showing.
           eventProcessed = true;
       }else {
           eventProcessed = super.onKeyDown(keyCode, event);
       }
       
       return eventProcessed;
   }
    
   @Override
   public void handlePrtyInrcResponse(String operationName, PrtyInrcAbstractResponse response) {    
        if(response != null) {        
            // The cast expects a CreateParentPostResponse whatever operationName is, and a null
            // response skips this branch.
            CreateParentPostResponse createPostResponse = (CreateParentPostResponse)response;
            //clear the edit text for this thread
            mPostText.setText("");        
            
            Intent resultIntent = new Intent();
            resultIntent.putExtra(PrtyInrcConstants.CREATE_PARENT_POST, createPostResponse.getParentPost());
            
            // When the screen was opened without a thread timestamp and the reply carries one, the
            // post has started a new thread, so the new timestamp goes back to the caller as well.
            if(StringFunctions.isNullOrEmpty(mPrtyInrcInput.getThreadTS())
                    && createPostResponse.getParentPost().getThreadTS() != null) {
                resultIntent.putExtra(PrtyInrcConstants.UPDATE_THREAD_TS, createPostResponse.getParentPost().getThreadTS());
            }
            
            // Result code 0 with the post means success, and the screen then closes.
            setResult(0, resultIntent);        
            finish();
        }
        else{
            // Result code 1 with no data marks a missing response; this branch does not call
            // finish, so the screen stays open.
            setResult(1, null);
        }
   }
}
