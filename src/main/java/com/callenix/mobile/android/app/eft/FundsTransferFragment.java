/*
 * Builds the Transfer/Deposit menu from parallel string-array resources and sends each tap either
 * straight to an activity named by the item's app link or to FundsTransferSubmenuActivity. It adds
 * an Official Check item only when a bank config flag and pilot membership allow it.
 * FundsTransferSubmenuActivity puts a new copy of this fragment in its list container through
 * newInstance, and the listPosition argument highlights the row again. onAttach and
 * onActivityCreated decide whether taps animate, which needs a MyUSAAActivity host and a dual-pane
 * layout. When they do, the push animation plays before the launch and onResume pops it once. The
 * highlighted row is held in the adapter as its selected row.
 */
package com.callenix.mobile.android.app.eft;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.pilot.PilotConfigurationManager;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.util.ArrayList;

/**
 * 
 * This class represents the landing page for Funds Transfer menu
 * 
 */
public class FundsTransferFragment extends BaseFragmentInfrastructure implements ITaggablePage
{
   /**
    * Holds the menu rows and the selected-row index that highlightSelectedRow and removeSelection
    * change.
    */
   private MyUSAAListAdapter transferdepositListAdapter;
   /**
    * Rebuilt from scratch by every createListAdapter call, so it never carries rows over from an
    * earlier view.
    */
   private ArrayList<USAAMenuItem> menuList;
   private ListView transferdepositListView;
   /**
    * These six arrays are read together by index; createListAdapter loops over
    * listItemTexts.length, so any shorter array throws ArrayIndexOutOfBoundsException.
    */
   private String[] listItemTexts = null;
   private String[] listItemLinks = null;
   private String[] listItemClasses = null;
   private String[] listItemSubtexts = null;
   private String[] listItemInfoTitles = null;
   private String[] listItemInfoMessages = null;
   /**
    * True when the hosting activity's layout contains fat_listcontainer; set in onActivityCreated
    * and read only when a row is clicked.
    */
   private boolean mDualPane;
   /**
    * Set only when the host implements ListSelectionDelegate, and told about this fragment on
    * every resume.
    */
   private ListSelectionDelegate delegate;
   private boolean shouldAnimateTransition;
   /**
    * Set when the push animation played before a launch, so the next onResume plays the matching
    * pop exactly once.
    */
   private boolean needsAnimationOnResume = false;
   /**
    * Remembered list position, with -1 meaning none; onResume re-highlights it in dual pane.
    */
   private int position = -1;

   public FundsTransferFragment()
   {
      // Do not need to do anything for just default Frag creation
   }

   /**
    * Packs the menu item, scroll offset and list position into the arguments; of these,
    * onCreateView reads only listPosition.
    */
   public static FundsTransferFragment newInstance(USAAMenuItem menuItem, int scrollY, int listPosition)
   {
      FundsTransferFragment f = new FundsTransferFragment();

      Bundle bundle = new Bundle();
      bundle.putParcelable("selectedFundsTransferMenu", menuItem);
      bundle.putInt("scrollY", scrollY);
      bundle.putInt("listPosition", listPosition);
      f.setArguments(bundle);

      return f;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
   }

