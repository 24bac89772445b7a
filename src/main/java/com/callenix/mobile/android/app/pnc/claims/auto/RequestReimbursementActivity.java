/*
 * Shows tow and glass reimbursement options and opens the activity configured for a tapped option.
 * Three resource arrays share one index: displayed names, activity class names and link paths. A
 * tap turns the link into a mobile URL with intver=7 appended and starts the named class with it
 * as the Url extra. The exception is Roadside Assistance on a device without Google APIs, which
 * shows a dialog instead.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class RequestReimbursementActivity extends BaseActivity
{
	/**
	 * Log tag used when a configured class cannot be loaded.
	 */
	private final String CLASS_NAME = "AccidentReimbursementActivity";
	Context context;
	private String[] reimbursementItems = null;
	private String[] reimbursementClasses = null;
	private String[] reimbursementLinks = null;
	private ListView claimsReimbursementList = null;
	
	/* *******************
	 * ACTIVITY LIFECYCLE METHODS 
	 * *******************/
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.claims_reimbursement_activity, "Tow or Glass Reimbursement"); 
		
		context = this;
		
		//grab resource strings
		
		this.reimbursementItems = getResources().getStringArray(R.array.reimbursement_activity_items);
		this.reimbursementClasses = getResources().getStringArray(R.array.reimbursement_activity_classes);
		this.reimbursementLinks = getResources().getStringArray(R.array.reimbursement_activity_links);
		
		
		//set up the List Here
		claimsReimbursementList = (ListView) findViewById(R.id.claimsReimbursementList);
		// The adapter gets only the names; the clicked position indexes all three arrays, so they
		// must stay aligned.
		UsaaListAdapter usaaListAdapter = new UsaaListAdapter(this.getApplicationContext(), reimbursementItems);
		
		//set the adapter
		claimsReimbursementList.setAdapter(usaaListAdapter);
		
		//set the listener
		claimsReimbursementList.setOnItemClickListener(listReimbursementItemListener);
	}
	
	public AdapterView.OnItemClickListener listReimbursementItemListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			Intent intent;
			try
			{
				String link = URLConstructor.buildMobileURL(reimbursementLinks[position]);
				
				// This is an exact, case-sensitive match on the displayed name; other items skip
				// the Google APIs check.
				if (reimbursementItems[position].equals("Roadside Assistance") && (!DeviceProperties.hasGoogleApis()) )
				{
					showMissingGoogleApisDialog();
				}
				else
				{
					//Append intver=7 with the matching query string separator
					if(link != null) {
						// "/a" becomes "/a?intver=7" and "/a?b=1" becomes "/a?b=1&intver=7"; a
						// null link is passed on as null.
						if(link.contains("?")) {
							link += "&intver=7";
						} else {
							link += "?intver=7";
						}
					}
					intent = new Intent();
					// Class names in the resource are relative to com.callenix.mobile.android.app. For
					// example, "pnc.X" loads com.callenix.mobile.android.app.pnc.X.
					intent.setClass(RequestReimbursementActivity.this, Class.forName("com.callenix.mobile.android.app." + 
						reimbursementClasses[position]));
					intent.putExtra("Url", link);
					startActivity(intent);
				}			
				
			}
			catch (ClassNotFoundException e)
			{
				// A class name that does not resolve is only logged, and no activity starts.
				Logger.e(CLASS_NAME, "ClassNotFoundException: " + reimbursementClasses[position]);
			}
		}
	};
}
