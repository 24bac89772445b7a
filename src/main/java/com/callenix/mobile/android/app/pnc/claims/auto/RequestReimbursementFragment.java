/*
 * Shows a list of tow and glass reimbursement entries built from three string-array resources, and
 * opens the activity for the chosen entry with a URL. onCreateView loads the item titles, activity
 * class names and links, builds the adapter from them and installs the click listener. All three
 * arrays are indexed by the same list position. A click highlights the row, builds a mobile URL
 * from the link, adds the intver query parameter and starts the activity named by the classes
 * entry, passing the URL as the "Url" extra. A "Roadside Assistance" row on a device without
 * Google APIs shows a dialog instead, and onResume clears the highlighted row.
 */
package com.callenix.mobile.android.app.pnc.claims.auto;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.DeviceFeaturesDialogFragment;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.ArrayList;

/**
 * Glass and/or Tow Reimbursement fragment
 */
public class RequestReimbursementFragment extends BaseFragmentInfrastructure
		implements ITaggablePage {

	/**
	 * True when the host activity's layout contains main_content_frame; it is set in
	 * onActivityCreated.
	 */
	private boolean mDualPane;

	/**
	 * Log tag used when a configured activity class cannot be found.
	 */
	private final String CLASS_NAME = "AccidentReimbursementActivity";

	private ListView claimsReimbursementList;

	/**
	 * Titles, activity class names and links are aligned by index, so entry i of each array
	 * describes list row i. The links and classes arrays therefore need at least as many entries
	 * as the titles array.
	 */
	private String reimbursementItems[] = null;

	private String reimbursementClasses[] = null;

	private String reimbursementLinks[] = null;
	private MyUSAAListAdapter mListAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setTitle("Tow or Glass Reimbursement");

		View detailsFrame = getActivity().findViewById(R.id.main_content_frame);
		// findViewById returns null when the host layout has no such frame, which makes this
		// false.
		mDualPane = detailsFrame != null;

		actionBar.setDisplayHomeAsUpEnabled(true);

		super.onActivityCreated(savedInstanceState);
	}

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.claims_reimbursement_list_layout, container, false);

		claimsReimbursementList = (ListView)view.findViewById(R.id.list);

		reimbursementItems = getResources().getStringArray(R.array.claims_reimbursement_items);
		reimbursementClasses = getResources().getStringArray(R.array.claims_reimbursement_classes);
		reimbursementLinks = getResources().getStringArray(R.array.claims_reimbursement_links);

		// Must run after the three arrays are loaded, because createListAdapter reads them.
		mListAdapter = createListAdapter();

		claimsReimbursementList.setAdapter(mListAdapter);
		claimsReimbursementList.setOnItemClickListener(listReimbursementItemListener);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Clears the highlight left from the row tapped before leaving, so the list shows no
		// selection when the user returns.
		removeSelection();
	}

	/**
	 * -1 matches no position, so no row is drawn as selected; notifyDataSetChanged then redraws
	 * the rows.
	 */
	private void removeSelection() {
		mListAdapter.setSelectedRow(-1);
		mListAdapter.notifyDataSetChanged();
	}

	public AdapterView.OnItemClickListener listReimbursementItemListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Only ClassNotFoundException is caught. The row is highlighted before the class
			// lookup, so the tap shows even when the lookup fails.
			try {
				((MyUSAAListAdapter) l.getAdapter()).setSelectedRow(position);
				((BaseAdapter) l.getAdapter()).notifyDataSetChanged();
				String link = URLConstructor
						.buildMobileURL(reimbursementLinks[position]);
				// The title string picks out the special case, so changing that resource text
				// would stop the Google APIs check from applying.
				if (reimbursementItems[position]
						.equals("Roadside Assistance")
						&& !DeviceProperties.hasGoogleApis())
					showMissingGoogleApisDialog();
				else {
					// Adds intver=7 as an extra query parameter: "a/b" becomes "a/b?intver=7" and
					// "a/b?x=1" becomes "a/b?x=1&intver=7". A null link is passed on unchanged.
					if (link != null) {
						if (link.contains("?"))
							link += "&intver=7";
						else
							link += "?intver=7";
					}
					Intent intent = new Intent();
					// The target activity is looked up by name under com.callenix.mobile.android.app,
					// so each classes entry must be a name relative to that package.
					intent.setClass(
							getActivity(),
							Class.forName("com.callenix.mobile.android.app."
									+ reimbursementClasses[position]));
					// The started activity gets the URL from the "Url" extra; the value may be
					// null when buildMobileURL returned null.
					intent.putExtra("Url", link);
					startActivity(intent);
				}

			} catch (ClassNotFoundException e) {
				// A bad class name is only logged: the row stays highlighted and nothing opens.
				Logger.e(CLASS_NAME, "ClassNotFoundException: "
						+ reimbursementClasses[position]);
			}
		}
	};

	/**
	 * Builds one menu item per title, copying the link and class name at the same index. Every
	 * item gets an empty group name.
	 */
	private MyUSAAListAdapter createListAdapter() {
		ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();
		for (int j = 0; j < reimbursementItems.length; j++) {
			USAAMenuItem child = new USAAMenuItem();
			child.setTitle(reimbursementItems[j]);
			child.setUrlLink(reimbursementLinks[j]);
			child.setAppLink(reimbursementClasses[j]);
			child.setGroupName("");
			childList.add(child);
		}

		// Each row uses adapter_settings_row_item, and the adapter is given the host activity, so
		// this needs the fragment to be attached.
		MyUSAAListAdapter listAdapter = new MyUSAAListAdapter(getActivity(),
				R.layout.adapter_settings_row_item, childList);

		return listAdapter;
	}

	public static Fragment newInstance() {
		return new RequestReimbursementFragment();
	}

	public void showMissingGoogleApisDialog() {
		// The message is client configuration key deviceNoGoogleApis under enterprise/nativeApp,
		// with NO_GOOGLE_APIS_TEXT passed as the fallback text.
		String msg = ClientConfigurationManager.getInstance()
				.getProperty("enterprise/nativeApp", "deviceNoGoogleApis",
						getResources().getString(R.string.NO_GOOGLE_APIS_TEXT));
		DeviceFeaturesDialogFragment dialog = DeviceFeaturesDialogFragment
				.newInstance(msg);
		dialog.show(getFragmentManager(), null);

	}

	@Override
	public PageTypeDO getPageInfo() {
		// Analytics page tag reported for this reimbursement list screen.
		PageTypeDO pt = new PageTypeDO("svc", "pnc", "aut", "aut", "n_a",
				"n_a", "claims_center_report_reimbursement");
		return pt;
	}

}