   @Override
   public void onAttach(Activity activity)
   {
      // Transitions animate only under MyUSAAActivity, and a click also needs mDualPane before it
      // animates.
      shouldAnimateTransition = activity instanceof MyUSAAActivity;

      if (activity instanceof ListSelectionDelegate)
      {
         delegate = (ListSelectionDelegate) activity;
      }
      super.onAttach(activity);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState)
   {
      getActivity().getActionBar().setTitle("Transfer/Deposit");
      View listFrame = getActivity().findViewById(R.id.fat_listcontainer);
      // A null lookup means the activity has no list container, i.e. the single-pane layout.
      mDualPane = listFrame != null;
      super.onActivityCreated(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View v = inflater.inflate(R.layout.generic_listview_fragment, null);

      transferdepositListView = (ListView) v.findViewById(R.id.generic_listView);

      // The arrays must be loaded before createListAdapter, which reads all six.
      listItemTexts = getResources().getStringArray(R.array.TransferDepositMenuTexts);
      listItemSubtexts = getResources().getStringArray(R.array.TransferDepositMenuSubTexts);
      listItemInfoTitles = getResources().getStringArray(R.array.TransferDepositInfoTitles);
      listItemInfoMessages = getResources().getStringArray(R.array.TransferDepositInfoMessages);
      listItemLinks = getResources().getStringArray(R.array.TransferDepositMenuLinks);
      listItemClasses = getResources().getStringArray(R.array.TransferDepositMenuContentClasses);
      transferdepositListAdapter = createListAdapter();
      transferdepositListView.setAdapter(transferdepositListAdapter);
      // The listener is a field initializer, so it already exists when onCreateView runs.
      transferdepositListView.setOnItemClickListener(listener);

      // Arguments exist when the fragment came from newInstance; a missing listPosition falls back
      // to row 0.
      if (getArguments() != null)
      {
         // select item when returning back to the fragment
         position = getArguments().getInt("listPosition", 0);
         highlightSelectedRow(position);
      }

      return v;
   }

   @Override
   public void onResume()
   {
      if (delegate != null)
      {
         delegate.setListItemSelection(this);
      }
      // Clearing the flag first makes the pop run for one resume only.
      if (needsAnimationOnResume)
      {
         needsAnimationOnResume = false;
         AnimatorUtils.popFragment(getActivity());

      }
      // make sure that fragment was not added as page moved between phone -> tablet -> phone. View's parent id != list container id
      if (((ViewGroup) getView().getParent()) != null && ((ViewGroup) getView().getParent()).getId() != R.id.fat_listcontainer)
      {
         // make sure that when returning from detail selection nothing is highlighted
         removeSelection();
      }
      else
      {
         // make sure that original item is highlighted, even if something else has been clicked.  Will only be triggered if 2 panes
         highlightSelectedRow(position);
      }
      super.onResume();
   }

   /**
    * Makes one USAAMenuItem per resource index and optionally appends the Official Check item, so
    * that item is always last.
    */
   private MyUSAAListAdapter createListAdapter()
   {
      menuList = new ArrayList<USAAMenuItem>();
      for (int j = 0; j < listItemTexts.length; j++)
      {
         USAAMenuItem listItem = new USAAMenuItem();
         listItem.setTitle(listItemTexts[j]);
         listItem.setSubTitle(listItemSubtexts[j]);
         listItem.setUrlLink(listItemLinks[j]);
         listItem.setAppLink(listItemClasses[j]);
         listItem.setInfoIconTitle(listItemInfoTitles[j]);
         listItem.setInfoIconMessage(listItemInfoMessages[j]);
         listItem.setGroupName("");
         menuList.add(listItem);
      }

      // Defaults to true when the bank config has no isMOCEnabled entry.
      boolean isMOCEnabled = ClientConfigurationManager.getInstance().getBooleanProperty("bank", "isMOCEnabled", true);

      if (isMOCEnabled)
      {
         // Adding Official Check Link if the user is in pilot
         if (PilotConfigurationManager.getInstance().isInPilot("RevDev_PROD_OfficialCheck") || PilotConfigurationManager.getInstance().isInPilot("TEST_OffChk"))
         {
            USAAMenuItem listItem = new USAAMenuItem();
            listItem.setTitle("Official Check");
            listItem.setSubTitle("");
            listItem.setUrlLink("");
            // This link contains "Activity", so a click starts it directly as
            // "com.callenix.mobile.android.app.bank.tellercheck.TellerCheckMainActivity".
            listItem.setAppLink("bank.tellercheck.TellerCheckMainActivity");
            listItem.setInfoIconTitle("");
            listItem.setInfoIconMessage("");
            listItem.setGroupName("");
            menuList.add(listItem);
         }
      }

      return new MyUSAAListAdapter(getActivity(), R.layout.my_usaa_row, menuList);
   }

   AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
   {

      // Whatever the camera checks find, every click ends in handleItemClick with the same
      // position.
      @Override
      public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, long id)
      {

         // Check the list item to see if it is CheckCapture (Deposit a check)
         if (getResources().getString(R.string.checkcapture_menu_txt).equals(transferdepositListAdapter.getItem(position).getTitle())
               // Check if the device has an autofocus rear camera
               && !DeviceProperties.hasRearFacingCameraWithAutoFocusLens()
               // Check if the device has a rear camera
               && !DeviceProperties.hasRearFacingCamera())
         {
            ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();

            // Feature toggle on top of front cameras
            if (DeviceProperties.hasFrontFacingCamera() && !ccm.getBooleanProperty("bank", "isDMFrontFacingEnabled", true))
            {
            }
         }

         handleItemClick(adapterView, view, position);

      }

      /**
       * Opens the activity or submenu for the clicked list item.
       * 
       * @param adapterView
       * @param view
       * @param position
       */
      private void handleItemClick(final AdapterView<?> adapterView, final View view, final int position)
      {

         // The item comes from the adapter, so an appended Official Check row resolves like any
         // resource row.
         final USAAMenuItem listItem = transferdepositListAdapter.getItem(position);

         try
         {
            // Links containing "Activity" are class names relative to the app package and are
            // loaded by reflection. A missing class is only logged in the catch below, and nothing
            // opens.
            if (listItem.getAppLink().contains("Activity"))
            {
               Intent i = new Intent(getActivity(), Class.forName("com.callenix.mobile.android.app." + listItem.getAppLink()));
               i.putExtra("Url", listItem.getUrlLink());
               i.putExtra("isFromTransferDepositMenu", true);
               startActivity(i);
            }
            else
            {
               // A second click on the row that is already selected does nothing; -1 means nothing
               // is selected.
               if (transferdepositListAdapter.getSelectedRow() > -1 && transferdepositListAdapter.getSelectedRow() == position)
               {
                  // do nothing since the same item was clicked twice
               }
               else
               {
                  highlightSelectedRow(position);
                  final Intent i = new Intent(getActivity(), FundsTransferSubmenuActivity.class);
                  i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                  i.putExtra("selectedFundsTransferMenu", (Parcelable) transferdepositListAdapter.getItem(position));
                  // The top of the first visible child, which is negative when that row is partly
                  // scrolled off; the list has at least the clicked row, so the child exists.
                  i.putExtra("scrollY", transferdepositListView.getChildAt(0).getTop());
                  i.putExtra("listPosition", position);

                  // With animation, the launch waits for the push animation to end, and the flag
                  // makes onResume play the pop on return.
                  if (shouldAnimateTransition && mDualPane)
                  {
                     needsAnimationOnResume = true;
                     AnimatorUtils.pushFragment(getActivity()).addListener(new Animator.AnimatorListener()
                     {

                        @Override
                        public void onAnimationStart(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                           ((MyUSAAListAdapter) adapterView.getAdapter()).setSelectedRow(position);
                           ((BaseAdapter) adapterView.getAdapter()).notifyDataSetChanged();
                           getActivity().startActivity(i);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {
                        }
                     });

                  }
                  else
                  {
                     // Without animation the submenu starts at once, and needsAnimationOnResume
                     // stays false.
                     startActivity(i);

                  }
               }
            }
         }
         catch (ClassNotFoundException exp)
         {
            Logger.e("class not found - " + "com.callenix.mobile.android.app." + listItem.getAppLink());
         }
      }
   };

   /**
    * Any negative position, such as the initial -1, leaves no row highlighted;
    * notifyDataSetChanged redraws the rows.
    */
   public void highlightSelectedRow(int position)
   {
      transferdepositListAdapter.setSelectedRow(position);
      transferdepositListAdapter.notifyDataSetChanged();
   }

   private void removeSelection()
   {
      transferdepositListAdapter.setSelectedRow(-1);
      transferdepositListAdapter.notifyDataSetChanged();
   }

   /*
    * (non-Javadoc)
    * @see com.callenix.mobile.android.inf.logging.ITaggablePage#getPageInfo()
    */
   @Override
   public PageTypeDO getPageInfo()
   {
      // Fixed page-tagging values reported for this screen through ITaggablePage.
      PageTypeDO pt = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "mmv_ent_xfr", "transfer_deposit");
      return pt;
   }

}
