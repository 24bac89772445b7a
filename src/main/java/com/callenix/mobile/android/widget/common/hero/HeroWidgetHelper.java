package com.callenix.mobile.android.widget.common.hero;

import android.content.Context;
import android.net.Uri;

import com.amazon.device.home.GroupedListHeroWidget;
import com.amazon.device.home.HeroWidgetActivityStarterIntent;
import com.amazon.device.home.HeroWidgetIntent;
import com.amazon.device.home.HomeManager;
import com.callenix.mobile.android.app.core.protocol.DeepDiveLaunchActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;

/**
 * Builds the hero widget groups and hands them to the HomeManager.
 */
public class HeroWidgetHelper
{

    // used to get the homescreen the widget has been added to, which device, and other useful stuff
    public static HomeManager mHomeManager;

    // widget component
    public static GroupedListHeroWidget mWidget;

    /**
     * Captured once when the class initialises, so the application session must exist before this
     * class is first used.
     */
    private static Context context = BaseApplicationSession.getInstance();

    private static final String TARGET_ACTIVITY = DeepDiveLaunchActivity.class.getName();

    private static ArrayList<IHeroMenu> heroMenus;

    /**
     * Builds every group from scratch on each call, then puts the new widget in place of the old
     * one.
     */
    public static void updateHeroWidget()
    {
        try
        {
            // An exception thrown while building is logged, and the update stops before the
            // current widget is removed.
            mHomeManager = HomeManager.getInstance(context);
            mWidget = new GroupedListHeroWidget();

            initializeGroupings();
            addWidgetGroups(context);
        }
        catch (IllegalArgumentException e)
        {
            Logger.e("No HomeManager instance is available for this application", e);
            return;
        }
        catch (GroupedListHeroWidget.IllegalIncrementalChangeException e)
        {
            Logger.e("IllegalIncrementalChangeException::" + e.getMessage());
            return;
        }

        // Reached only when every group was built and added without an exception.
        mHomeManager.removeWidget();
        mHomeManager.updateWidget(mWidget);
    }

    private static void initializeGroupings()
    {
        // New menu instances on every update, so each group reads current data. List order is the
        // display order from the top.
        heroMenus = new ArrayList<IHeroMenu>();

        heroMenus.add(new ClaimsHeroMenu());
        heroMenus.add(new FrequentlyUsedHeroMenu());
        heroMenus.add(new CommonTasksHeroMenu());
        heroMenus.add(new OffersHeroMenu());
        heroMenus.add(new NotificationsHeroMenu());

        // Initialize GroupNames
        for (IHeroMenu heroMenu : heroMenus)
        {
            // Calling getHeroMenu() here builds each group's entries, even for groups that are
            // hidden later.
            heroMenu.getHeroMenu().setGroupName(BaseApplicationSession.getInstance().getString(heroMenu.getGroupNameResource()));
        }
    }

    // Add all the groups (UI) to the official HeroWidget object
    private static void addWidgetGroups(final Context context) throws GroupedListHeroWidget.IllegalIncrementalChangeException
    {
        int j = 0, k = 0; // j = position among shown groups, k = index in heroMenus
        for (IHeroMenu heroMenu : heroMenus)
        {
            Logger.v("heroMenu " + BaseApplicationSession.getInstance().getString(heroMenu.getGroupNameResource()) + " shouldShowMenu="
                    + heroMenu.shouldShowMenu());
            // Hidden groups take no position. For example, with claims and offers hidden,
            // frequently used becomes group 0, common tasks 1 and notifications 2.
            if (heroMenu.shouldShowMenu())
            {
                mWidget.addGroup(j, heroMenus.get(k).getHeroMenu()); // Group IDs increment without gaps; Group 0 = top group
                j++;
            }
            k++;
        }
    }

    /**
     * Creates a ListEntry that launches the app section named by the given alias.
     */
    static GroupedListHeroWidget.ListEntry createListEntry(Context context, GroupedListHeroWidget.VisualStyle visualStyle, Uri iconUri, int id,
                                                           String alias, String action, String tertiaryText, boolean peekable)
    {
        // Every entry launches DeepDiveLaunchActivity. Only the data URI differs.
        HeroWidgetIntent heroWidgetIntent = new HeroWidgetActivityStarterIntent(TARGET_ACTIVITY);
        heroWidgetIntent.setData("usaaapp://launch/" + alias);

        GroupedListHeroWidget.ListEntry simpleListEntry = new GroupedListHeroWidget.ListEntry(context).setContentIntent(heroWidgetIntent)
                .setVisualStyle(visualStyle)
                .setTertiaryContentCanPeek(peekable) // whether tertiary text can be peeked
                .setTertiaryText(tertiaryText).setPrimaryText(action).setPrimaryIcon(iconUri);

        return simpleListEntry;
    }

    /**
     * Creates a ListEntry that opens the given URL in the app's web view.
     */
    static GroupedListHeroWidget.ListEntry createListEntryWithUrl(Context context, GroupedListHeroWidget.VisualStyle visualStyle, Uri iconUri, int id,
                                                                  String alias, String action, String tertiaryText, String url)
    {
        HeroWidgetIntent heroWidgetIntent = new HeroWidgetActivityStarterIntent(TARGET_ACTIVITY);
        // The url is appended after "url=" exactly as given.
        heroWidgetIntent.setData("usaaapp://webview/nav?url=" + url);

        // The tertiaryText argument is shown as the secondary text here.
        GroupedListHeroWidget.ListEntry simpleListEntry = new GroupedListHeroWidget.ListEntry(context).setContentIntent(heroWidgetIntent)
                .setVisualStyle(visualStyle).setSecondaryText(tertiaryText)
                .setPrimaryText(action).setPrimaryIcon(iconUri);

        return simpleListEntry;
    }

}
