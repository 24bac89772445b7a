/*
 * Holds a notification's title and alert text, plus a timestamp taken when the object is built.
 */
package com.callenix.mobile.android.inf.notification;

import android.os.SystemClock;

public class NotificationDO {
    private String title = null;
    private String alert = null;

    @SuppressWarnings("unused")
    private long when;

    NotificationDO(final String title, final String alert) {
        this.title = title;
        this.alert = alert;
        // elapsedRealtime counts from device boot, so this value restarts after a reboot and is
        // not wall-clock time.
        this.when = SystemClock.elapsedRealtime();

    }

    /**
     * @return the title
     */
    public String getTitle() {
        return this.title;
    }

    /**
     * @return the alert
     */
    public String getAlert() {
        return this.alert;
    }
}
