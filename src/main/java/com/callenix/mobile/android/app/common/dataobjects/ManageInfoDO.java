/*
 * Pairs an action name with its URL and moves both through a Parcel, writing the name, then the
 * URL, and reading them back in that order.
 */
package com.callenix.mobile.android.app.common.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds the name and URL of a manage action.
 *
 */
public class ManageInfoDO implements Parcelable{

	private String actionName;
	private String actionURL;
	
	/**
	 * @return the actionName
	 */
	public String getActionName() {
		return actionName;
	}
	
	/**
	 * @return the actionURL
	 */
	public String getActionURL() {
		return actionURL;
	}
	
	
	/**
	 * Both fields stay null with this constructor, because the class has no setters.
	 */
	public ManageInfoDO(){}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(actionName);
		out.writeString(actionURL);
	}
	
	  public static final Parcelable.Creator<ManageInfoDO> CREATOR = new Parcelable.Creator<ManageInfoDO>() {
		  
	        @Override
	        public ManageInfoDO createFromParcel(Parcel source) {
	            return new ManageInfoDO(source);
	        }

	        @Override
	        public ManageInfoDO[] newArray(int size) {
	            return new ManageInfoDO[size];
	        }

	    };
	    
	    /**
	     * Reads the name before the URL to mirror writeToParcel; reversing either side would swap
	     * the two values.
	     */
	    public ManageInfoDO(Parcel in) {
	    	actionName = in.readString();
	    	actionURL = in.readString();
	    }
}
