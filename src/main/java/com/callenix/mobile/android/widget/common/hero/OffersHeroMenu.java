/*
 * Turns the offers returned by QuickViewWidgetStorage.getOffers, which keeps only offers stored
 * under 48 hours ago by elapsed realtime, into a hero-widget group whose entries open each offer's
 * URL. The group is built on the first getHeroMenu call and cached, while shouldShowMenu re-reads
 * storage on every call.
 */
package com.callenix.mobile.android.widget.common.hero;

import android.content.Context;

import com.amazon.device.home.GroupedListHeroWidget;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.widget.common.QuickViewOffersDO;
import com.callenix.mobile.android.widget.common.QuickViewWidgetStorage;

import java.util.ArrayList;
import java.util.List;

public class OffersHeroMenu implements IHeroMenu
{
    GroupedListHeroWidget.Group offersGroup;

    @Override
    public GroupedListHeroWidget.Group getHeroMenu()
    {
        if (offersGroup == null)
        {
            offersGroup = new GroupedListHeroWidget.Group();
            offersGroup.setListEntries(getListEntries(BaseApplicationSession.getInstance()));
        }
        return offersGroup;
    }

    /**
     * Public and static, unlike the other menus, so entries can be built without an instance and
     * without touching offersGroup.
     */
    public static List<GroupedListHeroWidget.ListEntry> getListEntries(final Context context)
    {
        List<GroupedListHeroWidget.ListEntry> offersGroupListEntries = new ArrayList<GroupedListHeroWidget.ListEntry>();

        ArrayList<QuickViewOffersDO> offersList = (ArrayList<QuickViewOffersDO>) QuickViewWidgetStorage.getOffers();
        for (QuickViewOffersDO offer : offersList)
        {
            Logger.v("Offers={} {} {}", offer.getTitle(), offer.getSubTitle(), offer.getUrl());
            // Uses the DEFAULT visual style rather than PEEKABLE; the title is the primary text
            // and the subtitle the secondary text, and the URL is appended to the webview deep
            // link.
            offersGroupListEntries.add(HeroWidgetHelper.createListEntryWithUrl(context, GroupedListHeroWidget.VisualStyle.DEFAULT, null, 0, "",
                    offer.getTitle(), offer.getSubTitle(), offer.getUrl()));
        }

        return offersGroupListEntries;
    }

    @Override
    public boolean shouldShowMenu()
    {
        // Calls getOffers again, so the 48-hour filter is applied afresh here, and an offer can
        // age out between this check and the group cached earlier.
        boolean shouldShowMenu = ( ! QuickViewWidgetStorage.getOffers().isEmpty() );
        return shouldShowMenu;
    }

    @Override
    public int getGroupNameResource()
    {
        return R.string.offers_heroGroupName;
    }
}
