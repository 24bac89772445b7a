/*
 * Lets the user type a callback phone number in a dialog and writes it back onto the last radio
 * button of ChooseCallbackNumberActivity's group. onCreateDialog builds and shows an AlertDialog
 * whose field is pre-filled with the digits already on that button. A formatting text watcher
 * re-runs updateSaveButtonEnabled on each edit, so OK is usable only for zero or ten digits. OK
 * writes the formatted number (or resets the label) and sets the checked state; Cancel routes to
 * onCancel, which checks the button only if its current label holds ten digits. Both paths call
 * the activity's toggleVisiblityOfCertainButtonsFor_Other_NumberInput with VISIBLE.
 */
package com.callenix.mobile.android.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;

/**
 * Dialog fragment that asks the user for a phone number.
 */
public class OtherPhoneNumberInputFragment extends DialogFragment
{
    /**
     * Holds the number being edited; updateSaveButtonEnabled reads it and the OK handler parses
     * it.
     */
    EditText popUpOtherNumber;
    /**
     * Built in onCreateDialog; updateSaveButtonEnabled needs it to have been shown already, since
     * only then is its OK button reachable.
     */
    AlertDialog alertDialog;
    /**
     * Radio button whose label both seeds the field and receives the result; it comes from the
     * constructor or, after recreation, is the radio group's last child.
     */
    CustomRadioButton bottomRadioButton;
    ChooseCallbackNumberActivity caller;
    Activity alertDialogActivity;

    /**
     * Used by the framework when it recreates the dialog; onCreateDialog then takes the caller and
     * its last ("Other") button from the host activity.
     */
    public OtherPhoneNumberInputFragment()
    {
    }

    /**
     * Constructor
     * 
     * @param callBackNumberCaller
     * @param destinationmRadioButton
     */
    public OtherPhoneNumberInputFragment(ChooseCallbackNumberActivity callBackNumberCaller, CustomRadioButton destinationmRadioButton)
    {
        bottomRadioButton = destinationmRadioButton;
        caller = callBackNumberCaller;
    }

    /**
     * Handle when dialog is canceled.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        caller.toggleVisiblityOfCertainButtonsFor_Other_NumberInput(View.VISIBLE);
        
        // Counts digits only, so a label like "(555) 123-4567 Other" gives 10 and the button is
        // checked, while the plain "Other" label gives 0 and it is unchecked.
        if (bottomRadioButton.getText().toString().replaceAll("[^0-9]", "").length() == 10)
        {
            bottomRadioButton.setChecked(true);
        }
        else
        {
            bottomRadioButton.setChecked(false);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Use the Builder class for convenience in specifying display strings.
        alertDialogActivity = getActivity();
        // Null only when the framework used the no-argument constructor, so the caller and its
        // button are recovered from the host activity, which must be a
        // ChooseCallbackNumberActivity or the cast fails.
        if (caller == null)
        {
            caller = (ChooseCallbackNumberActivity) alertDialogActivity;
            bottomRadioButton = (CustomRadioButton) caller.radioGroup.getChildAt(caller.radioGroup.getChildCount() - 1);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(alertDialogActivity, AlertDialog.THEME_HOLO_DARK);

        // Create <AlertDialog> custom view.
        View inputsAlertDialogView = alertDialogActivity.getLayoutInflater().inflate(R.layout.layout_activity_alert_dialog_contact_us_other_number_input, null);
        builder.setView(inputsAlertDialogView);
        popUpOtherNumber = (EditText) inputsAlertDialogView.findViewById(R.id.etPopUpOthetNumber);
        //prepopulate / load up popUpOtherNumber value
        popUpOtherNumber.setText(ContactUsVoIPUtilities.formatPhoneNumberIfPossible(bottomRadioButton.getText().toString().replaceAll("[^0-9]", "")));

        // Handle "OK" event.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                // Strips formatting so only digits are judged; OK is enabled only when this is 0
                // or 10 digits long.
                String newRawNumber = popUpOtherNumber.getText().toString().replaceAll("[^0-9]", "");
                if (!newRawNumber.isEmpty())
                {
                    // Bold number, then non-breaking spaces and the word Other; stripping
                    // non-digits from this label later yields the same digits again for onCancel
                    // and the next pre-fill.
                    bottomRadioButton.setText(Html.fromHtml("<b>" + ContactUsVoIPUtilities.formatPhoneNumberIfPossible(newRawNumber) + "</b>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;Other"), TextView.BufferType.NORMAL);
                    bottomRadioButton.setChecked(true);
                    System.out.println("setting to true!");
                }
                else
                {
                    // Empty input clears the stored number and unchecks the button.
                    bottomRadioButton.setText("Other", TextView.BufferType.NORMAL);
                    bottomRadioButton.setChecked(false);
                }

                // Restored on both outcomes; onCancel does the same when the dialog is cancelled.
                caller.toggleVisiblityOfCertainButtonsFor_Other_NumberInput(View.VISIBLE);

                dialog.dismiss();
            }
        });
        
        // Handle "Cancel" event.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id)
            {
                // cancel rather than dismiss, so onCancel runs and restores the activity's buttons
                // and checked state.
                dialog.cancel();
            }
        });

        // Create/show the <AlertDialog>.
        alertDialog = builder.create();

        // Puts the cursor after the pre-filled number so typing appends.
        popUpOtherNumber.setSelection(popUpOtherNumber.getText().length());
        // Format the number as it is typed and re-check the OK button.
        popUpOtherNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            // Added after the pre-fill so the initial setText cannot call updateSaveButtonEnabled
            // before the dialog is shown; on each edit the superclass reformats first, then the OK
            // state is rechecked.
            @Override
            public synchronized void afterTextChanged(Editable textField) {
                super.afterTextChanged(textField);
                updateSaveButtonEnabled();
            }
        });

        // Keyboard flag
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Shown here so its buttons exist for the next call; AlertDialog.getButton returns null
        // before that.
        alertDialog.show();

        // Sets OK's initial state to match the pre-filled text.
        updateSaveButtonEnabled();
        
        return alertDialog;
    }

    public void updateSaveButtonEnabled()
    {
        int length = popUpOtherNumber.getText().toString().replaceAll("[^0-9]", "").length();
        // Zero is allowed so OK can clear the number; any other length except 10, such as 7,
        // disables OK.
        if (length != 0 && length != 10)
        {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
        else
        {
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        }
    }
}
