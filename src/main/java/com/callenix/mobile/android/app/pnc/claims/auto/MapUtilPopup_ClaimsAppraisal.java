/*
 * Fills a map popup with either the search origin or one selected result. initializePopupLayout
 * must run first, because populatePopup writes straight into the views it looks up. populatePopup
 * copies its four inputs into fields and picks the origin or result layout. For a result shown
 * outside the detail page, it wires the action button to open MapUtilDetailActivity with those
 * four objects as extras.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.maputil.MapUtilConfig;
import com.callenix.mobile.android.app.core.maputil.MapUtilDetailActivity;
import com.callenix.mobile.android.app.core.maputil.MapUtilInput;
import com.callenix.mobile.android.app.core.maputil.MapUtilLocationResult;
import com.callenix.mobile.android.app.core.maputil.MapUtilPopup;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class MapUtilPopup_ClaimsAppraisal extends MapUtilPopup {

    private TextView mTitle, mLine1, mLine2, mLine3;
    private ImageView mActionButton;

    /**
     * Kept from the last populatePopup call so the action button's click listener can pass them
     * on; each call overwrites all four.
     */
    private MapUtilConfig mMapUtilConfig;
    private MapUtilInput mMapUtilInput;
    private MapUtilLocationResult mMapUtilSearchLocation;
    private MapUtilLocationResult mMapUtilLocationResult;

    public MapUtilPopup_ClaimsAppraisal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapUtilPopup_ClaimsAppraisal(Context context) {
        super(context);
    }

    @Override
    public void initializePopupLayout() {
        mTitle = (TextView) findViewById(R.id.maputil_claims_popup_title);
        mLine1 = (TextView) findViewById(R.id.maputil_claims_popup_line1);
        mLine2 = (TextView) findViewById(R.id.maputil_claims_popup_line2);
        mLine3 = (TextView) findViewById(R.id.maputil_claims_popup_line3);
        mActionButton = (ImageView) findViewById(R.id.maputil_claims_popup_action_button);
    }

    @Override
    public void populatePopup(MapUtilInput mapUtilInput, MapUtilConfig mapUtilConfig, MapUtilLocationResult mapUtilSearchLocation,
            MapUtilLocationResult mapUtilLocationResult, boolean searchResultInd, boolean detailPageInd) {

        mMapUtilInput = mapUtilInput;
        mMapUtilConfig = mapUtilConfig;
        mMapUtilSearchLocation = mapUtilSearchLocation;
        mMapUtilLocationResult = mapUtilLocationResult;

        // The search-result branch shows only the origin. N for UseCurrentLocation, in any case,
        // gives the search address; any other value, null included, gives Current Location with
        // the address line hidden.
        if (searchResultInd) {
            if ("N".equalsIgnoreCase(mapUtilInput.getUseCurrentLocation())) {
                mTitle.setText("Search Location");
                mLine1.setText(getGenericSearchLocationInfoText(mapUtilSearchLocation));
            }
            else {
                mTitle.setText("Current Location");
                mLine1.setVisibility(View.GONE);
            }
            mLine2.setVisibility(View.GONE);
            mLine3.setVisibility(View.GONE);
            mActionButton.setVisibility(View.GONE);
        }
        else {
            mTitle.setText(mMapUtilLocationResult.getName());
            mLine1.setVisibility(View.VISIBLE);
            mLine2.setVisibility(View.VISIBLE);

            if ("Y".equalsIgnoreCase((String) mMapUtilLocationResult.getAddInfo().get("DomesticInd"))) {
                mLine1.setText(mMapUtilLocationResult.getAddr1());
                mLine2.setText(mMapUtilLocationResult.getCity() + ", " + mMapUtilLocationResult.getState() + " " + mMapUtilLocationResult.getZip());
            }
            else {
                mLine1.setText(mMapUtilLocationResult.getAddr1());
                mLine2.setText(mMapUtilLocationResult.getCity() + ", " + mMapUtilLocationResult.getCtry());

            }
            if (!StringFunctions.isNullOrEmpty(mMapUtilLocationResult.getDist())) {
                mLine3.setVisibility(View.VISIBLE);
                mLine3.setText("Distance: " + mMapUtilLocationResult.getDist() + " miles");
            }
            else {
                mLine3.setVisibility(View.GONE);
            }

            if (detailPageInd) {
                mActionButton.setVisibility(View.GONE);
            }
            else {
                mActionButton.setVisibility(View.VISIBLE);
                // The listener reads the fields rather than the parameters, so a click sends
                // whatever the most recent populatePopup stored; each call replaces the previous
                // listener with a new one.
                mActionButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MapUtilDetailActivity.class);
                        // The four key strings are the names under which the detail activity
                        // receives the input, config, search origin and chosen result.
                        intent.putExtra("MapUtil_Input", mMapUtilInput);
                        intent.putExtra("MapUtil_Config", mMapUtilConfig);
                        intent.putExtra("MapUtil_SearchLocation", mMapUtilSearchLocation);
                        intent.putExtra("MapUtil_SelectedLocation", mMapUtilLocationResult);
                        mContext.startActivity(intent);
                    }
                });
            }
        }
    }
}
