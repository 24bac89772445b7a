package com.callenix.mobile.android.app.bank.accounts.utils;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.adapter.BankAccountInfoBoxAdapter;
import com.callenix.mobile.android.app.bank.accounts.dataobjects.AccountInfoBox;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;

/**
 * Shows the popup for any account info box that may appear in the account summary list.
 */
public class AccountInfoBoxPopupActivity extends GlossaryPopupActivity
{
    /**
     * Takes either one linked box from the "AccountInfoBox" extra or a count plus indexed rate
     * lock extras. When a linked box is present, the count extra is never read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AccountInfoBox linkedInfoBox = (AccountInfoBox) getIntent().getSerializableExtra("AccountInfoBox");
        AccountInfoBox[] rateLockInfoBoxArray = null;

        int infoBoxCount = 0;
        if (linkedInfoBox == null)
        {
            // for links that go to this popup in the context of the account,
            // such as Rate lock information
            infoBoxCount = getIntent().getIntExtra("InfoBoxCount", 0);
            // InfoBoxCount must not be negative, or the array allocation throws.
            rateLockInfoBoxArray = new AccountInfoBox[infoBoxCount];
        }

        if (infoBoxCount != 0)
        {
            for (int index = 0; index < infoBoxCount; index++)
            {
                // Keys are zero-based: a count of 2 reads "AccountRateLockInfoBoxes_0" and "_1". A
                // missing key leaves a null entry.
                String key = "AccountRateLockInfoBoxes_" + index;
                rateLockInfoBoxArray[index] = (AccountInfoBox) getIntent().getSerializableExtra(key);
            }
        }
        // In case no valid data is to be shown in the popup
        // just kill this screen.
        if ((linkedInfoBox == null) && (infoBoxCount == 0))
        {
            // Neither a linked box nor any count was sent, so the popup closes before any view is
            // touched.
            finish();
            return;
        }

        ListView listView = new ListView(this);

        // The glossary widgets of the base popup are hidden, so only the list shows.
        nativeGlossaryText.setVisibility(View.GONE);
        glossaryWebView.setVisibility(View.GONE);
        glossaryProgressBar.setVisibility(View.GONE);

        listView.setDivider(this.getResources().getDrawable(R.drawable.separator));

        LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listViewParams.topMargin = 15;
        listView.setLayoutParams(listViewParams);

        // A count of 0 here means linkedInfoBox is non-null, since otherwise the activity has
        // already finished.
        if (infoBoxCount == 0)
        {
            nativeGlossaryTerm.setText(R.string.account_linked_infobox_title);
            BankAccountInfoBoxAdapter adapter = new BankAccountInfoBoxAdapter(this, linkedInfoBox);
            listView.setAdapter(adapter);
        }
        else
        {
            nativeGlossaryTerm.setText(R.string.account_advisory_infobox_title);
            BankAccountInfoBoxAdapter adapter = new BankAccountInfoBoxAdapter(this, rateLockInfoBoxArray);
            listView.setAdapter(adapter);
        }

        LinearLayout popupBodyLayout = (LinearLayout) this.findViewById(R.id.popup_body_linear_layout);
        popupBodyLayout.addView(listView);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity#launchWebView( )
     */
    @Override
    protected void launchWebView()
    {
        // Do nothing here, as we are displaying AccountInfobox only
    }
}
