package com.callenix.mobile.android.app.core.maputil.util;

import com.callenix.mobile.android.app.core.maputil.MapUtilInput;
import com.callenix.mobile.android.app.core.maputil.MapUtilLocationResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.StringTokenizer;

/**
 * Builds the URL and body used to post the selected location back to the page named by the input's
 * return URL.
 */
public class MapUtilPostDataBuilder {
    
    /**
     * The return URL must contain '?' with text after it. "submit?x=1" gives ["submit", "x=1"].
     * "submit" or "submit?" yields a single element, so reading index 1 throws
     * ArrayIndexOutOfBoundsException. Text after a second '?' is dropped.
     */
    public static String[] retrievePostURLAndDataForSubmitPage(MapUtilInput mapUtilInputObject,
                                                               MapUtilLocationResult mapUtilLocationSelectedObject) {
        String postURLAndData[] = new String[2];
        
        /**
         * We have to get the post URL and data from the return URL that was passed into the
         * MapUtil activity. The post URL and data are split at the '?' mark. Therefore,
         * split the string based on this char so we'll have the URL in array position 0 and
         * the post data in array position 1.
         */
        String[] parsedReturnURL = mapUtilInputObject.getReturnURL().split("\\?");
        
        // Set the post URL in array item 0
        postURLAndData[0] = parsedReturnURL[0];
        
        // Set the post data in array item 1
        postURLAndData[1] = parsedReturnURL[1];
        
        // Add the result param with a & in front of it; its value is a quoted string
        postURLAndData[1] += "&" + mapUtilInputObject.getLocationResultParmName() + "=\"";
        
        /**
         * Parse the list of result variable names, separated by the location result delimiter.
         * Each of them becomes a name=value pair embedded within the result parameter.
         */
        StringTokenizer tokenizer = new StringTokenizer(mapUtilInputObject.getLocationResultValues(), 
                                                        mapUtilInputObject.getLocationResultDelimiter());
        
        // Setup the token array to the number of tokens required
        String remainingResultsTokens[] = new String[tokenizer.countTokens()];
        
        // Copy the tokens into the array
        int ii = 0;
        // StringTokenizer treats each character of the delimiter string as a separator and skips
        // empty tokens. "A||B" with "|" therefore gives two names, and countTokens matches the
        // loop exactly.
        while(tokenizer.hasMoreTokens()) {
            remainingResultsTokens[ii] =  tokenizer.nextToken();
            ii++;
        }
        
        /**
         * Iterate through the result variable names. The MapUtilResult name expands into the standard
         * location fields of the selected location; any other name is looked up in the additional
         * info of the selected location. Values are URL-encoded and left empty when null.
         */
        for(int jj=0; jj < remainingResultsTokens.length; jj++) {
            
            // The delimiter goes before every pair except the first, so the quoted value has no
            // leading or trailing delimiter.
            if (jj != 0) {
                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter();
            }
                
            // Expands into nine fixed pairs, in this order: mu_name, mu_addr1, mu_addr2, mu_city,
            // mu_state, mu_zip, mu_ctry, mu_phone and mu_ext, then mu_arr from the
            // "ArrangementType" entry of the additional info. A null field still emits "name="
            // with an empty value. For example, values "MapUtilResult|Code", delimiter "|" and
            // parameter "res" give x=1&res="mu_name=...|...|mu_arr=...|Code=...".
            if ("MapUtilResult".equalsIgnoreCase(remainingResultsTokens[jj])) {
               
                postURLAndData[1] += "mu_name" + "=";
                if (mapUtilLocationSelectedObject.getName() != null) {
                    try {
                        // Every Java platform supports UTF-8, so this catch does not run in
                        // practice. URLEncoder turns a space into '+' and a '"' into %22, so a
                        // value cannot close the surrounding quote.
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getName(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_addr1" + "=";
                if (mapUtilLocationSelectedObject.getAddr1() != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getAddr1(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_addr2" + "=";
                if (mapUtilLocationSelectedObject.getAddr2() != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getAddr2(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_city" + "=";
                if (mapUtilLocationSelectedObject.getCity() != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getCity(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_state" + "=";
                if (mapUtilLocationSelectedObject.getState() != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getState(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
 
                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_zip" + "=";
                if (mapUtilLocationSelectedObject.getZip() != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getZip(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_ctry" + "=";
                if (mapUtilLocationSelectedObject.getCtry() != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getCtry(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_phone" + "=";
                if (mapUtilLocationSelectedObject.getPhone() != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getPhone(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }

                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_ext" + "=";
                if (mapUtilLocationSelectedObject.getExt() != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode(mapUtilLocationSelectedObject.getExt(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
                postURLAndData[1] += mapUtilInputObject.getLocationResultDelimiter() + "mu_arr" + "=";
                // The value is cast to String, so a non-String entry throws ClassCastException.
                if (mapUtilLocationSelectedObject.getAddInfo() != null
                        && mapUtilLocationSelectedObject.getAddInfo().get("ArrangementType") != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode((String)mapUtilLocationSelectedObject.getAddInfo().get("ArrangementType"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
            } else {
                
                postURLAndData[1] += remainingResultsTokens[jj] + "=";
                // Names other than MapUtilResult need getAddInfo() to be non-null, since it is
                // dereferenced without a check. A missing key gives an empty value.
                if (mapUtilLocationSelectedObject.getAddInfo().get(remainingResultsTokens[jj]) != null) {
                    try {
                        postURLAndData[1] += URLEncoder.encode((String)mapUtilLocationSelectedObject.getAddInfo().get(remainingResultsTokens[jj]), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                
            }
            
        }
        
        // Closes the quote opened after the result parameter name, so all the pairs form one
        // quoted value.
        postURLAndData[1] += "\"";
        
        return postURLAndData;
    }
}
