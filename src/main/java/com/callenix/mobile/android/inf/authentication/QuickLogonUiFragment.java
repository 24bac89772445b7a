/*
 * Runs the quick-logon PIN screen: it inflates a layout holding a masked, off-screen PIN field and
 * a ten-key on-screen pad, greets the member from the stored quick-logon token, and submits the
 * PIN once four digits are typed. Key clicks append digits to the field, and afterTextChanged
 * detaches itself at length four, locks entry, shows a spinner and passes the PIN to the shared
 * QuickLogonPinCoordinator. The coordinator's listener either finishes the host activity on
 * success or, on failure, rebuilds the screen from the coordinator's error message and
 * instructions, which also re-arms the text watcher. Every other view method depends on the view
 * that onCreateView inflates, so it must run first.
 */
package com.callenix.mobile.android.inf.authentication;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.utils.MaskPasswordFields;
import com.callenix.mobile.android.inf.authentication.utils.QuickLogonToken;
import com.callenix.mobile.android.inf.logging.Logger;

public class QuickLogonUiFragment extends Fragment implements TextWatcher 
{
    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance never
     * publishes a partly constructed fragment.
     */
    private static volatile QuickLogonUiFragment instance = null;

    private View view;
    
    private QuickLogonPinCoordinator quickLogonCoordinator;
    
    private EditText pinEntered;
    private TextView pinInstructionsText;
    private View progressBarLayout = null;
    private GridLayout keyPad = null;
    
    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating a fragment.
     */
    public static QuickLogonUiFragment getInstance()
    {
        if (instance == null)
        {
            synchronized (QuickLogonUiFragment.class)
            {
                if (instance == null)
                {
                    instance = new QuickLogonUiFragment();
                }
            }
        }
        return instance;
    }
    
    /**
     * Every instance holds the same coordinator singleton, so all of them read and change one
     * shared logon state.
     */
    public QuickLogonUiFragment()
    {
    	this.quickLogonCoordinator = QuickLogonPinCoordinator.getInstance();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
    	// Must come first, because createPinKeypad, buildUiBasedOnModel and onUiCreated all look
    	// up children in this view.
    	view = inflater.inflate(R.layout.fragment_quick_logon, container, false);
        
    	// Runs before buildUiBasedOnModel, since enablePinEntry needs the keyPad and pinEntered
    	// fields that are assigned here.
    	createPinKeypad();
        
        
        // Keeps the soft keyboard hidden so the PIN can only be typed on the on-screen keypad.
        getActivity().getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        
        buildUiBasedOnModel();
        
        onUiCreated();
        
        // The listener is set after the first build; on failure the same build runs again, showing
        // any new error dialog and instructions and clearing the field for another attempt.
        quickLogonCoordinator.setListener(new QuickLogonPinCoordinator.IAuthenticationListener()
		{
			@Override
			public void onSuccess() 
			{
				finishActivity();
			}

			@Override
			public void onFailure() 
			{
				buildUiBasedOnModel();
			}
		});
        
        return view;
    }
    
    private void onUiCreated()
    {
        // A missing token gives an empty name, so the greeting format strings still receive an
        // argument rather than null.
        QuickLogonToken quickLogonToken = AuthenticationCoordinator.getInstance().getQuickLogonToken(); 
        String memberName;
        if (quickLogonToken == null)
        {
            memberName = "";
        }
        else
        {
            memberName = quickLogonToken.getDisplayName();
        }
    	
    	personalizeGreetings(memberName);
    }
    
    
    private void buildUiBasedOnModel()
    {
    	String message = quickLogonCoordinator.getErrorMessage();
        if (message != null && !TextUtils.isEmpty(message))
        {
            Dialog dialog = buildDialog(quickLogonCoordinator.getErrorMessage());
            if (dialog != null)
            {
                dialog.show();
            }
        }
        
    	// Instructions are updated and entry is re-enabled whether or not a dialog was shown.
    	changePinInstructions(quickLogonCoordinator.getPinInstructions());
    	
    	enablePinEntry();
    }
    
