/*
 * Shows the card organizing fragment in a frame and passes menu actions and dialog results on to
 * it. On first creation it builds the fragment and gives it the complete card list from the
 * intent. After recreation it uses the fragment that the fragment manager restored instead. Back
 * presses reach the fragment first when it implements the back-button delegate, and the activity
 * then handles them as usual.
 */
package com.callenix.mobile.android.app.corp.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsCustomizationEditDialogFragmentBase;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletOrganizeCardsFragment;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;

import java.util.ArrayList;

public class MobileWalletOrganizeCardsActivity extends BaseActivity implements
        MyAccountsCustomizationEditDialogFragmentBase.MyAccountsCustomizationDialogDelegate
{
    private View listFrame;
    private ArrayList<MobileWalletCardCarouselDO> cardList;
    /**
     * Set in onCreate. After recreation it refers to the fragment restored by the fragment manager.
     */
    public MobileWalletOrganizeCardsFragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_fragment_holder);
        getActionBar().setTitle("Manage Cards");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        listFrame = findViewById(R.id.frameContainer);

        // Without a frameContainer in the layout, no fragment is set, currentFragment stays null
        // and an empty transaction is committed.
        if (listFrame != null)
        {
            if (savedInstanceState == null)
            {
                currentFragment = MobileWalletOrganizeCardsFragment.newInstance();

                // The card list comes from the intent only on this path and is handed to the
                // fragment before the transaction is committed.
                cardList = getIntent().getParcelableArrayListExtra(
                        "completeCardList");
                currentFragment.setCardList(cardList);

                ft.replace(R.id.frameContainer, (Fragment) currentFragment);
            }
            else
            {
                // The fragment manager has already restored the fragment in the container, so no
                // new one is added and the transaction stays empty.
                currentFragment = (MobileWalletOrganizeCardsFragment) fm.findFragmentById(R.id.frameContainer);
            }
        }
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.activity_mobile_wallet_organize_cards, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed()
    {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frameContainer);
        // The fragment's handler runs first and super.onBackPressed always follows, so the
        // fragment cannot stop the activity's own back handling.
        if (fragment instanceof BackButtonOverrideDelegate)
        {
            ((BackButtonOverrideDelegate) fragment).onBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        int id = menuItem.getItemId();

        switch (id)
        {
        // The up button is handled like back and consumes the event; the hide and show items act
        // and then fall through to super.
        case android.R.id.home:
            onBackPressed();
            return true;
        case R.id.hideAllCards:
            // Passes true for hide all and false for show all.
            currentFragment.hideOrShowAll(true);
            break;
        case R.id.showAllCards:
            currentFragment.hideOrShowAll(false);
            break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void returnData(boolean notifyDataSetChange)
    {
        // Looks up the fragment in the container at the moment of the call rather than using the
        // currentFragment field.
        MobileWalletOrganizeCardsFragment fragment = (MobileWalletOrganizeCardsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.frameContainer);
        fragment.handleDialogResult(notifyDataSetChange);
    }
}
