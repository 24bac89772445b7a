package com.callenix.mobile.android.inf.authentication;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.application.BaseActivityInfrastructure;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.HashMap;

/**
 * Screen where the member enters and confirms a new PIN, which is then sent
 * to client services together with the temporary PIN.
 */
public class ResetPinActivity extends BaseActivityInfrastructure implements IAuthMechanismClientServicesDelegate
{
    /**
     * Temporary PIN passed in the intent extras; sent along with the new PIN.
     */
    private String tempPin = null;
    
    /**
     * Extras of the starting intent; carry the temporary PIN.
     */
    private Bundle extras = null;
    
    /**
     * Field for member to enter new PIN. 
     */
    private TextView resetPinTextView = null; 
    
    /**
     * Field for member to re-enter new PIN.
     */
    private TextView confirmPinTextView = null;
    
    /**
     * TextView to display error to user when entering PIN.
     */
    private TextView errorMessage = null;
    
    /**
     * Progress Bar displayed while communicating with client services.
     */
    private ProgressBar progressBar = null;
    
    /**
     * Content behind progress bar, which is faded away when the progress bar is displayed.
     */
    private ViewGroup content = null;
    
    /**
     * Button to submit the new PIN to client services.
     */
    private Button submitButton = null;
    
 
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_forgot_pin_iv_reset_pin);
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle("Log On");

        submitButton = (Button)findViewById(R.id.forgotPinIVResetPin_submitButton);
        progressBar = (ProgressBar)findViewById(R.id.quicklogon_progressBar);
        confirmPinTextView = (TextView)findViewById(R.id.forgotPinIVResetPin_reEnterPinTextView);
        errorMessage = (TextView)findViewById(R.id.quicklogon_errorMessage);
        resetPinTextView = (TextView)findViewById(R.id.forgotPinIVResetPin_resetPinTextView);
        
        resetPinTextView.requestFocus();
        

        content = (ViewGroup)findViewById(R.id.layoutContent);
        extras = getIntent().getExtras();
        if (extras != null){
            // Without extras tempPin stays null and is sent as null.
            tempPin = extras.getString("temp_pin");
        }
        
       resetPinTextView.setOnEditorActionListener(new TextView.OnEditorActionListener(){
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Done on the first field moves focus to the confirm
            // field. Returning false keeps the default action handling.
            if ( actionId == EditorInfo.IME_ACTION_DONE){
            confirmPinTextView.requestFocus();
            }
            return false;
        }
        });
       
       confirmPinTextView.setOnFocusChangeListener(new View.OnFocusChangeListener()
       {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // Hides the keyboard whenever the confirm field loses focus.
            if(v.equals(confirmPinTextView) && !hasFocus){
                InputMethodManager inputMethodMngr = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodMngr.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
       });        

        
        submitButton.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                resetPin();
            }

        });
 
       confirmPinTextView.setOnEditorActionListener(new TextView.OnEditorActionListener(){
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Done on the confirm field submits, the same as the button.
            if(actionId == EditorInfo.IME_ACTION_DONE){
                resetPin();
            }
            return false;
        }
        });
     }
  

    private void resetPin()
    {
        String requestedPin = resetPinTextView.getText().toString();
        String confirmRequestedPin = confirmPinTextView.getText().toString();

        // The length check runs before the match check. A wrong length shows the invalid-PIN
        // message even when both entries agree. Both error paths clear the fields.
        if (requestedPin.isEmpty() || requestedPin.length() != 4)
        {
            errorMessage.setText(getString(R.string.forgotPinIVResetPin_invalidPinErrorMessage));
            errorMessage.setVisibility(View.VISIBLE);
            resetPinInputFields();
        }
        else if(requestedPin.equals(confirmRequestedPin))
        {
            errorMessage.setVisibility(View.GONE);
            // The form stays hidden behind the progress bar until a response arrives. A failed
            // response cross-fades it back.
            content.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            USAAServiceRequest request = new USAAServiceRequest();
            request.setOperationName("resetPin");
            request.setServiceURL("/inet/ent_auth_pin_services/PINVerificationAdapter");
            request.setOperationVersion("1");
            // The text is read again from the first field. Here it equals requestedPin.
            request.setRequestParameter("pin", resetPinTextView.getText().toString());
            request.setRequestParameter("temp_pin", tempPin);
            request.setResponseObjectType(HashMap.class);

            ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
            
        }
        else 
        {
            errorMessage.setText(getString(R.string.forgotPinIVResetPin_pinsDontMatchErrorMessage));
            errorMessage.setVisibility(View.VISIBLE);
            resetPinInputFields();
        }
    }
    
    public void resetPinInputFields()
    {
    	resetPinTextView.setText("");
    	confirmPinTextView.setText("");
        resetPinTextView.requestFocus();    
    }
    
    /* (non-Javadoc)
     * @see com.callenix.mobile.android.inf.authentication.IAuthMechanismClientServicesDelegate#onResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
     */
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        Logger.v("Reset Pin response received");

        if (response == null)
        {
            // A null response is logged, and the form is shown again with an error.
            Logger.eml("Null Response to Reset Pin Request.");
            AnimatorUtils.crossFade(progressBar, content);
            errorMessage.setText("A system error has occurred in processing. Please try again later.");
            errorMessage.setVisibility(View.VISIBLE);
        }
        else
        {
            // If the response was successful, we're done...
            if (response.isSuccessful())
            {
                // Success is reported only when the response object is a String, which is used as
                // the redirect. Any other successful response just finishes the activity.
                if (  response.getResponseObject() instanceof String )
                {
                    String redirectURL = (String) response.getResponseObject();
                    AuthenticationManager.getInstance().authenticationSuccessfulFor(AuthMechanismType.RESET_PIN_AUTH, redirectURL);
                }
                finish();
            }
            else
            {
            	AnimatorUtils.crossFade(progressBar, content);
                // Every unsuccessful response shows the invalid-PIN message.
                errorMessage.setText(getString(R.string.forgotPinIVResetPin_invalidPinErrorMessage));
                errorMessage.setVisibility(View.VISIBLE);
                resetPinInputFields();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.callenix.mobile.android.inf.authentication.IAuthMechanismClientServicesDelegate#onErrorResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException exception)
    {
        // Let the Auth Manager know that this (re)authN failed, so we don't end up in a loop...
        if (getActivity() != null)
        {
	    	// With an activity, the failure is reported only after the member taps OK. Without
	    	// one, it is reported at once. Both paths clear logon session data and finish.
	    	DialogHelper.showAlertDialog(this.getActivity(), "", "A system error has occurred in processing. Please try again later.", DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener()
	    	{
		            @Override
		            public void onClick(DialogInterface arg0, int arg1)
		            {
		            	AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
                        // they pressed ok so clear data since an "error" happened; basically its an unknown error so clear it
                        AuthenticationManager.getInstance().clearLogonSessionData();
		            	ResetPinActivity.this.finish();
		            }
	        });
        }
        else
        {
            AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
            AuthenticationManager.getInstance().clearLogonSessionData();
            finish();
        }
        
        if (exception != null)
        {
            // Logging runs after the dialog is shown or the activity finishes.
            Logger.v("ErrorResponse: {}" + exception, exception.getMessage());
        }
    }
    
    /**
     * Reports the cancelled authentication before leaving the screen.
     */
    @Override
    public void onBackPressed()
    {
        // Let the Auth Manager know that this (re)authN failed, so we don't end up in a loop...
        AuthenticationManager.getInstance().authenticationNotSuccessfulFor(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
        // The cancellation is reported before the default back handling finishes the activity.
        super.onBackPressed(); 
    }
}
