/*
 * Lets the user say which address appears on their license before capture starts. A list with a
 * header row and a notice footer shows four choices, in the same order as the Address enum
 * ordinals, and the adapter's selectedPosition holds the current choice. Next turns that choice
 * into the addressIsPhysical and addressIsMailing extras for StoreFrontLicenseCaptureActivity,
 * together with both validated callbacks. Cancel returns to the personal info web page.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontLicenseCapture;
import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontLicenseSelectAdapter;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.web.WebViewUtils;

public class StoreFrontLicenseSelectActivity extends BaseActivity
{
	ListView mListView;
	Button cancelButton, nextButton;
	TextView neitherNotice;
	
	/**
	 * Ordinals 0 to 3 line up with the order of the values array: residence, mailing, both,
	 * neither.
	 */
	public enum Address
    {
        primary, mailing, both, neither
    }
	
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentViewWithActionBar(R.layout.license_capture_multitype_address, "Address on License");
        
        mListView = (ListView)findViewById(R.id.listview_address_options);
        nextButton = (Button)findViewById(R.id.Button_Next);
        cancelButton = (Button)findViewById(R.id.Button_Cancel);
        neitherNotice = (TextView)getLayoutInflater().inflate(R.layout.license_capture_neither_notice_item, null);
        // Logs the capture-started click trail event each time onCreate runs.
        clickTrail.logClicktrail("ImageCaptureViewController", "Eligibility_Capture_Started");
        
        Intent i = getIntent();
		final String successURL = WebViewUtils.validateJavaScript(i.getStringExtra("successCallback"));
		final String failureURL = WebViewUtils.validateJavaScript(i.getStringExtra("failureCallback"));
		
        final String[] values =
    	  {
    		getString(R.string.license_capture_address_residence),
            getString(R.string.license_capture_address_mailing),
            getString(R.string.license_capture_address_both),
            getString(R.string.license_capture_address_neither)
    	};
        
        // The header and footer are added with isSelectable false, so only the four choices
        // respond to taps.
        mListView.addHeaderView(getLayoutInflater().inflate(R.layout.license_capture_address_header, null), null, false);
        mListView.addFooterView(neitherNotice, null, false);
        
        final StoreFrontLicenseSelectAdapter adapter = new StoreFrontLicenseSelectAdapter(getApplicationContext(), -1, values);
        mListView.setAdapter(adapter);
        // Preselects index 2, the "both" choice.
        adapter.selectedPosition = 2;
        adapter.notifyDataSetChanged();
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			// List positions count the header as 0. Tapping position 1 selects 0, primary, and
			// tapping position 4 selects 3, neither, which shows the notice.
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id)
			{
				// Subtract 1 for header item
				adapter.selectedPosition = position - 1; 
				adapter.notifyDataSetChanged();
                
                // Show neither notice if appropriate
				if(adapter.selectedPosition == Address.neither.ordinal())
                {
                    neitherNotice.setVisibility(View.VISIBLE);
                }
                else if(neitherNotice.getVisibility() == View.VISIBLE)
                {
                	// Any other choice hides the notice with INVISIBLE, which keeps its space in
                	// the footer.
                	neitherNotice.setVisibility(View.INVISIBLE);
                }
			}
         });
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(final View v)
        	{
        		goBackToManualEntry(failureURL);
        	}
        });
        
        nextButton.setOnClickListener(new View.OnClickListener()
        {
        	@Override
        	public void onClick(final View v)
        	{
        		final Intent i = new Intent(getApplicationContext(), StoreFrontLicenseCaptureActivity.class);
        		i.putExtra("successCallback", successURL);
				i.putExtra("failureCallback", failureURL);
				
        		// Neither adds no address extra, so the capture screen receives neither flag.
        		// Primary and mailing each set one flag, and both sets the two.
        		if(adapter.selectedPosition == Address.primary.ordinal())
        			i.putExtra("addressIsPhysical", true);
        		else if(adapter.selectedPosition == Address.mailing.ordinal())
        			i.putExtra("addressIsMailing", true);
        		else if(adapter.selectedPosition == Address.both.ordinal())
        		{
        			i.putExtra("addressIsPhysical", true);
        			i.putExtra("addressIsMailing", true);
				}
        		
				startActivity(i);
        	}
        });
    }
    
    /**
     * Opens WebActivity on the personal info page, with the URL passed through
     * appendLicenseCaptureCapability, and clears the activities above an existing WebActivity.
     */
    private void goBackToManualEntry(final String url)
    {
    	final Intent i = new Intent(getApplicationContext(), WebActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra("Url", StoreFrontLicenseCapture.appendLicenseCaptureCapability("/inet/ent_membereligibility/CpModularPersonalInfo?action=executeTask&target=ModularPersonalInfoTask&operationName=INIT"));
        startActivity(i);
    }
}
