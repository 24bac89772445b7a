/*
 * Receives the reply to a phone nickname service call. Error replies are only logged. A reply with
 * return code 0 and a response object carrying a NickNameResponseDO has its nickname written to
 * the "PhoneNickname" shared preference, but only when it differs from the stored value. Any other
 * return code leaves the preference untouched.
 */
package com.callenix.mobile.android.app.common.settings.utils;

import com.callenix.mobile.android.app.common.settings.dataobjects.NickNameResponseDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

public class PhoneNickNameDelegate implements IClientServicesDelegate 
{

	@Override
	public void onErrorResponse(USAAServiceRequest usaaRequest, USAAServiceInvokerException ex) 
	{
		Logger.e("PhoneNicknameDelegate", "Error Response!");
		if(ex!=null){
			Logger.e("PhoneNicknameDelegate", "Error response with Phone Nickname response. Error:" +ex.getMessage());
			
		}		
	}

	@Override
	public void onResponse(USAAServiceRequest usaaRequest,USAAServiceResponse usaaResponse) 
	{
		String phoneNickName = "";
		Logger.v("PhoneNicknameDelegate", "*****PhoneNicknmae update Service Response Received.*****");
		Logger.v("PhoneNicknameDelegate", "RequestStatus: " + usaaResponse.getRequestStatus());
		Logger.v("PhoneNicknameDelegate", "ReturnCode: " + usaaResponse.getReturnCode());
		Logger.v("PhoneNicknameDelegate", "ResponseObject: " + usaaResponse.getResponseObject());

		// Only return code 0 counts as success; the logging above runs for every reply.
		if (usaaResponse.getReturnCode() == 0)
		{
			Logger.v("PhoneNicknameDelegate", "ReturnCode == 0");
			if(usaaResponse.getResponseObject()!=null)
			{
				// The cast is unchecked, so a response object of any other type throws
				// ClassCastException here.
				NickNameResponseDO nickNameResponseDO = (NickNameResponseDO) usaaResponse.getResponseObject();

				if(nickNameResponseDO!=null)
				{
					phoneNickName= nickNameResponseDO.getNickname();
					Logger.v("PhoneNicknameDelegate", "phoneNickName returned="+phoneNickName);
				}
				String currNickName;
				currNickName=SharedPrefsHelper.retrieveStringSharedPref("PhoneNickname");
				// Skips the write when the stored nickname already matches the returned one.
				if(!currNickName.equals(phoneNickName)){
					SharedPrefsHelper.writeStringSharedPref("PhoneNickname", phoneNickName);
				}
			}
			
		}
	}

}
