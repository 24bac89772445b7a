/*
 * Binds each USAAMenuItem to a reusable row view for the menu list, caching its subviews in a
 * ViewHolder stored as the view's tag. getView decides per position whether the row starts a new
 * group and shows a divider with the group name, caching that decision in mCellStates. It then
 * applies the highlight for the row set through setSelectedRow, the subtitle and row height, an
 * accessibility description, the icon, a badge count read from default SharedPreferences, and an
 * info icon that opens a dialog. isEnabled makes the selected row unclickable.
 */
package com.callenix.mobile.android.app.common.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.List;

/**
 * Custom adapter for the My USAA menu list.
 */
public class MyUSAAListAdapter extends ArrayAdapter<USAAMenuItem> {
	/**
	 * -1 means no row is selected, so none is highlighted and every row is enabled.
	 */
	private int selectedRow = -1;

	/**
	 * Per-position divider cache: 0 not yet computed, 1 starts a group, 2 does not. It is sized
	 * once from the initial list, so it assumes that list keeps its size and order.
	 */
	private int[] mCellStates;

	// Holds the views of a list row.
	public static class ViewHolder {
		public ViewGroup divider;
		public TextView dividerTitle;
		public TextView menu_text;
		public ImageView menu_icon;
		public ImageView info_icon;
		public ImageView info_icon_divider;
		public TextView badge_count;
		public TextView menu_subtext;
		public RelativeLayout list_item;
	}

	public MyUSAAListAdapter(Context context, int textViewResourceId,
			List<USAAMenuItem> objects) {
		super(context, textViewResourceId, objects);
		mCellStates = new int[objects.size()];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// Inflate custom layout.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater
					.inflate(R.layout.activity_group_menu_view_list_item, null);
		}

		// A recycled view already carries its holder, so the lookups below run once per inflated
		// view.
		ViewHolder holder = (ViewHolder) v.getTag();
		if (holder == null) {
			holder = new ViewHolder();

			holder.divider = (ViewGroup) v.findViewById(R.id.listDivider);
			holder.dividerTitle = (TextView) v
					.findViewById(R.id.listDividerText);
			holder.menu_text = (TextView) v
					.findViewById(R.id.simple_list_item_1);
			holder.menu_subtext = (TextView) v
					.findViewById(R.id.simple_list_item_2);
			holder.menu_icon = (ImageView) v.findViewById(R.id.image_view);
			holder.info_icon_divider = (ImageView) v
					.findViewById(R.id.info_image_view_divider);
			holder.info_icon = (ImageView) v.findViewById(R.id.info_image_view);
			holder.badge_count = (TextView) v.findViewById(R.id.bullion_text);
			holder.list_item = (RelativeLayout) v.findViewById(R.id.listMenu);

			v.setTag(holder);
		}

		// --- Group divider logic ---
		boolean isGroupFlag = false;
		final int currentPos = position;
		// A cached result skips comparing group names on later binds of the same position.
		switch (mCellStates[position]) {
		case 1:
			isGroupFlag = true;
			break;
		case 2:
			isGroupFlag = false;
			break;
		default:
			USAAMenuItem current_item = getItem(currentPos);
			// The first row gets a divider whenever it has a group name.
			if (position == 0) {
				if (!StringFunctions.isNullOrEmpty(current_item
						.getGroupName())) {
					isGroupFlag = true;
				}
			} else {
				// A later row gets a divider when it has a group name that differs from the
				// previous row's; for groups A, A, B only positions 0 and 2 do. A row without a
				// group name never does.
				USAAMenuItem item = getItem(currentPos - 1);
				if (!StringFunctions.isNullOrEmpty(current_item
						.getGroupName())) {
					if (!getItem(currentPos).getGroupName().equals(
							item.getGroupName())) {
						isGroupFlag = true;
					}
				}
			}
			mCellStates[position] = isGroupFlag ? 1 : 2;
			break;
		}

		// If this is a group, assign the group's name.
		if (isGroupFlag) {
			String header = getItem(position).getGroupName();
			if (header != null) {
				holder.dividerTitle.setText(header);
				holder.dividerTitle.setVisibility(View.VISIBLE);
			} else {
				holder.dividerTitle.setVisibility(View.GONE);
			}
		}

		// highlight the selected item
		if (position == selectedRow) {
			// Both branches set the background, so a recycled view never keeps an old highlight.
			holder.list_item.setBackgroundColor(getContext().getResources()
					.getColor(android.R.color.holo_blue_light));
		} else {
			holder.list_item.setBackgroundColor(getContext().getResources()
					.getColor(android.R.color.transparent));
		}

