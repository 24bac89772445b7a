/*
 * Keeps a newest-first list of notifications as one JSON string in a shared preference.
 * addNotification reads the whole list, puts the new entry in front and writes it all back.
 * clearNotifications stores an empty string, which getNotifications reads as an empty list.
 */
package com.callenix.mobile.android.inf.notification;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class NotificationCache {

    public static void addNotification(final String alert, final String title) {
        // get as a linked list because we need add to the front.
        final LinkedList<NotificationDO> notificationsList = (LinkedList) NotificationCache.getNotifications();
        final NotificationDO newDO = new NotificationDO(alert, title);
        notificationsList.addFirst(newDO);
        final Gson gson = new Gson();
        final String notificationsString = gson.toJson(notificationsList);
        // Each add serializes the full list again and replaces the stored string.
        SharedPrefsHelper.writeStringSharedPref("NOTIFICATION_STRING", notificationsString);
    }

    public static void clearNotifications() {
        SharedPrefsHelper.writeStringSharedPref("NOTIFICATION_STRING", "");
    }

    public static List<NotificationDO> getNotifications() {
        final String notificationsString = SharedPrefsHelper.retrieveStringSharedPref("NOTIFICATION_STRING");

        LinkedList<NotificationDO> notificationsList = new LinkedList<NotificationDO>();
        // A missing or empty stored string skips parsing and returns the new empty list.
        if (!TextUtils.isEmpty(notificationsString)) {
            final Gson gson = new Gson();
            final Type notificationType = new TypeToken<LinkedList<NotificationDO>>() {
            }.getType();
            try {
                notificationsList = gson.fromJson(notificationsString, notificationType);
            } catch (final JsonSyntaxException jsonSyntaxException) {
                // On malformed JSON the stored value is wiped and the empty list made above is
                // returned.
                clearNotifications();
            }
        }

        return notificationsList;
    }
}
