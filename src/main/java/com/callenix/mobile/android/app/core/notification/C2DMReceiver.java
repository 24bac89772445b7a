/*
 * Turns push messages into one status-bar notification, and stores the push registration token and
 * sends it to the server. onMessage reads the message extras. On Jelly Bean and later it adds the
 * message to NotificationCache and reads the cache back. It then shows either an inbox list of
 * every cached alert or an expanded view of the single message, and refreshes the home widget or
 * quick view. Tapping the notification opens PushNotificationActivity with the push id and target
 * alias. Dismissing it broadcasts CLEAR_NOTIFICATIONS to C2DMBroadcastReceiver.
 */
package com.callenix.mobile.android.app.core.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.notification.NotificationCache;
import com.callenix.mobile.android.inf.notification.NotificationDO;
import com.callenix.mobile.android.inf.notification.NotificationsTokenSync;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.widget.common.QuickViewMenuHelper;
import com.callenix.mobile.android.widget.common.hero.HeroWidgetHelper;

import java.util.LinkedList;

/**
 * Handle and perform the initial receive of the intents sent by the C2DM 
 * server to this application. 
 */
public class C2DMReceiver extends C2DMBaseReceiver {
    
    public C2DMReceiver() {
        super(NotificationHelper.getNotificationAccount());
    }

    /**
     * The token is saved under TokensSharedPrefs/PushNotificationToken, the same key
     * PushRegisterUtil reads later, and it is sent to the server only when that write succeeds; if
     * the write fails it is only logged, so the server gets no token from this call.
     */
    @Override
    public void onRegistrered(Context context, String registration) {
    	Logger.v("PUSH onRegistrered method going to write token");
    	if (SharedPrefsHelper.writeStringSharedPref("TokensSharedPrefs", "PushNotificationToken", registration, true)) {
    		Logger.v("PUSH Successfully saved Push Registration");
    		//need to send registration token to usaa server
    		NotificationsTokenSync.sendUSAAPushTokenRegistration(registration);
    	} else {
    		Logger.v("PUSH onRegistrered method cannot write token");
    	}
    }

    @Override
    public void onUnregistered(Context context) {
        super.onUnregistered(context);
    }

    /**
     * Broadcasts a UI refresh action and logs; no notification is posted on error.
     */
    @Override
    public void onError(Context context, String errorId) {
        context.sendBroadcast(new Intent("com.google.ctp.UPDATE_UI"));
        Logger.e("Error has occured");
    }

