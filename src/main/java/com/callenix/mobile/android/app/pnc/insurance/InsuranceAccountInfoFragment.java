/*
 * Shows one insurance account as a list: a non-selectable header with the header info and title,
 * the detail rows, and an optional add button in the footer. newInstance packs the data into
 * arguments. onViewCreated reads them back, builds the header and footer, and then calls
 * createList to bind the header text and attach an InsuranceListAdapter over the shared rows list.
 * Tapping a row that has navigation data inserts or removes its sub-rows in that same list.
 * Tapping the header title pops the back stack.
 */
package com.callenix.mobile.android.app.pnc.insurance;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.Action;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceDetailsRow;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceDetailsRowItem;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.InsuranceHeader;
import com.callenix.mobile.android.app.pnc.insurance.dataobjects.NavigationRow;

import java.util.ArrayList;
import java.util.Arrays;

public class InsuranceAccountInfoFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView headerTitle;
	private TextView headerSubtitle;
	private TextView headerDetail1;

	private ListView listview;
	private InsuranceListAdapter adapter;
	private ProgressBar progressBar;
	private InsuranceHeader headerInfo;
	/**
	 * Backing list of the adapter, changed in place when rows expand or collapse, so list
	 * positions and this list must stay in step.
	 */
	private ArrayList<InsuranceDetailsRowItem> rows;
	private Action[] actions;
	private String title;

	//********************************
	// LifeCycle Start
	//********************************

	public static InsuranceAccountInfoFragment newInstance(
			InsuranceHeader headerInfo,
			ArrayList<InsuranceDetailsRowItem> rows, String title,
			Action[] actions) {
		InsuranceAccountInfoFragment f = new InsuranceAccountInfoFragment();

		// Supply header, rows, actions and title as arguments.
		Bundle args = new Bundle();
		args.putParcelable("header", headerInfo);
		args.putParcelableArrayList("rows", rows);
		// The actions key is written only when actions exist, so onViewCreated leaves the field
		// null otherwise.
		if (actions != null)
			args.putParcelableArray("actions", actions);
		args.putString("title", title);
		f.setArguments(args);
		return f;
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the returned view becomes the fragment's root.
		return inflater.inflate(R.layout.insurance_account_info, null);
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fragments here are stacked with add rather than replace, so this keeps this view drawn
		// above views already in the container.
		view.getParent().bringChildToFront(view);

		if (getArguments() != null) {
			headerInfo = (InsuranceHeader) getArguments()
					.getParcelable("header");
			rows = getArguments().getParcelableArrayList("rows");
			title = getArguments().getString("title");
			Parcelable[] parr = getArguments().getParcelableArray("actions");
			if (parr != null)
				actions = Arrays.copyOf(parr, parr.length, Action[].class);
		}

		listview = (ListView) view
				.findViewById(R.id.insurance_accountinfo_details_listview);
		progressBar = (ProgressBar) view.findViewById(R.id.mainProgress);
		// All data arrives through arguments, so nothing is loading and the spinner stays hidden.
		progressBar.setVisibility(View.INVISIBLE);

		/**
		 * Set up the header
		 */
		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.insurance_header_listitem, null);
		headerTitle = (TextView) header
				.findViewById(R.id.insurance_accountinfo_header_title);
		headerSubtitle = (TextView) header
				.findViewById(R.id.insurance_account_info_subheader_title);
		headerDetail1 = (TextView) header
				.findViewById(R.id.insurance_accountinfo_header_detail1);

		/**
		 * Set up the footer button
		 */
		View footer = LayoutInflater.from(getActivity()).inflate(
				R.layout.insurance_account_info_footer, null);
		final Button addButton = (Button) footer
				.findViewById(R.id.insurance_account_info_activity_add_button);

		// Added before setAdapter as a non-selectable header; it shifts every ListView position by
		// one, which toggleExpandedRows relies on.
		listview.addHeaderView(header, null, false);
		listview.setHeaderDividersEnabled(false);

		/*********************************
		 ** Check if there is an action button required
		 ********************************/
		String vehRowType = InsuranceDetailsRowItem.InsuranceRowTypes.DRVVEHS
				.getAbbr();
		// The footer button appears only when the first row is of the DRVVEHS type and at least
		// one action exists; only the first action is used.
		if (rows != null && rows.size() > 0
				&& rows.get(0).rowType.equals(vehRowType) && actions != null
				&& actions.length > 0) {
			final Action action = actions[0];
			addButton.setText(action.getName());
			addButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This part goes to Fragment
					WebFragment activity = WebFragment.newInstance(
							action.getContext(), WebFragment.BackBehavior.close);
					FragmentTransaction fragmentTransaction = getFragmentManager()
							.beginTransaction();
					// The web page is added on top of the current fragment and put on the back
					// stack, so Back removes it and shows this list again.
					fragmentTransaction.add(R.id.fragment_container, activity);
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			});
			listview.addFooterView(footer);
			listview.setFooterDividersEnabled(false);
		}

		listview.setOnItemClickListener(this);

		// Needs the header views above and a non-null headerInfo.
		createList();
	}

	public void createList() {

		/****************************
		 ** Set up header
		 ***************************/
		headerTitle.setText(headerInfo.title);
		headerDetail1.setText(headerInfo.detail1);
		headerSubtitle.setText(title);
		// A tap on the title reaches onClick, which pops this fragment off the back stack.
		headerTitle.setOnClickListener(this);

		/***************************
		 ** Setup up details list
		 **************************/
		adapter = new InsuranceListAdapter(this.getActivity(),
				-1, rows);
		// The adapter shares the rows list rather than copying it, so notifyDataSetChanged after
		// list edits refreshes the view.
		listview.setAdapter(adapter);
	}

	//********************************
	// LifeCycle End
	//********************************

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insurance_accountinfo_header_title: {
			getFragmentManager().popBackStack();
			break;
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,
			long id) {
		// Retrieve name/value of item clicked
		InsuranceDetailsRowItem item = (InsuranceDetailsRowItem) adapterView
				.getItemAtPosition(pos);

		/*
		 * Determine if this listitem should drill down to a list with
		 * details
		 */
		if (item.row != null && item.row.getNav() != null) {
			// Sub-rows are rebuilt from the same navigation data on every click, so the collapse
			// count equals the number of rows inserted when expanding.
			ArrayList<InsuranceDetailsRowItem> newItems = getExpandedRows(
					item.row.getNav(), item.hdr);
			// pos counts the header view, so it is one past the item's index in rows. For example,
			// the item at index 2 has pos 3, and inserting at 3 places its sub-rows directly below
			// it.
			this.toggleExpandedRows(item, newItems, pos, newItems.size());
		}

	}

	/*
	 * Decorate and decide whether to expand or collapse the current list
	 */
	private void toggleExpandedRows(InsuranceDetailsRowItem item,
			ArrayList<InsuranceDetailsRowItem> items, int position, int count) {

		/*
		 * Not showing details
		 */
		if (item.isShowingDetails == false) {
			/*
			 * Set the tag indicating item can collapse on next interaction
			 */
			item.isShowingDetails = true;

			/**
			 * Add all items at current position
			 */
			this.rows.addAll(position, items);

			// Redraws the clicked item's caret as up and shows the inserted sub-rows.
			adapter.notifyDataSetChanged();
		} else {
			/*
			 * Indicate this item can expand on click
			 */
			item.isShowingDetails = false;

			/**
			 * Remove all items after clicked position
			 */
			for (int i = 0; i < count; i++)
				this.rows.remove(position);

			// Each remove at the same index pulls the next sub-row into it, so count removals
			// delete exactly the block inserted below the item.
			adapter.notifyDataSetChanged();
		}
	}

	private ArrayList<InsuranceDetailsRowItem> getExpandedRows(
			NavigationRow[] rows, String hdr) {

		// Flattens the detail rows of every navigation entry, in order, into one list.
		ArrayList<InsuranceDetailsRowItem> items = new ArrayList<InsuranceDetailsRowItem>();
		for (NavigationRow nav : rows) {
			for (InsuranceDetailsRow detail : nav.getRows()) {
				InsuranceDetailsRowItem item = new InsuranceDetailsRowItem();
				item.row = detail;
				// Marks the row for the indented, tinted sub-row style in the adapter.
				item.isSubRow = true;
				// Giving sub-rows the parent's header value stops the adapter from starting a new
				// section between the parent and its sub-rows.
				item.hdr = hdr;

				items.add(item);
			}
		}

		return items;
	}

}
