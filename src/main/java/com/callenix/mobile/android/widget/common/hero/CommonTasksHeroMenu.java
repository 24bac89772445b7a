/*
 * Builds a fixed hero-widget group of common tasks from the widgetTasks string-array resource, and
 * each task is launched by its alias through createListEntry. The group is built on the first
 * getHeroMenu call and then cached, and shouldShowMenu always returns true, so HeroWidgetHelper
 * always adds this group.
 */
package com.callenix.mobile.android.widget.common.hero;

import android.content.Context;

import com.amazon.device.home.GroupedListHeroWidget;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class CommonTasksHeroMenu implements IHeroMenu
{
    /**
     * Null until the first getHeroMenu call; resource changes after that are not picked up.
     */
    GroupedListHeroWidget.Group tasksGroup;

    @Override
    public GroupedListHeroWidget.Group getHeroMenu()
    {
        if (tasksGroup == null)
        {
            tasksGroup = new GroupedListHeroWidget.Group();
            tasksGroup.setListEntries(getListEntries(BaseApplicationSession.getInstance()));
        }
        return tasksGroup;
    }

    private List<GroupedListHeroWidget.ListEntry> getListEntries(final Context context)
    {
        List<GroupedListHeroWidget.ListEntry> tasksGroupListEntries = new ArrayList<GroupedListHeroWidget.ListEntry>();

        // Each task is stored as "title|alias"
        String[] tasks = context.getResources().getStringArray(R.array.widgetTasks);
        if (tasks != null)
        {
            for (String task : tasks)
            {
                // Tokens are taken in pairs, title then alias, so "Pay Bills|paybills" yields one
                // entry and "A|a|B|b" yields two.
                StringTokenizer stringTokenizer = new StringTokenizer(task, "|");
                while (stringTokenizer.hasMoreElements())
                {
                    String taskName = (String) stringTokenizer.nextElement();
                    String taskAlias = (String) stringTokenizer.nextElement();
                    // The title is both the primary text and the key HeroIconHelper uses to find
                    // the icon URI; getHeroIconMapping rebuilds the whole mapping from resources
                    // for each task. Tertiary peeking is off.
                    tasksGroupListEntries.add(HeroWidgetHelper.createListEntry(context, GroupedListHeroWidget.VisualStyle.PEEKABLE,
                            HeroIconHelper.getHeroIconUri(taskName, HeroIconHelper.getHeroIconMapping()), 0, taskAlias, taskName, null, false));
                }
            }
        }

        return tasksGroupListEntries;
    }

    @Override
    public boolean shouldShowMenu()
    {
        return true;
    }

    @Override
    public int getGroupNameResource()
    {
        return R.string.commonTasks_heroGroupName;
    }

}
