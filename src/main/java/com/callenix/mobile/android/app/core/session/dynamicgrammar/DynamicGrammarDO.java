/*
 * Wraps the array of DynamicGrammarAgentDO entries that make up a dynamic grammar and moves it
 * either as a Parcel or as JSON. create parses JSON into a new instance through Gson, serialize
 * produces the JSON of the details field, and the Parcel constructor mirrors writeToParcel's
 * single array write.
 */
package com.callenix.mobile.android.app.core.session.dynamicgrammar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.Arrays;

/**
 * This is the DO that can be serialized from JSON.
 */
public class DynamicGrammarDO implements Parcelable
{

	public static Parcelable.Creator<DynamicGrammarDO> CREATOR = new Parcelable.Creator<DynamicGrammarDO>() 
	{
		@Override
		public DynamicGrammarDO createFromParcel(Parcel in) 
		{
			return new DynamicGrammarDO(in);
		}

		@Override
		public DynamicGrammarDO[] newArray(int size) 
		{
			return new DynamicGrammarDO[size];
		}
	};

	private DynamicGrammarAgentDO[] details;

	public DynamicGrammarAgentDO[] getDetails() 
	{
		return details;
	}

	public DynamicGrammarDO(Parcel in)
	{
		Parcelable[] detailsParcelable = in.readParcelableArray(DynamicGrammarAgentDO.class.getClassLoader());
		// A null array in the parcel leaves details null, so getDetails can return null.
		if (detailsParcelable != null)
		{
			// Arrays.copyOf converts the Parcelable[] to the typed array, because
			// readParcelableArray does not return DynamicGrammarAgentDO[].
			details = Arrays.copyOf(detailsParcelable, detailsParcelable.length, DynamicGrammarAgentDO[].class);
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeParcelableArray(details, 0);
	}

	public String serialize() 
	{
		Gson gson = new Gson();
        // Converts to JSON twice, once for the log line and once for the returned value.
        Logger.i("DynamicGrammarDO ---> serialize :  " + gson.toJson(this));

		return gson.toJson(this);
	}

	public static DynamicGrammarDO create(String serializedData)
	{
		Gson gson = new Gson();
		
		return gson.fromJson(serializedData, DynamicGrammarDO.class);
	}
}
