/*
 * Holds one agent, slot and URL entry of the dynamic grammar and carries it across a Parcel. The
 * constructor reads the three strings in exactly the order writeToParcel writes them (agent, slot,
 * url), so changing either method means changing the other.
 */
package com.callenix.mobile.android.app.core.session.dynamicgrammar;

import android.os.Parcel;
import android.os.Parcelable;

public class DynamicGrammarAgentDO implements Parcelable 
{
	public static final Parcelable.Creator<DynamicGrammarAgentDO> CREATOR = new Parcelable.Creator<DynamicGrammarAgentDO>()
	{
		@Override
		public DynamicGrammarAgentDO createFromParcel(Parcel source) 
		{
			return new DynamicGrammarAgentDO(source);
		}

		@Override
		public DynamicGrammarAgentDO[] newArray(int size) 
		{
			return new DynamicGrammarAgentDO[size];
		}
	};
	
	private String agent;
	private String slot;
	private String url;
	
	public String getSlot() 
	{
		return slot;
	}
	
	public String getUrl()
	{
		return url;
	}
	
	@Override
	public String toString()
	{
		return "Agent: " +agent + " Slot: "+slot + " URL: "+url;		
	}

	public DynamicGrammarAgentDO(Parcel in)
	{
		agent = in.readString();
		slot = in.readString();
		url = in.readString();
	}
	
	
	@Override
	public int describeContents() 
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeString(agent);
		dest.writeString(slot);
		dest.writeString(url);
	}
	
}
