/*
 * Holds an alert's display name, id, link name and url as strings, and is parcelable. There is no
 * no-argument constructor, so instances come only from the Parcel constructor, which reads the
 * four strings in the order writeToParcel writes them.
 */
package com.callenix.mobile.android.app.bank.accounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * AlertDO container
 */
public class AlertDO implements Parcelable
{
    private String displayName;
    private String alertId;
    private String displayLinkName;
    private String url;

    public String getDisplayName()
    {
        return displayName;
    }

    public String getAlertId()
    {
        return alertId;
    }

    public String getDisplayLinkName()
    {
        return displayLinkName;
    }

    public String getUrl()
    {
        return url;
    }

    /**
     * Parcelable needed methods
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(displayName);
        dest.writeString(alertId);
        dest.writeString(displayLinkName);
        dest.writeString(url);

    }

    /**
     * Read order must stay displayName, alertId, displayLinkName, url to match writeToParcel.
     */
    public AlertDO(Parcel in)
    {
        this.displayName = in.readString();
        this.alertId = in.readString();
        this.displayLinkName = in.readString();
        this.url = in.readString();
    }

    /**
     * Framework hook that rebuilds an alert through the Parcel constructor.
     */
    public static final Creator<AlertDO> CREATOR = new Creator<AlertDO>()
    {
        public AlertDO createFromParcel(Parcel source)
        {
            return new AlertDO(source);
        }

        public AlertDO[] newArray(int size)
        {
            return new AlertDO[size];
        }
    };

}
