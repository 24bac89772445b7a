/*
 * Maps hero-widget titles to drawable icons using two parallel string-array resources, and gives
 * each icon either as a resource id or as a file URI in the external cache. The URIs from
 * getHeroIconUri point to existing files only after copyHeroImagesToExternalLocation has written
 * the PNGs. getHeroIconMapping rebuilds its list from resources on each call.
 */
package com.callenix.mobile.android.widget.common.hero;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.ImageCache;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;

public class HeroIconHelper
{
    public static void copyHeroImagesToExternalLocation()
    {
        ArrayList<USAAMenuItem> heroDataList = getHeroIconMapping();
        for (int i = 0; i < heroDataList.size(); i++)
        {
            // Decodes each mapped drawable and writes it through ImageCache as "<imageName>.png",
            // the name getHeroIconUri later builds into its path.
            ImageCache.writeImageCache(heroDataList.get(i).getImageName() + ".png", BitmapFactory.decodeResource(ApplicationSession.getInstance()
                    .getResources(), heroDataList.get(i).getImageResource()), ApplicationSession.getInstance());
        }
        Logger.v("ImageCache Directory=" + BaseApplicationSession.getInstance().getExternalCacheDir() + "/CachedImages/");
    }

    public static int getQuickViewIcon(String imageStr, ArrayList<USAAMenuItem> heroData)
    {
        // Get the icon for the QuickView Widget
        if (!TextUtils.isEmpty(imageStr))
        {
            for (int i = 0; i < heroData.size(); i++)
            {
                // Linear search with an exact, case-sensitive title match, where the first match
                // wins; 0 is returned for an empty or null title or when nothing matches.
                if (heroData.get(i).getTitle().equals(imageStr))
                {
                    return heroData.get(i).getImageResource();
                }
            }
        }

        return 0;
    }

    // Used by the hero widget menus
    public static Uri getHeroIconUri(String imageStr, ArrayList<USAAMenuItem> heroData)
    {
        if (!TextUtils.isEmpty(imageStr))
        {
            for (int i = 0; i < heroData.size(); i++)
            {
                // Same title match as getQuickViewIcon, but the result is a file URI under the
                // external cache's CachedImages folder; the title "Home" with image name "home"
                // gives a path ending in "/CachedImages/home.png".
                if (heroData.get(i).getTitle().equals(imageStr))
                {
                    // The file is written by copyHeroImagesToExternalLocation()
                    return Uri.parse("file:///" + BaseApplicationSession.getInstance().getExternalCacheDir() + "/CachedImages/"
                            + heroData.get(i).getImageName() + ".png");
                }
            }
        }

        // With no match the result is an empty Uri rather than null.
        return Uri.parse("");
    }

    public static ArrayList<USAAMenuItem> getHeroIconMapping()
    {
        ArrayList<USAAMenuItem> heroData = new ArrayList<USAAMenuItem>();
        String[] heroWidgetArray = ApplicationSession.getInstance().getResources().getStringArray(R.array.heroWidget);
        // The arrays are read in parallel: item i of heroWidget is the title and item i of
        // heroWidgetIcons is its drawable name, so heroWidgetIcons must be at least as long as
        // heroWidget.
        String[] heroWidgetIconArray = ApplicationSession.getInstance().getResources().getStringArray(R.array.heroWidgetIcons);

        USAAMenuItem menuItem = null;
        for (int i = 0; i < heroWidgetArray.length; i++)
        {
            // getIdentifier resolves the drawable by name at runtime and gives 0 when none has
            // that name; setImageName keeps the name for the cached PNG file.
            menuItem = new USAAMenuItem(heroWidgetArray[i], "", ApplicationSession.getInstance().getResources()
                    .getIdentifier(heroWidgetIconArray[i], "drawable", ApplicationSession.getInstance().getPackageName()), null, null);
            menuItem.setImageName(heroWidgetIconArray[i]);
            heroData.add(menuItem);
        }
        return heroData;
    }

}