    /**
     * Returns null when the fragment has no activity or the message is empty, which the caller
     * checks. The dialog cannot be cancelled or dismissed by touching outside it, so OK is the
     * only way to close it.
     */
    private Dialog buildDialog(String message)
    {
        AlertDialog dialog = null;
        if (getActivity() != null && !TextUtils.isEmpty(message))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            dialog = builder.create();
            dialog.setTitle(BaseApplicationSession.getInstance().getString(R.string.quicklogon_alertDialog_title));
            dialog.setMessage(message);
            dialog.setIconAttribute(android.R.attr.alertDialogIcon);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, BaseApplicationSession.getInstance().getString(R.string.global_ok), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    // On OK, either hands over to guest-mode logon, or, when the coordinator says
                    // the activity should finish, reports a cancelled authentication to
                    // AuthenticationManager; in every case the coordinator data is then cleared
                    // and the activity finished.
                    if (quickLogonCoordinator.isClassicLogonAfterRecievingError())
                    {
                    	quickLogonCoordinator.handleGuestModeRequest();
                    }
                    else
                    {
                        if (quickLogonCoordinator.shouldFinishActivity())
                        {
                            AuthenticationManager.getInstance().authenticationNotSuccessfulFor(
                                    AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED);
                        }
                        
                    }
                    // always clear data when hitting ok
                    quickLogonCoordinator.clearDataInCoordinator();
                    
                    
                    dialog.dismiss();
                    
                    getActivity().finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }
    
    private void createPinKeypad()
    {
        // Setup pin instructions with pin hidden.
        pinInstructionsText = (TextView)view.findViewById(R.id.quickLogon_pinInstruction);
        pinEntered = (EditText) view.findViewById(R.id.quickLogon_PINScreen_pincode);
        pinEntered.setTransformationMethod(new MaskPasswordFields());

        // Remove our EditText (at 0,0)
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)pinEntered.getLayoutParams();
        // A negative left margin equal to the instruction text's width plus the root view's left
        // padding shifts the PIN field left, so the masked field is not shown as an input box.
        params.setMargins(-(pinInstructionsText.getWidth() + view.getPaddingLeft()), params.topMargin, params.rightMargin, params.bottomMargin);
        pinEntered.setLayoutParams(params);

