package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Decline reason of the bank product eligibility service call
*/
public class BankProductEligibilityDeclineReason
{
    }
