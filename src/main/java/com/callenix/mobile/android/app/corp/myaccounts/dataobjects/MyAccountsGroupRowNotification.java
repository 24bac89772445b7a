/*
 * Carries the four strings of a notification banner as a Parcelable nested inside
 * MyAccountsGroupRow. The Parcel constructor and writeToParcel both use the order type, title,
 * banner text, message text. notificationType is written to and read from the parcel even though
 * no getter here returns it.
 */
package com.callenix.mobile.android.app.corp.myaccounts.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the values for a Notification Banner
 */
public class MyAccountsGroupRowNotification implements Parcelable {
	private String notificationType;
	private String notificationTitle;
	private String notificationBannerText;
	private String notificationMsgText; 
	
	/**
	 * Getter to capture the notification banner text
	 */
	public String getNotificationBannerText() {
		return notificationBannerText;
	}

	/**
	 * Getter to capture the notification banner header
	 */
	public String getNotificationTitle() {
		return notificationTitle;
	}
	
	/**
	 * Getter to capture the notification banner body
	 */
	public String getNotificationMsgText() {
		return notificationMsgText;
	}

	public MyAccountsGroupRowNotification() {
		
	}
	
    public static final Creator<MyAccountsGroupRowNotification> CREATOR = new Creator<MyAccountsGroupRowNotification>() {
        public MyAccountsGroupRowNotification createFromParcel(Parcel source) {
            return new MyAccountsGroupRowNotification(source);
        }

        public MyAccountsGroupRowNotification[] newArray(int size) {
            return new MyAccountsGroupRowNotification[size];
        }
    };
    
    /**
     * Must read in the same order writeToParcel writes. All four fields are strings, so swapping
     * two reads would silently swap those texts rather than fail.
     */
    public MyAccountsGroupRowNotification(Parcel in) {
    	notificationType = in.readString();
    	notificationTitle = in.readString();
    	notificationBannerText = in.readString();
    	notificationMsgText = in.readString();
    }
    
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(notificationType);
		dest.writeString(notificationTitle);
		dest.writeString(notificationBannerText);
		dest.writeString(notificationMsgText);		
	}
}
