/*
 * Shows the details screen for a Transfer/Deposit menu item that FundsTransferFragment passes in
 * the intent extras. The title comes from the item's title, or "Transfer/Deposit" when the item or
 * its title is missing. In a layout with a list container, it puts a fresh FundsTransferFragment
 * there with the same position and scroll offset. A content fragment goes in the details
 * container, and both changes are committed in one transaction.
 */
package com.callenix.mobile.android.app.eft;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.Dummy;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class FundsTransferSubmenuActivity extends BaseActivity implements ListSelectionDelegate
{
   private FundsTransferFragment listFragment;
   private View listFrame;
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      Logger.d("FundsTransferSubmenuActivity", "onCreate");
      setContentView(R.layout.fundstransfer_details_layout);

      // A null item still gets the fallback title, but getContentFragmentForSelectedMenu then
      // throws on it, and the catch below finishes the activity.
      USAAMenuItem usaaMenuItem = (USAAMenuItem) getIntent().getExtras().getParcelable("selectedFundsTransferMenu");
      int listPosition = getIntent().getIntExtra("listPosition", 0);
      int scrollY = getIntent().getIntExtra("scrollY", 0);

      listFrame = findViewById(R.id.fat_listcontainer);
      
      if(usaaMenuItem == null || TextUtils.isEmpty(usaaMenuItem.getTitle()))
      {
         getActionBar().setTitle("Transfer/Deposit");
      }
      else
      {
         getActionBar().setTitle(usaaMenuItem.getTitle());
      }
      
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      // Only the dual-pane layout has fat_listcontainer; single-pane shows just the details.
      if(listFrame != null)
      {     
          listFragment = FundsTransferFragment.newInstance(usaaMenuItem, scrollY, listPosition);
          ft.replace(R.id.fat_listcontainer, listFragment);
      }
      try
      {
         Fragment contentFragment = getContentFragmentForSelectedMenu(usaaMenuItem);
         // On recreation the fragment manager restores the old content fragment, so a new one is
         // added only on first creation.
         if(contentFragment != null && savedInstanceState == null)
         {
            ft.replace(R.id.fat_detailscontainer, contentFragment);
         }
      }catch(Exception e){
         // close when no content fragment can be built for the selected item
         finish();
      }
      ft.commit();
   }

   /**
    * Picks a WebFragment when the app link names core.webview.WebFragment and Dummy otherwise.
    */
   private Fragment getContentFragmentForSelectedMenu(USAAMenuItem menuItem)
   {
      Fragment fragment = null;

      if (menuItem.getAppLink().contains("core.webview.WebFragment"))
      {
         WebFragment webFragment = new WebFragment();
         fragment = webFragment;
         Bundle args = new Bundle();
         // Turns the item's URL link into the full mobile URL that WebFragment reads from its
         // "Url" argument.
         String requestedURL = URLConstructor.buildMobileURL(menuItem.getUrlLink());
         Logger.d("requestedURL = {}", requestedURL);
         args.putString("Url", requestedURL);
         webFragment.setArguments(args);
      }
      else
      {
         // placeholder content for items that are not web pages
         fragment = Dummy.newInstance();
      }
      
      return fragment;
   }

   /**
    * FundsTransferFragment calls this on every resume; here it does nothing.
    */
   @Override
   public void setListItemSelection(Fragment fragment)
   {
   }
}
