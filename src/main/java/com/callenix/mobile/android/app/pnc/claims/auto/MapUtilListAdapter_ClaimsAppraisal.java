/*
 * Turns appraisal location results into four-line list rows. The overrides give the base adapter a
 * row layout, a new holder, the view lookups that bind that holder to one row, and the text for
 * each result. initializeListItemDataHolder and populateListItemDataHolder both cast the holder
 * back to ClaimsAppraisalListDataHolder, so all three methods must agree on that type.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.maputil.MapUtilListAdapter;
import com.callenix.mobile.android.app.core.maputil.MapUtilLocationResult;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * List adapter for claims appraisal map search results
 */
public class MapUtilListAdapter_ClaimsAppraisal extends MapUtilListAdapter {

    /**
     * Constructor
     * 
     * @param context
     * @param itemList
     */
    public MapUtilListAdapter_ClaimsAppraisal(Context context, MapUtilLocationResult[] itemList) {
        super(context, itemList);
    }

    @Override
    protected int getListItemLayout() {
        return R.layout.maputil_claims_appraisal_listitem;
    }

    @Override
    protected void initializeListItemDataHolder(View listItem, ListItemDataHolder dataHolder) {
        ClaimsAppraisalListDataHolder claimsAppraisalListDataHolder = (ClaimsAppraisalListDataHolder) dataHolder;
        claimsAppraisalListDataHolder.mTitle = (TextView) listItem.findViewById(R.id.title);
        claimsAppraisalListDataHolder.mLine1 = (TextView) listItem.findViewById(R.id.line_1);
        claimsAppraisalListDataHolder.mLine2 = (TextView) listItem.findViewById(R.id.line_2);
        claimsAppraisalListDataHolder.mLine3 = (TextView) listItem.findViewById(R.id.line_3);
    }

    @Override
    protected void populateListItemDataHolder(ListItemDataHolder dataHolder, MapUtilLocationResult mapUtilLocationResult) {
        ClaimsAppraisalListDataHolder claimsAppraisalListDataHolder = (ClaimsAppraisalListDataHolder) dataHolder;
        claimsAppraisalListDataHolder.mTitle.setText(mapUtilLocationResult.getName());
        claimsAppraisalListDataHolder.mLine1.setText(mapUtilLocationResult.getAddr1());
        // DomesticInd equal to Y, in any case, picks the city, state and zip form: Austin, TX and
        // 78701 give "Austin, TX 78701". Any other value, or a missing key that reads as null,
        // gives city and country instead.
        if ("Y".equalsIgnoreCase((String) mapUtilLocationResult.getAddInfo().get("DomesticInd"))) {
            claimsAppraisalListDataHolder.mLine2.setText(mapUtilLocationResult.getCity() + ", " + mapUtilLocationResult.getState() + " "
                    + mapUtilLocationResult.getZip());
        }
        else {
            claimsAppraisalListDataHolder.mLine2.setText(mapUtilLocationResult.getCity() + ", " + mapUtilLocationResult.getCtry());
        }
        // A null or empty distance still overwrites the line with a single space, so no earlier
        // text remains; a distance of 3.2 shows "Distance: 3.2 miles".
        if (!StringFunctions.isNullOrEmpty(mapUtilLocationResult.getDist())) {
            claimsAppraisalListDataHolder.mLine3.setText("Distance: " + mapUtilLocationResult.getDist() + " miles");
        }
        else {
            claimsAppraisalListDataHolder.mLine3.setText(" ");
        }
    }

    /**
     * List item view data holder class
     */
    static class ClaimsAppraisalListDataHolder extends ListItemDataHolder {
        /**
         * Set by initializeListItemDataHolder from the title and line_1 to line_3 ids;
         * findViewById leaves a field null when the row layout lacks that id.
         */
        public TextView mTitle;
        public TextView mLine1;
        public TextView mLine2;
        public TextView mLine3;
    }

    @Override
    protected ListItemDataHolder getListItemDataHolder() {
        // Must stay the type cast in the two methods above, or binding throws ClassCastException.
        return new ClaimsAppraisalListDataHolder();
    }

}
