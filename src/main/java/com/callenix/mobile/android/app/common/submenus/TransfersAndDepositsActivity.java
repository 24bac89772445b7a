/*
 * Builds an expandable menu from string-array resources: group titles with a parallel array of
 * resource keys. For each shown key, four more arrays named from that key give the child titles,
 * subtitles, class names and links. The webview_transfer_funds_menu key is dropped from both
 * groups and children, so the two lists stay aligned by index. All groups start expanded, and the
 * adapter's saved state is loaded on create and saved on pause. A child tap checks camera support
 * for the deposit checks entry, then starts the activity named by the item's app link, passing its
 * URL as an extra.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.adapter.USAAExpandableListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.util.ArrayList;

public class TransfersAndDepositsActivity extends BaseActivity {

	/**
	 * Holds this activity for the Intent built inside the click listener.
	 */
	private Context context; 
	/**
	 * Parallel to groups: children.get(g) holds the items of groups.get(g), and the click handler
	 * relies on this.
	 */
	private ArrayList<ArrayList<USAAMenuItem>> children;
	private ExpandableListView transfersAndDepositsList = null;
	private USAAExpandableListAdapter usaaExpandableListAdapter;
	private ArrayList<String> groups = new ArrayList<String>();

	protected ProgressDialog progressDialog = null;
	private boolean showP2POptions = false;

	private Button info_button = null;
	private Dialog howItWorksDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.transfers_and_deposits_layout);
		getActionBar().setTitle("Transfers/Deposits");
		displayActivity();
	}

	private USAAExpandableListAdapter getListAdapter(){
		// Replaces the initial empty list, so the adapter always gets the filtered groups.
		groups = getGroupList();
		children =  getChildList();
		return new USAAExpandableListAdapter( this,groups, children, R.layout.more_main_item_layout, R.layout.single_group_layout );
	}

	protected ArrayList<String> getGroupList() {
		String[] groupStringArray = getResources().getStringArray(R.array.transfers_and_deposits_sub_menu);
		String[] groupResourceArray = getResources().getStringArray(R.array.transfers_and_deposits_sub_menu_resources);		
		ArrayList<String> groups = new ArrayList<String>();
		// Both arrays are indexed together, so the resources array must be at least as long as the
		// titles array.
		for(int i=0; i < groupStringArray.length; i++) {
			if(shouldShowGroup(groupResourceArray[i])) {
				groups.add(groupStringArray[i]);
			}
		}
		return groups;
	}

	protected ArrayList<ArrayList<USAAMenuItem>> getChildList() 
	{
		ArrayList<ArrayList<USAAMenuItem>> children = new ArrayList<ArrayList<USAAMenuItem>>();
		String[] groupResourceArray = getResources().getStringArray(R.array.transfers_and_deposits_sub_menu_resources);	

		// Walks the resource keys, not the titles. Hidden keys give null and are skipped, so the
		// indexes line up with getGroupList.
		for(int i=0; i<groupResourceArray.length; i++){
			ArrayList<USAAMenuItem> childList = getChildMenuItemList(groupResourceArray[i]);
			if(childList!=null){
				children.add(childList);
			}
		}
		return children;
	}

	private boolean shouldShowGroup(String resourceKey) {
		if ("webview_transfer_funds_menu".equals(resourceKey) ) {
			return false;
		}
		return true;
	}

	private ArrayList<USAAMenuItem> getChildMenuItemList(String resourceKey) {
		ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();
		// A hidden key yields null, which getChildList skips.
		if (!shouldShowGroup(resourceKey)) {
			childList = null;
		} else {
			// Resolves arrays by name in the com.callenix.mobile.android.usaa package: for key k
			// it reads k, k_sub_text, k_classes and k_links. A name that does not resolve gives id
			// 0, and getStringArray then throws Resources.NotFoundException.
			String[] childStringArray = getResources().getStringArray(getResources().getIdentifier(resourceKey, "array", "com.callenix.mobile.android.usaa"));
			String[] childSubTextArray = getResources().getStringArray(getResources().getIdentifier(resourceKey + "_sub_text", "array", "com.callenix.mobile.android.usaa"));
			String[] childClassesArray = getResources().getStringArray(getResources().getIdentifier(resourceKey + "_classes", "array", "com.callenix.mobile.android.usaa"));
			String[] childLinksArray = getResources().getStringArray(getResources().getIdentifier(resourceKey + "_links", "array", "com.callenix.mobile.android.usaa"));
			// The sub-text, classes and links arrays must each have at least as many entries as
			// the titles array.
			for(int j=0; j< childStringArray.length; j++) {
				USAAMenuItem child = new USAAMenuItem();
				child.setTitle(childStringArray[j]);
				Logger.v("childStringArray[j]=" + childStringArray[j] + " childSubTextArray[j]" + childSubTextArray[j]);
				child.setSubTitle(childSubTextArray[j]);
				child.setUrlLink(childLinksArray[j]);
				child.setAppLink(childClassesArray[j]);
				childList.add(child);
			}
		}
		return childList;
	}

	@Override
	protected void onPause() {
		if (usaaExpandableListAdapter != null) {
			// Persists the list's state with the application context so that loadState in
			// displayActivity can restore it.
			usaaExpandableListAdapter.saveState(getApplicationContext(),transfersAndDepositsList);
		}
		super.onPause();
	}

	private void displayActivity(){
		transfersAndDepositsList = (ExpandableListView) findViewById(R.id.transfersAndDepositsList);
		usaaExpandableListAdapter = getListAdapter();
		transfersAndDepositsList.setAdapter(usaaExpandableListAdapter);
		// Groups are expanded before loadState, so anything loadState applies comes on top of the
		// all-expanded default.
		usaaExpandableListAdapter.expandAllGroups(transfersAndDepositsList);
		usaaExpandableListAdapter.loadState(getApplicationContext(),transfersAndDepositsList);

		transfersAndDepositsList.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){ 
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,int childPosition, long id) {
			
				
				// Deposit checks is found by comparing the item title with the string resource. A
				// rear camera of either kind allows it; without one, it needs a front camera and
				// the isDMFrontFacingEnabled setting (default true). Otherwise the dialog is shown
				// and false is returned, leaving the click unhandled.
				if (getResources().getString(R.string.deposit_checks_menu_item).equals(children.get(groupPosition).get(childPosition).getTitle())) {

					if (!DeviceProperties.hasRearFacingCameraWithAutoFocusLens() && !DeviceProperties.hasRearFacingCamera()) {
						ClientConfigurationManager ccm = ClientConfigurationManager.getInstance();
						if ((!DeviceProperties.hasFrontFacingCamera()) || (!ccm.getBooleanProperty("bank", "isDMFrontFacingEnabled", true))) {
							showMissingRearFacingCameraWithAutofocusLenseDialog();
							return false;
						}
					}
				}

				final USAAMenuItem listItem = children.get(groupPosition).get(childPosition);

				try {
					// appLink is relative to the app package, e.g. "bank.X" becomes
					// "com.callenix.mobile.android.app.bank.X". A missing class is only logged, and
					// the click still counts as handled.
					Intent i = new Intent(context, Class.forName("com.callenix.mobile.android.app" + "." + listItem.getAppLink()));
					i.putExtra("Url", listItem.getUrlLink());
					startActivity(i);
				} catch (ClassNotFoundException e) {
					Logger.e("class not found - {}.{}", "com.callenix.mobile.android.app", listItem.getAppLink());
				}
				return true;
			}
		});
	}
}
