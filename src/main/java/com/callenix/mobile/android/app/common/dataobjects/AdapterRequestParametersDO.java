/*
 * Bundles a service URL, operation name, security level, version and an array of request
 * parameters so they can be passed through a Parcel. The only constructor takes a Parcel, so
 * instances are rebuilt from one.
 */
package com.callenix.mobile.android.app.common.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class AdapterRequestParametersDO implements Parcelable{
	
	private String serviceURL;
	private String operationName;
	private String securityLevel;
	private String version;
	private RequestParametersDO [] parameters;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serviceURL);
		dest.writeString(operationName);
		dest.writeString(securityLevel);
		dest.writeString(version);
		// Records each element's class with its data so the reader can recreate it.
		dest.writeParcelableArray(parameters, 0);
	}

	  public static final Parcelable.Creator<AdapterRequestParametersDO> CREATOR = 
	    	new Parcelable.Creator<AdapterRequestParametersDO>() {
	        @Override
	        public AdapterRequestParametersDO createFromParcel(Parcel in) {
	            return new AdapterRequestParametersDO(in);
	        }

	        @Override
	        public AdapterRequestParametersDO[] newArray(int size) {
	            return new AdapterRequestParametersDO[size];
	        }
	    };
	    
	    public AdapterRequestParametersDO(Parcel in){
	    	serviceURL = in.readString();
	    	operationName = in.readString();
	    	securityLevel = in.readString();
	    	version = in.readString();
	    	// The class loader lets the elements be recreated. The returned array's runtime type
	    	// is Parcelable[], so it is copied into a new RequestParametersDO[], because casting
	    	// the array itself would throw.
	    	Parcelable[] parcelUncasted = in.readParcelableArray(RequestParametersDO.class.getClassLoader());
	    	// If the parcel held no array, parameters stays null.
	    	if(parcelUncasted!=null)
	    		parameters= Arrays.copyOf(parcelUncasted, parcelUncasted.length, RequestParametersDO[].class);
	    	
	    }
	
}
