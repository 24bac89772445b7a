/*
 * Turns the claims saved through QuickViewWidgetStorage into one hero-widget group whose entries
 * open each claim's URL through createListEntryWithUrl. getHeroMenu builds the group once per
 * instance and caches it, while shouldShowMenu decodes storage again on every call rather than
 * looking at the cached group.
 */
package com.callenix.mobile.android.widget.common.hero;

import android.content.Context;

import com.amazon.device.home.GroupedListHeroWidget;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.widget.common.QuickViewClaimsDO;
import com.callenix.mobile.android.widget.common.QuickViewWidgetStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * Hero menu showing all stored claims; it is hidden when there are none.
 */
public class ClaimsHeroMenu implements IHeroMenu
{
    /**
     * Null until the first getHeroMenu call; after that the same group is returned, so later
     * storage changes do not reach it.
     */
    GroupedListHeroWidget.Group claimsGroup;

    @Override
    public GroupedListHeroWidget.Group getHeroMenu()
    {
        if (claimsGroup == null)
        {
            claimsGroup = new GroupedListHeroWidget.Group();
            claimsGroup.setListEntries(getListEntries(BaseApplicationSession.getInstance()));
        }
        return claimsGroup;
    }

    private List<GroupedListHeroWidget.ListEntry> getListEntries(final Context context)
    {
        List<GroupedListHeroWidget.ListEntry> claimsGroupListEntries = new ArrayList<GroupedListHeroWidget.ListEntry>();

        // The cast depends on getClaims returning an ArrayList; an empty or unparsable stored
        // value yields an empty list and so no entries.
        ArrayList<QuickViewClaimsDO> claimsList = (ArrayList<QuickViewClaimsDO>) QuickViewWidgetStorage.getClaims();
        for (QuickViewClaimsDO claim : claimsList)
        {
            // The claim detail becomes the primary text and the claim date the secondary text,
            // because createListEntryWithUrl puts its tertiaryText argument in the secondary slot;
            // no icon is set.
            claimsGroupListEntries.add(HeroWidgetHelper.createListEntryWithUrl(context, GroupedListHeroWidget.VisualStyle.PEEKABLE, null, 0, null,
                    claim.getClaimDetail(), claim.getClaimDate(), claim.getClaimURL()));
        }

        return claimsGroupListEntries;
    }

    @Override
    public boolean shouldShowMenu()
    {
        // Decodes the stored JSON again, so the answer follows the current stored value.
        int claimsSize = QuickViewWidgetStorage.getClaims().size();

        Logger.v("claimsGroupListEntries.size()={}", claimsSize);

        boolean shouldShowMenu = (claimsSize > 0);
        Logger.v("claimsGroupListEntries shouldShowMenu={}", shouldShowMenu);
        return shouldShowMenu;
    }

    @Override
    public int getGroupNameResource()
    {
        return R.string.claims_heroGroupName;
    }

}
