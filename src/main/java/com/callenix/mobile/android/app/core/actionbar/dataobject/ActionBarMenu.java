package com.callenix.mobile.android.app.core.actionbar.dataobject;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The tasks of the action bar drop down: an ordered list of ActionBarMenuItems. A menu resource can
 * be inflated into it, and tasks can be added that start an activity or open a URL.
 */
public class ActionBarMenu implements Menu {

	private final Context context;
	private final List<MenuItem> items = new ArrayList<MenuItem>();
	private int nextTaskId = 1;

	public ActionBarMenu(Context context) {
		this.context = context;
	}

	/** Adds a task that starts an activity (launch type 1) or opens a URL (launch type 0 or 6). */
	public ActionBarMenuItem addTask(String title, int launchType, String activity, String url) {
		return addTask(title, launchType, activity, url, false);
	}

	/** As addTask(title, launchType, activity, url), also saying whether the current activity finishes on launch. */
	public ActionBarMenuItem addTask(String title, int launchType, String activity, String url, boolean finishingOnLaunch) {
		ActionBarMenuItem item = new ActionBarMenuItem(context, nextTaskId++, title, launchType, activity, url, finishingOnLaunch);
		items.add(item);
		return item;
	}

	/** Adds a task that starts the given intent. */
	public ActionBarMenuItem addTask(String title, Intent intent) {
		ActionBarMenuItem item = new ActionBarMenuItem(context, 0, nextTaskId, items.size(), title);
		nextTaskId++;
		item.setIntent(intent);
		items.add(item);
		return item;
	}

	/** Adds an item taken from another menu. */
	public void addTask(ActionBarMenuItem item) {
		items.add(item);
	}

	/** Appends an existing item at the end of the list. */
	public void add(ActionBarMenuItem item) {
		items.add(item);
	}

	/** The items in display order; the list itself, not a copy. */
	public List<MenuItem> getItems() {
		return items;
	}

	/** Removes the item at the given position of the list. */
	@Override
	public void removeItem(int index) {
		if (index >= 0 && index < items.size()) {
			items.remove(index);
		}
	}

	/** Removes every item with the given title (ignoring case). */
	public void removeItem(String title) {
		for (int i = items.size() - 1; i >= 0; i--) {
			CharSequence itemTitle = items.get(i).getTitle();
			if (itemTitle != null && itemTitle.toString().equalsIgnoreCase(title)) {
				items.remove(i);
			}
		}
	}

	/** Gives every item titled oldTitle (ignoring case) the title newTitle. */
	public void updateMenuItemTitle(String oldTitle, String newTitle) {
		for (MenuItem item : items) {
			CharSequence itemTitle = item.getTitle();
			if (itemTitle != null && itemTitle.toString().equalsIgnoreCase(oldTitle)) {
				item.setTitle(newTitle);
			}
		}
	}

	@Override
	public MenuItem add(CharSequence title) {
		return add(0, 0, 0, title);
	}

	@Override
	public MenuItem add(int titleRes) {
		return add(0, 0, 0, context.getString(titleRes));
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		ActionBarMenuItem item = new ActionBarMenuItem(context, groupId, itemId, order, title);
		items.add(item);
		return item;
	}

	@Override
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return add(groupId, itemId, order, context.getString(titleRes));
	}

	@Override
	public SubMenu addSubMenu(CharSequence title) {
		throw new UnsupportedOperationException("The action bar drop down has no sub-menus");
	}

	@Override
	public SubMenu addSubMenu(int titleRes) {
		throw new UnsupportedOperationException("The action bar drop down has no sub-menus");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, CharSequence title) {
		throw new UnsupportedOperationException("The action bar drop down has no sub-menus");
	}

	@Override
	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		throw new UnsupportedOperationException("The action bar drop down has no sub-menus");
	}

	@Override
	public int addIntentOptions(int groupId, int itemId, int order, ComponentName caller, Intent[] specifics, Intent intent, int flags, MenuItem[] outSpecificItems) {
		return 0;
	}

	@Override
	public void removeGroup(int groupId) {
		for (int i = items.size() - 1; i >= 0; i--) {
			if (items.get(i).getGroupId() == groupId) {
				items.remove(i);
			}
		}
	}

	@Override
	public void clear() {
		items.clear();
	}

	@Override
	public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
		for (MenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setCheckable(checkable);
			}
		}
	}

	@Override
	public void setGroupVisible(int group, boolean visible) {
		for (MenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setVisible(visible);
			}
		}
	}

	@Override
	public void setGroupEnabled(int group, boolean enabled) {
		for (MenuItem item : items) {
			if (item.getGroupId() == group) {
				item.setEnabled(enabled);
			}
		}
	}

	@Override
	public boolean hasVisibleItems() {
		for (MenuItem item : items) {
			if (item.isVisible()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public MenuItem findItem(int id) {
		for (MenuItem item : items) {
			if (item.getItemId() == id) {
				return item;
			}
		}
		return null;
	}

	@Override
	public int size() {
		return items.size();
	}

	@Override
	public MenuItem getItem(int index) {
		return items.get(index);
	}

	@Override
	public void close() {
	}

	@Override
	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	@Override
	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean performIdentifierAction(int id, int flags) {
		MenuItem item = findItem(id);
		return item instanceof ActionBarMenuItem && ((ActionBarMenuItem) item).invoke();
	}

	@Override
	public void setQwertyMode(boolean isQwerty) {
	}
}
