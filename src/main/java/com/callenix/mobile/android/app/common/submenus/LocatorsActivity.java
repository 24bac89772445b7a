/*
 * Lists the locator features, but first checks the device for location hardware and Google APIs;
 * if either is missing, it shows a dialog and closes. A tap builds a mobile URL, finds the
 * activity class by name under the app package, and starts it with the URL. The ATM row also gets
 * a service provider and title.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class LocatorsActivity extends BaseActivity {
	

	private ListView locatorsList = null;

	private String[] mStrings;
	private String[] mBitmaps;
	private String[] mLinks;
	private String[] mClasses;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Lets check the hardware for location based features
		if (!DeviceProperties.hasLocationFeature()) {
			showMissingLocationFeatureDialog();
			// finish plus return stops onCreate before the layout is set, so the list is never
			// built on unsupported devices.
			finish();
			return;
		}
		if (!DeviceProperties.hasGoogleApis()) {
			showMissingGoogleApisDialog();
			finish();
			return;
		}

		setContentViewWithActionBar(R.layout.list_layout, "Locators");
		
		locatorsList = (ListView) findViewById(R.id.left_list);
		
		mStrings = this.getResources().getStringArray(R.array.locators);
		mBitmaps = this.getResources().getStringArray(R.array.locator_images);
		
		// The adapter pairs each title with the image name at the same index in locator_images.
		locatorsList.setAdapter(new UsaaListAdapter(LocatorsActivity.this, mStrings, mBitmaps, R.layout.list_child_item_rating));
		locatorsList.setOnItemClickListener(mainItemListener);
	}
	
	AdapterView.OnItemClickListener mainItemListener = new AdapterView.OnItemClickListener() {
	
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			Logger.v("LocatorsActivity item clicked.");
			String menuItem = mStrings[position];
			String link = URLConstructor.buildMobileURL(mLinks[position]);

			// Class to start
			Class<?> screen = WebActivity.class;

			String stringToCompleteClassName = mClasses[position];

			// Click-trail logging happens only for rows whose class name points at the web view
			// screen.
			if ("core.webview.WebActivity".equals(stringToCompleteClassName)) {
				clickTrail.logClicktrail(menuItem, "Enterprise", false);
			}

			try {
				screen = (Class<?>) Class.forName("com.callenix.mobile.android.app." + stringToCompleteClassName);
			} catch (Exception e) {
				Logger.e("====CLASS CAST Exception = {}", e);
			}

			Intent myIntent = new Intent(getApplicationContext(), screen);
			Logger.i("+++++++++++ LINK = " + link);
			Logger.i("+++++++++++ class = " + screen.getName());
			Logger.v("String selected=" + mStrings[position]);
			
			myIntent.putExtra("Url", link);

			// Case-insensitive title match; only this row gets the ATM provider and the ATM
			// locator title.
			if(mStrings[position].equalsIgnoreCase("ATM Locator")){
				myIntent.putExtra("SERVICE_PROVIDER", "ATM");
				myIntent.putExtra("TITLE", getResources().getString(R.string.ATMLocTitle));
			}

			startActivity(myIntent);
		}
	};
}
