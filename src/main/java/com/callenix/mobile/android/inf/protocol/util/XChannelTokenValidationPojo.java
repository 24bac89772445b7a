/*
 * Holds three package-private string fields, each read through a getter, without setters.
 */
package com.callenix.mobile.android.inf.protocol.util;

public class XChannelTokenValidationPojo
{
    String rc;
    String lvl;
    String dm;
    
    public String getRc(){
        return rc;
    }
    
    public String getLvl(){
        return lvl;
    }
    
    public String getDm(){
        return dm;
    }
}
