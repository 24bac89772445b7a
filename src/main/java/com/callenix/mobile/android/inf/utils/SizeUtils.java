package com.callenix.mobile.android.inf.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;

public class SizeUtils {

	
	/**
     * This method converts dp unit to its equivalent device pixels.
     * @param context The activity whose display metrics are used
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return The rounded pixel value, or 0 if context is null
     */
    public static int dpToPx(Activity context, int dp)
    {
    	int returnVal = 0;
    	if(context != null){
    		Resources r = context.getResources();
            // The result is rounded to the nearest pixel. For example, 15dp at density 1.5 is
            // 22.5, which rounds to 23. A null context gives 0.
            returnVal = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    	}
        
        return returnVal;
    }
    
   
}
