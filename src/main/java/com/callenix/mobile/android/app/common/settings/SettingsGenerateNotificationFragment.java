/*
 * Posts a local status-bar notification, either from the typed title and body or from a preset
 * chosen in a spinner. On API 16 and above each message is first appended to NotificationCache.
 * The cache size then picks the style: a big-text notification for one message, or an inbox
 * notification listing every cached alert. The home-screen widgets are also refreshed on that
 * path. Every post uses notification id 0, so it replaces the previous one. Tapping opens
 * PushNotificationActivity, and dismissing a grouped notification broadcasts a CLEAR_NOTIFICATIONS
 * action to C2DMBroadcastReceiver.
 */
package com.callenix.mobile.android.app.common.settings;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v4.app.NotificationCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.callenix.mobile.android.app.core.notification.C2DMBroadcastReceiver;
import com.callenix.mobile.android.app.core.notification.PushNotificationActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.notification.NotificationCache;
import com.callenix.mobile.android.inf.notification.NotificationDO;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.widget.common.QuickViewMenuHelper;
import com.callenix.mobile.android.widget.common.hero.HeroWidgetHelper;

import java.util.Calendar;
import java.util.LinkedList;

public class SettingsGenerateNotificationFragment extends PreferenceFragment {

    private Spinner spinner = null;
    /**
     * Package-private views assigned in onCreateView; the click listener reads them at click time,
     * so it always posts whatever text is in the boxes then.
     */
    EditText titleEditText = null;
    EditText bodyEditText = null;

    private String notificationString = "";

