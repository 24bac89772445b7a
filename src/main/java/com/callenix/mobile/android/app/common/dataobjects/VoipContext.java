package com.callenix.mobile.android.app.common.dataobjects;

import java.io.Serializable;

/**
 * Call settings for a voice session. The flags are kept as the raw strings received and are
 * interpreted by the is...Enabled methods.
 */
public class VoipContext implements Serializable {
	/**
	 * Fixed so that changes to the fields do not alter the stream identity. Changing this value
	 * makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -6819070379203331915L;
	private String callBackNumberFlag;

	private String defaultMessage;

	private String evaMessage;

	private String memberIntent;

	private String waitTimeFlag;
	/** Feature disclosure switch */
    private String disclosureEnabledFlag;
    /** Feature disclosure text from wcm */
    private String wcmDisclosureText;	
	/**
	 * @return the memberIntent
	 */
	public String getMemberIntent() {
		return memberIntent;
	}
	/**
	 * @param memberIntent the memberIntent to set
	 */
	public void setMemberIntent(String memberIntent) {
		this.memberIntent = memberIntent;
	}
	/**
	 * @return the evaMessage
	 */
	public String getEvaMessage() {
		return evaMessage;
	}
	/**
	 * @param evaMessage the evaMessage to set
	 */
	public void setEvaMessage(String evaMessage) {
		this.evaMessage = evaMessage;
	}
	/**
	 * @return the defaultMessage
	 */
	public String getDefaultMessage() {
		return defaultMessage;
	}
	/**
	 * @param defaultMessage the defaultMessage to set
	 */
	public void setDefaultMessage(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}
	/**
	 * @return the waitTimeFlag
	 */
	public String getWaitTimeFlag() {
		return waitTimeFlag;
	}
	/**
	 * @param waitTimeFlag the waitTimeFlag to set
	 */
	public void setWaitTimeFlag(String waitTimeFlag) {
		this.waitTimeFlag = waitTimeFlag;
	}
	/**
	 * @return the callBackNumberFlag
	 */
	public String getCallBackNumberFlag() {
		return callBackNumberFlag;
	}
	/**
	 * @param callBackNumberFlag the callBackNumberFlag to set
	 */
	public void setCallBackNumberFlag(String callBackNumberFlag) {
		this.callBackNumberFlag = callBackNumberFlag;
	}
	public boolean isWaitTimeEnabled()
	{
		// True only for exactly "1" or "true" in any case. Null, "0", "yes" and " true" with a
		// leading space all give false.
		return (waitTimeFlag!=null && (waitTimeFlag.equals("1") || waitTimeFlag.equalsIgnoreCase("true")));
	}
	
/**
 * setDisclosureEnabledFlag 
 * @param disclosureEnabledFlag - feature disclosure switch
 */
	public void setDisclosureEnabledFlag(String disclosureEnabledFlag)
	{
		this.disclosureEnabledFlag = disclosureEnabledFlag; 
	}
	
	/**
	 * getDisclosureFlag 
	 * @return String - disclosureEnabledFlag feature disclosure switch
	 */
	public String getDisclosureFlag()
	{
		return disclosureEnabledFlag; 
	}

	
	/**
	 * isDisclosureEnabled.
	 * Returns true if switch from service response is equal to 1 or true. 
	 * 
	 * @return true, if switch from service response is equal to 1 or true.
	 */
	public boolean isDisclosureEnabled()
	{
		// Same rule as isWaitTimeEnabled: only "1" or case-insensitive "true".
		return (disclosureEnabledFlag!=null && (disclosureEnabledFlag.equals("1") || disclosureEnabledFlag.equalsIgnoreCase("true")));
	}

	/**
	 * setWcmDisclosureText 
	 * @param disclosureText - Disclosure text from Wcm 
	 */
	public void setWcmDisclosureText(String disclosureText)
	{
		this.wcmDisclosureText = disclosureText; 
	}

	/**
	 * getWcmDisclosureText 
	 * @return wcmDisclosureText - Disclosure text from Wcm 
	 */
	public String getWcmDisclosureText()
	{
		return wcmDisclosureText; 
	}
		

	public boolean isCallBackNumberEnabled()
	{
		// Same rule as isWaitTimeEnabled: only "1" or case-insensitive "true".
		return (callBackNumberFlag!=null && (callBackNumberFlag.equals("1") || callBackNumberFlag.equalsIgnoreCase("true")));
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Covers the same six fields that equals compares. wcmDisclosureText is excluded from
		// both, so the two methods stay consistent. Nulls contribute 0.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((callBackNumberFlag == null) ? 0 : callBackNumberFlag.hashCode());
		result = prime * result
				+ ((defaultMessage == null) ? 0 : defaultMessage.hashCode());
		result = prime * result
				+ ((evaMessage == null) ? 0 : evaMessage.hashCode());
		result = prime * result
				+ ((memberIntent == null) ? 0 : memberIntent.hashCode());
		result = prime * result
				+ ((waitTimeFlag == null) ? 0 : waitTimeFlag.hashCode());
		result = prime * result
		+ ((disclosureEnabledFlag == null) ? 0 : disclosureEnabledFlag.hashCode());
		return result;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		VoipContext other = (VoipContext) obj;
		if (callBackNumberFlag == null) {
			if (other.callBackNumberFlag != null)
				return false;
		} else if (!callBackNumberFlag.equals(other.callBackNumberFlag))
			return false;
		if (defaultMessage == null) {
			if (other.defaultMessage != null)
				return false;
		} else if (!defaultMessage.equals(other.defaultMessage))
			return false;
		if (evaMessage == null) {
			if (other.evaMessage != null)
				return false;
		} else if (!evaMessage.equals(other.evaMessage))
			return false;
		if (memberIntent == null) {
			if (other.memberIntent != null)
				return false;
		} else if (!memberIntent.equals(other.memberIntent))
			return false;
		if (waitTimeFlag == null) {
			if (other.waitTimeFlag != null)
				return false;
		} else if (!waitTimeFlag.equals(other.waitTimeFlag))
			return false;
		if (disclosureEnabledFlag == null) {
			if (other.disclosureEnabledFlag != null)
				return false;
		} else if (!disclosureEnabledFlag.equals(other.disclosureEnabledFlag))
			return false;
		return true;
	}
}
