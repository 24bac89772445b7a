package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.wallet.adapters.MobileWalletCounterAdapter;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletGroupRebateListDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberRebatesDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveRebatesResponseDO;
import com.callenix.mobile.android.inf.utils.SizeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will build the fragment that displays the counter with savings totals and the list of member rebates
 * 
 */
public class MobileWalletSavingsCounterFragment extends Fragment
{
   /**
    * Assigned in onAttach from the host activity; onStop calls it without a null check, so the
    * fragment must be attached before it stops.
    */
   private CounterCallBackInterface callbackListener;

   private LinearLayout topLayout;
   private ViewGroup listFooter;
   /**
    * Flattened rebates from every group, in group order. It is replaced by a new list on each
    * dataSetChanged call.
    */
   private List<MobileWalletMemberRebatesDO> rebatesList;
   private MobileWalletRetrieveRebatesResponseDO rebateDO;
   private ListView listView;
   private TextView totalValue;
   private TextView monthValue;
   private MobileWalletCounterAdapter adapter;

   /**
    * Instantiate the fragment that displays the savings counter
    * 
    * @return MobileWalletSavingsCounterFragment
    */
   public static MobileWalletSavingsCounterFragment newInstance(MobileWalletRetrieveRebatesResponseDO rebateDO)
   {
      MobileWalletSavingsCounterFragment counterFragment = new MobileWalletSavingsCounterFragment();

      // Supply savings information as an argument.
      Bundle args = new Bundle();
      // This key must match the one read in onCreate.
      args.putParcelable("rebateDO", rebateDO);
      counterFragment.setArguments(args);

      return counterFragment;
   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
      try
      {
         callbackListener = (CounterCallBackInterface) activity;
      }
      catch (ClassCastException e)
      {
         // The hosting activity has not implemented the callback interface.
         // Throw an exception.
         throw new ClassCastException(activity.toString() + " must implement CounterCallBackInterface");
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // getArguments() is null unless the fragment was built through newInstance, so other
      // construction paths fail here.
      rebateDO = getArguments().getParcelable("rebateDO");
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      // Hold a reference to the parent view
      View viewHolder = inflater.inflate(R.layout.mobile_wallet_savings_counter, container, false);
      topLayout = (LinearLayout) viewHolder.findViewById(R.id.mobile_wallet_savings_counter_top_layout);
      totalValue = (TextView) viewHolder.findViewById(R.id.mobile_wallet_savings_counter_total_value);
      monthValue = (TextView) viewHolder.findViewById(R.id.mobile_wallet_savings_counter_month_value);
      listView = (ListView) viewHolder.findViewById(R.id.mobile_wallet_savings_counter_list);

      // Correct for the location of the top layout based on device density
      repositionTopLayout();

      // Return current view
      return viewHolder;
   }

   @Override
   public void onStop()
   {
      callbackListener.counterFragmentStopped();
      super.onStop();
   }

   public void dataSetChanged(MobileWalletRetrieveRebatesResponseDO responseDO)
   {
      // Make sure we have data to update with
      if (responseDO != null)
      {
         // Update the data
         rebateDO = responseDO;
         // A fresh list per update keeps getRebates from appending to rebates from an earlier
         // response, because it only creates a list when none exists.
         rebatesList = new ArrayList<MobileWalletMemberRebatesDO>();

         // Update the base card info if the views exist
         if (totalValue != null && monthValue != null)
         {
            totalValue.setText(rebateDO.getTotalSavings());
            // The spoken description comes from a format string filled with the savings value, not
            // the bare value.
            totalValue.setContentDescription(String.format(getString(R.string.mobile_wallet_total_savings_cd),
               rebateDO.getTotalSavings()));
            monthValue.setText(rebateDO.getCurrentMonthSavings());
            monthValue.setContentDescription(String.format(getString(R.string.mobile_wallet_month_savings_cd),
               rebateDO.getCurrentMonthSavings()));
         }

         // Check for a rebate list
         if (rebateDO.getGroupRebateList() != null)
         {
            // Process the savings list
            getRebates();

            // Refresh the list data
            refreshListData();

            // Reset positioning of items in the list
            if (adapter != null)
            {
               // The adapter is non-null here, because refreshListData has just assigned it.
               adapter.resetIdMap();
            }
         }
      }
   }

   private void refreshListData()
   {
      // Uses listView directly, so onCreateView must have run first. A new adapter is built on
      // every refresh.
      adapter = new MobileWalletCounterAdapter(rebatesList, getActivity());
      // The footer is shown only for 30 or more rebates.
      if (rebatesList.size() >= 30 && listFooter == null)
      {
         // Add a footer
         listFooter = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.mobile_wallet_savings_counter_footer, null);
         listView.setAdapter(null);
         // The footer is added before setAdapter, which older ListView versions require. Passing
         // false makes the footer unselectable.
         listView.addFooterView(listFooter, null, false);
      }
      listView.setAdapter(adapter);
      if (adapter != null)
      {
         adapter.setData(rebatesList);
         adapter.notifyDataSetChanged();

      }
   }

   private void getRebates()
   {
      // Check for a list
      if (rebatesList == null)
      {
         rebatesList = new ArrayList<MobileWalletMemberRebatesDO>();
      }

      // Get the grouped arrays of rebates
      List<MobileWalletGroupRebateListDO> groupedRebateList = rebateDO.getGroupRebateList();

      // Incrementally assemble the list of rebates
      for (MobileWalletGroupRebateListDO group : groupedRebateList)
      {
         // Get individual group posting date
         String rebatePostedDate = group.getRebatePostedate();

         // Get the rebates in the current group
         List<MobileWalletMemberRebatesDO> memberRebates = group.getMemberRebates();

         // Add each MobileWalletMemberRebatesDO to the list
         for (MobileWalletMemberRebatesDO rebate : memberRebates)
         {
            // Each rebate gets its group's posted date. This changes the objects from the response
            // in place.
            rebate.setRebatePostedDate(rebatePostedDate);
            rebatesList.add(rebate);
         }
      }
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig)
   {
      super.onConfigurationChanged(newConfig);
      repositionTopLayout();
   }

   /**
    * Places the top layout at a fixed 50 dp, converted to pixels for the current display. It runs
    * again on configuration change because the pixel value can differ.
    */
   private void repositionTopLayout()
   {
      if (topLayout != null)
      {
         DisplayMetrics metrics = new DisplayMetrics();
         getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
         topLayout.setY(SizeUtils.dpToPx(getActivity(), 50));
      }
   }

   public interface CounterCallBackInterface
   {
      public void counterFragmentStopped();
   }

}
