/*
 * Hosts the wallet transaction-history fragment in the shared tabbed container layout under the
 * title "Transactions". The fragment is added only on first creation; after recreation the
 * fragment manager restores it.
 */
package com.callenix.mobile.android.app.eft;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletTransactionHistoryFragment;

public class P2PTransactionsHistoryActivity extends BaseActivity
{
   ActionBar actionBar;
   private View listFrame;
   MobileWalletTransactionHistoryFragment transactionsFragment;
   private final String ACTIVITY_TITLE = "Transactions";
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.tabbed_activity_container);

      actionBar = getActionBar();
      actionBar.setTitle(ACTIVITY_TITLE);
      // The tabbed container layout can carry tabs, and this screen clears them so that only the
      // title shows.
      actionBar.removeAllTabs();
      
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      
      listFrame = findViewById(R.id.fragment_container);
      // only add the fragment on first creation; it is restored otherwise
      if(listFrame != null && savedInstanceState == null)
      {
          transactionsFragment = new MobileWalletTransactionHistoryFragment();
          ft.replace(R.id.fragment_container, transactionsFragment);
      }
      
      // Commits even when nothing was replaced, so the transaction can be empty after recreation.
      ft.commit();
      
   }
}
