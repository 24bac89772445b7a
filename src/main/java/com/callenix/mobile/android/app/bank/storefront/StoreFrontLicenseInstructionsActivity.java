/*
 * Shows the license capture instructions under the title "Become a Member". On Next, it passes the
 * intent's success and failure callbacks, run through validateJavaScript, and the two address
 * flags on to StoreFrontLicenseCaptureActivity. Cancel instead returns to the personal info web
 * page and asks it to load the failure callback.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.web.WebViewUtils;

public class StoreFrontLicenseInstructionsActivity extends BaseActivity
{
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        setContentViewWithActionBar(R.layout.license_capture_instructions, "Become a Member");
        
        final String successURL = WebViewUtils.validateJavaScript(getIntent().getStringExtra("successCallback"));
        final String failureURL = WebViewUtils.validateJavaScript(getIntent().getStringExtra("failureCallback"));
        // Both flags default to false when the caller leaves them out, and they are forwarded
        // unchanged.
        final boolean isPhysicalAddress = getIntent().getBooleanExtra("addressIsPhysical", false);
        final boolean isMailingAddress = getIntent().getBooleanExtra("addressIsMailing", false);
        
        Button nextButton = (Button)findViewById(R.id.Button_Next);
        Button cancelButton = (Button)findViewById(R.id.Button_Cancel);
        
        nextButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(final View v)
			{
				final Intent i = new Intent(getApplicationContext(), StoreFrontLicenseCaptureActivity.class);
				i.putExtra("successCallback", successURL);
				i.putExtra("failureCallback", failureURL);
				i.putExtra("addressIsPhysical", isPhysicalAddress);
				i.putExtra("addressIsMailing", isMailingAddress);
				startActivity(i);
			}
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(final View v)
			{
				final Intent i = new Intent(getApplicationContext(), WebActivity.class);
		        // CLEAR_TOP brings an existing WebActivity forward and closes the activities
		        // stacked above it.
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        i.putExtra("Url", "/inet/ent_membereligibility/CpModularPersonalInfo?action=executeTask&target=ModularPersonalInfoTask&operationName=INIT");
		        i.putExtra("jsToLoad", failureURL);
		        startActivity(i);
			}
	    });
    }
}
