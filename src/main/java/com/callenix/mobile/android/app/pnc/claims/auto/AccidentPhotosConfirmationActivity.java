/*
 * Shows the outcome of a successful photo submission, using the message from the upload response
 * passed in the launching intent, and closes when the return button is tapped.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.docupload.data.DocumentUploadAdapterResponse;
import com.callenix.mobile.android.usaa.R;

/**
 * Shows the result of the accident photo submission
 */

public class AccidentPhotosConfirmationActivity extends BaseActivity {
	
	TextView confirmationText;
	Button returnButton; 
			
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.accident_photo_confirmation);
        getActionBar().setTitle("Claim Details ");
        DocumentUploadAdapterResponse documentUploadResponse = (DocumentUploadAdapterResponse)getIntent().getParcelableExtra("documentUploadAdapterResponse");
                
        
        confirmationText = (TextView)findViewById(R.id.accident_photo_confirmation_text  );
        returnButton = (Button)findViewById(R.id.accident_photo_confirmation_return_button);
        
        // When the response or its message is missing, the text already set in the layout stays in
        // place.
        if(documentUploadResponse != null && documentUploadResponse.getMessage() != null){
        	confirmationText.setText(documentUploadResponse.getMessage());
        }
        
        returnButton.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
        	
        });
        
       
    }   
}
