/*
 * Shows a pop-up whose body text is fetched from a content service by key. onCreate reads the
 * title and key extras, sets the layout with an action bar and starts an asynchronous request
 * through getWCMObjectFromKey; processResponse later hides the progress view and fills the text
 * view. A missing key finishes the activity before any request is made.
 */
package com.callenix.mobile.android.app.common.popups;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;

import java.util.HashMap;
import java.util.Map;

public class WCMObjectPopupActivity extends BaseServicesActivity {

	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        String key = getIntent().getStringExtra("key");
        
        // A null title becomes empty, so the action-bar setup always gets a string.
        if (title == null)
        {
        	title = "";
        }
        
        setContentViewWithActionBar(R.layout.wcm_object_popup_activity, title, -1, true);
        
        if (key == null) {
        	
        	finish();
        
        } else {
        	
        	// Looked up before the request is sent, so the field is already set when
        	// processResponse runs.
        	wcmObjectText = (TextView)findViewById(R.id.wcm_object_text);
        	
        	getWCMObjectFromKey(key);
        }
        
	}
	
	public void getWCMObjectFromKey(String key) {
    	
		Map<String, String> map;
    	map = new HashMap<String, String>();

    	map.put("key", key);
    	
    	USAAServiceRequest usaaService = getServiceRequest(URL, OPERATION_NAME, OPERATION_VERSION, map, String.class);
    	// Returns at once; the result arrives later through processResponse on this activity,
    	// which is passed as the callback.
    	ClientServicesInvoker.getInstance().processRequestAsynchronously(usaaService, this);
    	
    } // end getWCMObjectFromKey
	
	TextView wcmObjectText;

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.app.core.BaseServicesActivity#processResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
	 */
	@Override
	public void processResponse(USAAServiceRequest req,
			USAAServiceResponse rep) {

		// The progress view is hidden on every response, so a failed or empty response leaves a
		// blank text area rather than a spinner.
		findViewById(R.id.wcm_object_progress).setVisibility(View.INVISIBLE);
			
		if (rep.isSuccessful() && rep.getResponseObject() != null) {

			wcmObjectText.setText((String) rep.getResponseObject());
		
		}
		
	} // end processResponse method
	
    //MC Service Information
    private final String URL = "/inet/ent_utils/MCRetrieverAdapter";
    /**
     * These service fields are instance initialisers, so they already hold their values when
     * onCreate calls getWCMObjectFromKey.
     */
    private final String OPERATION_VERSION = "1";
    private final String OPERATION_NAME = "getWCMContent";
	
} // end WCMObjectPopupActivity class
