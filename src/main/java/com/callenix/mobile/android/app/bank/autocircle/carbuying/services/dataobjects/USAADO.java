/*
 * Holds a private map from string keys to arbitrary objects, created empty for each new instance.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects;

import java.util.HashMap;
import java.util.Map;

/**
 * This data object holds key-value pair data.
 * 
 */
public class USAADO
{
    private static String CLASS_NAME = "USAADO";

    private Map<String, Object> values = null;

    public USAADO()
    {
        values = new HashMap<String, Object>();
    }
}
