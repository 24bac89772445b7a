/*
 * Builds a tab screen of four market views (indices, news, movers and up/down), each hosted by its
 * own activity launched from an Intent. onCreate sets the layout and then registers the tabs one
 * after another through the inherited addTab. Each call passes the label string, a text indicator
 * made by buildIndicator, and the target Intent. The class has no fields and keeps no state of its
 * own.
 */
package com.callenix.mobile.android.app.imco.investments.hub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseTabActivity;
import com.callenix.mobile.android.app.imco.investments.IHasRefreshButton;
import com.callenix.mobile.android.app.imco.investments.InvestmentMarketsIndicesActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentMarketsMoversActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentMarketsNewsActivity;
import com.callenix.mobile.android.app.imco.investments.InvestmentMarketsUpDownActivity;

public class InvestmentHubMarketsActivity extends BaseTabActivity implements
        IHasRefreshButton {
    // Overriding methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the tabs are built, because buildIndicator looks up the
        // android.R.id.tabs container in this content view.
        setContentView(R.layout.investments_hub_streamlined_markets_activity);

        addTab(getString(R.string.Investment_Markets_Indices_label),
                buildIndicator(R.string.Investment_Markets_Indices_label),
                new Intent(this, InvestmentMarketsIndicesActivity.class));
        addTab(getString(R.string.Investment_Markets_News_label),
                buildIndicator(R.string.Investment_Markets_News_label),
                new Intent(this, InvestmentMarketsNewsActivity.class));
        addTab(getString(R.string.Investment_Markets_Movers_label),
                buildIndicator(R.string.Investment_Markets_Movers_label),
                new Intent(this, InvestmentMarketsMoversActivity.class));
        addTab(getString(R.string.Investment_Markets_UpDown_label),
                buildIndicator(R.string.Investment_Markets_UpDown_label),
                new Intent(this, InvestmentMarketsUpDownActivity.class));

    }

    private View buildIndicator(int indicator_label) {
        // The tab strip is passed as the parent only so the inflater can give the label layout
        // params for that container. attachToRoot is false, so the view is not added here and
        // addTab receives it unattached.
        TextView view = (TextView) getLayoutInflater().inflate(
                R.layout.custom_title_investment_hub_streamlined_tabs,
                (ViewGroup) findViewById(android.R.id.tabs), false);
        view.setText(indicator_label);
        return view;
    }
}
