package com.callenix.mobile.android.app.bank.storefront;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.callenix.mobile.android.app.common.adapter.MyUSAAListAdapter;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.logging.ClickTrail;

import java.util.ArrayList;

/**
 * Menu of storefront services with a disclaimer footer. The host activity must implement
 * StoreFrontSelectFragmentCallback, and row clicks are reported through it.
 */
public class StoreFrontSelectFragment extends Fragment {

	// Instance variables
	private StoreFrontSelectFragmentCallback listener;
	private ListView mainListView = null;
	private String[] mStrings;
	private String[] mLinks;
	private String[] mClickTrailString;
	
	private MyUSAAListAdapter usaaListAdapter;
	private ClickTrail clickTrail;
	private boolean shouldAnimateTransition;
	private boolean needsAnimationOnResume = false;
	private boolean mDualPane;
	private int position = -1;
	private USAAMenuItem selectedMenuItem = null;
	
	// Default Constructor
	public StoreFrontSelectFragment() {
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if (activity instanceof StoreFrontSelectFragmentCallback) {
			listener = (StoreFrontSelectFragmentCallback) activity;
		} else {
			// Failing at attach time means a host without the callback breaks at once, not at the
			// first row click.
			throw new ClassCastException(activity.toString() + " must implemenet " + "StoreFrontSelectFragment.StoreFrontSelectFragmentCallback");
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDetach()
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		// Drops the reference so the fragment does not keep the detached activity.
		listener = null;
	}

	/**
	 * Creates new instance of the storefront-search-locations-list fragment.
	 * @param selectedMenu
	 * @param scrollY
	 * @param listPosition
	 * @return
	 */
	public static StoreFrontSelectFragment newInstance(USAAMenuItem selectedMenu, int scrollY, int listPosition) {

		StoreFrontSelectFragment f = new StoreFrontSelectFragment();

		// Add arguments to bundle to be used in future
		Bundle bundle = new Bundle();
		bundle.putParcelable("selectedMenu", selectedMenu);
		bundle.putInt("scrollY", scrollY);
		bundle.putInt("listPosition", listPosition);
		f.setArguments(bundle);

		return f;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		ActionBar actionBar = getActivity().getActionBar();
		View view = getView();

		// When the view has no parent or sits in the detail container, hide the
		// location text and display the title that came from the menu.
		if (!shouldShowFooterView(view) && selectedMenuItem != null) {
						
			view.findViewById(R.id.businesslocation_textView).setVisibility(View.GONE);
			actionBar.setTitle(selectedMenuItem.getTitle());
		}

		// Only pop the fragment if previous fragment that needed to
		// be popped from the stack has finished animating.
		if (needsAnimationOnResume) {
			// The flag is cleared before the pop so a later resume does not pop a second time.
			needsAnimationOnResume = false;
			AnimatorUtils.popFragment(getActivity());
		}

		// Outside the detail container any selection is cleared;
		// otherwise the stored row is highlighted.
		if (((ViewGroup) view.getParent()) != null && ((ViewGroup) view.getParent()).getId() != R.id.main_detail_fragment_container) {
			removeSelection();
			shouldAnimateTransition = true;
		} else {
			highlightSelectedRow(position);		
			shouldAnimateTransition = false;
		}

	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		clickTrail = ClickTrail.getInstance(R.string.nav_launchcontext, R.string.enterprise_clicktrail_context);
		// Dual-pane mode is decided only by whether the activity layout contains the detail
		// container.
		mDualPane = (getActivity().findViewById(R.id.main_detail_fragment_container) != null);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Returns whether the view is attached to a parent other than the detail fragment container.
	 * @param view
	 * @return
	 */
	private boolean shouldShowFooterView(View view) {
		return (((ViewGroup) view.getParent()) != null && ((ViewGroup) view.getParent()).getId() != R.id.main_detail_fragment_container);
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout_ attributes of the inflated root are not applied from the
		// container.
		View view = inflater.inflate(R.layout.storefront_location_search_fragment, null);

		// Set up the list with a non-selectable disclaimer footer
		mainListView = (ListView) view.findViewById(R.id.mainListView);
		View footerView = inflater.inflate(R.layout.uao_footerview, null);
		// Passing false for isSelectable keeps the footer from firing item clicks. That keeps
		// click positions within the menu arrays.
		mainListView.addFooterView(footerView, null, false);

		TextView disclaimer_text = (TextView) footerView.findViewById(R.id.disclaimer);
		disclaimer_text.setFocusable(true);

		SpannableString spanScan = new SpannableString(getResources().getString(R.string.storefront_landing_disclaimer));
		// Offsets 58 to 98 are character indices into the disclaimer string, 40 characters in all.
		// The string must be at least 98 characters long, or setSpan throws
		// IndexOutOfBoundsException. The range must be updated whenever the text changes.
		spanScan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray)), 58, 98, 0);
		spanScan.setSpan(myActivityLauncher, 58, 98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		disclaimer_text.setText(spanScan, BufferType.SPANNABLE);
		// Without LinkMovementMethod, the ClickableSpan never receives taps.
		disclaimer_text.setMovementMethod(LinkMovementMethod.getInstance());

		// The arrays must be loaded before createListAdapter, which reads mStrings and mLinks.
		mStrings = loadList();
		mLinks = loadLink();
		mClickTrailString = loadClickTrailValue();
		usaaListAdapter = createListAdapter();
		mainListView.setAdapter(usaaListAdapter);
		mainListView.setOnItemClickListener(mainItemListener);
		
		// Restore the list position and selected menu from the arguments
		if(getArguments() != null) {
			// Without arguments the field keeps -1, the adapter's "no selection" value. With
			// arguments but no key it becomes 0, the first row.
			position = getArguments().getInt("listPosition", 0);	
			selectedMenuItem = getArguments().getParcelable("selectedMenu");
		}
			
		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	

	/**
	 * mStrings and mLinks are paired by index. mLinks must be at least as long as mStrings, or the
	 * loop throws ArrayIndexOutOfBoundsException.
	 */
	private MyUSAAListAdapter createListAdapter() {
		ArrayList<USAAMenuItem> childList = new ArrayList<USAAMenuItem>();
		for (int j = 0; j < mStrings.length; j++) {
			USAAMenuItem child = new USAAMenuItem();
			child.setTitle(mStrings[j]);
			child.setUrlLink(mLinks[j]);
			child.setGroupName("I WANT TO");
			childList.add(child);
		}

		return new MyUSAAListAdapter(getActivity(), R.layout.row_with_arrow, childList);
	}

	// Titles of the menu rows
	private String[] loadList() {
		String[] menuList = { "Withdraw Cash",	
							  "Deposit Checks",
							  "Deposit Cash",
							  "Get an official Check",
							  "Meet with a Representative",
							  "Meet with a Wealth Manager" };
		
		return menuList;
	}

	// Service providers matching the menu rows
	private String[] loadLink() {
		// Each entry carries the "USAA " prefix. The address locator strips that prefix when
		// building its status text.
		String[] menuLink = { "USAA Withdraw Cash",	
							  "USAA Deposit Checks",
							  "USAA Deposit Cash",
							  "USAA Get an official Check",
							  "USAA Meet with a Representative",
							  "USAA Meet with a Wealth Manager" };
		
		return menuLink;
	}

	/**
	 * Click-trail labels, index-aligned with loadList(). They are looked up by the clicked row's
	 * position.
	 */
	private String[] loadClickTrailValue() {
		String[] clickTrailValue = { "Withdraw Cash Locations",	
									 "Deposit Check Locations",
									 "Deposit Cash Locations",
								     "Official Check Locations",
								     "Representative Locations",
								     "Discuss Investing Locations" };
	
		return clickTrailValue;
	}

	private ClickableSpan myActivityLauncher = new ClickableSpan() {

		public void onClick(View widget) {
			String url = "/inet/pages/newsroom_factsheets_main";
			// getActivity() is only non-null while the fragment is attached. The path is relative
			// and is passed under the "Url" extra.
			Intent myIntent = new Intent(getActivity(), WebActivity.class);
			myIntent.putExtra("Url", url);
			startActivity(myIntent);
		}

	};

	AdapterView.OnItemClickListener mainItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> list, View v, int position, long id) {

			// This position parameter shadows the field, so a click does not change the stored
			// position.
			highlightSelectedRow(position);

			// Record the clicktrail event
			clickTrail.logClicktrail(mClickTrailString[position], "Enterprise", true);

			// Call back to activity to launch location list activity
			listener.launchLocationSearchActivity("StoreFrontSelectFragment", usaaListAdapter.getItem(position), position, mStrings[position], mLinks[position]);
		}
	};

	/**
	 * Selects row that is passed into this method.
	 * 
	 * @param position
	 *            - index of row to highlight
	 */
	public void highlightSelectedRow(int position) {
		usaaListAdapter.setSelectedRow(position);
		// The notify call makes the visible rows redraw with the new selection.
		usaaListAdapter.notifyDataSetChanged();
	}

	/**
	 * Removes any selected row.
	 */
	private void removeSelection() {
		// -1 selects no row.
		usaaListAdapter.setSelectedRow(-1);
		usaaListAdapter.notifyDataSetChanged();
	}

	/**
	 * Callback Interface.
	 */
	public interface StoreFrontSelectFragmentCallback {

		public void launchLocationSearchActivity (String caller, USAAMenuItem clickedItem, int position, String childLinkSelected, String parentLinkSelected);
		
	}
}
