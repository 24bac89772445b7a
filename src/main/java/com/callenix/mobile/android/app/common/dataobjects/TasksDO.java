/*
 * Describes a task by an integer type, a name and a context string, plus an optional set of
 * request parameters. writeToParcel flattens the whole task into a Parcel, nested parameters
 * included, and the Parcel constructor reads it back in the same order. The nested object is
 * stored with its class name so it can be rebuilt inside the task's own parcel.
 */
package com.callenix.mobile.android.app.common.dataobjects;

import android.os.Parcel;
import android.os.Parcelable;

public class TasksDO implements Parcelable{

	private int type;
	private String name;
	private String context;
	private AdapterRequestParametersDO adapterRequestParameters;
	
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the context
	 */
	public String getContext() {
		return context;
	}
	/**
	 * @param context the context to set
	 */
	public void setContext(String context) {
		this.context = context;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return the adapterRequestParameters
	 */
	public AdapterRequestParametersDO getAdapterRequestParameters() {
		return adapterRequestParameters;
	}
	
	public TasksDO(){}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Written as type, context, name, with context before name (unlike the field
		// declarations); the Parcel constructor reads in this same order.
		out.writeInt(type);
		out.writeString(context);
		out.writeString(name);
		// Writes the nested object's class name before its fields so the reader can find its
		// CREATOR. A null parameters object is written as null and comes back null.
		out.writeParcelable(adapterRequestParameters, 0);
	}
	
	  public static final Parcelable.Creator<TasksDO> CREATOR = new Parcelable.Creator<TasksDO>() {
		  
	        @Override
	        public TasksDO createFromParcel(Parcel source) {
	            return new TasksDO(source);
	        }

	        @Override
	        public TasksDO[] newArray(int size) {
	            return new TasksDO[size];
	        }

	    };
	    
	    public TasksDO(Parcel in) {
	    	type = in.readInt();
	    	context = in.readString();
	    	name = in.readString();
	    	// Passes the parameters class's loader so the nested object's class can be resolved
	    	// when it is recreated.
	    	adapterRequestParameters = (AdapterRequestParametersDO) in.readParcelable(AdapterRequestParametersDO.class.getClassLoader());
	    }
}
