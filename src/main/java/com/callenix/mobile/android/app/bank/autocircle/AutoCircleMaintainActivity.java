/*
 * Shows the vehicle maintenance menu from four parallel resource arrays indexed by list position,
 * like the find menu but without a banner. Tapping the map or schedule-maintenance entry on a
 * device without a location feature shows a dialog instead of navigating. "Claims Center" opens
 * the imported account activity with the claims label. Any other row launches the class named in
 * the arrays and passes its link as the Url extra.
 */
package com.callenix.mobile.android.app.bank.autocircle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * Lists the vehicle maintenance options.
 */
public class AutoCircleMaintainActivity extends BaseActivity implements IUSAANavigationDelegate
{
    private ListView autoCircleList;

    private String[] names;
    private String[] classes;
    private String[] links;
    private String[] bitmaps;
    
    private final int CLAIMS_MENU_INDEX = 4;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setTitle("Maintain");
        setContentView(R.layout.common_list_layout);
        names = this.getResources().getStringArray(R.array.auto_circle_maintain_list_main_names);
        classes = this.getResources().getStringArray(R.array.auto_circle_maintain_list_main_classes);
        links = this.getResources().getStringArray(R.array.auto_circle_maintain_list_main_links);
        bitmaps = this.getResources().getStringArray(R.array.auto_circle_maintain_list_main_bitmaps);
        autoCircleList = (ListView) findViewById(R.id.display_list_list_view);

        autoCircleList.setAdapter(new UsaaListAdapter(this, names, bitmaps));
        autoCircleList.setOnItemClickListener(listItemListener);
    }

    /**
     * Handles taps on the entries of the maintain list.
     */

    private final AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> l, View v, int position, long id)
        {
        	// Check to see if the device has a location feature
        	// If not, show a dialog, if it does, continue
        	if(((getResources().getString(R.string.map_center).equals(names[position])) 
        			|| (getResources().getString(R.string.list_item_name_schedule_maintenance).equals(names[position]))) 
        			&& (!DeviceProperties.hasLocationFeature()))
        	{
        		// The two location-dependent entries are identified by comparing labels with their
        		// string resources, so those resources must match the names array.
        		showMissingLocationFeatureDialog();
        	}
        	else{
        		// If the entry is the Claims Center, then we need to launch the Claims tab in MyUSAA, 
        		// otherwise we'll just use the link in the Array
        		if(names[position].equals("Claims Center"))
                {
                    // Uses the application context. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                    // instance of the target and finishes the activities above it, instead of
                    // stacking a new copy. AutoLaunchScreen carries the claims label.
                    Intent launchMyUSAAIntent = new Intent(getActivity().getApplicationContext(), MyUSAAActivity.class);
                    launchMyUSAAIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    launchMyUSAAIntent.putExtra("AutoLaunchScreen", getString(R.string.navigation_up_item_claims_label));
                    startActivity(launchMyUSAAIntent);
                }
                else
                {
                    try
                    {
                        // Unlike the find screen, every non-claims row passes a Url extra, with
                        // intVer=1 appended only for the ID-card servlet link. For example,
                        // "...?action=INIT" becomes "...?action=INIT&intVer=1".
                        String link = URLConstructor.buildMobileURL(links[position]);
                        if (link.contains("/inet/gas_pc_pas/MbAutoIdCardsServlet?action=INIT") && !link.contains("intVer="))
                        {
                            if (link.contains("?"))
                            {
                                link += "&" + "intVer=1";
                            }
                            else
                            {
                                link += "?" + "intVer=1";
                            }
                        }
                        Intent intent = new Intent();
                        // Class entries are names relative to "com.callenix.mobile.android.app.";
                        // an unknown name is only logged, and nothing starts.
                        intent.setClass(AutoCircleMaintainActivity.this, Class.forName("com.callenix.mobile.android.app."
                                + classes[position]));
                        intent.putExtra("Url", link);
                        startActivity(intent);
                    }
                    catch (ClassNotFoundException e)
                    {
                        Logger.e("Class not found exception");
                    }
                }
        	}
        }
    };

    /**
     * Up navigation adds the home label under AutoLaunchScreen, matching the find screen.
     */
    @Override
    public Bundle getUpNavigationExtras(Bundle clickTrailExtras)
    {
        clickTrailExtras.putString("AutoLaunchScreen",
                getString(R.string.navigation_up_item_home_label));
        return clickTrailExtras;
    }

}
