package com.callenix.mobile.android.app.corp.socialmedia.v2.pojo;

/**
 * This Object Represents the data to be retrieved from the service for 'processTwitterData' service.
 * 
 * 
 */
public class TwitterData
{

    /**
     * Same shape as FacebookData without a display name; used for processTwitterData requests.
     */
    private String redirectURL;

    private boolean isRegistered;

    private String disableOptinMessage;
    
	private boolean isMemberMinor;
    
	public String getRedirectURL()
	{
		return redirectURL;
	}

	public boolean isRegistered()
	{
		return isRegistered;
	}	

	public String getDisableOptinMessage()
	{
		return disableOptinMessage;
	}
	
	public boolean isMemberMinor() {
		return isMemberMinor;
	}
	
}
