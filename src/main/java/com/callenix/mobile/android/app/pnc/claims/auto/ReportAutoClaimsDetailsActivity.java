/*
 * Hosts the auto claim details, with the claim list beside it when the layout has a list
 * container. The selected item and position come from the launching intent. Both fragments go into
 * one transaction, committed at the end.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.BaseActivity;

/**
 * Base Activity for Report Auto Claim page
 */
public class ReportAutoClaimsDetailsActivity extends BaseActivity {
    
    private View listFrame;
    private Fragment listFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_auto_claims_details_activity);

        USAAMenuItem selectedMenuItem = (USAAMenuItem) getIntent().getExtras().getParcelable("selectedMenuItem");
        // Position defaults to 0 when the intent carries none.
        int listPosition = getIntent().getIntExtra("listPosition", 0);
        
        listFrame = findViewById(R.id.list_frag_container);
        
        FragmentTransaction ft;
        ft = getSupportFragmentManager().beginTransaction();
        
        // The list pane exists only in layouts that show list and details side by side
        if(listFrame != null) {
            listFragment = ReportAutoClaimListFragment.newInstance(selectedMenuItem, listPosition);
            ft.replace(R.id.list_frag_container, listFragment);
        }   
        
    
        // If building the details fragment throws, finish() closes the activity; a null fragment
        // just leaves the details pane unchanged.
        try {
            Fragment contentFragment = ReportAutoClaimDetailsFragment.newInstance(selectedMenuItem, listPosition);
            if (contentFragment != null) {
                ft.replace(R.id.viewDetailsLayout, contentFragment);
            }
        }
        catch (Exception e) {
            finish();
        }
        ft.commit();
    }
}
