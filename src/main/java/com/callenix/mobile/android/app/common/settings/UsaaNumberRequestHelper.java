package com.callenix.mobile.android.app.common.settings;

import com.callenix.mobile.android.app.common.settings.dataobjects.USAANumberResponseDO;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;

public class UsaaNumberRequestHelper
{
  /**
   * Builds the request for the member's USAA number.
   * 
   * @return USAAServiceRequest
   */
  public static USAAServiceRequest getUsaaNumberRequest()
  {
    USAAServiceRequest request = new USAAServiceRequest();

    request.setServiceURL("/inet/ent_mobile_voice/QuestionAndAnswerService");
    request.setOperationName("findSecuredAnswer");
    request.setResponseObjectType(USAANumberResponseDO.class);
    request.setOperationVersion("1");
    // Requests the stored answer keyed MemberNumber from the question-and-answer service.
    request.setRequestParameter("Qkey", "MemberNumber");

    return request;
  }

  /**
   * Parse response
   * 
   * @return the USAA number, or null if the response has no answer
   */

  public static String parseUsaaNumberServiceResponse(USAANumberResponseDO response)
  {
    String unParsedUSAANumber = response.getAns();
    String usaaNumber = null;

    // Parse the unParsedUsaaNumber to extract only the member number
    if (unParsedUSAANumber != null)
    {
      // Keeps the text after the last space and drops the final character, so "Number is 123456."
      // gives "123456". With no space, it starts from the first character.
      usaaNumber = unParsedUSAANumber.substring(unParsedUSAANumber.lastIndexOf(" ") + 1,
          unParsedUSAANumber.length() - 1);
    }

    return usaaNumber;
  }
}