    private int notificationCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v("message", "9149" + getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.v("hello", "9149");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        final View v = inflater.inflate(R.layout.fragment_generate_notification, container, false);

        final Button notificationButton = (Button) v.findViewById(R.id.notificationButton);

        // grab references to the input text boxes
        titleEditText = (EditText)v.findViewById(R.id.titleEditText);
        bodyEditText = (EditText)v.findViewById(R.id.bodyEditText);

        // show a standard message when one is picked from the spinner
        spinner=(Spinner) v.findViewById(R.id.standardMessageSpinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                    long id) {
                int position = spinner.getSelectedItemPosition();
                // Spinners also report their initial selection after layout, so skipping position
                // 0 stops a notification from firing just because the screen opened.
                if (position != 0) { // Zero is the placeholder line
                    String [] titles = getResources().getStringArray(R.array.notificationsTitle);
                    String [] body = getResources().getStringArray(R.array.notificationsBody);
                    // The preset arrays have no placeholder entry, so they are offset by one:
                    // spinner position 3 uses titles[2] and body[2]. Both arrays need at least one
                    // entry fewer than the spinner has items.
                    showNotification(titles[position - 1], body[position - 1]);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
        });
        
        notificationButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toast appears before the post; empty boxes still produce a notification with
                // empty title and body strings.
                Toast.makeText(getActivity().getApplicationContext(), "notification generated", Toast.LENGTH_LONG).show();
                showNotification(titleEditText.getText().toString(), bodyEditText.getText().toString());
            }
        });

        return v;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    public void showNotification(String title, String body)
    {
        // Set the icon, scrolling text and timestamp
        int icon = R.drawable.icon_48x48;
        CharSequence contentText = body;
        // The current wall-clock time becomes the notification's displayed timestamp.
        long when = Calendar.getInstance().getTimeInMillis();
        CharSequence tickerText = getString(R.string.gcm_th0);
        CharSequence contentTitle = title;

        // Get a reference to the NotificationManager
        String notificationService = Context.NOTIFICATION_SERVICE;
        int deviceAPILevel = android.os.Build.VERSION.SDK_INT;

        // JELLY_BEAN is API 16, the level the expanded big-text and inbox styles below are guarded
        // by.
        boolean isJellyBean = (deviceAPILevel >= android.os.Build.VERSION_CODES.JELLY_BEAN ? true : false);

        if (isJellyBean)
        {
            // Below API 16 nothing is added to the cache, so the count read later reflects only
            // what the cache already held.
            NotificationCache.addNotification(title, body);
        }

        // getActivity() is dereferenced here, so this method only works while the fragment is
        // attached.
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(notificationService);
        // go to the push notification activity
        Intent notificationIntent = new Intent(ApplicationSession.getInstance(), PushNotificationActivity.class);
        // intent to clear the notifications when the notification is dismissed
        Intent broadcastIntent = new Intent(BaseApplicationSession.getInstance(), C2DMBroadcastReceiver.class);
        broadcastIntent.setAction("CLEAR_NOTIFICATIONS");

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent and
        // replaces it, so only the newest extras and flags are in effect.
        PendingIntent deleteIntent = PendingIntent.getBroadcast(BaseApplicationSession.getInstance(), 0,
                broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // The PendingIntent to launch our activity if the user selects this
        // notification
        PendingIntent contentIntent = PendingIntent.getActivity(BaseApplicationSession.getInstance(), 0,
                notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Create notification builder.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(BaseApplicationSession.getInstance());

        // Set notification's when time.
        notificationBuilder.setWhen(when);

        // Set notification ticker text.
        notificationBuilder.setTicker(tickerText);

        // Set notification's small icon.
        notificationBuilder.setSmallIcon(icon);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // The cast requires the cache to hand back a LinkedList; any other List type throws
        // ClassCastException here.
        LinkedList<NotificationDO> notificationsList = (LinkedList<NotificationDO>) NotificationCache.getNotifications();

        // This local shadows the field of the same name; only the cache size matters for the style
        // choice.
        int notificationCount = notificationsList.size();

        if (isJellyBean)
        {
            // With three cached alerts, the inbox gets three lines and the title is replaced. The
            // text reads "3 new notifications" and the badge number is 3. Only this grouped case
            // carries the delete intent.
            if (notificationCount > 1)
            {
                for (NotificationDO ndo : notificationsList)
                {
                    inboxStyle.addLine(ndo.getAlert());
                }

                contentTitle = "You've got notifications";
                contentText = notificationCount + " new notifications";

                // Load up the style
                notificationBuilder.setStyle(inboxStyle);

                notificationBuilder.setDeleteIntent(deleteIntent);

                notificationBuilder.setNumber(notificationCount);
            }
            else
            {
                // With one cached alert (or none), the passed title is kept and the full body is
                // shown as expandable big text.
                bigTextStyle.bigText(body);
                contentText = body;
                notificationBuilder.setStyle(bigTextStyle);
                notificationBuilder.setNumber(notificationCount);
            }

            // fire off an update to the 3rd-party widgets here
            if (DeviceProperties.hasAmazonHomeApis())
            {
                HeroWidgetHelper.updateHeroWidget();
            }
            else
            {
                QuickViewMenuHelper.sendQuickViewDataChangeNotification();
            }
        }

        // Set notification's content text.
        notificationBuilder.setContentText(contentText);

        // Set notification's content title.
        notificationBuilder.setContentTitle(contentTitle);

        // Set notification's content intent.
        notificationBuilder.setContentIntent(contentIntent);

        // Set the notification's vibrate default attribute.
        int notificationDefAttributes = Notification.DEFAULT_VIBRATE;

        // Automatically dismiss notification with content intent is pressed.
        notificationBuilder.setAutoCancel(true);

        // Set the notification's lights default attribute.
        notificationDefAttributes = notificationDefAttributes | Notification.DEFAULT_LIGHTS;

        notificationBuilder.setDefaults(notificationDefAttributes);

        // Build the notification (this combines settings and title).
        Notification notification = notificationBuilder.getNotification();

        if (notification != null)
        {
            Logger.v("Push Notifications:", "Notification object is not null");
        }
        else
        {
            Logger.v("Push Notifications:", "Notification object is null");
        }

        // Pass the notification to the NotificationManager.
        mNotificationManager.notify(0, notification);
    }
}
