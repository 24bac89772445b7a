/*
 * Turns the cached notifications from NotificationCache into a hero-widget group whose entries all
 * launch the "notifications" alias through createListEntry. Unlike the other menus, getHeroMenu
 * keeps one group object but refills its entries on every call, so each call reflects the current
 * cache. shouldShowMenu hides the group when the cache is null or empty.
 */
package com.callenix.mobile.android.widget.common.hero;

import android.content.Context;

import com.amazon.device.home.GroupedListHeroWidget;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.notification.NotificationCache;
import com.callenix.mobile.android.inf.notification.NotificationDO;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NotificationsHeroMenu implements IHeroMenu
{

    GroupedListHeroWidget.Group notificationGroup;

    @Override
    public GroupedListHeroWidget.Group getHeroMenu()
    {
        if (notificationGroup == null)
        {
            notificationGroup = new GroupedListHeroWidget.Group();
        }
        // Entries are rebuilt on every call, so notifications added or removed since the last call
        // appear at once.
        notificationGroup.setListEntries(getListEntries(BaseApplicationSession.getInstance()));
        return notificationGroup;
    }

    private List<GroupedListHeroWidget.ListEntry> getListEntries(final Context context)
    {
        // The cast depends on getNotifications returning a LinkedList.
        LinkedList<NotificationDO> notificationsList = (LinkedList<NotificationDO>) NotificationCache.getNotifications();
        Logger.v("notificationsList size ={}", notificationsList.size());

        List<GroupedListHeroWidget.ListEntry> notificationsGroupListEntries = new ArrayList<GroupedListHeroWidget.ListEntry>();

        int i = 0;
        for (NotificationDO notificationElement : notificationsList)
        {
            Logger.d("message = {}" + notificationElement.getTitle());

            // The title becomes the primary text and the alert the tertiary text, which cannot
            // peek. Every entry uses the same alias, so they all open the same section, and i
            // counts from 0 as the id argument.
            notificationsGroupListEntries.add(HeroWidgetHelper.createListEntry(context, GroupedListHeroWidget.VisualStyle.PEEKABLE, null, i,
                    "notifications", notificationElement.getTitle(), notificationElement.getAlert(), false));

            i++;
        }

        return notificationsGroupListEntries;
    }

    @Override
    public boolean shouldShowMenu()
    {
        Logger.v("NotificationsCache size=" + (NotificationCache.getNotifications() == null ? "null" : NotificationCache.getNotifications().size()));
        // Re-reads the cache for each check, so the null test guards only these calls.
        return ( (NotificationCache.getNotifications() != null) && ( ! NotificationCache.getNotifications().isEmpty()) );
    }

    @Override
    public int getGroupNameResource()
    {
        return R.string.notifications_heroGroupName;
    }
}
