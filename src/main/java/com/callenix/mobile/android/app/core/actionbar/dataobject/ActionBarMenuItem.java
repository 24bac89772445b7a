/*
 * Holds the data of one action bar drop-down entry in plain fields and returns it through the
 * MenuItem interface. ActionBarMenu creates these items, and its performIdentifierAction calls
 * invoke when an entry is picked by id. Items built by the task constructor also carry a launch
 * type, an activity name, a URL and a finish flag for whatever code launches the task. Sub-menus,
 * menu info and action view expansion are not supported: those methods return null or false, and
 * show-as-action settings are accepted but not stored.
 */
package com.callenix.mobile.android.app.core.actionbar.dataobject;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

/**
 * One task of the action bar drop down. Besides the usual menu item data it says how the task is
 * launched: launch type 1 starts the activity named (relative to the app package), 0 opens the URL
 * in a web view, 6 opens it in a web popup without action bar.
 */
public class ActionBarMenuItem implements MenuItem {

	private final Context context;
	private final int itemId;
	private final int groupId;
	private final int order;
	private CharSequence title;
	private CharSequence titleCondensed;
	/**
	 * -1 means no launch type; only the task constructor sets another value.
	 */
	private int launchType = -1;
	private String activity;
	private String url;
	private boolean finishingOnLaunch;
	private Intent intent;
	private Drawable icon;
	private int iconRes;
	private char numericShortcut;
	private char alphabeticShortcut;
	private boolean checkable;
	private boolean checked;
	private boolean visible = true;
	private boolean enabled = true;
	private View actionView;
	private ActionProvider actionProvider;
	private OnMenuItemClickListener clickListener;

	public ActionBarMenuItem(Context context, int groupId, int itemId, int order, CharSequence title) {
		this.context = context;
		this.groupId = groupId;
		this.itemId = itemId;
		this.order = order;
		this.title = title;
	}

	/** A task that starts the named activity (launch type 1) or opens a URL (launch type 0 or 6). */
	public ActionBarMenuItem(Context context, int itemId, String title, int launchType, String activity, String url, boolean finishingOnLaunch) {
		// Task items go in group 0 and use their id as their order, so tasks numbered 1, 2, 3 by
		// ActionBarMenu also sort in that order.
		this(context, 0, itemId, itemId, title);
		this.launchType = launchType;
		this.activity = activity;
		this.url = url;
		this.finishingOnLaunch = finishingOnLaunch;
	}

	public int getLaunchType() {
		return launchType;
	}

	/** Class name of the activity to start, relative to the application package. */
	public String getActivity() {
		return activity;
	}

	public String getUrl() {
		return url;
	}

	/** Whether the current activity finishes when this task starts its activity. */
	public boolean isFinishingOnLaunch() {
		return finishingOnLaunch;
	}

	@Override
	public int getItemId() {
		return itemId;
	}

	@Override
	public int getGroupId() {
		return groupId;
	}

	@Override
	public int getOrder() {
		return order;
	}

	@Override
	public MenuItem setTitle(CharSequence title) {
		this.title = title;
		return this;
	}

	@Override
	public MenuItem setTitle(int title) {
		return setTitle(context.getString(title));
	}

	/** The title; a String, since the drop down compares task titles as strings. */
	@Override
	public CharSequence getTitle() {
		return title != null ? title.toString() : null;
	}

	@Override
	public MenuItem setTitleCondensed(CharSequence title) {
		this.titleCondensed = title;
		return this;
	}

	@Override
	public CharSequence getTitleCondensed() {
		// Falls back to the title as it was set, which may be a non-String CharSequence, unlike
		// getTitle.
		return titleCondensed != null ? titleCondensed : title;
	}

	@Override
	public MenuItem setIcon(Drawable icon) {
		this.icon = icon;
		// Setting one form of icon clears the other, so getIcon returns whichever was set last.
		this.iconRes = 0;
		return this;
	}

	@Override
	public MenuItem setIcon(int iconRes) {
		this.iconRes = iconRes;
		this.icon = null;
		return this;
	}

	@Override
	public Drawable getIcon() {
		// Loads the resource drawable on the first request and caches it in icon; an iconRes of 0
		// means no resource, and with neither set the result is null.
		if (icon == null && iconRes != 0) {
			icon = context.getResources().getDrawable(iconRes);
		}
		return icon;
	}

	@Override
	public MenuItem setIntent(Intent intent) {
		this.intent = intent;
		return this;
	}

	@Override
	public Intent getIntent() {
		return intent;
	}

	@Override
	public MenuItem setShortcut(char numericChar, char alphaChar) {
		this.numericShortcut = numericChar;
		this.alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public MenuItem setNumericShortcut(char numericChar) {
		this.numericShortcut = numericChar;
		return this;
	}

	@Override
	public char getNumericShortcut() {
		return numericShortcut;
	}

	@Override
	public MenuItem setAlphabeticShortcut(char alphaChar) {
		this.alphabeticShortcut = alphaChar;
		return this;
	}

	@Override
	public char getAlphabeticShortcut() {
		return alphabeticShortcut;
	}

	@Override
	public MenuItem setCheckable(boolean checkable) {
		this.checkable = checkable;
		return this;
	}

	@Override
	public boolean isCheckable() {
		return checkable;
	}

	@Override
	public MenuItem setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public MenuItem setVisible(boolean visible) {
		this.visible = visible;
		return this;
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public MenuItem setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public boolean hasSubMenu() {
		// No sub-menus, in line with ActionBarMenu, which throws on every addSubMenu.
		return false;
	}

	@Override
	public SubMenu getSubMenu() {
		return null;
	}

	@Override
	public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.clickListener = listener;
		return this;
	}

	/** Runs the click listener set on this item; true when it handled the click. */
	public boolean invoke() {
		// False when no listener is set, so performIdentifierAction reports the id as not handled.
		return clickListener != null && clickListener.onMenuItemClick(this);
	}

	@Override
	public ContextMenu.ContextMenuInfo getMenuInfo() {
		return null;
	}

	@Override
	public void setShowAsAction(int actionEnum) {
	}

	@Override
	public MenuItem setShowAsActionFlags(int actionEnum) {
		return this;
	}

	@Override
	public MenuItem setActionView(View view) {
		this.actionView = view;
		return this;
	}

	@Override
	public MenuItem setActionView(int resId) {
		// Inflated with no parent, so the view is not attached anywhere until a caller adds it.
		this.actionView = View.inflate(context, resId, null);
		return this;
	}

	@Override
	public View getActionView() {
		return actionView;
	}

	@Override
	public MenuItem setActionProvider(ActionProvider actionProvider) {
		this.actionProvider = actionProvider;
		return this;
	}

	@Override
	public ActionProvider getActionProvider() {
		return actionProvider;
	}

	@Override
	public boolean expandActionView() {
		return false;
	}

	@Override
	public boolean collapseActionView() {
		return false;
	}

	@Override
	public boolean isActionViewExpanded() {
		return false;
	}

	@Override
	public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
		return this;
	}

	@Override
	public String toString() {
		// String.valueOf gives the text "null" when no title was set, so a missing title never
		// makes toString throw.
		return String.valueOf(title);
	}
}
