/*
 * Rewrites app ticker symbols into a notation that uses "$" index codes and "/" suffixes, and
 * turns four of those index codes back into short display names. mapOurSymbolToIdc checks the
 * named index aliases first and otherwise normalises case and suffix punctuation.
 */
package com.callenix.mobile.android.app.imco.investments.charts;

import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * ChartUtils
 * These are some static methods needed specifically for Charts.
 */
public class ChartUtils {
	

	
	public static String mapOurSymbolToIdc(String ourSymbol){
		// Null or empty input returns "" instead of null.
		if(StringFunctions.isNullOrEmpty(ourSymbol))
			return "";

        // Trimming first lets " dji " match the alias checks, which also ignore case.
        ourSymbol = ourSymbol.trim();
        if("DJI".equalsIgnoreCase(ourSymbol))
        {
            ourSymbol = "$INDU";
        }
        else if("IXIC".equalsIgnoreCase(ourSymbol))
        {
            ourSymbol = "$COMPQ";
        }
        else if("SPX".equalsIgnoreCase(ourSymbol))
        {
            ourSymbol = "$SPX";
        }
        else if("VIX".equalsIgnoreCase(ourSymbol))
        {
            ourSymbol = "$VIX";
        }
        else if("TNX".equalsIgnoreCase(ourSymbol))
        {
            ourSymbol = "$TNX";
        }
        else if("TYX".equalsIgnoreCase(ourSymbol))
        {
            ourSymbol = "$TYX";
        }
        else
        {
        	// all symbols are mapped to uppercase
            ourSymbol = ourSymbol.replace(' ', '.').toUpperCase();
        	
        	// preferred symbols ".PR" and ".P" become "/P"
            ourSymbol = ourSymbol.replace(".PR", "/P").replace(".P", "/P");
            
            // special warrant and rights suffixes replace "." with "/"
            if (ourSymbol.endsWith(".WS")) {
            	// At most one suffix rule applies, checked in this order. Preferred-share
            	// replacement has already run, with ".PR" handled before ".P", so "XYZ.PR" gives
            	// "XYZ/P" and not "XYZ/PR". Likewise "ABC.WS" gives "ABC/W".
            	ourSymbol = ourSymbol.replace(".WS", "/W");
            } else if (ourSymbol.endsWith(".WA")) {
            	ourSymbol = ourSymbol.replace(".WA", "/WA");
            } else if (ourSymbol.endsWith(".R")) {
            	ourSymbol = ourSymbol.replace(".R", "/R");
            } else if (ourSymbol.endsWith(".WI")) {
            	ourSymbol = ourSymbol.replace(".WI", "/I");
            }
        }
        
		// A symbol with a space and no special suffix only changes punctuation and case, e.g. "brk
		// b" becomes "BRK.B".
		return ourSymbol;
	}
	
	public static String getFriendlyIndexNameForSymbol(String symbol){
        if(StringFunctions.isNullOrEmpty(symbol))
            return "";

        // Matching ignores case, but a match always returns the fixed display name.
        symbol = symbol.trim();
        if("$INDU".equalsIgnoreCase(symbol))
        {
            symbol = "Dow";
        }
        else if("$COMPQ".equalsIgnoreCase(symbol))
        {
            symbol = "NASDAQ";
        }
        else if("$SPX".equalsIgnoreCase(symbol))
        {
            symbol = "S&P";
        }
        else if("$VIX".equalsIgnoreCase(symbol))
        {
            symbol = "VIX";
        }

        // Unmapped codes such as "$TNX" come back trimmed but otherwise unchanged.
        return symbol;
	}
}
