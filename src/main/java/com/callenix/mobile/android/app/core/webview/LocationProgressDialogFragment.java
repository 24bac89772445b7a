package com.callenix.mobile.android.app.core.webview;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationFacade;

/**Fragment used to display the progress dialog while fetching location
 * 
 *
 */
public class LocationProgressDialogFragment extends DialogFragment
{
	private String url;
	
	/**
     * Create a new instance of LocationProgressDialogFragment, providing the url as an
     * argument.
     */
    public static LocationProgressDialogFragment newInstance(String url)
    {
    	LocationProgressDialogFragment f = new LocationProgressDialogFragment();
    
        // Supply the url as an argument.
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
       

        return f;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
    	url = getArguments().getString("url");
    	
    	ProgressDialog progressDialog = new ProgressDialog(getActivity());
    	progressDialog.setMessage("Retrieving Location ...");
        
    	// Retrieve the device's location
    	LocationFacade.getInstance().getDeviceLocation( (IDeviceLocationDelegate)getActivity());
    	
    	return progressDialog;
    }
    
    public String getUrl()
    {
    	return url;
    }
}
