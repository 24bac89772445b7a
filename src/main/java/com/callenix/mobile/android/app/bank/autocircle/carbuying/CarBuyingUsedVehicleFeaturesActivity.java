/*
 * Shows the used-vehicle feature attributes passed in by the caller as a checkable list, and lets
 * each tap toggle an attribute's selection. The same GetUsedVehicleSearchList_ListsDO object feeds
 * the adapter, the click listener and the result, so toggles made in the list are exactly what
 * finish() reads back. On finish the activity returns RESULT_OK with two extras: the ids of the
 * selected attributes and the whole list object.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.CarBuyingUsedVehicleFeaturesAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_AttributeDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUsedVehicleSearchList_ListsDO;

import java.util.ArrayList;

/**
 * This activity displays a list of features on the applicable used car being filtered; on finish the checked items are
 * returned to the search screen
 */
public class CarBuyingUsedVehicleFeaturesActivity extends CarBuyingBaseActivity
{

    /**
     * Received from the intent under "FilterFeatureList" and sent back under the same key, so its
     * selection state can be passed in again on a later visit.
     */
    private GetUsedVehicleSearchList_ListsDO featuresList = null;

    private CarBuyingUsedVehicleFeaturesAdapter featuresAdapter = null;

    private ListView listUsedVehicleFilter = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setTitle("Features");
        setContentView(R.layout.car_buying_used_vehicle_features_layout);
        // Get Features List
        featuresList =
                (GetUsedVehicleSearchList_ListsDO) getIntent().getSerializableExtra("FilterFeatureList");

        // Set views
        listUsedVehicleFilter = (ListView) findViewById(R.id.listUsedVehicleFilter);

        // Setup adapter
        featuresAdapter = new CarBuyingUsedVehicleFeaturesAdapter(this, featuresList);
        listUsedVehicleFilter.setAdapter(featuresAdapter);
        // The listener indexes the attribute array by the tapped row's position, so rows and
        // attributes must stay in the same order as the adapter shows them.
        listUsedVehicleFilter.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                CheckBox chkbox = (CheckBox) view.findViewById(R.id.used_vehicle_filter_feature_checkBox);
                GetUsedVehicleSearchList_AttributeDO[] filterFeaturesAttributes = featuresList.getAttribute();
                // Toggles by reading isSelectionState and writing the opposite with setSelected.
                // The row's checkbox is set at the same time, so the view matches the value
                // written without redrawing the list.
                if (!filterFeaturesAttributes[position].isSelectionState())
                {
                    chkbox.setChecked(true);
                    filterFeaturesAttributes[position].setSelected(true);
                }
                else
                {
                    chkbox.setChecked(false);
                    filterFeaturesAttributes[position].setSelected(false);
                }
            }
        });
    }

    /**
     * Overridden so that leaving through finish(), which default back handling also calls, always
     * sets RESULT_OK with the current selections before the activity closes.
     */
    public void finish()
    {
        Intent intent = new Intent();
        intent.putExtra("FilterFeatureParam", getFilterFeaturesParam());
        intent.putExtra("FilterFeatureList", featuresList);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    /**
     * Get the list of selected features to search
     * 
     * @return the ids of the selected features
     */
    public ArrayList<String> getFilterFeaturesParam()
    {
        // Returns an empty list, not null, when no list was received or nothing is selected. For
        // example, attributes A (selected), B and C (selected) give [id of A, id of C], in array
        // order.
        ArrayList<String> selectedFeatureList = new ArrayList<String>();

        if (featuresList != null)
        {
            GetUsedVehicleSearchList_AttributeDO[] filterFeaturesAttributes = featuresList.getAttribute();
            for (GetUsedVehicleSearchList_AttributeDO attribute : filterFeaturesAttributes)
            {

                if (attribute.isSelectionState())
                {
                    selectedFeatureList.add(attribute.getId());
                }
            }
        }

        return selectedFeatureList;
    }
}
