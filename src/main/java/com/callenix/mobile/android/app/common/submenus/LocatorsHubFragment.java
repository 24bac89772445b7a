/*
 * Shows a list of locator entries built from two parallel string-array resources. When a row is
 * tapped, it starts StoreFrontSelectActivity with the chosen item, the list's scroll offset and
 * the row index. The click handler sends these as intent extras under the same three keys that
 * newInstance writes into the fragment arguments. Whether the selected row stays highlighted
 * depends on the parent container checked in onResume. When onAttach matches the host activity
 * type and a webViewFrame exists, the launch waits for a push animation and the next resume plays
 * a pop animation.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.storefront.StoreFrontSelectActivity;
import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.DeviceFeaturesDialogFragment;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DeviceProperties;

import java.util.ArrayList;

public class LocatorsHubFragment extends BaseFragmentInfrastructure implements ITaggablePage
{
	/**
	 * Set in onAttach only when the activity implements ListSelectionDelegate; onResume hands this
	 * fragment to it on every resume.
	 */
	private ListSelectionDelegate delegate;

	private MyUSAAListAdapter locatorsHubListAdapter;
	private ListView locatorsList = null;

	/**
	 * True when the host activity's layout holds a webViewFrame, as checked in onActivityCreated.
	 * The animated launch needs both this and shouldAnimateTransition.
	 */
	private boolean mDualPane;

	private boolean shouldAnimateTransition;
	/**
	 * Raised just before the animated launch, so the next onResume plays the pop animation once
	 * and then clears it.
	 */
	private boolean needsAnimationOnResume = false;

	/**
	 * mStrings holds the row titles and mClasses the app links at the same indexes; onCreateView
	 * loads both before the adapter is built.
	 */
	private String[] 	mStrings;
	private String[] 	mClasses;

	protected ClickTrail 				clickTrail;
	/**
	 * Row to highlight, -1 until onCreateView reads listPosition (default 0) from the arguments.
	 * The click handler's parameter of the same name does not change this field, so onResume
	 * re-highlights the argument's row.
	 */
	private int position = -1;

	/**
	 * Packs the menu item, scroll offset and row index into the arguments. onActivityCreated reads
	 * selectedMenu for the title, and onCreateView reads listPosition.
	 */
	public static LocatorsHubFragment newInstance(USAAMenuItem menuItem, int scrollY, int listPosition)
	{
		LocatorsHubFragment f = new LocatorsHubFragment();

		Bundle bundle = new Bundle();
		bundle.putParcelable("selectedMenu", menuItem); // set the custom menuItem
		bundle.putInt("scrollY", scrollY); // set the coordinate pixel to scroll to
		bundle.putInt("listPosition", listPosition); // position list item
		f.setArguments(bundle);

		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		ActionBar actionBar = getActivity().getActionBar();

		// Falls back to the fixed title when there are no arguments or no selectedMenu parcel.
		if (getArguments() != null && (USAAMenuItem)getArguments().getParcelable("selectedMenu") != null) {

			actionBar.setTitle(((USAAMenuItem)getArguments().getParcelable("selectedMenu")).getTitle());
		} else {
			actionBar.setTitle("Locators");
		}
		actionBar.setHomeButtonEnabled(true);

		mDualPane = (getActivity().findViewById(R.id.webViewFrame) != null);

		super.onActivityCreated(savedInstanceState); 
	}

	@Override
	public void onResume() {

		if (delegate != null)
			delegate.setListItemSelection(this);

		// Animates Back
		if (needsAnimationOnResume) {
			needsAnimationOnResume = false;
			// NOTE: this may not work on a Fragment yet, as it calls in an
			// Activity context!!
			AnimatorUtils.popFragment(this.getActivity());
		}

		// In any container other than webViewFrame the highlight is cleared; inside webViewFrame,
		// or with no parent, the stored position is highlighted again. For example, opened with
		// listPosition 2 inside webViewFrame, row 2 is re-highlighted on each resume.
		if (((ViewGroup) getView().getParent()) != null && ((ViewGroup) getView().getParent()).getId() != R.id.webViewFrame) {
			removeSelection();
		} else {
			highlightSelectedRow(position);
		}

		super.onResume();  // Needs to take place after deselection above.
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity) {
		// Figure out if we're instantiating a MyUSAAActivity Activity
		shouldAnimateTransition = (activity instanceof MyUSAAActivity );
		if (activity instanceof ListSelectionDelegate) {
			delegate = (ListSelectionDelegate) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// check and warn about missing location or google services
		if(!DeviceProperties.hasLocationFeature()){
			// At most one warning appears per view creation, because the hasGoogleApis check is
			// reached only when the location feature is present.
			showMissingLocationFeatureDialog();
		}else if(!DeviceProperties.hasGoogleApis()){
			showMissingGoogleApisDialog();
		}
		clickTrail = ClickTrail.getInstance(R.string.LOCATOR_MAIN, R.string.LOCATOR_MAIN_L);

		View v = inflater.inflate(R.layout.locators_layout, container, false);

		// get references to the string arrays used
		mStrings = getResources().getStringArray(R.array.locators);
		mClasses = getResources().getStringArray(R.array.locators_classes);

		locatorsList = (ListView) v.findViewById(R.id.list);// listview to contain items
		// A transparent selector hides the platform's press highlight, so the adapter's selected
		// row is the only visible highlight.
		locatorsList.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Must run after both string arrays are loaded, because createListAdapter indexes them.
		locatorsHubListAdapter = createListAdapter(); //the custom adapter for the list
		locatorsList.setAdapter(locatorsHubListAdapter);
		locatorsList.setOnItemClickListener(mainItemListener);

		// listPosition defaults to 0 when the key is absent, so any arguments bundle without it
		// highlights the first row.
		if (getArguments() != null) {
			position = getArguments().getInt("listPosition", 0);
			highlightSelectedRow(position);
		}
		return v;
	}

	/**
	 * This method creates the arraylist that will populate the listview menu items
	 *
	 * @return the adapter holding the locator menu items
	 */
	private MyUSAAListAdapter createListAdapter()
	{
		// mClasses needs at least as many entries as mStrings, otherwise the loop throws
		// ArrayIndexOutOfBoundsException; any extra mClasses entries are ignored.
		ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();

		// populate this section's list
		for(int j=0; j< mStrings.length; j++)
		{
			USAAMenuItem child = new USAAMenuItem();
			child.setTitle(mStrings[j]);
			child.setAppLink(mClasses[j]);
			child.setGroupName("LOCATORS");
			childList.add(child);
		}

		return new MyUSAAListAdapter((this.getActivity()), R.layout.more_main_item_layout, childList);			
	}

	/**
	 * Highlights the tapped row, then starts StoreFrontSelectActivity either at once or after the
	 * push animation ends.
	 */
	AdapterView.OnItemClickListener mainItemListener = new AdapterView.OnItemClickListener() {			               

		@Override
		public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) 
		{
			highlightSelectedRow(position);

			Logger.v("LocatorsActivity item clicked.");
			Intent myIntent = new Intent(getActivity().getApplicationContext(), StoreFrontSelectActivity.class);
			myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			myIntent.putExtra("selectedMenu", (Parcelable)locatorsHubListAdapter.getItem(position));
			// Top of the first visible child, which is zero or negative when that row is partly
			// scrolled off; for example, a row scrolled up by 30 pixels gives -30.
			myIntent.putExtra("scrollY", locatorsList.getChildAt(0).getTop());
			myIntent.putExtra("listPosition", position);

			// ATM Special Case:  Map navigation must convey provider type
			if (mStrings[position].equalsIgnoreCase("ATM Locator")) {
				// The match is on the displayed title, ignoring case, so renaming that
				// string-array entry stops these two extras from being sent.
				myIntent.putExtra("SERVICE_PROVIDER", "ATM");
				myIntent.putExtra("TITLE", LocatorsHubFragment.this.getResources().getString(R.string.LOCATOR_ATM_Y) );
			}

			// Animates only thru the MyUSAAActivity
			if (shouldAnimateTransition && mDualPane ) {
				// Set before the animation starts so the pop animation runs when this fragment
				// resumes after the started activity returns.
				needsAnimationOnResume = true;
				AnimatorUtils.pushFragment(getActivity()).addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						((BaseAdapter) ((AdapterView<?>) adapterView).getAdapter()).notifyDataSetChanged();
						// The activity starts only here, after the adapter refresh.
						// onAnimationCancel does nothing, so a cancelled animation launches no
						// activity.
						startActivity(myIntent);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}
				});
			}
			//Non Animated
			else {
				startActivity(myIntent);
			}
		}
	};

	public void showMissingLocationFeatureDialog()
	{
		// The message is read from client configuration under enterprise/nativeApp, with the
		// bundled string resource passed as the default value.
		String missingLocationFeatureMessage = ClientConfigurationManager.getInstance().getProperty("enterprise/nativeApp", "deviceNoGps", getResources().getString(com.callenix.mobile.android.app.R.string.devicefeature_device_no_gps_default));
		DeviceFeaturesDialogFragment dialog = DeviceFeaturesDialogFragment.newInstance(missingLocationFeatureMessage, false);
		dialog.show(getFragmentManager(),null);
	}

	public void showMissingGoogleApisDialog()
	{
		// Same lookup as the location dialog, but with the deviceNoGoogleApis key and its own
		// default string.
		String missingGoogleApisMessage = ClientConfigurationManager.getInstance().getProperty("enterprise/nativeApp", "deviceNoGoogleApis", getResources().getString(com.callenix.mobile.android.app.R.string.devicefeature_google_apis_default));
		DeviceFeaturesDialogFragment dialog = DeviceFeaturesDialogFragment.newInstance(missingGoogleApisMessage, false);
		dialog.show(getFragmentManager(),null);
	}


	/**
	 * Wrapper method that sets the position of the selected row in the ListView and notifies the adapter to update the view.
	 * @param position
	 */
	public void highlightSelectedRow(int position) {
		// Stores the index in the adapter and forces a redraw. It is called on create, on click
		// and on resume, so it needs the adapter that onCreateView builds.
		locatorsHubListAdapter.setSelectedRow(position);
		locatorsHubListAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets the selectedRow (position) in the ListView to -1 and notifies the adapter to update the view.
	 */
	private void removeSelection() {
		// -1 matches no row, so no row is drawn as selected.
		locatorsHubListAdapter.setSelectedRow(-1);
		locatorsHubListAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns the PageTypeDO for the current fragment.
	 */
	@Override
	public PageTypeDO getPageInfo() {
		// A new object is built on every call; the last field names this page locators_main.
		PageTypeDO pt = new PageTypeDO("svc", "ent", "ent", "n_a",
				"n_a", "n_a", "locators_main");		
		
		return pt;
	}
}
