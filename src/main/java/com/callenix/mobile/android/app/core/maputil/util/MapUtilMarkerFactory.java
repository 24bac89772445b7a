package com.callenix.mobile.android.app.core.maputil.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import com.callenix.mobile.android.app.R;

public class MapUtilMarkerFactory {

    /**
     * Create the map marker drawable for the provided icon type.
     * 
     * @param context
     *            - The application context.
     * @param type
     *            - used to determine which icon to send back.
     * @return the marker Drawable.
     */
    public static Drawable create(Context context, int type) {
    	
    	// Start out with the default marker image
    	int markerImage	= R.drawable.maputil_marker_default;
    	
    	// Only types 1 and 2 choose a different image. Any other value, including 0 or a negative
    	// number, keeps the default marker.
    	if(type == 1) {
    		markerImage	= R.drawable.maputil_marker_type1;
    		
    	} else if(type == 2) {
    		markerImage	= R.drawable.maputil_marker_type2;
    	}

    	// Return the marker image to the calling code
    	return context.getResources().getDrawable(markerImage);
        
    }
    
}
