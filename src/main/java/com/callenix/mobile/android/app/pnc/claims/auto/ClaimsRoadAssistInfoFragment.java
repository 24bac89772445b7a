/*
 * Shows a roadside-assistance info screen from the claims_roadassist_info layout, asks the
 * embedded ShareView whether a named entity can be shared, and wires a call button. Tapping the
 * button passes a URL, built from a string resource and the button's label, to DialogHelper.
 * onCreateView runs before onActivityCreated in the fragment lifecycle, so the view fields are
 * already set when onActivityCreated adjusts the action bar and records the pane layout.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.callenix.mobile.android.app.corp.socialmedia.util.ShareView;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

/**
 * The Class ClaimsRoadAssistInfoFragment.
 */
public class ClaimsRoadAssistInfoFragment extends Fragment {

    /** The m dual pane. */
    private boolean mDualPane;

    /** The share view. */
    private ShareView shareView;

    /** Selects which entity name the share view is requested for. */
    private static boolean TEST = true;

    
    /** Call This button */
    private Button callButton;
    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
     */
    public void onActivityCreated(Bundle savedInstanceState) {

        ActionBar actionbar = getActivity().getActionBar();
        // True when the host activity's current layout contains a view with the detail_frag id.
        mDualPane = this.getActivity().findViewById(R.id.detail_frag) != null;

        actionbar.setDisplayHomeAsUpEnabled(true);

        super.onActivityCreated(savedInstanceState);

    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.claims_roadassist_info, container,
                false);
        shareView = (ShareView) (view.findViewById(R.id.shareview));
        
		// TEST picks the string resource passed to the share check: monitoredEntityName when true,
		// geoServiceLocatorName when false.
		if (ClaimsRoadAssistInfoFragment.TEST) {
			shareView.invokeIsShareableRequest(getResources().getString(
					R.string.monitoredEntityName));
		} else {
			shareView.invokeIsShareableRequest(getResources().getString(
					R.string.geoServiceLocatorName));
		}
		
		callButton = (Button) (view.findViewById(R.id.callbutton));
		
        callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i("ClaimsRoadAssistInfoFragment", "Should call the number...");
				// The number comes from the button's own label text, appended to the intentTel
				// resource prefix, so changing the label in the layout changes what is dialled.
				executePhone(getString(R.string.intentTel) + callButton.getText().toString());
			}});

        return view;
    }
    
   

    /**
     * Phone Intent Execution.
     *
     * @param fullUrl the phone URL to call
     */
    
    private void executePhone( String fullUrl )
	{
		DialogHelper.showCallDialog(getActivity(), fullUrl);
	}

}
