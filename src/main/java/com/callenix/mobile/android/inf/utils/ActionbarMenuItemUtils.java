/*
 * Static helpers for action-bar menus. They switch the refresh and group-add items between a
 * progress action view and their normal look, and hide or test for items by id. They also install
 * a LayoutInflater factory that builds the platform's list menu item views by reflection. The
 * factory caches the loaded class and its (Context, AttributeSet) constructor in static fields,
 * which every inflater it is installed on shares. It then posts a task that makes each view's
 * title TextView multi-line once the view exists.
 */
package com.callenix.mobile.android.inf.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.callenix.mobile.android.inf.logging.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ActionbarMenuItemUtils {

	public static void showProgressSpinnerForRefreshIcon(Menu menu)
	{
		if(menu != null)
		{
			// Each item is looked up on its own, so a menu holding only one of them still gets
			// that one changed. The item is disabled so it can't be tapped again while the spinner
			// shows.
			MenuItem refreshMenuItem = menu.findItem(R.id.refresh_menu_item);
			if(refreshMenuItem != null)
			{
				refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
				refreshMenuItem.setEnabled(false);
			}
			// The same local is reused for the group-add item, which gets the same spinner and
			// disabled state.
			refreshMenuItem = menu.findItem(R.id.group_add_menu_item);
			if(refreshMenuItem != null)
			{System.out.println("inside add grp if condition show progressbarrrrr ");
				refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
				refreshMenuItem.setEnabled(false);
			}
		}
	}

	public static void hideProgressSpinnerForRefreshIcon(Menu menu)
	{
		if(menu != null)
		{
			MenuItem refreshMenuItem = menu.findItem(R.id.refresh_menu_item);
			if(refreshMenuItem != null)
			{
				// Clearing the action view brings back the item's normal icon. On a menu that
				// never showed the spinner, this only enables the items.
				refreshMenuItem.setActionView(null);
				refreshMenuItem.setEnabled(true);
			}
			refreshMenuItem = menu.findItem(R.id.group_add_menu_item);
			if(refreshMenuItem != null)
			{
				refreshMenuItem.setActionView(null);
				refreshMenuItem.setEnabled(true);
			}
		}
	}

	public static boolean hasMenuItem(Menu menu, int menuID)
	{
		return (menu.findItem(menuID) != null);
	}

	public static void hideMenuItem(Menu menu, int menuID)
	{
		if(menu != null)
		{
			MenuItem menuItem = menu.findItem(menuID);
			if(menuItem != null)
			{
				menuItem.setVisible(false);
			}
		}
	}

	/**
	 * Installs a factory that creates the
	 * com.android.internal.view.menu.ListMenuItemView views itself and then
	 * sets the "singleLine" property to false on the TextView with an id of
	 * "android:id/title", so long menu item titles can wrap.
	 *
	 */
	public static void modifyOptionsMenuItemView(LayoutInflater inflater)
	{
		inflater.setFactory(new LayoutInflater.Factory(){

			@Override
			public View onCreateView(String name, Context context, AttributeSet attrs)
			{
				View customView = null;
				// Any other tag name skips this block and returns null, so the inflater creates
				// that view in its default way.
				if("com.android.internal.view.menu.ListMenuItemView".equalsIgnoreCase(name))
				{
					// The class and constructor are resolved once and kept in statics. If loading
					// fails, null is returned and the lookup runs again on the next inflate.
					if(MenuItemViewClass == null)
					{
						try
						{
							MenuItemViewClass = context.getClassLoader().loadClass(name);
						}
						catch(ClassNotFoundException classNotFoundException)
						{
							Logger.w(classNotFoundException);
						}
						if(MenuItemViewClass == null)
						{
							return null;
						}
					}
					if(MenuItemViewConstructor == null)
					{
						try
						{
							MenuItemViewConstructor = MenuItemViewClass.getConstructor(inflaterConstructorSignature);
						}
						catch(SecurityException securityException)
						{
							Logger.w(securityException);
						}
						catch(NoSuchMethodException noSuchMethodException)
						{
							Logger.w(noSuchMethodException);
						}
						if(MenuItemViewConstructor == null)
						{
							return null;
						}
					}

					Object[] args = {context, attrs};
					try
					{
						// If any reflection call fails, customView stays null and default
						// inflation takes over.
						customView = (View) MenuItemViewConstructor.newInstance(args);
					}
					catch(InstantiationException instantiationException)
					{
						Logger.w(instantiationException);
					}
					catch(IllegalAccessException illegalAccessException)
					{
						Logger.w(illegalAccessException);
					}
					catch(IllegalArgumentException illegalArgumentException)
					{
						Logger.w(illegalArgumentException);
					}
					catch(InvocationTargetException invocationTargetException)
					{
						Logger.w(invocationTargetException);
					}

					if(customView != null)
					{
						final View finalizedView = customView;
						// The title is changed in a posted task that runs after onCreateView
						// returns. The Handler binds to the calling thread's Looper.
						Handler someHandler = new Handler();
						someHandler.post(new Runnable(){
							@Override
							public void run()
							{
								setTitleAsMultiLine(finalizedView);
							}
						});
					}
					else
					{
						customView = null;
					}
				}
				return customView;
			}
		});
	}

	private static void setTitleAsMultiLine(View parentView)
	{
		try
		{
			// If the title view is not a TextView, the cast exception is logged and the title
			// stays single-line.
			TextView textView = (TextView) parentView.findViewById(android.R.id.title);
			textView.setSingleLine(false);
		}
		catch(ClassCastException classCastException)
		{
			Logger.w(classCastException);
		}
	}

	private static Class MenuItemViewClass = null;
	private static Constructor MenuItemViewConstructor = null;
	/**
	 * These are the constructor parameter types for the reflective lookup; they match the args
	 * array built in onCreateView.
	 */
	private static final Class[] inflaterConstructorSignature = {Context.class, AttributeSet.class};

}
