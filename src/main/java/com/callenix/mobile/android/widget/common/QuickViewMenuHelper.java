package com.callenix.mobile.android.widget.common;

import android.content.Intent;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.common.dataobjects.MenuMonitoringDO;
import com.callenix.mobile.android.app.common.utils.MainMenuOptionsMonitoring;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.notification.NotificationCache;
import com.callenix.mobile.android.inf.notification.NotificationDO;
import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.widget.common.hero.HeroIconHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Builds the flat list the widget shows. Sections come in a fixed order: claims, most visited,
 * quick tasks, offers, notifications. Each section's heading entry is added only when that section
 * has rows, except Quick Tasks.
 */
public class QuickViewMenuHelper
{
	/**
	 * Maximum number of entries.
	 */
	private static int MAX_NUMBER_OF_ENTRIES = 4;

	/**
	 * When the changes to the data have been changed, then the widget UI can be
	 * provided with an intent to update itself.
	 */

	public static String UPDATED_QUICK_VIEW_DATA_AVAILABLE_ACTION = "com.callenix.mobile.android.widget.common.quickview.UPDATED_DATA_AVAILABLE";

	/**
	 * Builds the full list of quick view menu items.
	 */

	public static ArrayList<USAAMenuItem> getQuickViewItems()
	{
		// The factory indexes this list directly, so the order here is the row order in the
		// widget.
		ArrayList<USAAMenuItem> menuItems = new ArrayList<USAAMenuItem>();

		menuItems.addAll(getClaims());
		menuItems.addAll(getMostVisited());

		// Quick Tasks is always added, so the list is never empty even when every cache is.
		menuItems.add(new USAAMenuItem("Quick Tasks", true));
		menuItems.add(new USAAMenuItem("Proof of Insurance", "Get Proof Of Auto Insurance",
				R.drawable.quick_view_proof_of_insurance_icon, "AutoIdCards", "", "Quick Tasks"));
		menuItems.add(new USAAMenuItem("Send Money", "Send a Person to Person Payment",
				R.drawable.quick_view_send_money_icon, "SendMoney", "", "Quick Tasks"));
		menuItems.add(new USAAMenuItem("Report a Claim", "Report an Auto or Property Claim",
				R.drawable.quick_view_report_claim_icon, "Claims", "", "Quick Tasks"));

		menuItems.addAll(getUsaaOfferMenuItems());

		menuItems.addAll(getUsaaNotificationsMenuItems());

		return menuItems;
	}

	/**
	 * Grabs the claims from cache and builds a menu from that. If there are
	 * none, an empty array list is returned.
	 * 
	 * @return
	 */

	public static ArrayList<USAAMenuItem> getClaims()
	{
		ArrayList<USAAMenuItem> menuItems = new ArrayList<USAAMenuItem>();
		// Build the menu item data first.
		ArrayList<QuickViewClaimsDO> claimsList = (ArrayList<QuickViewClaimsDO>) QuickViewWidgetStorage.getClaims();
		// The heading is added only when there are claims; an empty cache contributes nothing.
		if (claimsList.size() > 0)
		{
			menuItems.add(new USAAMenuItem("My Claims", true));
		}
		for (QuickViewClaimsDO element : claimsList)
		{
			// Claim rows pass 0 as the image, which the factory treats as no icon.
			menuItems.add(new USAAMenuItem(element.getClaimDetail(), element.getClaimDate(), 0,
					null, element.getClaimURL()));
		}

		return menuItems;
	}

	/**
	 * Retrieves the most visisted data and composes a list of menu items to add
	 * to the UI.
	 * 
	 * @return
	 */

	private static ArrayList<USAAMenuItem> getMostVisited()
	{
		ArrayList<USAAMenuItem> menuItems = new ArrayList<USAAMenuItem>();

		ArrayList<MenuMonitoringDO> optionsMonitoring = MainMenuOptionsMonitoring.getMenuItemData();
		if (optionsMonitoring.size() > 0)
		{
			menuItems.add(new USAAMenuItem("Most Visited", true));
			// i counts the rows added so far. The loop keeps running past the limit but adds
			// nothing more, so with 6 tracked items only the first 4 appear.
			int i = 0;
			for (MenuMonitoringDO item : MainMenuOptionsMonitoring.getMenuItemData())
			{
				if (i < MAX_NUMBER_OF_ENTRIES)
				{
					USAAMenuItem menuItem = new USAAMenuItem();
					menuItem.setTitle(item.getTitle());
					// For example, a count of 3 gives "Viewed 3 times."
					menuItem.setSubTitle("Viewed " + item.getSelectedCount() + " times.");
					menuItem.setAppLink(item.getAlias());
					menuItem.setImageResource(HeroIconHelper.getQuickViewIcon(item.getTitle(),
							HeroIconHelper.getHeroIconMapping()));
					menuItems.add(menuItem);

					i++;
				}

			}
		}

		return menuItems;
	}

	public static List<USAAMenuItem> getUsaaNotificationsMenuItems()
	{
		Logger.v("getUsaaNotificationsMenuItems called...");
		LinkedList<NotificationDO> notificationsList = (LinkedList<NotificationDO>) NotificationCache.getNotifications();
		Logger.v("notificationsList size ={}", notificationsList.size());
		List<USAAMenuItem> menuList = new ArrayList<USAAMenuItem>();

		if (notificationsList.size() > 0)
		{
			menuList.add(new USAAMenuItem("Notifications", true));
		}

		// The group name is read once and shared by every notification row.
		String groupName = BaseApplicationSession.getInstance().getString(
				R.string.quick_view_notifications_group);

		for (NotificationDO notificationElement : notificationsList)
		{
			Logger.d("message = {}" + notificationElement.getTitle());
			menuList.add(new USAAMenuItem(notificationElement.getTitle(), notificationElement
					.getAlert(), 0, "notifications", "", groupName));
		}
		return menuList;
	}

	/**
	 * Returns the array of menu items from the offers cache. If no offers are
	 * cached, an empty ArrayList is returned.
	 * 
	 * @return
	 */

	public static ArrayList<USAAMenuItem> getUsaaOfferMenuItems()
	{
		ArrayList<QuickViewOffersDO> offers = (ArrayList<QuickViewOffersDO>) QuickViewWidgetStorage.getOffers();
		ArrayList<USAAMenuItem> offerMenuItems = new ArrayList<USAAMenuItem>();

		if (offers.size() > 0)
		{
			offerMenuItems.add(new USAAMenuItem("Recommended for You", true));
		}

		for (int i = 0; i < offers.size(); i++)
		{
			Logger.v("Offers=" + offers.get(i).getTitle() + " " + offers.get(i).getSubTitle() + " "
					+ offers.get(i).getUrl());
			// Offer rows pass 0 as the image, so they show no icon.
			offerMenuItems.add(new USAAMenuItem(offers.get(i).getTitle(), offers.get(i)
					.getSubTitle(), 0, "", offers.get(i).getUrl()));
		}
		return offerMenuItems;
	}

	/**
	 * Sends a broadcast intent that the data set for the quick view widget is
	 * changed.
	 */

	public static void sendQuickViewDataChangeNotification()
	{
		// The broadcast carries only the action. Any receiver registered for it, including each
		// list factory, asks the widget to reload.
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(UPDATED_QUICK_VIEW_DATA_AVAILABLE_ACTION);
		Logger.v("QuickView Sending Data Update Broadcast");
		ApplicationSession.getInstance().sendBroadcast(broadcastIntent);
	}

}
