/*
 * Response holder whose action parameter is opened as a browser URI.
 */
package com.callenix.mobile.android.inf.protocol.util;

public class XChannelPojo
{
    String actionParameter;

    /**
     * @return the actionParameter
     */
    public String getActionParameter()
    {
        return actionParameter;
    }
}
