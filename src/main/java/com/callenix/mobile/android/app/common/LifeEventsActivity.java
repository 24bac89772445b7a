/*
 * Shows a list of life events built from string-array resources and, on a tap, opens the activity
 * named for that row, passing the row's link. The clicked position indexes every array, so the
 * arrays must have the same length and order.
 */
package com.callenix.mobile.android.app.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * Activity for displaying a list of life events offered.
 * 
 */
public class LifeEventsActivity extends BaseActivity {
    /**
     * Named parameters
     */
    private String[] mStrings;
    private String[] mLinks;
    private String[] mBitmaps;
    private String[] mClasses;

    /**
     * List view for the life events.
     */
    private ListView lifeEventsList = null;

    /**
     * onCreate method called on start of LifeEventsActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_events_activity);
        getActionBar().setTitle("Life Events");

        lifeEventsList = (ListView) findViewById(R.id.lifeEventsList_ListView);

        // The four arrays are parallel: index i of titles, links, classes and icons describes the
        // same row.
        mStrings = getResources().getStringArray(R.array.life_events_titles);
        mLinks = getResources().getStringArray(R.array.life_events_links);
        mClasses = getResources().getStringArray(R.array.life_events_classes);
        mBitmaps = getResources().getStringArray(R.array.life_events_icons);

        // The adapter only gets titles and icons; links and classes are read when a row is
        // clicked.
        lifeEventsList.setAdapter(new UsaaListAdapter(this, mStrings, mBitmaps, R.layout.life_events_row));
        lifeEventsList.setOnItemClickListener(mainItemListener);
    }

    AdapterView.OnItemClickListener mainItemListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            // The position is used directly as an array index, which holds because this list has
            // no header views.
            String menuItem = mStrings[position];
            String link = URLConstructor.buildMobileURL(mLinks[position]);
            Class<?> cls = WebActivity.class;

            // Class name relative to com.callenix.mobile.android.app; for example
            // "webview.WebActivity" resolves to com.callenix.mobile.android.app.webview.WebActivity.
            String stringToCompleteClassName = mClasses[position];

            // A click trail is logged only for rows whose class entry is exactly
            // "webview.WebActivity".
            if ("webview.WebActivity".equals(stringToCompleteClassName)) {
                clickTrail.logClicktrail(getApplicationContext(), menuItem, "Enterprise", false);
            }

            // If the class cannot be loaded, the exception is logged and cls keeps its WebActivity
            // default, so the link still opens in the web view.
            try {
                cls = Class.forName("com.callenix.mobile.android.app." + stringToCompleteClassName);

            } catch (Exception e) {
                Logger.e("====CLASS CAST Exception = ", e);
            }
            Intent myIntent = new Intent(getApplicationContext(), cls);
            Logger.i("+++++++++++ LINK = {}", link);
            Logger.i("+++++++++++ class = {}", cls.getName());
            // The "Url" extra carries the full mobile URL built from the row's link entry.
            myIntent.putExtra("Url", link);
            startActivity(myIntent);
        }
    };

}
