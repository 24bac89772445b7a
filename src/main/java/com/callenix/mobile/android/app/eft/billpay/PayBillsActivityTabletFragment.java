/*
 * Shows a two-pane tablet screen, with a list of bill payments in one frame and the details of one
 * transaction in the other, both held as child fragments. onCreateView reuses any child fragment
 * the child manager already holds in each frame, or makes a new one. It makes this fragment the
 * callback of both, and adds only the missing panes in one transaction. A selection in the list
 * reaches billActivitySelected and is passed on to the details pane. The delegator key is shared
 * state: it is set by setDelegatorKey, fetchData or refreshData(String), handed to the list when
 * the view is built, and sent to the details pane with each selection.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.callenix.mobile.android.app.common.dataobjects.TasksDO;

public class PayBillsActivityTabletFragment extends Fragment implements PayBillsActivityDetailsCallback, PayBillsTransactionDetailsCallback {
	
	/**
	 * The ids of these two frames are also the container ids used to find and add the child
	 * fragments.
	 */
	FrameLayout activitySection;
	FrameLayout activityDetailSection;
	
	/**
	 * These instances are replaced in onCreateView, either by the child fragment found in the
	 * frame or by a new one, and are not attached until then.
	 */
	PayBillsActivityListFragment payBillsActivityListFragment = new PayBillsActivityListFragment();
	PayBillsTransactionDetailsFragment payBillsTransactionDetailsFragment = new PayBillsTransactionDetailsFragment();
	
	/**
	 * Empty until a setter, fetchData or refreshData(String) supplies a key.
	 */
	private String delegatorKey = "";
	
	/**
	 * The title is stored in the arguments under the key "title".
	 */
	public static PayBillsActivityTabletFragment newInstance(String title) {
		PayBillsActivityTabletFragment frag = new PayBillsActivityTabletFragment();
		
		Bundle args = new Bundle();
		args.putString("title", title);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * When this page becomes visible, the hosting activity rebuilds its options menu. This is
	 * skipped while the fragment is not attached to an activity.
	 */
	@Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
        	if (this.getActivity() != null) {
        		this.getActivity().invalidateOptionsMenu();
        	}
        }
    }
	
	/**
	 * Only stores the key. The list gets it at the next onCreateView; fetchData pushes a key to a
	 * list that already exists.
	 */
	public void setDelegatorKey(String delegatorKey) {
		this.delegatorKey = delegatorKey;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
			
		View v = inflater.inflate(com.callenix.mobile.android.app.R.layout.eft_billpay_activity_tablet, null);
		
		boolean listFragmentNull = false;
		boolean detailsFragmentNull = false;
		boolean needFragmentTransaction = false;
		
		activitySection = (FrameLayout) v.findViewById(com.callenix.mobile.android.app.R.id.activityList);	
		activityDetailSection = (FrameLayout) v.findViewById(com.callenix.mobile.android.app.R.id.activityDetailList);	
		
		// After recreation the child manager restores its children, so finding them by container
		// id stops a second copy from being stacked in the same frame.
		payBillsActivityListFragment = (PayBillsActivityListFragment) getChildFragmentManager().findFragmentById(activitySection.getId());
		
		listFragmentNull = (payBillsActivityListFragment == null);
		if(listFragmentNull) {
			payBillsActivityListFragment = new PayBillsActivityListFragment();
			// A new list fragment is retained across configuration changes.
			payBillsActivityListFragment.setRetainInstance(true);			
		}
		// The callback, tablet mode and key are set on both found and new instances, so the list
		// always reports to this fragment with the current key.
		payBillsActivityListFragment.setCallback(this);
		payBillsActivityListFragment.setTablet(true);
		payBillsActivityListFragment.setDelegatorKey(delegatorKey);
		
		payBillsTransactionDetailsFragment = (PayBillsTransactionDetailsFragment) getChildFragmentManager().findFragmentById(activityDetailSection.getId());
		
		detailsFragmentNull = (payBillsTransactionDetailsFragment == null);
		if(detailsFragmentNull) {
			// A new details pane starts with an empty key and an empty index.
			payBillsTransactionDetailsFragment = PayBillsTransactionDetailsFragment.newInstance("", "");		
		}
		payBillsTransactionDetailsFragment.setCallback(this);
		
		// One transaction adds only the panes that are missing. For example, if the list was
		// restored but the details pane was not, only the details pane is added, under the tag
		// "DetailsList".
		needFragmentTransaction = (listFragmentNull || detailsFragmentNull);
		if(needFragmentTransaction) {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			if(listFragmentNull) {
				ft.add(activitySection.getId(), payBillsActivityListFragment, "ListFragment");
			}
			if(detailsFragmentNull) {
				ft.add(activityDetailSection.getId(), payBillsTransactionDetailsFragment, "DetailsList");
			}
			ft.commit();
		}
		
		return v;
	}

	@Override
	public void billActivitySelected(String paymentKey, boolean reload, String paymentIndex) {
		// When both values are null there is no selection, so the details pane is blanked instead
		// of loaded.
		if (paymentKey == null && paymentIndex == null) {
			payBillsTransactionDetailsFragment.clearView();
		} else {
			payBillsTransactionDetailsFragment.updateTransactionDetails(paymentKey, reload, delegatorKey, paymentIndex);
		}
	}
	
	/**
	 * Reloads the list with its current key and blanks the details pane, so no old selection stays
	 * shown.
	 */
	public void refreshData() {
		payBillsActivityListFragment.refreshData();
		payBillsTransactionDetailsFragment.clearView();
	}

	public void refreshData(String delegatorKey) {
		// The key is stored first so that later selections also send the new key.
		this.delegatorKey = delegatorKey;
		payBillsActivityListFragment.refreshData(delegatorKey);
		payBillsTransactionDetailsFragment.clearView();
	}

	public void fetchData(String delegatorKey) {
		// Unlike refreshData(String), this also gives the key to the list before asking it to
		// fetch.
		this.delegatorKey = delegatorKey;
		payBillsActivityListFragment.setDelegatorKey(delegatorKey);
		payBillsActivityListFragment.fetchData(delegatorKey);
		payBillsTransactionDetailsFragment.clearView();
	}

	@Override
	public void populateMenuOptionsForActivity(TasksDO[] tasks) {
		
	}

	/**
	 * A cancelled payment reloads the list and clears the details through refreshData().
	 */
	@Override
	public void paymentCancelled() {
		refreshData();		
	}

	public void handleShowHideJAH(String delegatorKey) {
		payBillsActivityListFragment.handleShowHideJAH(delegatorKey);
	}

}
