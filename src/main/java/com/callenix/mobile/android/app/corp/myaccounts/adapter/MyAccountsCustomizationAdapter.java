/*
 * Binds a flat list of group header rows and account rows for the account customization screen,
 * and lets the user reorder groups, start account drags, and ask to edit or delete a group.
 * getView shows either the header layout or the account layout of one shared item layout, and
 * writes the row position into each button's tag so the click listeners, attached once per
 * inflated view, can find their row. Group moves rewrite the shared row list in place and record
 * one GroupAccountMoveData per moved group in the caller's move list; account drag moves are
 * recorded through setAccountMoveData. updateIdMap must be called after the row list changes so
 * that getItemId matches the current rows.
 */
package com.callenix.mobile.android.app.corp.myaccounts.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsCustomizationFragment;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.AccountRow;
import com.callenix.mobile.android.app.corp.myaccounts.dataobjects.GroupAccountMoveData;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.utils.DynamicListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyAccountsCustomizationAdapter extends ArrayAdapter<AccountRow>
{
	/**
	 * Caches the views of one inflated row; it is stored as the view's tag so recycled views skip
	 * the findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView sublabel1;
		public TextView label;
		public TextView hiddenLabel1;
		public TextView accountOrBalance;
		public ImageView moveImage;
		ViewGroup accountRow;
		public ViewGroup contentLayout;
		ViewGroup headerLayout;
		ImageView headerMoveUp;
		ImageView headerMoveDown;
		TextView header;
		ImageView headerDecorator;
		ImageView headerDeleteGroupDecorator;
	}

	/**
	 * Result of a backward header search; when no header is found, the result stays null and the
	 * index stays -1.
	 */
	public class SearchResult
	{
		private AccountRow result = null;
		private int resultIndex = -1;
		public AccountRow getResult() { return result; }
		public void setResult(AccountRow result) { this.result = result; }
		public int getResultIndex() { return resultIndex; }
		public void setResultIndex(int resultIndex) { this.resultIndex = resultIndex; }
	}

	/**
	 * The same list object handed to the ArrayAdapter superclass, so moving rows in it directly
	 * changes what getItem and the list view show.
	 */
	private ArrayList<AccountRow> groupsAccountsData = new ArrayList<AccountRow>();
	private ViewHolder holder;
	private WeakReference<GroupAccountCustomizationDelegate> customizationDelegate = null;
	private DynamicListView listview = null;
	private List<GroupAccountMoveData> groupAndAccountMoves;
	final int INVALID_ID = -1;
	/**
	 * Maps each row's group id (headers) or account id (accounts) to that row's position at the
	 * time of the last updateIdMap call.
	 */
	HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

	public MyAccountsCustomizationAdapter(Context context, int textViewResourceId, ArrayList<AccountRow> objects, MyAccountsCustomizationFragment delegate, 
			List<GroupAccountMoveData> groupAndAccountMoves, DynamicListView listview)
	{
		super(context, textViewResourceId, objects);
		this.groupsAccountsData = objects;
		this.groupAndAccountMoves = groupAndAccountMoves;
		// The fragment is held through a WeakReference wrapper, and the listeners skip the call
		// when get() returns null.
		customizationDelegate = new WeakReference<GroupAccountCustomizationDelegate>(delegate);	
		this.listview = listview;
		updateIdMap();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		AccountRow row = getItem(position);

		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.account_customization_item, null, false);
			holder = new ViewHolder();
			holder.accountRow = (ViewGroup)convertView.findViewById(R.id.myaccountcustomization_row_layout);
			holder.label = (TextView)convertView.findViewById(R.id.myaccountcustomization_row_label1);
			holder.sublabel1 = (TextView)convertView.findViewById(R.id.myaccountcustomization_row_sublabel1);
			holder.hiddenLabel1 = (TextView)convertView.findViewById(R.id.myaccountcustomization_row_sublabel2);
			holder.accountOrBalance = (TextView)convertView.findViewById(R.id.myaccountcustomization_row_sublabel3);
			holder.contentLayout = (ViewGroup)convertView.findViewById(R.id.content_layout);
			holder.header = (TextView)convertView.findViewById(R.id.account_customization_header);
			holder.headerLayout = (ViewGroup)convertView.findViewById(R.id.account_customization_header_layout);
			holder.headerMoveUp = (ImageView)convertView.findViewById(R.id.account_customization_header_move_up);
			holder.headerMoveDown = (ImageView)convertView.findViewById(R.id.account_customization_header_move_down);
			holder.headerDecorator = (ImageView)convertView.findViewById(R.id.account_customization_header_decorator);
			holder.headerDeleteGroupDecorator = (ImageView)convertView.findViewById(R.id.account_customization_header_delete_decorator);
			holder.moveImage = (ImageView)convertView.findViewById(R.id.imgviewMoveListItem);

			convertView.setTag(holder);
			// Listeners are attached only when a view is inflated; they read the row position from
			// tags, so reused views need no new listeners.
			setGroupListeners(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		// Set positions
		holder.headerMoveUp.setTag(""+position);
		holder.headerMoveDown.setTag(""+position);
		holder.headerDecorator.setTag(""+position);
		holder.moveImage.setTag(""+position);
		holder.headerDeleteGroupDecorator.setTag(""+position);
		//are we looking at a header or account?
		if (row.isHeader())
		{
			holder.accountRow.setVisibility(View.GONE);
			holder.headerLayout.setVisibility(View.VISIBLE);
			holder.header.setText(row.hdr);
			// Accessibility
			holder.headerMoveUp.setContentDescription(String.format(getContext().getString(R.string.commonContentDescriptionMoveUpButton), row.hdr));
			holder.headerMoveDown.setContentDescription(String.format(getContext().getString(R.string.commonContentDescriptionMoveDownButton), row.hdr));
			holder.headerDecorator.setContentDescription(String.format(getContext().getString(R.string.commonContentDescriptionEditGroupDecorator), row.hdr));
			holder.headerDeleteGroupDecorator.setContentDescription(String.format(getContext().getString(R.string.commonContentDescriptionGroupDeleteDecorator), row.hdr));

			// The first group cannot move up and the last cannot move down; those buttons are
			// disabled and drawn faded with alpha 50 out of 255.
			if (row.isFirstGroup())
			{
				holder.headerMoveUp.setEnabled(false);
				holder.headerMoveUp.setAlpha(50);
			}
			else
			{
				holder.headerMoveUp.setEnabled(true);
				holder.headerMoveUp.setAlpha(255);
			}
			if (row.isLastGroup())
			{
				holder.headerMoveDown.setEnabled(false);
				holder.headerMoveDown.setAlpha(50);
			}
			else
			{
				holder.headerMoveDown.setEnabled(true);
				holder.headerMoveDown.setAlpha(255);
			}
			if (row.isDefaultGroup)
			{
				holder.headerDecorator.setVisibility(View.GONE);
			}
			else
			{
				holder.headerDecorator.setVisibility(View.VISIBLE);
			}
			if (row.isGroupDeletable)
			{
				holder.headerDeleteGroupDecorator.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.headerDeleteGroupDecorator.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.accountRow.setVisibility(View.VISIBLE);
			holder.headerLayout.setVisibility(View.GONE);
			// Rows with an empty account id skip the name and hidden-indicator setup below.
			if (!TextUtils.isEmpty(row.row.getAcctID()))
			{
				String nickName = row.row.getAcctNickName();
				String defaultName = row.row.getAcctDefaultName();
				String name = row.row.getAcctName();
				// Name priority is nickname, then account name, then default name; for example, an
				// empty nickname with the name "Savings" shows "Savings".
				String nameToUse = nickName;
				if (TextUtils.isEmpty(nickName)) 
				{
					if (TextUtils.isEmpty(name)) nameToUse = defaultName;
					else nameToUse = name;
				}
				if (row.row.isCreditCheckMonitoring()) {
					// There are account nickname/account types with HTML tags in the names, remove tags
					nameToUse = Html.fromHtml(nameToUse).toString();
				}
				holder.label.setText(nameToUse);
				
				if(!TextUtils.isEmpty(row.sublabel2))
					holder.sublabel1.setText(row.sublabel2);
				else
				{
					holder.sublabel1.setText("");
					holder.sublabel1.setVisibility(View.GONE);
					holder.label.setGravity(Gravity.CENTER_VERTICAL);
				}

				//Show the hidden labels only if the account or its balance is hidden.
				//Otherwise, keep them invisible.
				if(row.row.getAcctHide())
				{
					holder.accountOrBalance.setText("Account");
					holder.accountOrBalance.setVisibility(View.VISIBLE);
					holder.hiddenLabel1.setVisibility(View.VISIBLE);
				}
				else if(row.row.getAcctBalanceHide())
				{
					holder.accountOrBalance.setText("Amount");
					holder.accountOrBalance.setVisibility(View.VISIBLE);
					holder.hiddenLabel1.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.accountOrBalance.setVisibility(View.INVISIBLE);
					holder.hiddenLabel1.setVisibility(View.INVISIBLE);
				}
			}

			holder.label.setEnabled(row.isEnabled);
			// This runs after the sublabel2 branch above, so the final visibility of sublabel1
			// depends only on whether row.sublabel1 is null.
			holder.sublabel1.setVisibility(row.sublabel1 == null ? View.GONE : View.VISIBLE);
		}

		return convertView;
	}

	private void setGroupListeners(ViewHolder holder)
	{
		holder.headerMoveUp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The tag holds the row position written in getView.
				int currentRowIndex = Integer.parseInt((String)v.getTag());
				AccountRow currentRow = getItem(currentRowIndex);

				//Lets get the group above
				SearchResult previousSibling = findPreviousGroupHeader(currentRowIndex - 1);
				AccountRow previousGroup = previousSibling.getResult();
				// Now get the sibling found before the one above, since the new one is being inserted directly after that one
				SearchResult newSibling = findPreviousGroupHeader(previousSibling.getResultIndex() - 1);
				// set group move data
				setGroupMoveData(newSibling.getResult(), currentRow);

				// This is the index of the previous group's header, because that group's children
				// sit between it and the current header. For example, with the current header at 5
				// and 2 children above it, the destination is 5 - 1 - 2 = 2.
				int destinationIndex = currentRowIndex - 1 - previousGroup.getChildCount();

				// The two groups swap places, so they also swap their first/last flags; this keeps
				// the move up and move down buttons enabled or disabled correctly.
				currentRow.setFirstGroup(previousGroup.isFirstGroup());
				previousGroup.setLastGroup(currentRow.isLastGroup());
				currentRow.setLastGroup(false);
				previousGroup.setFirstGroup(false);

				// Need to grab group row and all accounts within that group
				List<AccountRow> subList = groupsAccountsData.subList(currentRowIndex, currentRowIndex + 1 + currentRow.getChildCount());
				// Move to new location
				groupsAccountsData.addAll(destinationIndex, subList);
				for(int i = 0; i <= currentRow.getChildCount(); i++)
					groupsAccountsData.remove(currentRowIndex + 1 + currentRow.getChildCount());  // The original rows were shifted down by the inserted copy

				notifyDataSetChanged();
			}
		});

		holder.headerMoveDown.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				int index = Integer.parseInt((String)v.getTag());
				AccountRow currentRow = getItem(index);
				// The next group's header comes right after this group's header and its children.
				AccountRow nextGroup = getItem(index + 1 + currentRow.getChildCount());
				// set group move data
				setGroupMoveData(nextGroup, currentRow);
				currentRow.setLastGroup(nextGroup.isLastGroup());
				nextGroup.setFirstGroup(currentRow.isFirstGroup());
				currentRow.setFirstGroup(false);
				nextGroup.setLastGroup(false);

				// Grab group and all accounts tied to it
				List<AccountRow> subList = groupsAccountsData.subList(index, index + 1 + currentRow.getChildCount());
				// Add to new location
				int destinationIndex = currentRow.getChildCount() + 1 + index + nextGroup.getChildCount() + 1;
				// Inserting after the originals leaves their indexes unchanged, so removing at the
				// header index childCount + 1 times deletes exactly the old copies.
				groupsAccountsData.addAll(destinationIndex, subList);
				for(int i = 0; i <= currentRow.getChildCount(); i++)
					groupsAccountsData.remove(index);  // Remove the original rows from their old location
				notifyDataSetChanged();
			}
		});

		holder.headerDeleteGroupDecorator.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				int index = Integer.parseInt((String)v.getTag());
				AccountRow currentRow = getItem(index);
				bundle.putString("hdr", currentRow.hdr);
				bundle.putBoolean("isGroupDeletable", currentRow.isGroupDeletable);
				bundle.putBoolean("isDefaultGroup", currentRow.isDefaultGroup);
				// The delegate gets the group's state in a Bundle, including whether the group has
				// no accounts, and decides what to do with it.
				if(currentRow.getChildCount() == 0)
					bundle.putBoolean("isGroupEmpty", true);
				else
					bundle.putBoolean("isGroupEmpty", false);
				if(customizationDelegate != null && customizationDelegate.get() != null)
					customizationDelegate.get().attemptDeleteGroup(bundle);
			}
		});

		holder.headerDecorator.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				int index = Integer.parseInt((String)v.getTag());
				AccountRow currentRow = getItem(index);
				bundle.putString("hdr", currentRow.hdr);
				bundle.putBoolean("isGroupDeletable", currentRow.isGroupDeletable);
				bundle.putBoolean("isDefaultGroup", currentRow.isDefaultGroup);
				if(customizationDelegate != null && customizationDelegate.get() != null)
					customizationDelegate.get().attemptEditGroup(bundle);
			}
		});

		holder.moveImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Only ACTION_DOWN starts a drag, at the row position held in the tag. Returning
				// false leaves the touch unconsumed so other handling of it still runs.
				if (MotionEvent.ACTION_DOWN == event.getAction())
				{
					listview.onDragStart(Integer.parseInt((String)v.getTag()));
				}
				return false;
			}});
	}

	/**
	 * Walks backward from startIndex inclusive to the nearest header row. A negative start skips
	 * the loop and returns the empty result.
	 */
	public SearchResult findPreviousGroupHeader(int startIndex)
	{
		SearchResult result = new SearchResult();
		for(int i = startIndex; i >= 0; i--)
		{
			AccountRow row = getItem(i);
			if(row.isHeader())
			{
				result.setResult(row);
				result.setResultIndex(i);
				break;
			}
		}
		return result;
	}

	/**
	 * Rebuilds the map of row ids (group or account id) to their positions.
	 */
	public void updateIdMap() {
		mIdMap.clear();
		for (int i = 0; i < groupsAccountsData.size(); ++i) {
			AccountRow r = groupsAccountsData.get(i);
			// A repeated id keeps only its last position, because later puts overwrite earlier
			// ones.
			mIdMap.put(r.isHeader() ? r.hdrId : r.acctID, i);
		}
	}

	public interface GroupAccountCustomizationDelegate
	{
		void attemptDeleteGroup(Bundle bundle);
		void attemptEditGroup(Bundle bundle);
	}

	/**
	 * This method is used when preparing the move/drag data of group
	 * @param sibling - the group row the group is moving behind
	 * @param movedGroup - the group that is moving/dragging
	 */
	private void setGroupMoveData(AccountRow sibling, AccountRow movedGroup) {
		// At most one move record per group: a group moved again has its existing record moved to
		// the end of the list and updated, so the list order follows the latest moves.
		GroupAccountMoveData move = findMove(movedGroup.hdrId);
		if (move == null) 
		{
			move = new GroupAccountMoveData();
			move.setDraggedElementId(movedGroup.hdrId);
			groupAndAccountMoves.add(move);
		} 
		else 
		{
			groupAndAccountMoves.remove(move);
			groupAndAccountMoves.add(move);
		}

		if (sibling != null) {
			move.setPreviousSiblingId(sibling.hdrId);
		} 
		else {
			// The string "null", not a Java null, records that the group now has no previous
			// sibling.
			move.setPreviousSiblingId("null");
		}
		move.setDestinationParentId("tableDragRegion");
	}

	/**
	 * Returns false for all Group rows and true for all Account rows.
	 */
	@Override
	public boolean isEnabled(int position)
	{
		AccountRow row = getItem(position);
		return !row.isHeader();
	}

	/**
	 * This method is used when preparing the move/drag data of Account
	 * @param sibling - the account row the account is moving behind
	 * @param movedAccount - the account row that is moving/dragged
	 */
	public void setAccountMoveData(AccountRow sibling, AccountRow movedAccount) 
	{
		// Unlike group moves, every account move adds a new record, even for an account moved
		// before. The destination parent is the group id held on the moved row.
		GroupAccountMoveData move = new GroupAccountMoveData();
		move.setDraggedElementId(movedAccount.acctID);
		groupAndAccountMoves.add(move);
		move.setDestinationParentId(movedAccount.hdrId);

		// A header as sibling means the account now sits first in its group, which is recorded the
		// same way as having no sibling.
		if (sibling != null && !sibling.isHeader()) {
			move.setPreviousSiblingId(sibling.acctID);
		} 
		else {
			move.setPreviousSiblingId("null");
		}
	}

	private GroupAccountMoveData findMove(String accountId) {
		GroupAccountMoveData foundMove = null;

		for (GroupAccountMoveData move : groupAndAccountMoves) {
			// Matching ignores case, and an empty or null id never matches any record.
			if (move != null && !TextUtils.isEmpty(accountId) && accountId.equalsIgnoreCase(move.getDraggedElementId())) {
				foundMove = move;
				break;
			}
		}
		return foundMove;
	}
	
	@Override
	public long getItemId(int position) {
		// Positions outside the map's range get INVALID_ID.
		if (position < 0 || position >= mIdMap.size()) {
			return INVALID_ID;
		}
		AccountRow r = getItem(position);
		// The id is the row's position at the last updateIdMap call, so it stays with the row
		// through moves until the map is rebuilt.
		return (mIdMap.get(r.isHeader() ? r.hdrId : r.acctID));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Update DynamicListView's object whenever it re-builds. 
	 */
	public void setListView(DynamicListView listview) 
	{
		this.listview = listview;
	}

}
