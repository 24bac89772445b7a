package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Data Object for the GetBankProductEligibilityInfo service call
*/
public class GetBankProductEligibilityInfoDO
{

	/**
	 * Will hold the eligibility message
	 */
	private String eligibility = null;

    /**
	  * Will hold the eligibility code
	  */
	private String eligibilityCode = null;

    /**
	  * A list of decline reasons
	  */
	private BankProductEligibilityDeclineReason[] declineReasons = null;

    /**
	  * The WCM URL
	  */
	private String wcmURL = null;

    /**
	 * @return the eligibility
	 */
	public String getEligibility()
	{
		// Null unless a value was assigned, since every field here starts as null.
		return eligibility;
	}

    /**
	 * @return the wcmURL
	 */
	public String getWcmURL()
	{
		// Returned as a plain string; nothing here checks that it is a well-formed URL.
		return wcmURL;
	}
}
