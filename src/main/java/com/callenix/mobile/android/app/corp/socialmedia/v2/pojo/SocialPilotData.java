package com.callenix.mobile.android.app.corp.socialmedia.v2.pojo;

/**
 * This Object Represents the social pilot status data retrieved from the service.
 * 
 * 
 */
public class SocialPilotData
{
    /**
     * Unset fields stay null for the status and false for disableOptin.
     */
    private String mobilePilotStatus;

    private boolean disableOptin;
    
	/**
	 * @return the mobilePilotStatus
	 */
	public String getMobilePilotStatus() {
		return mobilePilotStatus;
	}

	/**
	 * @return the disableOptin
	 */
	public boolean isDisableOptin() {
		return disableOptin;
	}
}
