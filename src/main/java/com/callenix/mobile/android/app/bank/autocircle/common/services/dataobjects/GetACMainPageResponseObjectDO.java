package com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects;

/**
* <b>Title:</b><br>
* Data Object for the auto circle main page content
*/
public class GetACMainPageResponseObjectDO
{
    /**
     * Starts as an empty string, so getDisclosure returns "" rather than null when unset, while
     * the two text fields start as null.
     */
    private String disclosure="";
    private String applyAutoLoanText;
    private String applyAutoLoanSubText;
    
    

    /**
    * @return String the applyAutoLoanSubText 
    */
    public String getApplyAutoLoanSubText()
    {
        return applyAutoLoanSubText;
    }

   
    /**
    * @return String the applyAutoLoanText 
    */
    public String getApplyAutoLoanText()
    {
        return applyAutoLoanText;
    }
    
    
    /**
    * @return String the disclosure 
    */
    public String getDisclosure()
    {
        return disclosure;
    }
   
}
