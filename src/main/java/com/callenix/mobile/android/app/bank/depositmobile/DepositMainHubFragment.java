/*
 * Shows the session's undeposited checks in a list, with a summary bar, Deposit and Clear buttons,
 * and two footer rows for adding a check and for signing help. Actions that leave the hub go
 * through DepositHubDelegate, which the host activity must implement. The DepositSession taken
 * from ApplicationSession is the shared state. Edits, deletes and clears change it, and
 * refreshList then re-derives the button text and enabled states, the 10-check limit and the error
 * highlight from it. onResume validates the session first and ends the activity with an alert if
 * the session or its accounts are missing.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.depositmobile.adapter.DepositMainHubAdapter;
import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.app.bank.depositmobile.session.DepositSession;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class DepositMainHubFragment extends BaseFragmentInfrastructure implements View.OnClickListener,
																AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ITaggablePage {

	// Interfaces
	public interface DepositHubDelegate {
		/**
		 * Implemented by the host activity; these are the only ways the hub leaves its own screen.
		 */
		void onDepositClicked();
		void onClearClicked();
		void onAddCheckClicked();
	}

	// Class Members
	private DepositHubDelegate mCallback;
	private Button depositButton = null;
	private Button clearButton;
	private TextView checks;
	private TextView depositAmount;
	private ViewGroup checksSummaryInfoBar;
	private ListView list;
	private DepositMainHubAdapter hubListAdapter = null;
	/**
	 * Captured once in onCreateView. onResume re-reads ApplicationSession into a local only to
	 * validate it; every list operation uses this field.
	 */
	private DepositSession depositSession;
	private View addCheckFooter;
	private View howToSignFooter;
	/**
	 * These stay null until onCreateOptionsMenu runs, so refreshList checks addCheckItem before
	 * touching it.
	 */
	private MenuItem addCheckItem = null;
	private MenuItem optionsItem = null;
	private MenuItem helpItem = null;

	// Constructor
	public DepositMainHubFragment() {}

	// Static Creation Method
	public static DepositMainHubFragment createInstance()
	{
		DepositMainHubFragment f = new DepositMainHubFragment();
		return f;
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement DepositHubDelegate fails here with a descriptive
            // ClassCastException.
            mCallback = (DepositHubDelegate) activity;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DepositHubDelegate");
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_deposit_main_hub, null);
	    setHasOptionsMenu(true);
	    clearButton = (Button) v.findViewById(R.id.clearButton);
	    // Both buttons start disabled; refreshList, called from onResume, sets their real state.
	    clearButton.setEnabled(false);
		clearButton.setOnClickListener(this);
		depositButton = (Button) v.findViewById(R.id.depositButton);
		depositButton.setEnabled(false);
		depositButton.setOnClickListener(this);
		
		checksSummaryInfoBar = (ViewGroup)v.findViewById(R.id.checks_summary_infobar);
		checksSummaryInfoBar.setVisibility(View.GONE);
		
		depositSession = ApplicationSession.getInstance().getDepositSession();

		// Initialize on-screen instance if no session exists
		if (depositSession == null) {
			// This instance is not stored in ApplicationSession, so onResume still finds no
			// session and shows the missing-session alert.
			depositSession = new DepositSession();
		}

		hubListAdapter = new DepositMainHubAdapter(getActivity(), -1, depositSession.getUndepositedChecks());

		list = (ListView)v.findViewById(R.id.main_hub_list);
		
		// Add the "Add Check" and "How to Sign" footers below the checks
		addCheckFooter = inflater.inflate(R.layout.list_item_deposit_main_hub_footer, null);
		howToSignFooter = inflater.inflate(R.layout.list_item_deposit_main_hub_header, null);
		list.setFooterDividersEnabled(false);
		// Footers are added before setAdapter, as ListView requires on releases before API 19.
		// They sit after the last check: with 3 checks, the footers are at positions 3 and 4.
		list.addFooterView(addCheckFooter);
		list.addFooterView(howToSignFooter);

		list.setAdapter(hubListAdapter);
		list.setOnItemClickListener(this);
		list.setOnItemLongClickListener(this);

		checks = (TextView)v.findViewById(R.id.checks_summary_num_checks);
		depositAmount = (TextView)v.findViewById(R.id.checks_summary_deposit_amount);

		// Register the ListView  for Context menu
		registerForContextMenu(list);

		return v;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    // Add the items to the action bar
		addCheckItem = menu.add("Add Check");
		addCheckItem.setIcon(R.drawable.ic_item_add);
		addCheckItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		// Shown only while fewer than 10 checks are undeposited: 9 shows it, 10 hides it.
		// refreshList applies the same limit.
		addCheckItem.setVisible(depositSession.getUndepositedChecks().size() < 10);
		optionsItem = menu.add("Options");
		optionsItem.setIcon(R.drawable.ic_menu_moreoverflow_normal_holo_dark);
		optionsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		optionsItem.setVisible(true);
		helpItem = menu.add("Help");
		helpItem.setIcon(R.drawable.ic_menu_help);
		helpItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		helpItem.setVisible(true);
	    super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
	    // The items are compared one by one. The result of super is returned even when an item was
	    // handled.
	    if(menuItem.equals(addCheckItem)) {
			mCallback.onAddCheckClicked();
	    }
	    if (menuItem.equals(optionsItem)) {
	    	DepositSettingsDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "Settings");
	    }
	    if (menuItem.equals(helpItem)) {
	    	Intent i = new Intent (getActivity(), DepositHelpActivity.class);
	    	startActivity(i);
	    }
	    return super.onOptionsItemSelected(menuItem);
	}

	@Override
	public void onResume() {
		super.onResume();
		DepositSession depositSession = ApplicationSession.getInstance().getDepositSession();
		// Without a session or its deposit accounts, the hub cannot work; the alert's button
		// finishes the activity.
		if (depositSession == null || depositSession.getDepositAccounts() == null) {
			DialogHelper.showAlertDialog(getActivity(), "", getString(R.string.deposit_missing_session_msg), -1, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					getActivity().finish();
				}
			});
		}
		else {
			refreshList();
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Check if the context menu is invoked on header or footer, if so do nothing and return
		if ((info.targetView.getId() == R.id.list_item_deposit_main_hub_footer_container) ||
			(info.targetView.getId() == R.id.list_item_deposit_main_hub_header_container)) {
			return false;
		}
		boolean handled = false;

		switch (item.getItemId()) {
	    case R.id.list_deposit_main_hub_edit_menuitem:
	        editCheck(info.position);
	        handled = true;
	        break;
	    case R.id.list_deposit_main_hub_delete_menuitem:
	    	// Use row deletion animation if available
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				if (list.getChildAt(info.position - list.getFirstVisiblePosition()) != null) {
					animateDeletedRow(info.position, depositSession.getUndepositedChecks().get(info.position), list.getChildAt(info.position - list.getFirstVisiblePosition()));
				} else {
					deleteCheck(info.position);
				}
			} else {
		        deleteCheck(info.position);
			}
	        handled = true;
	        break;
	    default:
	        handled = super.onContextItemSelected(item);
		}
		return (handled);
	}

	// Animates the deletion of a row in API versions that support animations
	@SuppressLint("NewApi")
	public void animateDeletedRow(final int position, DMCheck checkObject, final View row) {
		// Fades the row to alpha 0 over 300 ms. Transient state stops ListView from recycling the
		// row mid-fade.
		ObjectAnimator anim = ObjectAnimator.ofFloat(row, View.ALPHA, new float[]{0.0f});
		anim.setDuration(300);	
		row.setHasTransientState(true);
		anim.addListener(new AnimatorListenerAdapter() {
			 @Override
			 public void onAnimationEnd(Animator animation) {
				 // Alpha is restored before the row view is reused. The check is then removed at
				 // the position captured when the menu opened.
				 row.setAlpha(1.0f);
				 row.setHasTransientState(false);
				 depositSession.removeCheckAtIndex(position);
				// Refresh the list UI
				refreshList();

			 }
		 });
		anim.start();
	}

	public void editCheck(int position) {
		ArrayList<DMCheck> checkToDisplay = new ArrayList<DMCheck>();
		// The preview receives a one-element list plus the check's index in the session.
		checkToDisplay.add(depositSession.getCheckByIndex(position));

		launchPreviewActivity(checkToDisplay, position);
	}
	
	public void deleteCheck(int position) {
		depositSession.removeCheckAtIndex(position);
		// Refresh the list UI
		refreshList();
	}

	public void refreshList() {
		// Show/hide checks summary infobar
		updateChecksSummaryInfoBar();

		// With no undeposited checks, "Finish" is enabled if some were already deposited,
		// otherwise "Deposit" is disabled. Any undeposited check enables "Deposit".
		if (depositSession.getUndepositedChecks().size() == 0) {
			if (depositSession.getDepositedChecks().size() > 0) {
				depositButton.setText("Finish");
				depositButton.setEnabled(true);
			} else {
				depositButton.setText("Deposit");
				depositButton.setEnabled(false);
			}
		} else {
			depositButton.setText("Deposit");
			depositButton.setEnabled(true);
			// If the adapter reports no rows while the session holds checks, a new adapter is
			// built over the session's current list.
			if (hubListAdapter.getCount() == 0) {
				hubListAdapter = new DepositMainHubAdapter(getActivity(), -1, depositSession.getUndepositedChecks());
				list.setAdapter(hubListAdapter);
			}
		}

		clearButton.setEnabled(depositSession.getUndepositedChecks().size() > 0);
		// At 10 or more checks, both the footer and the menu item are hidden. Below 10, they are
		// shown again only when the footer is currently hidden.
		if (depositSession.getUndepositedChecks().size() >= 10) {
			addCheckFooter.setVisibility(View.GONE);
			if (addCheckItem != null) {
				addCheckItem.setVisible(false);
			}
		}
		else if (addCheckFooter.getVisibility() != View.VISIBLE) {
			addCheckFooter.setVisibility(View.VISIBLE);
			if (addCheckItem != null) {
				addCheckItem.setVisible(true);
			}
		}
		// The adapter highlights this index; -1 means no check has an error.
		hubListAdapter.setCurrentlyShowingErrorIndex(getFirstCheckIndexHavingError());
		hubListAdapter.notifyDataSetChanged();
	}
	
	public void updateChecksSummaryInfoBar() {
		if (depositSession.getUndepositedChecks().size() > 0) {
			// Show summary info bar and set values
			checksSummaryInfoBar.setVisibility(View.VISIBLE);
			checks.setText(Integer.toString(depositSession.getUndepositedChecks().size()));
			depositAmount.setText(depositSession.getFormattedDepositTotalAmount());
		} else {
			checksSummaryInfoBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the first index whose error message is non-blank after trimming. For messages [null,
	 * "  ", "Bad image"] it returns 2.
	 */
	private int getFirstCheckIndexHavingError() {
		String errorMessage;
		int firstCheckIndexHavingError = -1;
		for (int currentCheckIndex = 0; currentCheckIndex < depositSession.getUndepositedChecks().size(); currentCheckIndex++) {
			DMCheck currentCheck = depositSession.getCheckByIndex(currentCheckIndex);
			errorMessage = currentCheck.getDepositErrorMessage();
			if (errorMessage != null && errorMessage.trim().length() > 0) {
				firstCheckIndexHavingError = currentCheckIndex;
				break;
			}
		}
		return firstCheckIndexHavingError;
	}
	
	private void depositButtonTapped() {
		// The "Finish" state goes straight to the confirmation screen. Otherwise a confirm dialog
		// opens, and its positive button hands off to the activity, which swaps in the deposit
		// fragment.
		if (depositSession.getUndepositedChecks().size() == 0 && depositSession.getDepositedChecks().size() > 0) {
			Intent i = new Intent(getActivity().getApplicationContext(), DepositConfirmationActivity.class);
			startActivity(i);
		}
		else {
			DialogHelper.showConfirmDialogFragment(getFragmentManager(),
												   "Dialog",
												   DepositMainHubFragment.getDepositVerificationMessage(),
												   "Deposit Checks",
												   "Cancel",
												   new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														mCallback.onDepositClicked();
													}
												   },
												   new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												   });
		}
	}

	private void launchPreviewActivity(ArrayList<DMCheck> checkToDisplay, int position) {
		Intent i = new Intent(getActivity().getApplicationContext(), DepositCheckPreviewActivity.class);
		i.putExtra("ChecksToDisplay", checkToDisplay);
		i.putExtra("selectedCheckIndex", position);
		startActivity(i);
	}

	private void promptOpinionLab() {
		// The activity is finished only when the survey helper returns false; otherwise it stays
		// open.
		if(!DepositUtils.popOpinionLabSurvey(getActivity())){
			getActivity().finish();
		}
	}
	public void showCancelDialog() {

		// With no checks captured or deposited, there is nothing to lose, so the activity ends
		// without asking.
		if (depositSession.getUndepositedChecks().size() == 0 && depositSession.getDepositedChecks().size() == 0) {
			// finish the activity right away if zero checks captured
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
		else {
			// The first listener, bound to the deposit_continue_button label, destroys the session
			// and then runs promptOpinionLab. The second listener only dismisses.
			DialogHelper.showConfirmDialogFragment(getFragmentManager(),
												   "Dialog",
												   getString(R.string.deposit_cancel_message),
												   getString(R.string.deposit_continue_button),
												   getString(R.string.deposit_cancel_button),
												   new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															DepositUtils.destroySession();
															promptOpinionLab();
														}
												   },
												   new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int whichButton) {
														dialog.dismiss();
													}
												   });
		}
	}

	private void clearButtonTapped() {
			DialogHelper.showConfirmDialogFragment(getFragmentManager(),
					"Dialog",
					getString(R.string.deposit_raf_cancel_message),
					getString(R.string.deposit_continue_button),
					getString(R.string.deposit_cancel_button),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Already-deposited checks are kept. If any exist, the host moves on to
					// confirmation; otherwise the hub just refreshes.
					depositSession.removeAllUndepositedChecks();
					if (depositSession.getDepositedChecks().size() > 0) {
						mCallback.onClearClicked();
					} else {
						refreshList();
					}
				}
			},
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.depositButton) {
			depositButtonTapped();
		}
		else if (v.getId() == R.id.clearButton) {
			clearButtonTapped();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int pos, long id) {
		// Footers are told apart by view id. Any other row's pos is a check index, which holds
		// because the footers follow all checks.
		if (view.getId() == R.id.list_item_deposit_main_hub_header_container) {
			startActivity (new Intent (getActivity().getApplicationContext(), DepositHowToSignActivity.class));
		}
		else if (view.getId() == R.id.list_item_deposit_main_hub_footer_container) {
			mCallback.onAddCheckClicked();
		}
		else {
			ArrayList<DMCheck> checkToDisplay = new ArrayList<DMCheck>();
			checkToDisplay.add(depositSession.getCheckByIndex(pos));
			launchPreviewActivity(checkToDisplay, pos);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,
			long arg3) {
		// Don't trigger context menu on footers
		return ((view.getId() == R.id.list_item_deposit_main_hub_header_container) || (view.getId() == R.id.list_item_deposit_main_hub_footer_container));
	}
	
	public static String getDepositVerificationMessage() {
		// The message depends on which keys have totals. If both BANK and IMCO are present, the
		// combined text is used. If only BANK is present, the bank text is used. Otherwise the
		// IMCO text is filled with imcoTotal. This method reads ApplicationSession directly, so it
		// works without a fragment instance.
		HashMap <String, String>depositAmountsBasedOnLOB = ApplicationSession.getInstance().getDepositSession().getDepositTotalAmountByLOB();
		String bankTotal = depositAmountsBasedOnLOB.get("BANK");
		String imcoTotal = depositAmountsBasedOnLOB.get("IMCO");
		String depositSelectionConfirmationMsg;
		if(bankTotal != null && imcoTotal != null){
			depositSelectionConfirmationMsg = ApplicationSession.getInstance().getString(R.string.text_confirm_deposit_bank_and_imco, bankTotal, imcoTotal);
		}
		else{
			if(bankTotal != null){
				depositSelectionConfirmationMsg = ApplicationSession.getInstance().getString(R.string.text_confirm_deposit_bank, bankTotal);
			}
			else{
				depositSelectionConfirmationMsg = ApplicationSession.getInstance().getString(R.string.text_confirm_deposit_imco, imcoTotal);
			}
		}

		return depositSelectionConfirmationMsg;
	}

	@Override
	public PageTypeDO getPageInfo() {
        // Fixed page-tagging values reported for this screen on every call.
        PageTypeDO pt = new PageTypeDO("mmv", "ent", "ent", "n_a", "n_a", "mmv_ent_deposit", "deposit_start", "mmv_start");
        return pt;
	}
}
