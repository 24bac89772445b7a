package com.callenix.mobile.android.widget.common;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores QuickView claims and offers as JSON strings in shared preferences. An empty string means
 * nothing is stored.
 */
public class QuickViewWidgetStorage
{
    public static void storeClaims(List<QuickViewClaimsDO> claims)
    {
        // claims must not be null. An empty list clears the stored value, so getClaims() then
        // returns an empty list.
        if (claims.isEmpty())
            SharedPrefsHelper.writeStringSharedPref("QuickViewWidgetClaimsSharedPref", "");
        else
        {
            Gson gson = new Gson();
            String claimsString = gson.toJson(claims);
            SharedPrefsHelper.writeStringSharedPref("QuickViewWidgetClaimsSharedPref", claimsString);
        }
    }

    public static List<QuickViewClaimsDO> getClaims()
    {
        String claimsString = SharedPrefsHelper.retrieveStringSharedPref("QuickViewWidgetClaimsSharedPref");
        ArrayList<QuickViewClaimsDO> claimsList = new ArrayList<QuickViewClaimsDO>();
        if (TextUtils.isEmpty(claimsString))
        {
            return claimsList;
        }

        // convert json string back into List
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the element type, so Gson builds
        // QuickViewClaimsDO objects rather than maps.
        Type listType = new TypeToken<ArrayList<QuickViewClaimsDO>>()
        {
        }.getType();

        try
        {
            // If parsing fails, claimsList stays the empty list created above.
            claimsList = gson.fromJson(claimsString, listType);
        }
        catch (JsonSyntaxException jse)
        {
            // Stored data can't be parsed; clear it
            SharedPrefsHelper.writeStringSharedPref("QuickViewWidgetClaimsSharedPref", "");
        }

        return claimsList;
    }

    public static void storeOffers(List<QuickViewOffersDO> offers)
    {
        // Unlike storeClaims(), an empty list leaves the stored offers untouched. They then drop
        // out of getOffers() only by age.
        if (!offers.isEmpty())
        {
            Gson gson = new Gson();
            String offersString = gson.toJson(offers);
            SharedPrefsHelper.writeStringSharedPref("QuickViewWidgetOffersSharedPref", offersString);
        }
    }

    public static List<QuickViewOffersDO> getOffers()
    {
        String offersString = SharedPrefsHelper.retrieveStringSharedPref("QuickViewWidgetOffersSharedPref");
        ArrayList<QuickViewOffersDO> offersList = new ArrayList<QuickViewOffersDO>();
        if (TextUtils.isEmpty(offersString))
        {
            return offersList;
        }

        // convert json string back into List
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<QuickViewOffersDO>>()
        {
        }.getType();

        try
        {
            offersList = gson.fromJson(offersString, listType);
        }
        catch (JsonSyntaxException jse)
        {
            // Stored data can't be parsed; clear it
            SharedPrefsHelper.writeStringSharedPref("QuickViewWidgetOffersSharedPref", "");
        }

        // Keep only the offers that were stored less than 2 days ago
        List<QuickViewOffersDO> retOffersList = new ArrayList<QuickViewOffersDO>();
        for (QuickViewOffersDO offer : offersList)
        {
            // NOTE: SystemClock.elapsedRealtime() = number of ms since the system was last booted
            long timeSinceOfferStored = SystemClock.elapsedRealtime() - offer.getTimestamp();
            // 24 * 2 * 3,600,000 = 172,800,000 ms, which is 48 hours.
            // A negative age means the device rebooted since the offer was stored, so it is treated as stale.
            if (timeSinceOfferStored >= 0 && timeSinceOfferStored < (24L * 2L * 3600000L)) // 24h/day * 2 days * 3,600,000 ms/h
                retOffersList.add(offer);
        }

        return retOffersList;
    }

}