    @SuppressWarnings("deprecation")
	@Override
    public void onMessage(Context context, Intent intent) {
		
    	// messageCount is filled in only on the Jelly Bean path; below that it stays 0 and is
    	// never shown.
    	int messageCount = 0;
    	int messageSize = 0;
    	String title = "";
        String message = "";
        String badge = "";
        String quiettime = "";
        String tgtAlias = "";
        String pushId = "";
        
        Logger.v("Push Notifications: got message: " + intent.getExtras());

		// Extract the payload from the message
        boolean isJellyBean = false;
        int deviceAPILevel = Build.VERSION.SDK_INT;
		// The cache and the expanded styles are used only on API 16 and above; older devices get a
		// plain notification with just this message's title and text.
		if (deviceAPILevel >= Build.VERSION_CODES.JELLY_BEAN) {
			isJellyBean = true;
		}

        Bundle extras = intent.getExtras();
		// A message with no extras posts nothing at all.
		if (extras != null) {
			title = (String)extras.get("title");
            badge = (String)extras.get("badge");
			message = (String)extras.get("alert");
			quiettime = (String)extras.get("quiettime");
			tgtAlias = (String)extras.get("tgtAlias");
			pushId = (String)extras.get("pushid");
	        
			// The badge number defaults to 1: badge "3" gives 3, while a missing or non-numeric
			// badge such as "x" leaves 1. It is shown only when a single message is cached.
			int counter = 1;
	        if (badge != null) {
		        try {
		        	counter = Integer.parseInt(badge);
					}
		        catch(NumberFormatException nfe){}
	        }
			
			if (message != null) {
				messageSize = message.length();
				Logger.v("USAA PUSH NOTIFICATION", "Push Notifications: messageSize=" + messageSize);
				Logger.v("USAA PUSH NOTIFICATION", "Push Notifications: message=" + message);
			}
			Logger.i("Push Notifications: Target: " + tgtAlias); 
			Logger.i("Push Notifications: Push ID: " + pushId);
			
			String contentTitle = title;
	        String contentText = message;
			
			if (isJellyBean) {
	              // use notification cache to add notification and display concatenated list of notifications
	              NotificationCache.addNotification(title, message);
	        }

			int icon = R.drawable.push_notification_icon;
			long when = System.currentTimeMillis();
			
			CharSequence tickerText = this.getString(R.string.push_notification_ticker);
			
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			
			// PushNotificationActivity reads these two extras to decide where to go: it looks up
			// the push id on the server, or falls back to the target alias, or to the inbox.
			Intent notificationIntent = new Intent(ApplicationSession.getInstance(), PushNotificationActivity.class);
			notificationIntent.putExtra("pushid", pushId);
			notificationIntent.putExtra("tgtAlias", tgtAlias);
			
			// The delete intent is attached only on the Jelly Bean path, where the cache exists.
			Intent dIntent = new Intent(this, C2DMBroadcastReceiver.class);
			dIntent.setAction("CLEAR_NOTIFICATIONS");
            PendingIntent deleteIntent = PendingIntent.getBroadcast(this, 0, dIntent, Intent.FLAG_ACTIVITY_NEW_TASK);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
			if (contentIntent != null) {
				Logger.v("Push Notifications:", "Pending intent is not null");
			} else {
				Logger.v("Push Notifications:", "Pending intent is null");
			}
			
			//A notification has a few required pieces of data.
			//A few of the optional pieces are here as well.
			Notification notification = null;
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setWhen(when);
			builder.setTicker(tickerText);
			builder.setSmallIcon(icon);

            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();


            if (isJellyBean) {
                // if more than one notification show inbox style otherwise show bigtext style
                LinkedList<NotificationDO> notificationList = (LinkedList<NotificationDO>) NotificationCache.getNotifications();
                messageCount = notificationList.size();
                // With more than one cached message, each alert becomes an inbox line and the
                // title and text switch to a summary; for 3 messages the collapsed text reads "3
                // new notifications".
                if (messageCount > 1) {
                    for (NotificationDO nDo : notificationList){
                        inboxStyle.addLine(nDo.getAlert());
                    }
                    contentTitle = "You've got notifications";
                    contentText = messageCount + " new notifications"; //this is the message that displays if device cant support inboxStyle
                    builder.setStyle(inboxStyle);
                    // need to clear notifications from cache if message icon is cleared
                    builder.setDeleteIntent(deleteIntent);
                    builder.setNumber(messageCount); // display number in top banner
                } else {
                    bigStyle.bigText(message);
                    contentText = message;
                    builder.setStyle(bigStyle);
                    builder.setDeleteIntent(deleteIntent);
                    builder.setNumber(counter); // display number in top banner
                }
				// The widget or quick view is refreshed after every cache change, using the
				// home-API check to choose which one.
				if (DeviceProperties.hasAmazonHomeApis())
					HeroWidgetHelper.updateHeroWidget();
				else
					QuickViewMenuHelper.sendQuickViewDataChangeNotification();

			}
			
			// Title and text are set after the style branch so that the summary values, when
			// chosen, win over the raw message.
			builder.setContentText(contentText);
			builder.setContentTitle(contentTitle);
			builder.setContentIntent(contentIntent);
			int defaults = 0;
                // A quiettime of "true" in any letter case only drops the sound; lights and
                // vibration are always requested.
                if (quiettime != null
                        && "true".equalsIgnoreCase(quiettime)) {
                } else {
                    defaults |= Notification.DEFAULT_SOUND;
                }
				
                defaults |= Notification.DEFAULT_LIGHTS;
                builder.setAutoCancel(true);
				defaults |= Notification.DEFAULT_VIBRATE;
				builder.setDefaults(defaults);
			// getNotification is the deprecated builder call that the method-level suppression
			// covers.
			notification = builder.getNotification();
			if (notification != null) {
				Logger.v("Push Notifications:", "Notification object is not null");
			} else {
				Logger.v("Push Notifications:", "Notification object is null");
			}
			// The fixed id 1 makes each new message replace the shown notification instead of
			// stacking, which is why the cache rebuilds the full list every time.
			mNotificationManager.notify(1, notification);
			
		}
    }
}
