package com.callenix.mobile.android.app.pnc.claims;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.adapter.USAAExpandableListAdapter;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * This Class lists the claim and assistance options, grouped into
 * Auto and Property sections.
 * 
 */
public class ClaimsAssistanceNavigationActivity extends BaseActivity
{
	/** The names of the components of the Auto section of the Claims & Assistance screen. */
	private String[] _autoNames = null;
	/** The names of the classes associated with the components of the Auto section. */
	private String[] _autoClasses = null;
	/** The names of the links associated with the components of the Auto section. */
	private String[] _autoLinks = null;

	/** The names of the components of the House section of the Claims & Assistance screen. */
	private String[] _homeNames = null;
	/** The names of the classes associated with the components of the House section. */
	private String[] _homeClasses = null;
	/** The names of the links associated with the components of the House section. */
	private String[] _homeLinks = null;

	/** Auto Claim ListView, contains Insurance Auto Claim related claims*/
	private ListView _ClaimsAutoList = null;
	/** Home Claim ListView, contains Insurance Home Claim related claims*/
	private ListView _ClaimsHomeList = null;
	/** Launch adapter for Claims and Assistance screen */
	USAAExpandableListAdapter launchAdapter;

	/** ExpandableListView for Claims and Assistance screen */
	ExpandableListView elv;

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.app.core.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.claims_assistance_menu_with_actionbar, "Claims Center");

		// Pull values from resources to put in our views.
		_autoNames = getResources().getStringArray(R.array.claims_assistance_auto_names);
		// Names, classes and links are parallel arrays indexed by the same position, so each
		// section's three arrays must match in length and order.
		_autoClasses = getResources().getStringArray(R.array.claims_assistance_auto_classes);
		_autoLinks = getResources().getStringArray(R.array.claims_assistance_auto_links);
		_homeNames = getResources().getStringArray(R.array.claims_assistance_property_names);
		_homeClasses = getResources().getStringArray(R.array.claims_assistance_property_classes);
		_homeLinks = getResources().getStringArray(R.array.claims_assistance_property_links);

		// Group order must match the row order of childNames, childClasses and childLinks.
		String[] groupTitles = {"Auto", "Property"};
		String[][] childNames = { _autoNames, _homeNames };
		String[][] childClasses = { _autoClasses, _homeClasses };
		String[][] childLinks = { _autoLinks, _homeLinks };
		launchAdapter = new USAAExpandableListAdapter(this, groupTitles,
				childNames, childClasses, childLinks, R.layout.group_name, R.layout.grouped_list_main);

		elv = (ExpandableListView)findViewById(R.id.expandable_list_view);
		elv.setAdapter(launchAdapter);

		elv.setOnChildClickListener(launchAdapter.getOnChildClickListener(this));

		// Expand all groups, then restore any previously saved expansion state
		launchAdapter.expandAllGroups(elv);
		// Order matters: loading after expanding lets saved collapsed groups override the default
		// of all expanded.
		launchAdapter.loadState(this, elv);
	}

	/**
	* Save the group expansion state in onPause().
	*/
	@Override
	protected void onPause() {
		super.onPause();
		// Saved on every pause so the expansion state is there for loadState in the next onCreate.
		launchAdapter.saveState(this, elv);
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// Without this, getIntent() in onStart would still return the original launch intent and
		// miss new DeepDiveParams when the activity is reused.
		setIntent(intent);
	}

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.app.core.BaseActivity#onStart()
	 */
	@Override 
	protected void onStart() 
	{
		super.onStart();
		Map<String, String> deepDiveParams = null;

		Bundle bundle = getIntent().getExtras();
		if(bundle != null && bundle.getSerializable("DeepDiveParams")!=null )
		{
			// The extra must be a HashMap<String, String>; any other Serializable throws
			// ClassCastException here.
			deepDiveParams = (HashMap<String, String>)bundle.getSerializable("DeepDiveParams");
		}
		if(deepDiveParams!= null)
		{
			Iterator<Map.Entry<String, String>> iterator = deepDiveParams.entrySet().iterator();
			StringBuffer claimsStatusURL = new StringBuffer();
			claimsStatusURL.append("/inet/pc_claims_status/PcMILS?intver=7");

			while(iterator.hasNext())
			{
				Map.Entry param = iterator.next();
				// Each entry is appended as is, so keys and values must already be URL-safe; order
				// follows HashMap iteration. Example: {claimNr=123} gives
				// "/inet/pc_claims_status/PcMILS?intver=7&claimNr=123".
				claimsStatusURL.append("&"+param.getKey()+"="+param.getValue());
			}

			String claimsStatuslink = URLConstructor.buildMobileURL(claimsStatusURL.toString());
			Intent myIntent = new Intent(BaseApplicationSession.getInstance(),WebActivity.class);
			myIntent.putExtra("Url", claimsStatuslink);
			startActivity(myIntent);

			// Removing the extra stops a later onStart (returning from WebActivity) from launching
			// the status page again.
			getIntent().removeExtra("DeepDiveParams");
		}
	}

	/** Launch specific for Auto */
	public AdapterView.OnItemClickListener listAutoItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			try
			{
				// Matched by display name, so the resource string must read exactly "Roadside
				// Assistance". If a required device feature is missing, a dialog is shown and
				// nothing launches.
				if(_autoNames[position].equals("Roadside Assistance"))
				{
					if (!DeviceProperties.hasGoogleApis()) {
						showMissingGoogleApisDialog();
						return;
					} else if (!DeviceProperties.hasLocationFeature()) {
						showMissingLocationFeatureDialog();
						return; 
					}
				}

				String link = URLConstructor.buildMobileURL(_autoLinks[position]);
				if (link != null) {
					// Adds intver=7 with the right separator: "/a" becomes "/a?intver=7", "/a?x=1"
					// becomes "/a?x=1&intver=7". A null link is passed on as a null "Url" extra.
					if (link.contains("?")) {
						link = link + "&intver=7";
					} else {
						link = link + "?intver=7";
					}
				}   
				Intent intent = new Intent();
				// Class entries are relative to com.callenix.mobile.android.app; an unknown name
				// throws ClassNotFoundException, caught below.
				intent.setClass(ClaimsAssistanceNavigationActivity.this, Class.forName("com.callenix.mobile.android.app." + _autoClasses[position]));
				intent.putExtra("Url", link);
				startActivity(intent);
			}
			catch(Exception e)
			{
				// Catches every failure, including an out-of-range position; the click then only
				// logs and launches nothing.
				Logger.e("ClaimsAssistanceNavigation", "====CLASS CAST Exception = " +e.toString());
			}
		}
	};

	/** Launch specific for Home */
	public AdapterView.OnItemClickListener listHomeItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			try
			{
				// Same intver=7 rule as the Auto list; Property items have no device feature
				// check.
				String link = URLConstructor.buildMobileURL(_homeLinks[position]);
				if (link != null) {
					if (link.contains("?")) {
						link = link + "&intver=7";
					} else {
						link = link + "?intver=7";
					}
				}    
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Class.forName("com.callenix.mobile.android.app." + _homeClasses[position]));
				intent.putExtra("Url", link);
				startActivity(intent);
			}
			catch(Exception e)
			{
				Logger.e("ClaimsAssistanceNavigation", "====CLASS CAST Exception = " +e.toString());
			}
		}
	};
}
