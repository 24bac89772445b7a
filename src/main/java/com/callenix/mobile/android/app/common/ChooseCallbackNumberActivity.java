/*
 * Presents a dialog-style list of the member's callback phone numbers as radio buttons and returns
 * the chosen one to the caller. onCreate reads the previous choice and a connect-call flag, then
 * populateKnownUserNumbers adds profile and stored numbers, and one final entry is always
 * appended. Any tap on the last child is treated as "Other": it opens
 * OtherPhoneNumberInputFragment and hides the cancel button. The cancel button's listener returns
 * the checked number, formatted, together with the unchanged flag. Each added button takes its id
 * from phoneNumberIndex, so ids run 0, 1, 2 in insertion order.
 */
package com.callenix.mobile.android.app.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

public class ChooseCallbackNumberActivity extends Activity
{
	RadioGroup radioGroup;
	/**
	 * Next id for an added button; it rises by one per button and is never reset.
	 */
	int phoneNumberIndex = 0;
	/**
	 * Read from the connectCallOnReturn extra and handed back unchanged in the result.
	 */
	boolean callUSAAWhenDone;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_request_callback);

		radioGroup = (RadioGroup) findViewById(R.id.ChooseNumberGroup);

		String previoiusNumber = getIntent().getStringExtra("previouslySelectedCallbackNumber");
		String justNumbersPreviousNumber = "";
		if (previoiusNumber != null && !previoiusNumber.isEmpty())
		{
			// Keeps digits only, so "(123) 456-7890" becomes "1234567890" and can be compared with
			// the stripped profile numbers.
			justNumbersPreviousNumber = previoiusNumber.replaceAll("[^0-9]", "");
		}

		callUSAAWhenDone = getIntent().getBooleanExtra("connectCallOnReturn", false);

		// populate the phone number options
		boolean previoiusNumberWasFound = populateKnownUserNumbers(justNumbersPreviousNumber);

		/*
		 * If we did not find and select the users previously selected
		 * Number, but still have one store, then we'll add that to the end
		 * of the list and select it. However, if none is stored it gets added
		 * but not selected.
		 */
		if (!previoiusNumberWasFound && !justNumbersPreviousNumber.isEmpty())
		{
			// This entry is added as the last child, so tapping it later opens the "Other" number
			// input as well.
			addNewCustomRadioButton(ContactUsVoIPUtilities.formatPhoneNumberIfPossible(justNumbersPreviousNumber), "Other", true);
		}
		else
		{
			addNewCustomRadioButton("Other", false);
		}

		
		// Return the selected number to the caller
		Button cancelButton = (Button) findViewById(R.id.buttonCancelCallback);
		cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent emptyIntent = new Intent();
					// Turns the checked id into a child position; when nothing is checked the id
					// is -1 and the position is -1.
					int checkedRadioButtonId = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));
					
					emptyIntent.putExtra("connectCallOnReturn", callUSAAWhenDone);
					if( checkedRadioButtonId > -1 )
					{
						String phoneNumber = ((Button)radioGroup.getChildAt(checkedRadioButtonId)).getText().toString().replaceAll("[^0-9]", "");
						// Only a 10-digit result is returned. The plain "Other" button strips to
						// "" and a 7-digit number is too short, so both send back an empty string.
						if( phoneNumber.length() == 10 )
						{
							emptyIntent.putExtra("newlySelectedCallbackNumber", ContactUsVoIPUtilities.formatPhoneNumberIfPossible(phoneNumber));                              
						}
						else
						{
							emptyIntent.putExtra("newlySelectedCallbackNumber", "");			 
						}
					}
					else
					{
						emptyIntent.putExtra("newlySelectedCallbackNumber", "");                    	               
					}
					
					// RESULT_OK is sent even from this cancel button; the caller tells "no choice"
					// apart by the empty number.
					setResult(RESULT_OK, emptyIntent);
					finish();
				}
			});
	}
	
	private boolean populateKnownUserNumbers( String justNumbersPreviousNumber)
	{
		// With no profile, no known numbers are added, not even the stored one, and the method
		// returns false.
		MemberProfile m_AvailableUserNumbersContainer = getIntent().getExtras().getParcelable("member_profile");
		boolean preselectedNumberWasFoundAndSelected = false;
		
		if( m_AvailableUserNumbersContainer != null )
		{
			String formattedPhoneNumber = m_AvailableUserNumbersContainer.getPrimaryFormattedCellPhone();
            if (formattedPhoneNumber != null && !formattedPhoneNumber.isEmpty())
            {
                formattedPhoneNumber = formattedPhoneNumber.replaceAll("[^0-9]", "");
                
                boolean selected = false;
                
                // Both sides hold digits only, so this is a plain digit compare; if several
                // entries match, each is added as checked.
                if(formattedPhoneNumber.equalsIgnoreCase(justNumbersPreviousNumber))
                {
                	selected = true;
                	preselectedNumberWasFoundAndSelected = true;
                }
                
                addNewCustomRadioButton(formattedPhoneNumber, "Mobile", selected);
            }

            formattedPhoneNumber = m_AvailableUserNumbersContainer.getPrimaryFormattedHomePhone();
            if (formattedPhoneNumber != null && !formattedPhoneNumber.isEmpty())
            {
                formattedPhoneNumber = formattedPhoneNumber.replaceAll("[^0-9]", "");
                
                boolean selected = false;
                
                if(formattedPhoneNumber.equalsIgnoreCase(justNumbersPreviousNumber))
                {
                	selected = true;
                	preselectedNumberWasFoundAndSelected = true;
                }
                
                addNewCustomRadioButton(formattedPhoneNumber, "Home", selected);
            }
            
            formattedPhoneNumber = m_AvailableUserNumbersContainer.getPrimaryFormattedWorkPhone();
            if (formattedPhoneNumber != null && !formattedPhoneNumber.isEmpty())
            {
                formattedPhoneNumber = formattedPhoneNumber.replaceAll("[^0-9]", "");
                boolean selected = false;
                
                if(formattedPhoneNumber.equalsIgnoreCase(justNumbersPreviousNumber))
                {
                	selected = true;
                	preselectedNumberWasFoundAndSelected = true;
                }
                
                addNewCustomRadioButton(formattedPhoneNumber, "Work", selected);
            }
            
            // Reads the saved callback number, defaulting to empty; it is shown as a second
            // "Other" entry before the final one.
            formattedPhoneNumber = SharedPrefsHelper.retrieveStringSharedPref("callback",
					"<ENCRYPTION_KEY>", true,
					"");
            
            if (formattedPhoneNumber != null && !formattedPhoneNumber.isEmpty())
            {
                formattedPhoneNumber = formattedPhoneNumber.replaceAll("[^0-9]", "");
                boolean selected = false;
                
                if(formattedPhoneNumber.equalsIgnoreCase(justNumbersPreviousNumber))
                {
                	selected = true;
                	preselectedNumberWasFoundAndSelected = true;
                }
                
                addNewCustomRadioButton(formattedPhoneNumber, "Other", selected);
            }
		}
		
		return preselectedNumberWasFoundAndSelected;
	}

	/**
	 * Adds a button with no subtitle, used for the bare "Other" entry.
	 */
	private void addNewCustomRadioButton(String title, Boolean shouldSelectThis)
	{
		addNewCustomRadioButton(title, null, shouldSelectThis);
		
	}

	private void addNewCustomRadioButton(String title, String subTitle, Boolean shouldSelectThis)
	{
		// Hardcoded padding values
		int m_ChoosableNumberLeftAndRightPadding = convertDpToPx(this, 20);
		int m_ChoosableNumberTopAndBottomPadding = convertDpToPx(this, 15);
		
		CustomRadioButton radioButton_new = new CustomRadioButton(m_ChoosableNumberLeftAndRightPadding, this, null);
		radioButton_new.setId(phoneNumberIndex);
		phoneNumberIndex++;

		// Set the symbol of the radio button to null (as opposed to the default)
		radioButton_new.setButtonDrawable(null);
		RadioGroup.LayoutParams lp=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
		// A 1dp bottom margin separates the rows over the group background.
		lp.setMargins(0, 0 ,0, convertDpToPx(this, 1));
		radioButton_new.setLayoutParams(lp);		
		// 20dp of left padding, 15dp top and bottom, and none on the right.
		radioButton_new.setPadding(m_ChoosableNumberLeftAndRightPadding,m_ChoosableNumberTopAndBottomPadding,0,m_ChoosableNumberTopAndBottomPadding);
		radioButton_new.setBackgroundColor(getResources().getColor(R.color.dark_gray_transparent));

		// The check state is set before addView so the RadioGroup sees the button as already
		// checked when it is added.
		radioButton_new.setChecked(shouldSelectThis);

		
		// The title is bolded through HTML, and a subtitle follows after five non-breaking spaces,
		// e.g. a bold formatted number followed by "Mobile".
		String displayText = "<b>" + ContactUsVoIPUtilities.formatPhoneNumberIfPossible(title) + "</b>";
		if(subTitle != null )
		{
			displayText += "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + subTitle ;
			
		}
		
		radioButton_new.setText(Html.fromHtml(displayText), TextView.BufferType.NORMAL);
		radioButton_new.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        radioButton_new.setTextColor(Color.WHITE);
		// Every button runs the same check; only a tap on the last child does anything, and the
		// returned flag is ignored here.
		radioButton_new.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				customRadioButtonSelection();
			}
		});

		radioGroup.addView(radioButton_new);
	}

	/**
     * Converts a value in DP to a pixel value for consistency on differing screen densities
     * 
     * @param context
     *            - The activity whose display metrics are used
     * @param dpValue
     *            - The value in DP that you're trying to correctly convert to
     *            Pixels
     * @return - pixel version of the value "dpValue"
     */
	private int convertDpToPx(Activity context, int dpValue)
    {
        // Scales by screen density and truncates, so 20dp at density 2.0 gives 40px and 1dp at 1.5
        // gives 1px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

	private boolean customRadioButtonSelection()
	{
		// get selected radio button from radioGroup
		int checkedRadioButtonId = radioGroup.indexOfChild(radioGroup.findViewById(radioGroup.getCheckedRadioButtonId()));

		// The last button is "Other": ask the user to enter a number
		if (checkedRadioButtonId == (radioGroup.getChildCount() - 1))
		{

			// The last child is passed to the input fragment together with this activity.
			OtherPhoneNumberInputFragment dialog = new OtherPhoneNumberInputFragment(this, (CustomRadioButton)radioGroup.getChildAt(checkedRadioButtonId));
			dialog.show(getFragmentManager(), "dialog");

			// Unchecks everything while the input dialog is open, so pressing cancel without a new
			// pick returns an empty number.
			radioGroup.clearCheck();

			// Hide step two elements of window
			toggleVisiblityOfCertainButtonsFor_Other_NumberInput(View.GONE);
			
			// True means the "Other" input was opened; false means an ordinary number was picked.
			return true;
		}

		return false;
	}

	/**
	 * Changes only the cancel button, taking a View visibility constant such as View.GONE.
	 */
	public void toggleVisiblityOfCertainButtonsFor_Other_NumberInput(int i_NewVisibility)
	{
		((Button) findViewById(R.id.buttonCancelCallback)).setVisibility(i_NewVisibility);
	}
}
