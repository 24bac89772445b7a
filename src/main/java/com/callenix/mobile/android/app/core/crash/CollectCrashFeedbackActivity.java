/*
 * Shows a crash feedback form that must be answered, since tapping outside does not close it, and
 * returns the user's text and chosen frequency to the activity that started it for a result. The
 * submit listener reads both inputs, puts them into a result Intent, sets RESULT_OK and finishes.
 */
package com.callenix.mobile.android.app.core.crash;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class CollectCrashFeedbackActivity extends Activity
{

    private Button submitButton;
    private EditText feedbackEditText;
    private RadioGroup frequencyRadioGroup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {

        // Has to come before setContentView, because the platform rejects window features
        // requested after content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.crash_feedback_activity);

        feedbackEditText = (EditText) findViewById(R.id.DeviceFeedbackEditText);
        submitButton = (Button) findViewById(R.id.DeviceFeedbackSubmitButton);
        frequencyRadioGroup = (RadioGroup) findViewById(R.id.frequencyRadioGroup);

        //dont allow screen tap to close - this dialog needs to be acted on
        setFinishOnTouchOutside(false);

        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("CrashFeedback",
                        feedbackEditText.getText().toString());

                int selectedRadioId = frequencyRadioGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is selected; findViewById then
                // returns null, and the frequency extra is left out.
                RadioButton selectedRadioButton = (RadioButton) findViewById(selectedRadioId);

                if (selectedRadioButton != null)
                {
                    // The extra holds the button's label text, not its id.
                    returnIntent.putExtra("CrashFrequencyFeedback",
                            selectedRadioButton.getText());
                }

                setResult(RESULT_OK, returnIntent);

                finish();
            }
        });

        // Focus goes to the text field so the user can start typing at once.
        feedbackEditText.requestFocus();

    }

}
