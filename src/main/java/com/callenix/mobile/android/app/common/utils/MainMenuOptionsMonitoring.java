package com.callenix.mobile.android.app.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callenix.mobile.android.app.common.dataobjects.MenuMonitoringDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.util.LinkableComponentMapping;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MainMenuOptionsMonitoring {
	
	
	/**
	 * Adds or updates users selection of a menu item to shared prefs. Used to keep track of frequency of used menu items.
	 * @param menuItemTitle Title of the menu option
	 * @param appLink AppLink of the selected screen of the menuItem
	 */
	public static void addMenuItemSelected(String menuItemTitle, String appLink) {
		
		MenuMonitoringDO selectedItem = new MenuMonitoringDO(menuItemTitle, 1, LinkableComponentMapping.getInstance().getAliasForTargetClass(appLink));
		ArrayList<MenuMonitoringDO> menuMonitoringData = getMenuItemData();
		
		// Check to see if the menu title exists in the list already
		int indexOfMenuItem = menuMonitoringData.indexOf(selectedItem);
		Logger.i("value of applink = " + appLink);
		if (indexOfMenuItem == -1) {
			// We don't have this item in our list yet, add it to the list
			menuMonitoringData.add(selectedItem);
		}
		else {
			// We already have this menu item, increment the selected count
			menuMonitoringData.get(indexOfMenuItem).setSelectedCount(menuMonitoringData.get(indexOfMenuItem).getSelectedCount() + 1);
		}
		
		// Store the new menu data in shared prefs
		storeMenuItemData(menuMonitoringData);
	}
	
	
	/**
	 * Read in the list of previous selected main menu options and counts of how many times the option
	 * has been used from shared prefs.
	 * @return The stored menu items, or an empty list if none can be read
	 */
	public static ArrayList<MenuMonitoringDO> getMenuItemData() {
		
		ArrayList<MenuMonitoringDO> menuMonitoringData;
		// Read the blob that contains the list of previous selected main menu options
		String menuItems = SharedPrefsHelper.retrieveStringSharedPref("MenuMonitoringSharedPrefs");
				
		
		if (TextUtils.isEmpty(menuItems)) {		
			// There are no menu items stored yet, just continue.
			menuMonitoringData = new ArrayList<MenuMonitoringDO>();
		} else {
			
			// Deserialize the menu item list back from our JSON string.
			Gson gson = new Gson();
			
			Type arrayListType = new TypeToken<ArrayList<MenuMonitoringDO>>(){}.getType();
			ArrayList<MenuMonitoringDO> serializedMenuItemList = new ArrayList<MenuMonitoringDO>();
			
			try {
				serializedMenuItemList = gson.fromJson(menuItems, arrayListType);
			} catch (JsonSyntaxException e) {
				// The stored value is in a format that can no longer be read, so overwrite the preferences
				SharedPrefsHelper.writeStringSharedPref("MenuMonitoringSharedPrefs", "");
			}
			
			menuMonitoringData = serializedMenuItemList;
		}	
		
		return menuMonitoringData;
	}
	
	
	/**
	 * Take the current list of menu items, do a bubble sort in descending order and store in shared prefs
	 * @param menuMonitoringData
	 */
	public static void storeMenuItemData(ArrayList<MenuMonitoringDO> menuMonitoringData) {
		
		// Sort the menu items in descending order by number of times the item has been selected
		ArrayList<MenuMonitoringDO> sortedMenuMonitoringData = getSortedMenuMonitoringData(menuMonitoringData);
		
		// Create a JSON string representation of the menu titles, counts and appLinks and serialize it so we can store in shared preferences
		Gson gson = new Gson();				
		String menuMonitoringStr = gson.toJson(sortedMenuMonitoringData);
		
		
		
		// Save off the updated menu data
		SharedPrefsHelper.writeStringSharedPref("MenuMonitoringSharedPrefs", menuMonitoringStr);
	}
	
	
	/**
	 * Do a Bubble Sort on the list of menu items and sort them in order according to how often the item has been selected
	 * @param menuMonitoringData List of previously selected menu items, number of times user has selected them and corresponding appLinks
	 * @return A sorted list of menuMonitoringData items according to how often the item has been selected
	 */
	private static ArrayList<MenuMonitoringDO> getSortedMenuMonitoringData(ArrayList<MenuMonitoringDO> menuMonitoringData) {
		
		if (menuMonitoringData.size() > 1) { // Make sure we have more than 1 item in the list
			int i = 1;
			while (i < menuMonitoringData.size()) {
				
				if (menuMonitoringData.get(i).getSelectedCount() > menuMonitoringData.get(i-1).getSelectedCount()) {
					
					// We found the previous item is smaller, so swap them
					MenuMonitoringDO tempMenuItem = menuMonitoringData.get(i-1);
					menuMonitoringData.set(i-1, menuMonitoringData.get(i));
					menuMonitoringData.set(i, tempMenuItem);
							
					// Restart sorting when a change is made
					i = 1;
				}
				else {
					i++;
				}								
			}
		}
		
		return menuMonitoringData;
	}
}