        ImageButton backspace = (ImageButton)view.findViewById(R.id.quickLogon_backSpaceButton);
        backspace.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) 
            {
                // Guards the delete so that backspace on an empty field does nothing instead of
                // asking for a range with a negative start.
                if(pinEntered.getText().length() > 0)
                	pinEntered.getText().delete(pinEntered.length() - 1, pinEntered.length());
            }
        });
        
        keyPad = (GridLayout)view.findViewById(R.id.grid);

        // The ten buttons are found by resource name, keypad_0 to keypad_9, so k_pos serves both
        // as the id suffix and as the key for the padding switch below.
        for(int k_pos = 0; k_pos < 10; k_pos++)
        {
        	int key = getResources().getIdentifier("keypad_" + k_pos, "id", getActivity().getApplicationContext().getPackageName());
        	final Button keyButton = (Button)view.findViewById(key);
            
        	// The condensed typeface is applied only on API 16 and above; if creating or setting
        	// it throws, the error is logged and the button keeps its layout typeface.
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	{
            	try
            	{
                    // Always set the typeface alphabetic characters (on-screen keyboard).
            		Typeface defaultTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
                    keyButton.setTypeface(defaultTypeface);
            	}
                catch(Exception e)
                {
                    Logger.e("QuickLogon attempt to set custom typeface failed; exception thrown=", e);
                }            	
        	}
            Spannable changedText;
            // Index 0 of the label, the digit, gets the number style; for longer labels,
            // characters from index 2 to the end get the alpha style, and index 1 gets neither.
            // For a five-character label, indices 2 to 4 take the alpha style.
            changedText = new SpannableString(keyButton.getText());
            TextAppearanceSpan styleSpan;
            styleSpan = new TextAppearanceSpan(getActivity(), getActivity().getResources().getIdentifier("quicklogon_keypad_number_style", "style", getActivity().getApplicationContext().getPackageName()));
            changedText.setSpan(styleSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(keyButton.getText().length() > 1)
            {
                styleSpan = new TextAppearanceSpan(getActivity(), getActivity().getResources().getIdentifier("quicklogon_keypad_alpha_style", "style", getActivity().getApplicationContext().getPackageName()));
                changedText.setSpan(styleSpan, 2, keyButton.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //*** Resize or compact the button text to line up the number and letters from one button to the next ***//
            switch(k_pos){
            case 0: //field I
                keyButton.setPadding(keyButton.getPaddingLeft(), keyButton.getPaddingTop(), (int) ((66 * getActivity().getResources().getDisplayMetrics().density) + 0.5f) + 1 , keyButton.getPaddingBottom());
                break;
            case 1: // field II
                keyButton.setPadding(keyButton.getPaddingLeft(), keyButton.getPaddingTop(), (int) ((65 * getActivity().getResources().getDisplayMetrics().density) + 0.5f) + 1 , keyButton.getPaddingBottom());
                break;
            case 2: // field III
                keyButton.setPadding(keyButton.getPaddingLeft(), keyButton.getPaddingTop(), (int) ((24 * getActivity().getResources().getDisplayMetrics().density) + 0.5f) + 1, keyButton.getPaddingBottom());
                break;
            case 3: // field IV
                keyButton.setPadding(keyButton.getPaddingLeft(), keyButton.getPaddingTop(), (int) ((28 * getActivity().getResources().getDisplayMetrics().density) + 0.5f) + 1, keyButton.getPaddingBottom());
                break;
            case 4: // field V
                keyButton.setPadding(keyButton.getPaddingLeft(), keyButton.getPaddingTop(), (int) ((28 * getActivity().getResources().getDisplayMetrics().density) + 0.5f), keyButton.getPaddingBottom());
                break;
            case 5: // field VI
                keyButton.setPadding(keyButton.getPaddingLeft(), keyButton.getPaddingTop(), (int) ((28 * getActivity().getResources().getDisplayMetrics().density) + 0.5f) - 1, keyButton.getPaddingBottom());
                break;
            case 6: // field VII
                keyButton.setPadding(keyButton.getPaddingLeft(), keyButton.getPaddingTop(), (int) ((19 * getActivity().getResources().getDisplayMetrics().density) + 0.5f) + 1, keyButton.getPaddingBottom());
                break;
            case 7: // field VIII
                break;
            case 8: // field IX
                keyButton.setPadding(keyButton.getPaddingLeft(), keyButton.getPaddingTop(), (int) ((24 * getActivity().getResources().getDisplayMetrics().density) + 0.5f), keyButton.getPaddingBottom());
                break;
            case 9: // field X
                break;
            default:      
            		Logger.e("Unknown keypress detected: " + k_pos +", doing nothing.");
            	break;
            }
            // The SPANNABLE buffer type keeps the two appearance spans set above on the button
            // text.
            keyButton.setText(changedText, TextView.BufferType.SPANNABLE);

            keyButton.setOnClickListener(new View.OnClickListener()
		    {
		    	@Override
		    	public void onClick(View v)
		    	{
		    		// Only Button views are read; anything else is logged and ignored, so the cast
		    		// below cannot fail.
		    		if (v instanceof Button)
		    		{
		    			Button button = (Button)v;
		    			CharSequence buttonString = button.getText();
		    			if ((null != pinEntered) && (null != buttonString))
		    			{
		    			    Editable currentPinText = pinEntered.getText();
		    			    if (null != currentPinText)
		    			    {
		    			        // Appends the button's digit, its first character, to the PIN
		    			        // field. Reaching length 4 triggers afterTextChanged.
		    			        currentPinText.append(buttonString.subSequence(0, 1));
		    			    }
		    			}
		    		}
		    		else
		    		{
		    			Logger.eml("QuickLogon:: keypad button view was clicked but a button was not returned in onClick.");
		    		}
		    	}
		    });          
        }
    }
    
    
  //*** Method to set the description and name of the active member on the view************************************************
    public void personalizeGreetings(String memberFirstName)
    {
        // Both texts are built by String.format from resource format strings with the member's
        // name as the single argument.
        TextView quickLogonTextView = (TextView)view.findViewById(R.id.quicklogon_instruction_text_view);
        String quickPinInstruction = String.format(BaseApplicationSession.getInstance().getString(R.string.quicklogon_enter_personal_pin_instruction_text), memberFirstName);
        quickLogonTextView.setText(quickPinInstruction);
    
        Button quickLogonSwitchUserButton = (Button)view.findViewById(R.id.quicklogon_switch_button);
        String switchUserText = String.format(BaseApplicationSession.getInstance().getString(R.string.quicklogon_cancel_button_text), memberFirstName);
        quickLogonSwitchUserButton.setText(switchUserText);
       
        // The switch-user button requests guest-mode logon from the coordinator and then closes
        // the activity, skipping the PIN check entirely.
        quickLogonSwitchUserButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
             // Show logon screen
                quickLogonCoordinator.handleGuestModeRequest();
            	getActivity().finish();
            }
         });
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if(s != null)
        {
            // Only a length of exactly four submits. The watcher is removed first so no further
            // edit can submit the same PIN twice, and the field is disabled and the keypad hidden
            // while the coordinator works.
            if(s.length() == 4)
            {
                pinEntered.removeTextChangedListener(this);
                pinEntered.setEnabled(false);
                
                showWaitingSpinner();
                
                quickLogonCoordinator.handleQuickLogonAuthentication(s.toString());
            }
        }
    }
    
    public void showWaitingSpinner()
    {
        // The spinner view is looked up once and cached; enablePinEntry clears the cache, so the
        // next call looks it up again.
        if(progressBarLayout == null)
        {
            progressBarLayout = view.findViewById(R.id.include_pin_waiting);
        }
        
        progressBarLayout.setVisibility(View.VISIBLE);
        keyPad.setVisibility(View.INVISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {}
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {}
    
    /**
     * Reverses showWaitingSpinner: hides the spinner if shown and restores the keypad. The field
     * is cleared before the watcher is re-added, so clearing it never reaches afterTextChanged.
     */
    public void enablePinEntry()
    {
        if(progressBarLayout != null)
        {
            progressBarLayout.setVisibility(View.INVISIBLE);
            progressBarLayout = null;
        }
        keyPad.setVisibility(View.VISIBLE);
        
        pinEntered.setText("");
        pinEntered.setEnabled(true);
        pinEntered.addTextChangedListener(this);
    }
    
    public void changePinInstructions(String s)
    {
        if(s != null)
        {
            pinInstructionsText.setText(s);
            
            // Text that matches the standard enter-PIN string, ignoring case, is shown white and
            // normal; any other instruction is shown red and bold. A null argument leaves the
            // current text and style unchanged.
            if(s.equalsIgnoreCase(BaseApplicationSession.getInstance().getString(R.string.quicklogon_enter_pin_instruction_text)))
            {
                pinInstructionsText.setTextColor(Color.WHITE);
                pinInstructionsText.setTypeface(Typeface.DEFAULT);
            }
            else
            {
                pinInstructionsText.setTextColor(Color.RED);
                pinInstructionsText.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }
    }
    
    
    private void finishActivity()
    {
        // The coordinator can report success after the fragment is detached, when getActivity
        // returns null, so the call is guarded.
        if(getActivity() != null)
        {
            getActivity().finish();
        }
    }
}
