package com.callenix.mobile.android.app.corp.myaccounts;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.myaccounts.adapter.MyAccountsCustomizationAdapter;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.GroupAccountMoveData;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.MyAccounts;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVAccountUtils;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVCreateServiceRequest;
import com.callenix.mobile.android.app.corp.myaccounts.util.CAVListView;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.ActionbarMenuItemUtils;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gets list of groups and accounts and allow a user to drag and move them
 * around
 */
public class MyAccountsCustomizationFragment extends Fragment implements MyAccountsCustomizationAdapter.GroupAccountCustomizationDelegate,
IClientServicesDelegate,
BackButtonOverrideDelegate {

    MyAccountsCustomizationAdapter adapter;
    public CAVListView listview;
    public ArrayList<AccountRow> groupsAccountsData;
    public boolean needsAnimationOnResume = false;
    private List<GroupAccountMoveData> groupAndAccountMoves;
    private TextView saveReorderBtn;
    private TextView cancleBtn;
    private ProgressBar progressBar;
    private ViewGroup errorLayout;
    private boolean isLoadingData = false;
    int scrollY = 0;
    int listPosition = 0;
    private MyAccounts fetchedAccounts;
    private boolean groupDeleted = false;
    /**
     * Records which user action must run once a save of pending moves succeeds. It is reset to
     * INIT after every response and error.
     */
    public DragAndDropSaveType saveType = DragAndDropSaveType.INIT;
    private AccountRow accountTouchedForEdit = null;
    private Bundle groupInfoForEdit = null;
    private Bundle groupInfoForDelete = null;
    private ArrayList<AccountRow> shownAccounts;
    private boolean hasSavedChanges = false;

    public static MyAccountsCustomizationFragment newInstance() {
        MyAccountsCustomizationFragment customization = new MyAccountsCustomizationFragment();
        // The fragment is retained, so fields such as groupsAccountsData, shownAccounts and the
        // adapter survive an activity recreation. onActivityCreated relies on this to redisplay
        // the list without a new request.
        customization.setRetainInstance(true);
        customization.setHasOptionsMenu(true);
        return customization;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate only if the add-group item is not already in the menu, so the items are not
        // added twice.
        if (!ActionbarMenuItemUtils.hasMenuItem(menu, R.id.cav_add_group)) {
            inflater.inflate(R.menu.revampedcustomizeaccountskebab, menu);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MyAccountsCustomizationActivity) getActivity()).getActionBar().setTitle("Customize My Accounts");

        // A saved state with no data means the fields were not retained, for example after the
        // process was recreated. The no-accounts view is shown instead of reloading, and only when
        // the logged-on UI should be shown.
        if ((groupsAccountsData == null) && (savedInstanceState != null)) {
            Logger.i("onActivityCreated fired ... attempting to show no accounts view...");
            if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
                showNoAccountsView();
            }
        }
        else if ((groupsAccountsData == null) && (savedInstanceState == null) && !isLoadingData) {
            getAccounts();
        }
        else if (groupsAccountsData != null) {
            // shownAccounts is the list the adapter reorders, so it holds the user's current
            // order. It is copied back into groupsAccountsData here because
            // displayGroupsAccountsList() rebuilds shownAccounts from groupsAccountsData; without
            // this copy a reorder made before a configuration change would be lost.
            if ((shownAccounts != null) && !shownAccounts.isEmpty()) {
                // updated the order of the shownAccounts into the list that groupAccountsData is pointing to
                groupsAccountsData.clear();
                groupsAccountsData.addAll(shownAccounts);
            }
            Logger.i("onActivityCreated fired ... attempting to show list..");
            displayGroupsAccountsList();
            // Restores the list position from listPosition and scrollY.
            listview.setSelectionFromTop(listPosition, scrollY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i("onCreateView invoked...");
        View v = inflater.inflate(R.layout.customizeaccounts, null);
        saveReorderBtn = (TextView) v.findViewById(R.id.cav_saveBtn);
        cancleBtn = (TextView) v.findViewById(R.id.cav_cancleBtn);
        listview = (CAVListView) v.findViewById(R.id.cav_list);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        errorLayout = (ViewGroup) v.findViewById(R.id.errorMessageLayout);
        progressBar.setVisibility(View.GONE);

        listview.setOnItemClickListener(listener);

        saveReorderBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // if there are changes to group/accounts, then
                // call service passing in the changed data
                // else finish right away

                if ((groupAndAccountMoves == null) || groupAndAccountMoves.isEmpty()) {
                    // no pending moves, finish depending on whether an internal save already occurred
                    handleInternalSaveOnCancel();
                }
                else {
                    // The save response finishes the activity through processReorderAction().
                    saveType = DragAndDropSaveType.SAVE_CLICKED;
                    processEditGroupsAccountsOrder();
                }
            }

        });

        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                handleInternalSaveOnCancel();
            }
        });

        return v;
    }

    /**
     * finishes as a save if any internal save was performed, otherwise as a cancel
     */
    private void handleInternalSaveOnCancel() {
        // Pending unsaved moves are dropped here. The result is RESULT_OK if any earlier save
        // happened during this screen, otherwise RESULT_CANCELED.
        if (hasSavedChanges == false) {
            // no internal save performed
            finishForCancel();
        }
        else {
            // there has been at least one internal save performed
        	finishForSave();
        }
    }

    /**
     * finish with a result code indicating nothing was saved
     */
    private void finishForCancel() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes shownAccounts, the same list the adapter displays.
            accountTouchedForEdit = shownAccounts.get(position);
            // Reset first, then set to EDIT_ACCOUNT only when pending moves must be saved before
            // the edit dialog can open.
            saveType = DragAndDropSaveType.INIT;

            if (shouldImmediatelyInvokeAction()) {
                editAccount();
            }
            else {
                saveType = DragAndDropSaveType.EDIT_ACCOUNT;
                processEditGroupsAccountsOrder();
            }
        }
    };

    /**
     * Send a request to getCustomizableAccounts and the results will come to the onResponse method
     */
    public void getAccounts() {
        // Set before the finishing check, so it stays true even when no request is sent. That
        // keeps onActivityCreated from starting another load.
        isLoadingData = true;

        // skip the request if the activity is already finishing
        if (!getActivity().isFinishing()) {

            AnimatorUtils.crossFade(listview, progressBar);
            USAAServiceRequest request = USAAServiceRequest.createServiceRequest("/inet/ent_manageAccounts/CustomizeAccountsAdapter",
                    "getCustomizableAccounts", "1", null, MyAccounts.class);
            ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
        }
    }

    /**
     * opens up a DialogFragment which lets a user edit an account
     */
    private void editAccount() {
        if (accountTouchedForEdit != null) {
            String accountDefaultName;
            if (accountTouchedForEdit.row.isCreditCheckMonitoring()) {
                accountDefaultName = accountTouchedForEdit.label;
            }
            else {
                accountDefaultName = accountTouchedForEdit.row.getAcctDefaultName();
            }
            DialogFragment newFragment = MyAccountsCustomizationEditAccountDialogFragment.newInstance(
                    accountTouchedForEdit.getGroupName(),
                    accountTouchedForEdit.getGroupId(), accountTouchedForEdit.row.getAcctID(), accountDefaultName,
                    accountTouchedForEdit.allowAcctRename, accountTouchedForEdit.row.getAcctNickName(),
                    accountTouchedForEdit.row.getAcctName(),
                    accountTouchedForEdit.row.getAcctHide(), accountTouchedForEdit
                            .row.getAcctBalanceHide(),
                    accountTouchedForEdit.maxNameLength,
                    accountTouchedForEdit.row.getAcctBalanceToggle());
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    /**
     * passes the group and account rows to the listview
     */
    public void displayGroupsAccountsList() {
        if (groupsAccountsData != null) {

            if (shownAccounts == null) {
                // One shownAccounts instance is created and handed to both the adapter and the
                // list view. Later updates clear and refill this same list so both keep seeing the
                // current rows.
                shownAccounts = new ArrayList<AccountRow>(groupsAccountsData);
            }
            updateAccounts();

            Logger.i("hid spinner.... attempting to build adapter");
            if (getActivity() != null) {
                if (adapter == null) {
                    // groupAndAccountMoves is the array in which group movements will be added to
                    groupAndAccountMoves = new ArrayList<GroupAccountMoveData>();
                    adapter = new MyAccountsCustomizationAdapter(getActivity(), -1, shownAccounts, this,
                            groupAndAccountMoves, listview);
                    listview.setAdapter(adapter);
                    listview.setDataList(shownAccounts);
                }
                else {
                    listview.setAdapter(adapter);
                    listview.setDataList(shownAccounts);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void updateAccounts() {
        shownAccounts.clear();
        Iterator<AccountRow> it = groupsAccountsData.iterator();
        while (it.hasNext()) {
            AccountRow next = it.next();
            shownAccounts.add(next);
        }

        if (adapter != null) {
            // Refreshes the adapter's id map after the rows it shows were replaced.
            adapter.updateIdMap();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        if (R.id.cav_add_group == item.getItemId()) {
            saveType = DragAndDropSaveType.INIT;

            if (shouldImmediatelyInvokeAction()) {
                invokeAddGroupDialog();
            }
            else {
                saveType = DragAndDropSaveType.ADD_GROUP;
                processEditGroupsAccountsOrder();
            }
        }
        else {
            Logger.i("on option item selected triggered in customizefragment");
            returnValue = super.onOptionsItemSelected(item);
        }

        return returnValue;
    }

    /**
     * opens up a DialogFragment which lets a user add a group
     */
    private void invokeAddGroupDialog() {
        // Needs fetchedAccounts from a completed getCustomizableAccounts response.
        if (fetchedAccounts == null) {
            return;
        }
        DialogFragment newFragment = MyAccountsCustomizationAddGroupDialogFragment.newInstance(
                (ArrayList)fetchedAccounts.getAddableGroups());
        newFragment.show(getFragmentManager(), "addGroupDialog");
    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        isLoadingData = false;
        AnimatorUtils.crossFade(progressBar, listview);
        if ((response != null) && response.isSuccessful()) {
            // check if this was from loading the screen or a reorder call
            if (request.getOperationName().equals("getCustomizableAccounts")) {
                fetchedAccounts = (MyAccounts) response.getResponseObject();
                // With no groups the no-accounts view is shown. The early return skips the reset
                // of saveType and groupDeleted at the end of this method.
                if(fetchedAccounts.getGroups() == null)
                {
                	showNoAccountsView();
                	return;
                }

                errorLayout.setVisibility(View.GONE);
                listview.setVisibility(View.VISIBLE);

                groupsAccountsData = CAVAccountUtils.convertDataToGroupAccountRows(fetchedAccounts);

                Logger.i("value of isPFMEnabled = " + fetchedAccounts.getIsPfmEnabled());
                Logger.i("value of isPFMOptedIn = " + fetchedAccounts.getIsPfmOptedIn());

                displayGroupsAccountsList();
            }
            else if (request.getOperationName().equals("customizeAccounts")) {
                // A saveType other than INIT means this response answers a save of pending moves
                // started by an action, so that action now runs. With INIT, the response is only
                // acted on when it follows a group delete.
                if (DragAndDropSaveType.INIT.equals(saveType) == false) {
                    processReorderAction();
                }
                else {
                    // if the user decided to delete a group, update the data on this screen
                    if (groupDeleted) {
                    	// The delete already happened on the service, so a later cancel or back
                    	// still finishes as a save.
                    	hasSavedChanges = true;
                        // repopulate the accounts so the correct group deleted displays
                        getAccounts();
                    }
                }

            }
        }
        else {
            // Only the first display message is shown. Without any message a generic text is used.
            if ((response != null) && (response.getDisplayMessages() != null) && (response.getDisplayMessages().length > 0)) {
                // only show the first of many
                DialogHelper.showAlertDialog(this.getActivity(), "", response.getDisplayMessages()[0].getMsgText(), -1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
            else {
                DialogHelper.showAlertDialog(this.getActivity(), "", "We are unable to complete your request", -1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }

        // Reset after every response so the next action starts with no pending follow-up.
        saveType = DragAndDropSaveType.INIT;
        groupDeleted = false;
    }

    /**
     * Handle complete the user's pending action
     */
    private void processReorderAction() {
        // The moves are now persisted. Clearing them lets the next action run without another
        // save.
        groupAndAccountMoves.clear();
        switch (saveType) {
        case SAVE_CLICKED:
            // hasSavedChanges is not set because finishForSave() already reports a save.
            finishForSave(); // update final ordering of accounts and groups
            break;

        case EDIT_ACCOUNT:
        	hasSavedChanges = true;
            editAccount(); // execute the user's account edit selection
            break;

        case EDIT_GROUP:
        	hasSavedChanges = true;
            editGroup(); // execute the user's edit group icon selection
            break;

        case DELETE_GROUP:
        	hasSavedChanges = true;
        	deleteGroup(); // execute the user's delete group icon selection
            break;

        case ADD_GROUP:
        	hasSavedChanges = true;
        	invokeAddGroupDialog(); // execute the user's "Add Group" selection
            break;

        default:
            break;
        }
        saveType = DragAndDropSaveType.INIT;
    }

    /**
     * finish with a result code indicating save occurred
     */
    private void finishForSave() {
        Intent data = new Intent();
        // The caller receives the extra "ListFragmentSave" as the string "true" along with
        // RESULT_OK.
        data.putExtra("ListFragmentSave", "true");
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * displays a "no accounts to display" message to the user
     */
    private void showNoAccountsView() {
        errorLayout.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        // INVISIBLE rather than GONE, so the progress bar still keeps its space in the layout.
        progressBar.setVisibility(View.INVISIBLE);
        String addPreDt = "No Accounts to Display.";
        ((TextView) errorLayout.findViewById(R.id.errorMessageText)).setText(addPreDt);
        Button errorMessageRetry = (Button) errorLayout.findViewById(R.id.errorMessageRetry);
        errorMessageRetry.setVisibility(View.GONE);
    }

    /**
     * A generic alert is shown and the pending action is dropped. groupAndAccountMoves is not cleared,
     * so the next action sends the same moves again.
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        isLoadingData = false;
        AnimatorUtils.crossFade(progressBar, listview);
        saveType = DragAndDropSaveType.INIT;
        groupDeleted = false;
        DialogHelper.showAlertDialog(this.getActivity(), "", "We are unable to complete your request", -1,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * sends the pending group and account moves to the service
     */
    private void processEditGroupsAccountsOrder() {
        AnimatorUtils.crossFade(listview, progressBar);
        isLoadingData = true;
        CAVCreateServiceRequest requestObject = new CAVCreateServiceRequest(
                "reorderGroupAndAccountsVO", groupAndAccountMoves, "reorderGroupAndAccount");
        ClientServicesInvoker.getInstance().processRequestAsynchronously(requestObject.getRequestObject(), this);
    }

    /**
     * opens up a DialogFragment which lets a user edit a group's title
     */
    private void editGroup() {
        if ((getActivity() != null) && (groupInfoForEdit != null)) {
            DialogFragment newFragment = new MyAccountsCustomizationEditGroupDialogFragment();
            newFragment.setArguments(groupInfoForEdit);
            newFragment.show(getFragmentManager(), "editGroupDialog");
        }
    }

    @Override
    public void attemptEditGroup(Bundle bundle) {
        groupInfoForEdit = bundle;
        saveType = DragAndDropSaveType.INIT;
        if (shouldImmediatelyInvokeAction()) {
            editGroup();
        }
        else {
            // Pending moves are saved first, and the edit dialog opens from onResponse.
            saveType = DragAndDropSaveType.EDIT_GROUP;
            processEditGroupsAccountsOrder();
        }
    }

    /**
     * asks the user to confirm and then requests deletion of the group
     */
    private void deleteGroup() {
        if ((getActivity() != null) && (groupInfoForDelete != null)) {
            final String groupName = groupInfoForDelete.getString("hdr");
            DialogHelper.confirmActionDialog(getActivity(), "Delete " + groupName.toUpperCase() + " Group?",
                    "Are you sure?\nYou are about to delete this group.", "Cancel", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "Delete", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // set flag indicating a group is begin deleted (so after save, on callback, groups
                            // only will be refreshed)
                            groupDeleted = true;
                            CAVCreateServiceRequest requestObject = new CAVCreateServiceRequest(
                                    "groupName", groupName, "deleteGroup");
                            ClientServicesInvoker.getInstance().processRequestAsynchronously(
                                    requestObject.getRequestObject(), MyAccountsCustomizationFragment.this);
                        }
                    }, null);
        }
    }

    @Override
    public void attemptDeleteGroup(Bundle bundle) {
        groupInfoForDelete = bundle;
        // Bundle.getBoolean returns false for a missing key, so a bundle without "isGroupEmpty" is
        // treated as a non-empty group and blocked.
        boolean isGroupEmpty = groupInfoForDelete.getBoolean("isGroupEmpty");
        saveType = DragAndDropSaveType.INIT;
        if (!isGroupEmpty) {
            // present error message - that group cannot be removed until its drained - no service call needed
            DialogHelper.showAlertDialog(getActivity(), "Unable to Delete",
                    "This group cannot be removed until all accounts have been placed in other groups.", -1,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
        else {
            // if no moves are pending, delete immediately w/o service call
            if (shouldImmediatelyInvokeAction()) {
                deleteGroup();
            }
            else {
                // save pending moves first, then delete the group
                saveType = DragAndDropSaveType.DELETE_GROUP;
                processEditGroupsAccountsOrder();
            }
        }
    }

    /**
     * @return - if no pending group mutation actions exist (adds, moves, deletes), a new action can be immediately
     * invoked otherwise a persistence call is necessary
     */
    private boolean shouldImmediatelyInvokeAction() {
        // A null list, before the adapter exists, counts as no pending moves.
        return ((groupAndAccountMoves == null) || groupAndAccountMoves.isEmpty());
    }

    /**
     * called after a fragment has performed some action
     * 
     * @param notifyDataSetChange - a refresh of the list is necessary to display results of user action(s)
     */
    public void handleDialogResult(boolean notifyDataSetChange) {
        // A true flag means the dialog changed data on the service, so the list is reloaded and
        // the screen will finish as a save.
        if (notifyDataSetChange) {
            getAccounts();
            hasSavedChanges = true;
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // The retained adapter can outlive this fragment's views, so its list view reference
            // is cleared here.
            adapter.setListView(null);
        }

        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        handleInternalSaveOnCancel();
        // Returning true consumes the back press. The result is set by
        // handleInternalSaveOnCancel().
        return true;
    }
    
    enum DragAndDropSaveType {
        SAVE_CLICKED,
        ADD_GROUP,
        EDIT_GROUP,
        DELETE_GROUP,
        EDIT_ACCOUNT,
        INIT // initializing
    };
    
}
