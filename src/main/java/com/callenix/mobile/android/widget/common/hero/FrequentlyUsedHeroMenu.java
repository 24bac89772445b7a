/*
 * Builds a hero-widget group from the menu items MainMenuOptionsMonitoring reports, capped at
 * MAX_NUMBER_OF_ENTRIES, with each entry launching its item's alias and showing how often it was
 * selected. The group is built on the first getHeroMenu call and cached. shouldShowMenu checks the
 * monitoring data again and shows the group when at least one item exists.
 */
package com.callenix.mobile.android.widget.common.hero;

import android.content.Context;

import com.amazon.device.home.GroupedListHeroWidget;
import com.callenix.mobile.android.app.common.dataobjects.MenuMonitoringDO;
import com.callenix.mobile.android.app.common.utils.MainMenuOptionsMonitoring;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.List;

public class FrequentlyUsedHeroMenu implements IHeroMenu
{
    GroupedListHeroWidget.Group frequentlyUsedGroup;

    /**
     * Entry cap; it is static and not final, so every instance shares one value.
     */
    private static int MAX_NUMBER_OF_ENTRIES = 4;

    @Override
    public GroupedListHeroWidget.Group getHeroMenu()
    {
        if (frequentlyUsedGroup == null)
        {
            frequentlyUsedGroup = new GroupedListHeroWidget.Group();
            frequentlyUsedGroup.setListEntries(getListEntries(BaseApplicationSession.getInstance()));
        }
        return frequentlyUsedGroup;
    }

    private List<GroupedListHeroWidget.ListEntry> getListEntries(final Context context)
    {
        List<GroupedListHeroWidget.ListEntry> frequentlyUsedGroupListEntries = new ArrayList<GroupedListHeroWidget.ListEntry>();

        int i = 0;
        for (MenuMonitoringDO item : MainMenuOptionsMonitoring.getMenuItemData())
        {
            // Only the first four items, in the order getMenuItemData returns them, become
            // entries. With six items, items 0 to 3 are added, and items 4 and 5 are still
            // iterated but skipped.
            if (i < MAX_NUMBER_OF_ENTRIES)
            {
                // The tertiary text carries the selection count, for example "Viewed 7 times.",
                // and this is the one menu that lets it peek.
                frequentlyUsedGroupListEntries.add(HeroWidgetHelper.createListEntry(context, GroupedListHeroWidget.VisualStyle.PEEKABLE,
                        HeroIconHelper.getHeroIconUri(item.getTitle(), HeroIconHelper.getHeroIconMapping()), 0, item.getAlias(), item.getTitle(),
                        "Viewed " + item.getSelectedCount() + " times.", true));
                i++;
            }
        }

        return frequentlyUsedGroupListEntries;
    }

    @Override
    public boolean shouldShowMenu()
    {
        return ( ! MainMenuOptionsMonitoring.getMenuItemData().isEmpty() );
    }

    @Override
    public int getGroupNameResource()
    {
        return R.string.frequentlyUsed_heroGroupName;
    }

}
