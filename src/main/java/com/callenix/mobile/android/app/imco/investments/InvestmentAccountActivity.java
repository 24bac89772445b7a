/*
 * Shows an investment account's activity as date groups in an expandable list, with All, Open and
 * Completed filter buttons, paging, and a two-option drop-down for accounts whose activity spans a
 * conversion. onCreate reads the account extras and requests activity directly, except for account
 * type "1", which first requests the account profile. processResponse receives both asynchronous
 * replies: a profile reply sets up the drop-down and chains an activity request, and an activity
 * reply is merged with pages already loaded. updateData rebuilds the adapter from activityData
 * filtered by selectedStatus. Tapping the last group requests the next page while more data
 * remains.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentActivityAdapter;
import com.callenix.mobile.android.app.imco.investments.constants.InvestmentConstants;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentAccountProfile;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentActivityActivity;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentActivityDateGroup;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentActivityEntry;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosted inside a parent activity. onKeyDown casts it to InvestmentAccountDetailsActivity, and the
 * cancel/edit popup is started through it.
 */
public class InvestmentAccountActivity extends BaseServicesActivity implements
IHasRefreshButton, IUSAANavigationDelegate 
{
	private String acctName;
	private String acctNumber;
	private String regid;
	private String actyp;
	private String currentSelection;
	/**
	 * The profile's before and after date labels, in that order. It is set only by the profile
	 * reply, and the drop-down rows are built from it.
	 */
	private String[] conversions;
	/**
	 * Values for currentFilter. Only ALL_ACTIVITY enables paging and a non-zero "has more" flag
	 * for the adapter.
	 */
	private final int ALL_ACTIVITY = 0, OPEN_ACTIVITY = 1, COMPLETED_ACTIVITY = 2;
	private InvestmentActivityAdapter adapter;
	/**
	 * Sent as "isVendorFlag" on brokerage activity requests. setVendorFlag makes it true for the
	 * after label and false for the before label.
	 */
	private boolean vendorFlag = false;
	private InvestmentAccountProfile acccountProfileData = null; // query #1
	private LinearLayout sortColumnLinearLayout = null;
	private LinearLayout sortFilterSectionLayout = null;
	private InvestmentActivity activityData = null; // query #2
	/**
	 * Activity sections from pages already loaded, which the next reply is appended to. An empty
	 * array means the reply replaces everything.
	 */
	private InvestmentActivityActivity[] tempActivity = new InvestmentActivityActivity[0];
	/**
	 * Of these four counters, only the two previous ones are read: their sum is the list position
	 * restored in updateData. Filter clicks and refreshes reset all four to zero.
	 */
	private int numberOfGroupHeaders = 0;
	private int previousNumberOfGroupHeaders = 0;
	private int numberOfEntries = 0;
	private int previousNumberOfEntries = 0;
	private final String BROKERAGE_ACCOUNT_TYPE = "1";
	/**
	 * Starts at 1. A tap on the last group increments it, and a refresh or a drop-down change sets
	 * it back to 1.
	 */
	private int activityPage = 1; // InvestmentActivity uses paging
	private boolean isMutualFund;
	private int currentFilter;
	/**
	 * Status texts an entry must match to be shown. Null means no filtering.
	 */
	private String[] selectedStatus; 
	private Button allLayout, openLayout, completedLayout;
	private TextView noActivityTextView;
	/**
	 * When this is "Y" in any letter case, tapping an entry never opens the cancel/edit popup.
	 */
	private String isMng;

	
	/**
	 * The popup opens only when isMng is not "Y" and the entry has a non-empty change-allowed or
	 * cancel-allowed value. Returning true consumes the click even when nothing opens.
	 */
	private ExpandableListView.OnChildClickListener selectOpenActivity = new ExpandableListView.OnChildClickListener() {
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			InvestmentActivityEntry thisEntry = (InvestmentActivityEntry) adapter.getChild(groupPosition, childPosition);
			if(null != thisEntry) {
				if(!"Y".equalsIgnoreCase(isMng) && (!StringFunctions.isNullOrEmpty(thisEntry.getChangeAllowed()) || !StringFunctions.isNullOrEmpty(thisEntry.getCancelAllowed()))) {
					Intent intent = new Intent(InvestmentAccountActivity.this, InvestmentActivityCancelEditPopupActivity.class);
					intent.putExtra("ActivityDescription", thisEntry.getActDesc());
					intent.putExtra("acctName",acctName);
					intent.putExtra("InvestmentAccountNumber", acctNumber);
					intent.putExtra("OrderId", thisEntry.getOrderId());
					intent.putExtra("EntryId", thisEntry.getEntryId());
					// The two flags are set independently, so an entry with only a cancel-allowed
					// value gets AllowCancelOrder and no AllowModifyOrder.
					if(!StringFunctions.isNullOrEmpty(thisEntry.getChangeAllowed()) && !"Y".equalsIgnoreCase(isMng)) {
						intent.putExtra("AllowModifyOrder", true);
					}
					if(!StringFunctions.isNullOrEmpty(thisEntry.getCancelAllowed()) && !"Y".equalsIgnoreCase(isMng)) {
						intent.putExtra("AllowCancelOrder", true);
					}
					if(null != thisEntry.getSubFields() && thisEntry.getSubFields().length > 0) {
						// The first subfield with type 2, or named "Quantity" in any letter case,
						// supplies QuantityValue. The break stops the search at that first match.
						for(int i = 0; i < thisEntry.getSubFields().length; i++) {
							// grab the quantity value
							if(thisEntry.getSubFields()[i].getType() == 2 || "Quantity".equalsIgnoreCase(thisEntry.getSubFields()[i].getName())) {
								intent.putExtra("QuantityValue", thisEntry.getSubFields()[i].getValue());
								break;
							}
						}
					}
					// Started from the parent with request code 37, so the result goes to the
					// parent rather than to this activity.
					getParent().startActivityForResult(intent, 37);
				}			
			}
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_account_activity_layout);
		acctName = getIntent().getStringExtra("acctName");
		acctNumber = getIntent().getStringExtra("InvestmentAccountNumber");
		regid = getIntent().getStringExtra("regid");
		actyp = getIntent().getStringExtra("actyp");
		isMng = getIntent().getStringExtra("isMng");
		Logger.v("isMng=" + isMng);
		
		
		// Starts on the All filter with its button highlighted, matching selectedStatus being
		// null.
		currentFilter = ALL_ACTIVITY;
		allLayout = (Button)findViewById(R.id.send_money_all_button);
		allLayout.setBackgroundResource(R.drawable.options_menu_default);
		openLayout = (Button)findViewById(R.id.send_money_open_button);
		completedLayout = (Button)findViewById(R.id.send_money_completed_button);
		allLayout.setOnClickListener(filterButtonClickListener);
		openLayout.setOnClickListener(filterButtonClickListener);
		completedLayout.setOnClickListener(filterButtonClickListener);

		// The list stays hidden and the no-activity text stays visible until a reply arrives.
		findViewById(R.id.investment_account_activity_listview).setVisibility(View.INVISIBLE);
		sortFilterSectionLayout = (LinearLayout)findViewById(R.id.sort_spinner_header);
		sortColumnLinearLayout = (LinearLayout)findViewById(R.id.sort_popup_list);
		
		noActivityTextView = (TextView) findViewById(R.id.no_activity_textview);
		noActivityTextView.setVisibility(View.VISIBLE);
		noActivityTextView.setText(R.string.investment_no_activity_all); //no activity 
		
        // Types other than "1" fetch page 1 at once without a refresh. Type "1" waits for the
        // profile reply, which then requests activity with the legacy and vendor parameters.
        if(!BROKERAGE_ACCOUNT_TYPE.equals(actyp)) {
            getActivityData(InvestmentConstants.INVESTMENT_ITEMS_PER_PAGE, String.valueOf(activityPage), regid, false);
        }
        else { // is Brokerage account, need to check if we need to pull legacy data
        	getAccountProfile(regid); // need to get profile data first and will be called back upon completion
        }

        // Type "2" sets isMutualFund, which here only chooses the clicktrail page name.
        if("2".equals(actyp)) {
			isMutualFund = true;
		}
		
		disableAutoClicktrail();
		if(isMutualFund) {
			clickTrail.logClicktrail("Invest_Activity", "IMCO", "Investments_ActivityPage_MutualFund");
		} else {
			clickTrail.logClicktrail("Invest_Activity", "IMCO", "Investments_ActivityPage_Brokerage");
		}
	}
	
	/**
	 * Redraws from the current state without any request. For example, with the Open filter and
	 * only Completed entries loaded, sortedData is empty, so the list hides and the "no open
	 * activity" text shows.
	 */
	private void updateData() {
		ExpandableListView lv = (ExpandableListView) findViewById(R.id.investment_account_activity_listview);
		if(activityData == null) {
			lv.setVisibility(View.INVISIBLE);
			noActivityTextView.setVisibility(View.VISIBLE);
			if(currentFilter == ALL_ACTIVITY)
				noActivityTextView.setText(R.string.investment_no_activity_all);
			else if(currentFilter == OPEN_ACTIVITY)
				noActivityTextView.setText(R.string.investment_no_activity_open);
			else // completed
				noActivityTextView.setText(R.string.investment_no_activity_completed);
		} 
		else {
			// We are paging
			int hasMoreData = 0;
			// Filtered views pass 0 for hasMoreData, so only the All view carries the service's
			// "has more" value into the adapter.
			if(this.currentFilter == ALL_ACTIVITY)
				hasMoreData = activityData.getHasMore();
			ArrayList<InvestmentActivityDateGroup> sortedData = getSortedDetails(activityData, selectedStatus);
			if(sortedData == null || sortedData.size() == 0) {
				// There is Activity Data, but with current filter used nothing to show
				lv.setVisibility(View.INVISIBLE);
				noActivityTextView.setVisibility(View.VISIBLE);
			} else {
				lv.setVisibility(View.VISIBLE);
				noActivityTextView.setVisibility(View.INVISIBLE);
				adapter = new InvestmentActivityAdapter(this, sortedData, hasMoreData, activityData.getFooter(), activityPage);
				lv.setAdapter(adapter);
				// Returning true stops ExpandableListView from collapsing groups on a tap. With
				// five groups and hasMore 1 under the All filter, tapping group index 4 requests
				// page 2 without a refresh, so the new entries are appended.
				lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
						if(activityData != null && activityData.getHasMore() > 0 && currentFilter == ALL_ACTIVITY && groupPosition == parent.getExpandableListAdapter().getGroupCount() - 1) {
							activityPage++;
							getActivityData(InvestmentConstants.INVESTMENT_ITEMS_PER_PAGE, String.valueOf(activityPage), regid, false);
						}
						return true;
					}
				});
				lv.setOnChildClickListener(this.selectOpenActivity);

				// Every group is expanded after each rebuild, because the group click handler
				// never lets the user expand one.
				if(adapter.getGroupCount() > 0) {
					findViewById(R.id.no_activity_textview).setVisibility(View.INVISIBLE);
					for(int i=0; i<adapter.getGroupCount(); i++)
			        {
			        	lv.expandGroup(i);
			        }
				}
				else {
					findViewById(R.id.investment_account_activity_listview).setVisibility(View.VISIBLE);
					if(selectedStatus == null) {
						((TextView)findViewById(R.id.no_activity_textview)).setText("No Activity");
					} else {
						((TextView)findViewById(R.id.no_activity_textview)).setText("None " + this.selectedStatus);
					}					
					findViewById(R.id.no_activity_textview).setVisibility(View.VISIBLE);
					findViewById(R.id.no_account_imageview).setVisibility(View.VISIBLE);
				}
				// Restores the scroll position from the saved counters. After a reset this is
				// position 0.
				lv.setSelection(previousNumberOfGroupHeaders + previousNumberOfEntries);
		        getActionBarCompat().showRefreshButton();
			}

		}
	}

	/**
	 * Goes back to page 1 and passes isRefresh true, so all loaded pages are discarded rather than
	 * appended to.
	 */
	private final View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {
		public void onClick( View v ) {
			activityPage = 1;
			numberOfGroupHeaders = 0;
			previousNumberOfGroupHeaders = 0;
			numberOfEntries = 0;
			previousNumberOfEntries = 0;
			getActivityData(InvestmentConstants.INVESTMENT_ITEMS_PER_PAGE, String.valueOf(activityPage), regid, true);
		}
	};
	
	/**
	 * The reply comes back through processResponse, matched by the operation name
	 * "getImcoAccountProfile". The progress dialog is shown as cancelable while the request runs.
	 */
	public void getAccountProfile(String regid) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("regid", regid);
		parameters.put("actyp", actyp);
		USAAServiceRequest accountProfileRequest = getServiceRequest("/inet/imco_accountmaint/ImcoAccountProfileService", "getImcoAccountProfile", "1", parameters,InvestmentAccountProfile.class);
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loadingData), true, true);
		invoker = ClientServicesInvoker.getInstance();
		try{
			invoker.processRequestAsynchronously(accountProfileRequest, this);
		} catch (Exception e) {
		}
	}
	
	/**
	 * With isRefresh true, both activityData and tempActivity are cleared so the reply replaces
	 * the data. Otherwise the current sections are kept in tempActivity. For example, if page 1
	 * has 3 sections and page 2 brings 2, processResponse ends with 5.
	 */
	public void getActivityData(String items, String page, String regid, Boolean isRefresh) {
		if(isRefresh){
			activityData = null;
			tempActivity = new InvestmentActivityActivity[0];
		}
		if(activityData != null){
			tempActivity = activityData.getActivity();
		}
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("items", items);
		parameters.put("page", page);
		parameters.put("regid", regid);
		parameters.put("actyp", actyp); 
		// The legacy and vendor parameters go out only for brokerage accounts once a profile has
		// loaded. Each boolean is sent as the string "true" or "false".
		if(BROKERAGE_ACCOUNT_TYPE.equals(actyp) && acccountProfileData != null) {
			parameters.put("isVendorFlag", String.valueOf(vendorFlag));
			parameters.put("legacyAcctNum", String.valueOf(acccountProfileData.getLegacyAccountNumber()));
			parameters.put("isVendorAccountIndicator", String.valueOf(acccountProfileData.isVendorAccountIndicator()));
			parameters.put("isConvertedAccountIndicator", String.valueOf(acccountProfileData.isConvertedAccountIndicator()));
			parameters.put("isLegacyActivityIndicator", String.valueOf(acccountProfileData.isLegacyActivityIndicator()));
			parameters.put("isConversionTimeIndicator", String.valueOf(acccountProfileData.isConversionTimeIndicator()));
		}
		USAAServiceRequest activityDataRequest = getServiceRequest("/inet/imco_accountmaint/ImcoActivityService", "getImcoActivity", "2", parameters, InvestmentActivity.class);
		progressDialog = ProgressDialog.show(this, "", getString(R.string.loadingData), true, true);
		invoker = ClientServicesInvoker.getInstance();
		try{
			invoker.processRequestAsynchronously(activityDataRequest, this);
		} catch (Exception e) {

		}
	}
	
	/**
	 * Only a successful reply whose object is an activity or a profile changes state. Failures,
	 * display messages and the final redraw are handled for every non-null response.
	 */
	@Override
	public void processResponse( USAAServiceRequest request, USAAServiceResponse response ) {
		if(response != null && response.isSuccessful() && (response.getResponseObject() instanceof InvestmentActivity || response.getResponseObject() instanceof InvestmentAccountProfile)) 
		{
			if(request.getOperationName().equals("getImcoAccountProfile")) {
				acccountProfileData = ((InvestmentAccountProfile)response.getResponseObject());
				// Index 0 holds the before label and index 1 the after label, and the after label
				// is chosen by default.
				conversions = new String[] { acccountProfileData.getBeforeFTDDateLabel(), acccountProfileData.getAfterFTDDateLabel() };
				currentSelection = conversions[1];
				// Must run before the follow-on request, because showDropDown may call
				// setVendorFlag, and getActivityData sends that flag.
				updateDropDownVisibility();
				getActivityData(InvestmentConstants.INVESTMENT_ITEMS_PER_PAGE, String.valueOf(activityPage), regid, true); // follow-on service call to get activity data
			}
			else if(request.getOperationName().equals("getImcoActivity")) {
				activityData = ((InvestmentActivity)response.getResponseObject());
				// Keeps earlier pages first and the new page's sections after them, then stores
				// the combined array back into the reply object.
				if(tempActivity.length > 0){
					InvestmentActivityActivity[] temp = new InvestmentActivityActivity[tempActivity.length
							+ activityData.getActivity().length];
					System.arraycopy(tempActivity, 0, temp, 0, tempActivity.length);
					System.arraycopy(activityData.getActivity(), 0, temp, tempActivity.length,
							activityData.getActivity().length);
					activityData.setActivity(temp);
					Log.v("activityData.getActivity().length == " + String.valueOf(activityData.getActivity().length), "activityData.getActivity().length == " + String.valueOf(activityData.getActivity().length));
				}
			}
			setInvestmentAccountActivityUI();
		}
		
		// A failed reply hides the list and shows the no-activity text. updateData below may still
		// show the list again if activityData is set.
		if(response != null && response.isFailed()) {
			findViewById(R.id.investment_account_activity_listview).setVisibility(View.INVISIBLE);
			noActivityTextView.setVisibility(View.VISIBLE);
		}
		
		// Only the first display message is shown, in an alert that just dismisses itself.
		if(response != null && response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
			DialogHelper.showAlertDialog(this, "", response.getDisplayMessages()[0].getMsgText(), -1, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}

			});
		}
		
		// Runs for every callback, including failures and null responses, so the screen always
		// reflects whatever activityData currently holds.
		updateData();
		getActionBarCompat().showRefreshButton();
	}
	
	/**
	 * Groups filtered entries by exact date string, with groups in first-seen order across all
	 * sections. For example, entries dated A, B, A give group A with two entries and group B with
	 * one.
	 */
	private ArrayList<InvestmentActivityDateGroup> getSortedDetails(InvestmentActivity activityData, String[] statusFilterType) {
        ArrayList<InvestmentActivityDateGroup> details = new ArrayList<InvestmentActivityDateGroup>();
        InvestmentActivityActivity[] gActivity = activityData.getActivity();
        
        for(int i = 0; i < gActivity.length; i++)
        {
            InvestmentActivityEntry[] entries = getFilteredActivityList(gActivity[i].getActivityEntryList(), statusFilterType);
            boolean groupExists = false;
            // A null entry list, possible when no filter is set and a section has no entries,
            // skips that section.
            if(entries == null) { // we may have not entries for this Activity section
            	// so move on to the next one
            	continue;
            }
            for(int j = 0; j < entries.length; j++)
            {
                for(int k = 0; k < details.size(); k++)
                {
                    if(entries[j].getDateStr().equals(details.get(k).getDateString()))
                    {
                    	groupExists = true;
                    	details.get(k).addEntry(entries[j]);
                    }
                }
                
                if(!groupExists) // does not exist
                {
                	InvestmentActivityDateGroup group = new InvestmentActivityDateGroup();
                    group.setDateString(entries[j].getDateStr());
                    group.addEntry(entries[j]);
                    details.add(group);
                }
                // Reset for each entry, so each one either joins its matching group or starts a
                // new group.
                groupExists = false;
            }

        }
        
        return details;
    }

	/**
	 * A null or empty type, or a null list, returns the list as given, which may be null. Otherwise the result is
	 * never null: an entry is kept when any "Status" subfield's non-empty text equals one of the
	 * types exactly, case included, and no match gives an empty array.
	 */
	private InvestmentActivityEntry [] getFilteredActivityList(InvestmentActivityEntry[] entries, String[] type) {
		InvestmentActivityEntry[] tempEntries = null;
		boolean isIncluded;
		if(type == null || type.length == 0 || entries == null) {
			return entries; // return unfiltered list
		}  
		else 
		{
			tempEntries = new InvestmentActivityEntry[0];
			for(int i = 0; i < entries.length; i++)
			{
				isIncluded = false;
				// An entry without a subfield named "Status" is never included. This loop assumes
				// each entry's subfield array is non-null.
				for(int j = 0; j < entries[i].getSubFields().length; j++)
				{
					if("Status".equals(entries[i].getSubFields()[j].getName()))
					{
						for(int k = 0; k < type.length; k++)
						{
							if(!StringFunctions.isNullOrEmpty(entries[i].getSubFields()[j].getText()) && entries[i].getSubFields()[j].getText().equals(type[k]))
							{
								isIncluded = true;
							}
						}
					}
				}
				if(isIncluded) {
					InvestmentActivityEntry[] temp = tempEntries;
					// Grows the result by one slot for each match, copying the earlier matches so
					// their input order is kept.
					tempEntries = new InvestmentActivityEntry[temp.length + 1];
					
					for(int x = 0; x < temp.length; x++)
					{
						tempEntries[x] = temp[x];
					}
					tempEntries[tempEntries.length-1] = entries[i];
				}
			}
			Logger.v("filtered entries found = " + tempEntries.length);
			return tempEntries;
		}
	}
	
	/**
	 * Filtering works only on the data already loaded, with no request sent. Open matches "Open"
	 * or "Pending", and Completed matches four final status texts.
	 */
	private final View.OnClickListener filterButtonClickListener = new View.OnClickListener() 
	{
		public void onClick(View  v) {
			numberOfGroupHeaders = 0;
			previousNumberOfGroupHeaders = 0;
			numberOfEntries = 0;
			previousNumberOfEntries = 0;
			switch(v.getId()) {
				case R.id.send_money_all_button:
					currentFilter = ALL_ACTIVITY;
					selectedStatus = null;
					allLayout.setBackgroundResource(R.drawable.options_menu_default);
					openLayout.setBackgroundResource(R.drawable.options_menu_background);
					completedLayout.setBackgroundResource(R.drawable.options_menu_background);
					noActivityTextView.setText(R.string.investment_no_activity_all);
					break;
				case R.id.send_money_open_button:
					currentFilter = OPEN_ACTIVITY;
					selectedStatus = new String[] { "Open", "Pending" };
					allLayout.setBackgroundResource(R.drawable.options_menu_background);
					openLayout.setBackgroundResource(R.drawable.options_menu_default);
					completedLayout.setBackgroundResource(R.drawable.options_menu_background);
					noActivityTextView.setText(R.string.investment_no_activity_open);
					break;
				case R.id.send_money_completed_button:
					currentFilter = COMPLETED_ACTIVITY;
					selectedStatus = new String [] { "Completed", "Canceled", "Cancel Requested", "Deleted/Expired" };
					allLayout.setBackgroundResource(R.drawable.options_menu_background);
					openLayout.setBackgroundResource(R.drawable.options_menu_background);
					completedLayout.setBackgroundResource(R.drawable.options_menu_default);
					noActivityTextView.setText(R.string.investment_no_activity_completed);
					break;
				default:
					break;
			}
			updateData();
		}
	};

	/**
	 * The Menu key toggles the parent's drop-down. The Back key closes it only when it is open.
	 * Every other case falls through to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Logger.v("InvestmentAccountPosition keyCode=" + keyCode);

		boolean handled = true;

		if( keyCode == KeyEvent.KEYCODE_MENU && getParent() != null ) // menu
		{
			InvestmentAccountDetailsActivity parentActivity = (InvestmentAccountDetailsActivity)getParent();
			if(parentActivity.getActionBarCompat() != null && parentActivity.getActionBarCompat().isOpen())
			{
				parentActivity.animateDropDownClosed();
				return handled;
			}
			else if(parentActivity.getActionBarCompat() != null && !parentActivity.getActionBarCompat().isOpen())
			{
				parentActivity.animateDropDownOpen();
				return handled;
			}
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK && getParent() != null)
		{
			InvestmentAccountDetailsActivity parentActivity = (InvestmentAccountDetailsActivity)getParent();
			if(parentActivity.getActionBarCompat() != null && parentActivity.getActionBarCompat().isOpen()) {
				parentActivity.animateDropDownClosed();
				return handled;
			}
		}

		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/**
	 * Hides the refresh button until the next reply shows it again. A brokerage account whose
	 * profile has not loaded yet fetches the profile first, and that reply then reloads page 1.
	 */
	public void refresh()
	{
		getActionBarCompat().hideRefreshButton();
		activityPage = 1;
		numberOfGroupHeaders = 0;
		previousNumberOfGroupHeaders = 0;
		numberOfEntries = 0;
		previousNumberOfEntries = 0;
		if(BROKERAGE_ACCOUNT_TYPE.equals(actyp) && acccountProfileData == null) {
			getAccountProfile(regid);
		} else {
			getActivityData(InvestmentConstants.INVESTMENT_ITEMS_PER_PAGE, String.valueOf(activityPage), regid, true);
		}
	}

	/**
	 * Shows the list and clears the text after a successful reply. updateData, which runs next,
	 * sets the final visibility.
	 */
	private void setInvestmentAccountActivityUI() {

		findViewById(R.id.investment_account_activity_listview).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.no_activity_textview)).setText("");
		findViewById(R.id.no_activity_textview).setVisibility(View.VISIBLE);
		findViewById(R.id.no_account_imageview).setVisibility(View.VISIBLE);

	}

	//Sort Section Handling
	public void sortSectionClicked(View v)
	{
	     // Toggles the option popup. Opening it rebuilds one row per conversions label, with the
	     // current selection in bold, so conversions must already be set by a profile reply.
	     final ViewGroup sortPopupListView = (ViewGroup)findViewById(R.id.sort_popup_list);
	     
	     if(sortPopupListView.getVisibility() == View.GONE)
	     {

	    	 final ViewGroup sortList = (ViewGroup)sortPopupListView.findViewWithTag("SORT_LIST");
	         sortList.removeAllViews();
	    	 
	    	 
	          for (int i = 0; i < conversions.length; i++) {
	               final String selectedOption = conversions[i];
	               LinearLayout sortItemLinearLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.navigation_drop_down_option, sortList, false);
	               TextView sortItemTextView = (TextView)sortItemLinearLayout.findViewById(R.id.option_text_view);
	               sortItemTextView.setText(selectedOption);
	               if(selectedOption.equals(currentSelection))
	               {
	                    sortItemTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	               }
	               sortItemLinearLayout.findViewWithTag("ROW").setOnClickListener(
	                         new View.OnClickListener()
	                         {
	                              public void onClick(View v)
	                              {
	                            	  setCurrentDropDownOption(selectedOption);
	                                  sortPopupListView.setVisibility(View.GONE);
	                                  // Re-checks the drop-down, which refreshes the title to the
	                                  // new selection and may reset vendorFlag.
	                                  updateDropDownVisibility(); // We need to re-check what to see changes for brokerage (or legacy) accounts
	                              }
	                         }
	               );
	               sortList.addView(sortItemLinearLayout);
	               addDivider(sortList);
	          }
	          // Back while the popup has focus closes it, and the key is consumed.
	          sortPopupListView.setOnKeyListener(
                      new View.OnKeyListener()
                         {
                              public boolean onKey(View v, int keyCode, KeyEvent event)
                              {
                            	  boolean handled = false;
                                  if(keyCode == KeyEvent.KEYCODE_BACK)
                                  {
                                	  hidePopupMenus();
                                	  handled = true;
                                  }
                                  return handled;
                              }
                         }
	            );
	          sortPopupListView.setVisibility(View.VISIBLE);
	          sortPopupListView.requestFocus();
	     }
	     else
	     {
	    	 hidePopupMenus();
	     }
	}

	/**
	 * Store the selected option and reload the activity data for it.
	 *
	 * @param current String value of selected option
	 */
	public void setCurrentDropDownOption(String current)
	{
		currentSelection = current;
		// Goes back to page 1 with isRefresh true, so activity for the previously chosen option is
		// replaced rather than appended to.
		activityPage = 1;
		setVendorFlag(); // set flag for follow-on service call based upon what option the user chooses
		getActivityData(InvestmentConstants.INVESTMENT_ITEMS_PER_PAGE, String.valueOf(activityPage), regid, true); // follow-on service call to get activity data
	}
	
	/**
	 * A selection that matches neither label leaves vendorFlag unchanged. acccountProfileData must
	 * be non-null when this is called.
	 */
	private void setVendorFlag() {
		if(currentSelection.equals(acccountProfileData.getAfterFTDDateLabel())){
			vendorFlag = true;
		}else if(currentSelection.equals(acccountProfileData.getBeforeFTDDateLabel())){
			vendorFlag = false;
		}
	}

	/**
	 * The divider is one density unit tall in pixels, cast to int. Density 2.0 gives 2 px, and
	 * density 1.5 truncates to 1 px.
	 */
	private void addDivider(ViewGroup outer) {
		View divider = new View(getApplicationContext());
		divider.setLayoutParams(
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						(int)getResources().getDisplayMetrics().density 
						));
		divider.setBackgroundColor(getResources().getColor(R.color.black_opacity_15));
		outer.addView(divider);
	}

	private void hidePopupMenus()
	{
		findViewById(R.id.sort_popup_list).setVisibility(View.GONE);
	}

	/**
	 * The title text is only set while the drop-down is visible, so a hidden drop-down keeps its
	 * old title.
	 */
	private void updateDropDownVisibility()
	{
		// Hide the dropdown unless legacy activity can be selected
		if(!showDropDown()) {
		     sortFilterSectionLayout.setVisibility(View.GONE);
		} else { // We may need to show the dropdown (we need to pull legacy data also)
		     sortFilterSectionLayout.setVisibility(View.VISIBLE);
		     TextView sortTitleTV = (TextView)findViewById(R.id.currentSortTitleTextView);
		     sortTitleTV.setText(currentSelection);
		}
	}
	
	/**
	 * Returns true only when a profile has loaded with both the legacy activity indicator and the
	 * conversion time indicator set. A non-legacy account whose number is all digits leaves
	 * vendorFlag unchanged, while any other non-legacy account resets it to false. acctNumber must
	 * be non-null here.
	 */
	private boolean showDropDown() {
		boolean result = false;
		boolean isPhase3Account = acctNumber.matches("^[0-9]+$");
		
		if(acccountProfileData != null) {
		     if(acccountProfileData.isLegacyActivityIndicator() || isPhase3Account) { // Legacy (IMCO) account?
		    	 if(acccountProfileData.isConversionTimeIndicator() && acccountProfileData.isLegacyActivityIndicator()) {		
		    		 setVendorFlag(); // Set afterFTD (vendor) or beforeFTD (legacy) flag
		    		 result = true;
		    	 }
		     }
		     else {
		    	 // We are not Legacy (IMCO) so hide this
		    	 vendorFlag = false;
		     }
		}
		return result;
	}

	/**
	 * Adds the home options label under "AutoLaunchScreen" to the caller's bundle and returns that
	 * same bundle.
	 */
	@Override
	public Bundle getUpNavigationExtras(Bundle extras) {
		extras.putString("AutoLaunchScreen", getString(R.string.btn_change_options_home));
		return extras;
	}
}