		// Set the text for items.
		holder.divider.setVisibility(isGroupFlag ? View.VISIBLE : View.GONE);
		holder.menu_text.setText(getItem(position).getTitle());

		// Set the subtext for those groups that have one. If the group doesn't
		// have it, ensure the
		// view gets reset.
		if (!TextUtils.isEmpty(getItem(position).getSubTitle())) {
			// With a subtitle the row wraps its content; without one it gets the fixed item height
			// and empty text, so a recycled view shows no stale subtitle.
			holder.menu_subtext.setText(getItem(position).getSubTitle());
			holder.menu_subtext.setVisibility(View.VISIBLE);
			holder.list_item.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			holder.menu_subtext.setVisibility(View.GONE);
			holder.menu_subtext.setText("");
			holder.list_item
					.getLayoutParams()
					.height = getContext()
					.getResources()
					.getDimensionPixelSize(
							R.dimen.helpMainPageListActivityItemHeight);
		}

		// if Eva is a first time user, update the content description to show
		// Easy Voice Access
		if (getContext().getString(R.string.my_usaa_menu_eva).equals(
				getItem(position).getTitle())
				&& SharedPrefsHelper.retrieveBooleanSharedPref(
						"evaIsFirstTime", true)) {
			// Only for the Eva item while the evaIsFirstTime preference is true, which is also the
			// default when unset; other rows reset to null so recycled views lose it.
			v.setContentDescription(getContext().getString(
					R.string.ACSTR_Eva_MainPage_EasyVoiceAccess));
		} else {
			v.setContentDescription(null);
		}

		// Set the image for images. If the menu item has one.
		if (getItem(position).getImageResource() != 0) {
			holder.menu_icon.setImageResource(getItem(position)
					.getImageResource());
			holder.menu_icon.setVisibility(View.VISIBLE);
		} else {
			holder.menu_icon.setVisibility(View.GONE);
		}

		if (holder.badge_count != null) {
			// The key is the displayed title plus "BadgeCount", e.g. title "X" gives
			// "XBadgeCount"; the suffix means the key is never empty, so the check below always
			// passes.
			String sharedprefKey = holder.menu_text.getText() + "BadgeCount";
			if (!StringFunctions.isNullOrEmpty(sharedprefKey)) {
				int badgeCount = PreferenceManager
						.getDefaultSharedPreferences(getContext()).getInt(
								sharedprefKey, 0);
				// A positive count shows the number and bolds the title; zero or a missing key
				// hides the badge and restores normal title text.
				if (badgeCount > 0) {
					holder.badge_count.setVisibility(View.VISIBLE);
					holder.badge_count.setText("" + badgeCount);
					holder.menu_text.setTypeface(null, Typeface.BOLD);
					holder.badge_count.setTypeface(null, Typeface.BOLD);
				} else {
					holder.badge_count.setVisibility(View.GONE);
					holder.menu_text.setTypeface(null, Typeface.NORMAL);
				}
			}
		}

		// Set listener for the info icon.
		if (holder.info_icon != null) {
			final String infoIconTitle = getItem(position).getInfoIconTitle();
			final String infoIconMessage = getItem(position)
					.getInfoIconMessage();
			// The icon shows only when both title and message are present; the listener captures
			// this row's strings and replaces any listener left on a recycled view.
			if (!TextUtils.isEmpty(infoIconTitle) && !TextUtils.isEmpty(infoIconMessage)) {
				holder.info_icon_divider.setVisibility(View.VISIBLE);
				holder.info_icon.setVisibility(View.VISIBLE);
				holder.info_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DialogHelper.showAlertDialog(getContext(),
								infoIconTitle, infoIconMessage, -1);
					}
				});
			} else {
				holder.info_icon_divider.setVisibility(View.GONE);
				holder.info_icon.setVisibility(View.GONE);
			}
		}

		return v;
	}

	/**
	 * The highlight is applied only when getView binds a row, so rows already on screen keep their
	 * old background until rebound.
	 */
	public void setSelectedRow(int row) {
		this.selectedRow = row;
	}

	public int getSelectedRow() {
		return selectedRow;
	}

	/**
	 * The selected row can not be clicked.
	 */
	@Override
	public boolean isEnabled(int position) {
		// The highlighted row returns false, so it cannot be clicked again.
		if (position != selectedRow) {
			return true;
		} else {
			return false;
		}
	}
}
