package com.callenix.mobile.android.app.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;

/**
 * Two-level menu list. children.get(i) holds the items under groups.get(i), so both lists must
 * keep the same length and order.
 */
public class USAAExpandableListAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<String> groups;
	private ArrayList<ArrayList<USAAMenuItem>> children;
	private int groupLayoutRes;
	private int childLayoutRes;
	protected ClickTrail clickTrail;

	/**
	 * Constructor for this class
	 * 
	 * @param context
	 *            the application context
	 * @param groups
	 *            the group contents
	 * @param children
	 *            the children contents
	 * @param groupLayoutRes
	 *            the group layout
	 * @param childLayoutRes
	 *            the child layout
	 */
	public USAAExpandableListAdapter(Context context,
			ArrayList<String> groups,
			ArrayList<ArrayList<USAAMenuItem>> children, int groupLayoutRes,
			int childLayoutRes) {
		this.context = context;
		this.groups = groups;
		this.children = children;
		this.groupLayoutRes = groupLayoutRes;
		this.childLayoutRes = childLayoutRes;
	}

	/**
	 * Build the Expandable List Adapter from the given arrays.
	 * Contract is that the array sizes match up in this order
	 * 
	 * Group texts match the children arrays indexed by array position number (so 0,0,0 are matchd up)
	 * Group texts:    [G1]     [G2]
	 * Child texts:    [0][0]   [1][0]
	 * Child classes:  [0][0]   [1][0]
	 * Child links:    [0][0]   [1][0]
	 * 
	 * @param context
	 * @param groupTexts
	 * @param childTexts
	 * @param childClasses
	 * @param childLinks
	 * @param groupLayoutRes
	 * @param childLayoutRes
	 */
	public USAAExpandableListAdapter(Context context, String[] groupTexts,	String[][] childTexts, String[][] childClasses, String[][] childLinks, int groupLayoutRes, int childLayoutRes) {
		this.context  = context;

		this.groups  = new ArrayList <String>();
		this.children  = new ArrayList<ArrayList<USAAMenuItem>>();
		
		// All child arrays are indexed by group index i, so childTexts, childClasses and
		// childLinks each need at least groupTexts.length rows. Each row of classes and links
		// needs at least as many entries as the matching childTexts row, or
		// ArrayIndexOutOfBoundsException is thrown. Extra entries are ignored.
		for (int i = 0; i < groupTexts.length; i++) {
			this.groups.add(groupTexts [i]);
			String[] childTextEls =  childTexts[i];
			String[] childClassEls =  childClasses[i];
			String[] childLinkEls =  childLinks[i];
			ArrayList <USAAMenuItem> cItems = new ArrayList <USAAMenuItem>();
			// The list is added before it is filled. Because it is the same reference, the items
			// added below appear under this group.
			this.children.add(cItems); 
			for (int k = 0; k < childTextEls.length; k++) {
				USAAMenuItem cItem = new USAAMenuItem(childTextEls[k], null, 0, childClassEls[k], childLinkEls[k]);
				cItems.add(cItem);
			}
			
		}
		
		
		this.groupLayoutRes = groupLayoutRes;
		this.childLayoutRes = childLayoutRes;
	}
	
	/**
	 * Get the onChildClickListener for this ExpandableListView
	 * 
	 * @param applicationContext
	 *            the application context
	 * @return the child click listener
	 */
	public ExpandableListView.OnChildClickListener getOnChildClickListener(
			final Context applicationContext) {
		return new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Look up the selected menu item.
				USAAMenuItem listItem = children.get(groupPosition)
						.get(childPosition);
				// Routing compares the literal menu title, so renaming a title in the data changes
				// which branch runs. Without Google APIs this item launches nothing and the click
				// is reported as unhandled.
				if (listItem.getTitle().equals("Roadside Assistance")) {
					if (!DeviceProperties.hasGoogleApis()) {
						// no GoogleApis on this device
						Toast.makeText(applicationContext, ClientConfigurationManager.getInstance().getProperty(
								"enterprise/nativeApp", "deviceNoGoogleApis",
								context.getResources().getString(R.string.deviceNoGoogleApisDefault)),
								Toast.LENGTH_LONG).show();
						return false;
					}
				} else if (listItem.getTitle().equals("Products & Services")) {
					clickTrail = ClickTrail
							.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels);
					clickTrail.logSpotlightInfo(
							"MyUSAAMain",
							"ProductsAndServices",
							"Bank", "");
				} else if (listItem.getTitle()
						.toString().equals("Tax Center")) {
					clickTrail = ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels);
					  clickTrail.logSpotlightInfo("Life Events","Tax_Center", "Corp", "");
				}
				// Launch the target activity for the menu item.
				try {
					// The target is the app package plus the item's app link, so links must be
					// class names relative to that package. The URL travels in the "Url" extra. An
					// unknown class is only logged, and the click still counts as handled.
					Intent i = new Intent(applicationContext, Class
							.forName("com.callenix.mobile.android.app."
									+ listItem.getAppLink()));
					i.putExtra("Url", listItem.getUrlLink());
					applicationContext.startActivity(i);
				} catch (ClassNotFoundException e) {
					Logger.e("class not found - com.callenix.mobile.android.app."
							+ listItem.getAppLink());
				}
				return true;
			}
		};
	}

	/**
	 * Expands all of the groups in the list.
	 * @param elv                   The ExpandableListView to expand groups in.
	 */
	public void expandAllGroups(ExpandableListView elv) {
		// This acts only when elv is bound to this adapter, otherwise it logs a warning. saveState
		// and loadState use the same guard.
		if (elv.getExpandableListAdapter() == this) {
			for (int i = 0; i < getGroupCount(); i++) {
				elv.expandGroup(i);
			}
		} else {
			Logger.w("USAAExpandableListAdapter", "Call made to expandAllGroups on view whose adapter is not this adapter.");
		}
	}

	/**
	 * Saves the state of the provided elv in the class name context provided
	 * by ctx.
	 *
	 * @param ctx                   The Context to save SharedPreferences in.
	 *                              This should be the Activity that is
	 *                              associated with this
	 *                              USAAExpandableListAdapter.
	 * @param elv                   The ExpandableListView whose state to save.
	 */
	public void saveState(Context ctx, ExpandableListView elv) {
		if (elv.getExpandableListAdapter() == this) {
			int groupCount = getGroupCount();
			String expandedList = "";
			// One "1" or "0" per group in group order, comma-separated. For example, three groups
			// with only the second open give "0,1,0" after the trailing comma is removed. The key
			// uses the simple class name of ctx, so all instances of one activity class share a
			// single saved state.
			for (int i = 0; i < groupCount; i++) {
				if (elv.isGroupExpanded(i)) {
					expandedList += "1,";
				} else {
					expandedList += "0,";
				}
			}
			if (expandedList.length() > 0
					&& expandedList.charAt(expandedList.length() - 1) == ',') {
				expandedList = expandedList.substring(0,expandedList.length() - 1);
			}
			SharedPrefsHelper.writeStringSharedPref("DisplayLists-"+ ctx.getClass().getSimpleName(), expandedList);
		} else {
			Logger.w(this.getClass().getSimpleName(),"Call made to saveState on view whose adapter is not this adapter.");
		}
	}

	/**
	 * Loads the state for the provided elv in the class name context provided
	 * by ctx.
	 *
	 * @param ctx               The Context to load SharedPreferences from.
	 *                              This should be the Activity that is
	 *                              associated with this
	 *                              USAAExpandableListAdapter.
	 * @param elv                   The ExpandableListView whose state to
	 *                              load.
	 */
	public void loadState(Context ctx, ExpandableListView elv) {
		if (elv.getExpandableListAdapter() == this) {
			try {
				String savedState = SharedPrefsHelper
						.retrieveStringSharedPref("DisplayLists-"
								+ ctx.getClass().getSimpleName());
				if (!"".equals(savedState)) {
					String state[] = savedState.split(",");
					for (int i = 0; i < state.length; i++) {
						try {
							// Entries beyond the current group count are skipped, and groups with
							// no entry are left as they are. A failure on one group is logged and
							// the rest are still applied.
							if (i < getGroupCount()) {
								if (state[i].equals("1")) {
									elv.expandGroup(i);
								} else {
									elv.collapseGroup(i);
								}
							}
						} catch (Exception e) {
							Logger.e(this.getClass().getSimpleName(),e.getMessage(), e);
						}
					}
				}
			} catch (Exception ee) {
				Logger.e(this.getClass().getSimpleName(), ee.getMessage(), ee);
			}
		} else {
			Logger.w(this.getClass().getSimpleName(),"Call made to loadState on view whose adapter is not this adapter.");
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		return this.children.get(groupPosition).get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are positions, so they stay stable only while groups and children keep their order.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final USAAMenuItem listItem = (USAAMenuItem) getChild(groupPosition,
				childPosition);
		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// convertView is not reused, so each child view starts fresh. The GONE visibility set
		// below never carries over to another row.
		final View view = inflater.inflate(childLayoutRes, null);

		view.setTag(listItem);

		final TextView childTextView = (TextView) view
				.findViewById(R.id.auto_exam_title);

		final ImageView childIcon = (ImageView) view
				.findViewById(R.id.rowImageView);

		final TextView childSubTextView = (TextView) view
				.findViewById(R.id.auto_exam_subtext);
		final TextView childBadgeCountView = (TextView) view
				.findViewById(R.id.bullion_text);
		// Set the differing components of the view to match the information.
		if (childTextView != null) {

			childTextView.setText(listItem.getTitle());
		}
		if (childIcon != null) {
			if (listItem.getImageResource() == 0) {
				childIcon.setVisibility(View.GONE);
			} else {
				childIcon.setImageResource(listItem.getImageResource());
			}
		}
		if (childSubTextView != null) {
			if (!StringFunctions.isNullOrEmpty(listItem.getSubTitle())) {
				childSubTextView.setText(listItem.getSubTitle());
			} else {
				childSubTextView.setVisibility(View.GONE);
			}
		}
		if (childBadgeCountView != null) {
			String sharedprefKey = listItem.getTitle() + "BadgeCount";
			if (!StringFunctions.isNullOrEmpty(sharedprefKey)) {
				int badgeCount = PreferenceManager.getDefaultSharedPreferences(
						context).getInt(sharedprefKey, 0);
				if (badgeCount > 0) {
					childBadgeCountView.setText("" + badgeCount);
					childBadgeCountView.setTypeface(null, Typeface.BOLD);
					childTextView.setTypeface(null, Typeface.BOLD);
				}
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.children.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String group = (String) getGroup(groupPosition);

		// Group views are recycled. This is safe because the text is always set below.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(groupLayoutRes, null);
		}

		TextView groupTextView = (TextView) convertView.findViewById(R.id.listviewdivider_text);
		groupTextView.setText(group);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
