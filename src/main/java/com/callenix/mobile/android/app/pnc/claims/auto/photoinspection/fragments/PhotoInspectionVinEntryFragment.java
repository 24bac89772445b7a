/*
 * Lets the user type a VIN by hand, stripping any non-alphanumeric character as it is typed and
 * accepting only 17-character entries. A valid entry from either the submit button or the
 * keyboard's Done action is stored on the session's vehicle. Both buttons are then disabled,
 * progress is shown, and authenticate() is called on the host activity. The host must implement
 * PhotoInspectionAppCallback, which is cast in onAttach; isLoading(false) and setButtonEnable are
 * what re-enable the buttons afterwards. The listener objects are fields created at construction,
 * so they exist before defineViews attaches them.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Manual VIN entry page. Its views are held in instance fields that point at this fragment's
 * view hierarchy.
 */
public class PhotoInspectionVinEntryFragment extends Fragment implements ITaggablePage {
	private ScrollView vinScrollView;
	private Button callButton;
	private Button submitVinButton;
	private TextView invalidTextError;
	private EditText vinEntryField;
	
	private PhotoInspectionAppCallback callbackListener;
	
	private TextView pageTitle = null;
	private TextView instruction = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.auto_photoinspection_vin_entry, container, false);
		defineViews(v);
        
		//Resize the window when the soft keyboard is shown
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        
        return v;
    }
	
	@Override
	public void onAttach(Activity activity) {
			super.onAttach(activity);

			try {
				callbackListener = (PhotoInspectionAppCallback) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString() + " must implement PhotoInspectionAppCallback");
			}
	}
	
	public void defineViews(View v) {
		pageTitle = (TextView)v.findViewById(R.id.title);
	    instruction = (TextView)v.findViewById(R.id.instruction);
	    
	    callButton = (Button)v.findViewById(R.id.callButton);
        callButton.setOnClickListener(callOnClickListener);
        
        pageTitle.setText(R.string.pinsp_default_over_the_phone_title);
        instruction.setText(R.string.pinsp_default_over_the_phone_instruction);
        // Needs callbackListener, which onAttach sets before onCreateView calls this method; the
        // page starts with the progress indicator hidden.
        callbackListener.setProgressStatus(View.GONE);
        
        invalidTextError = (TextView)v.findViewById(R.id.invalidTextError);
        vinScrollView = (ScrollView)v.findViewById(R.id.vinScrollView);
        submitVinButton = (Button)v.findViewById(R.id.submitVinButton);
        submitVinButton.setText(R.string.pinsp_default_over_the_phone_button_text);
        
        vinEntryField = (EditText)v.findViewById(R.id.vinEntry);
        vinEntryField.addTextChangedListener(vinEntryListener);
		vinEntryField.setOnEditorActionListener(doneButtonListener);
		
        submitVinButton.setOnClickListener(submitVinOnClickListener);
        vinScrollView.addOnLayoutChangeListener(layoutHasChanged);
        
        // INVISIBLE rather than GONE keeps the error row's space, so showing the error later does
        // not shift the layout.
        hideInvalidTextError();
	}
	
	public void showInvalidTextError(int errorTxt) {
		invalidTextError.setText(errorTxt);
		invalidTextError.setVisibility(View.VISIBLE);
	}
	
	public void hideInvalidTextError() {
		invalidTextError.setVisibility(View.INVISIBLE);
	}
	
	TextWatcher vinEntryListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            String editableString = s.toString();
            // Only ASCII letters and digits pass, with lowercase kept as typed; accented letters,
            // spaces and dashes are removed.
            Pattern invalidCharPattern = Pattern.compile("[^a-zA-Z0-9]"); //Allow any alphanumeric characters only
            Matcher invalidCharMatcher = invalidCharPattern.matcher(editableString);
            
            if(invalidCharMatcher.find()){
                // For example, "1HG-CM 82" becomes "1HGCM82". setText re-enters this watcher
                // synchronously, and the nested pass finds nothing invalid and hides the error, so
                // the error is shown only after setText returns.
                String edittedText = editableString.replaceAll("[^a-zA-Z0-9]", ""); //Remove all invalid characters
                vinEntryField.setText(edittedText);
                // Places the cursor at the end of the cleaned text so typing continues after it.
                vinEntryField.setSelection(edittedText.length());
                showInvalidTextError(R.string.pinsp_default_over_the_phone_invalid_char_error);
            } else {
                hideInvalidTextError();
            }
        }
    };
    
	View.OnClickListener callOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			callbackListener.launchPhoneActivity();
		}
	};
	
	View.OnClickListener submitVinOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String vin = vinEntryField.getText().toString();
			// Exactly 17 characters is the only length accepted; 16 or 18 show the length error
			// and leave the buttons enabled.
			if(vin.length() == 17) {
				hideInvalidTextError();
				// Stores the VIN on the session before isLoading disables both buttons and
				// authenticate() is called.
				callbackListener.getSessionVO().getVehicle().getVehicle().setVin(vin);
				isLoading(true);
				callbackListener.authenticate();
				
				//Hide on-screen keyboard after user entry
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(vinEntryField.getWindowToken(), 0);

			} else {
				showInvalidTextError(R.string.pinsp_default_over_the_phone_invalid_length_error);
			}
		}
	};
	
	TextView.OnEditorActionListener doneButtonListener = new TextView.OnEditorActionListener(){
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean handled = false;
			// Mirrors the submit button; returns true only when a 17-character VIN is accepted, so
			// other actions and rejected entries are left to the editor's default handling.
			if(actionId == EditorInfo.IME_ACTION_DONE) {
				String vin = vinEntryField.getText().toString();
				if(vin.length() == 17) {
					handled = true;
					hideInvalidTextError();
					callbackListener.getSessionVO().getVehicle().getVehicle().setVin(vin);
					isLoading(true);
					callbackListener.authenticate();

					//Hide on-screen keyboard after user entry
					InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(vinEntryField.getWindowToken(), 0);
				} else {
					showInvalidTextError(R.string.pinsp_default_over_the_phone_invalid_length_error);
				}
			}
			return handled;
		}
	};
	
	public void isLoading(boolean state) {
		if(state) {
			callbackListener.setProgressStatus(View.VISIBLE);
			submitVinButton.setEnabled(false);
			callButton.setEnabled(false);
		} else {
			callbackListener.setProgressStatus(View.GONE);
			submitVinButton.setEnabled(true);
			callButton.setEnabled(true);
		}
	}
	/**
	 * Re-enables only the submit button, leaving the call button and progress indicator as they
	 * are.
	 */
	public void setButtonEnable (){
		submitVinButton.setEnabled(true);
	}
	
	View.OnLayoutChangeListener layoutHasChanged = new View.OnLayoutChangeListener() {
		// Scroll to the bottom if keyboard comes up. Bottom elements hidden otherwise
		@Override
		public void onLayoutChange(View v, int left, int top, int right,
				int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// The difference is positive when the view's bottom moves up: a bottom going from 1800
			// to 1000 gives 800 and scrolls down, while the keyboard closing gives a negative
			// value and no scroll.
			if (oldBottom - bottom > 0) vinScrollView.fullScroll(View.FOCUS_DOWN);
	}
	};

	@Override
	public PageTypeDO getPageInfo() {
		
		// The page name is constant because this fragment shows a single page; the other analytics
		// fields match the generic fragment's.
		PageTypeDO pt = new PageTypeDO("svc", "pnc", "aut", "aut", "n_a", "n_a", "PhotoInspection: Vin Entry page");
		return pt;
	}
	
}
