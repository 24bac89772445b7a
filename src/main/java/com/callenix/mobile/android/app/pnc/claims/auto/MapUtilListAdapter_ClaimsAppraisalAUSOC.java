/*
 * Builds list rows for auto-shop appraisal results: the same four text lines as the general
 * appraisal list, plus an image shown only for some shops. The holder returned by
 * getListItemDataHolder is cast back in both the initialize and populate overrides. Initialize
 * must have filled all five views before populate dereferences them.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.maputil.MapUtilListAdapter;
import com.callenix.mobile.android.app.core.maputil.MapUtilLocationResult;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * List adapter for claims appraisal auto shop map search results
 */
public class MapUtilListAdapter_ClaimsAppraisalAUSOC extends MapUtilListAdapter {

    /**
     * Constructor
     * 
     * @param context
     * @param itemList
     */
    public MapUtilListAdapter_ClaimsAppraisalAUSOC(Context context, MapUtilLocationResult[] itemList) {
        super(context, itemList);
    }

    @Override
    protected int getListItemLayout() {
        return R.layout.maputil_claims_appraisal_ausoc_listitem;
    }

    @Override
    protected void initializeListItemDataHolder(View listItem, ListItemDataHolder dataHolder) {
        ClaimsAppraisalAUSOCListDataHolder claimsAppraisalListDataHolder = (ClaimsAppraisalAUSOCListDataHolder) dataHolder;
        // These ids belong to the auto-shop row layout returned by getListItemLayout; a missing id
        // leaves the matching field null, and the populate step then fails on it.
        claimsAppraisalListDataHolder.mTitle = (TextView) listItem.findViewById(R.id.map_util_appraisal_auto_shop_list_item_title);
        claimsAppraisalListDataHolder.mLine1 = (TextView) listItem.findViewById(R.id.map_util_appraisal_auto_shop_list_item_line_1);
        claimsAppraisalListDataHolder.mLine2 = (TextView) listItem.findViewById(R.id.map_util_appraisal_auto_shop_list_item_line_2);
        claimsAppraisalListDataHolder.mLine3 = (TextView) listItem.findViewById(R.id.map_util_appraisal_auto_shop_list_item_line_3);
        claimsAppraisalListDataHolder.mImage = (ImageView) listItem.findViewById(R.id.map_util_appraisal_auto_shop_list_item_image);
    }

    @Override
    protected void populateListItemDataHolder(ListItemDataHolder dataHolder, MapUtilLocationResult mapUtilLocationResult) {
        ClaimsAppraisalAUSOCListDataHolder claimsAppraisalMyShopListDataHolder = (ClaimsAppraisalAUSOCListDataHolder) dataHolder;
        claimsAppraisalMyShopListDataHolder.mTitle.setText(mapUtilLocationResult.getName());
        claimsAppraisalMyShopListDataHolder.mLine1.setText(mapUtilLocationResult.getAddr1());
        // Y in any case selects "City, ST zip"; anything else, including a missing DomesticInd
        // entry, selects "City, Country".
        if ("Y".equalsIgnoreCase((String) mapUtilLocationResult.getAddInfo().get("DomesticInd"))) {
            claimsAppraisalMyShopListDataHolder.mLine2.setText(mapUtilLocationResult.getCity() + ", " + mapUtilLocationResult.getState() + " "
                    + mapUtilLocationResult.getZip());
        }
        else {
            claimsAppraisalMyShopListDataHolder.mLine2.setText(mapUtilLocationResult.getCity() + ", " + mapUtilLocationResult.getCtry());
        }
        // An empty or null distance becomes a single space, so the line is cleared rather than
        // left holding older text; 3.2 shows "Distance: 3.2 miles".
        if (!StringFunctions.isNullOrEmpty(mapUtilLocationResult.getDist())) {
            claimsAppraisalMyShopListDataHolder.mLine3.setText("Distance: " + mapUtilLocationResult.getDist() + " miles");
        }
        else {
            claimsAppraisalMyShopListDataHolder.mLine3.setText(" ");
        }
        // Both branches set the image. It is VISIBLE only when ArrangementType equals DRP ignoring
        // case, and GONE otherwise, so a row never keeps the image state of a previous bind. A
        // missing key reads as null and hides the image.
        if ("DRP".equalsIgnoreCase((String) mapUtilLocationResult.getAddInfo().get("ArrangementType"))) {
            claimsAppraisalMyShopListDataHolder.mImage.setVisibility(View.VISIBLE);
        }
        else {
            claimsAppraisalMyShopListDataHolder.mImage.setVisibility(View.GONE);
        }
    }

    /**
     * List item view data holder class
     */
    static class ClaimsAppraisalAUSOCListDataHolder extends ListItemDataHolder {
        public TextView mTitle;
        public TextView mLine1;
        public TextView mLine2;
        public TextView mLine3;
        public ImageView mImage;
    }

    @Override
    protected ListItemDataHolder getListItemDataHolder() {
        // Must match the ClaimsAppraisalAUSOCListDataHolder cast in both overrides above, or
        // binding throws ClassCastException.
        return new ClaimsAppraisalAUSOCListDataHolder();
    }

}
