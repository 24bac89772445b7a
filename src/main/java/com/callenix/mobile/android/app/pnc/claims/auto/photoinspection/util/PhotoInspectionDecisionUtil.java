/*
 * Decides which photo screen to open from the claim's name=value parameters. A
 * photoInspectionStatus of Y, RESUME or NEW selects PhotoInspectionAppActivity; anything else
 * selects AccidentPhotosActivity.
 */
package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.util;

import android.content.Context;
import android.content.Intent;

import com.callenix.mobile.android.app.pnc.claims.auto.AccidentPhotosActivity;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.app.PhotoInspectionAppActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.List;

import org.apache.http.NameValuePair;

public class PhotoInspectionDecisionUtil {

	public static Intent createIntent(String[] params, Context context){
		Intent aIntent;
		 if(hasPhotoInspectionWorkItem(params)){
			 aIntent = new Intent(context, PhotoInspectionAppActivity.class);
		 }else{
			 aIntent = new Intent(context, AccidentPhotosActivity.class);
		 }
		 // Both targets receive the same unparsed array under this key, so each can re-read the
		 // parameters itself.
		 aIntent.putExtra("AccidentPhotoGetParams", params);
		 
		 return aIntent;
	}
	
	
	/**
	 * Returns true at the first matching pair and false when the split list is null or nothing
	 * matches; null entries are skipped. Matching is case-sensitive, so
	 * photoInspectionStatus=resume gives false.
	 */
	public static boolean hasPhotoInspectionWorkItem(String[] params) {
		List<NameValuePair> getParams = StringFunctions.splitNameValues(params);
		if (getParams != null) {
			for (NameValuePair item : getParams) {
				if (item != null) {
					if (item.getName().equals("photoInspectionStatus")) {
						if (item.getValue().equals("Y") || item.getValue().equals("RESUME") 
								|| item.getValue().equals("NEW")) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
}
