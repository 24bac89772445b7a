package com.callenix.mobile.android.app.bank.tellercheck.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.inf.logging.Logger;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TellerCheckUtils {
    /**
     * dialogType is the fragment tag used both to find and to show the dialog, so at most one
     * dialog per tag is shown at a time.
     */
    public static void showDialog(FragmentManager fragmentManager, String dialogType, DialogFragment DialogFragment) {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
    	
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag(dialogType);
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets Back undo it and restore any removed
        // dialog.
        ft.addToBackStack(null);
 
        // Create and show the dialog.
        DialogFragment.show(ft, dialogType);
    }

    /**
     * Recurses into nested groups. Only leaf views get the listener, and the groups themselves get
     * none.
     */
    public static void assignClickHandler(ViewGroup root, android.view.View.OnClickListener onClickListener) {
		for (int i = 0; i < root.getChildCount(); i++){
			if (root.getChildAt(i) instanceof ViewGroup){
				assignClickHandler((ViewGroup)root.getChildAt(i), onClickListener);
			} else {
				root.getChildAt(i).setOnClickListener(onClickListener);
			}
		}

	}
	
	
	/**
	 * displayFormattedDate - this method takes in the current json date from timestamp field and then will
	 * convert it toa  more legible format
	 * @param date - the date in Json format returned from the server
	 * @return new date in string format
	 */
	public static String displayFormattedDate(String date){
		Calendar calendar = new GregorianCalendar();
		// Parses input shaped as "yyyy-MM-dd hh:mm:ss" and outputs "MMM dd, yyyy". The month
		// abbreviation follows the device's default locale.
		SimpleDateFormat jsonDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		SimpleDateFormat displayDate = new SimpleDateFormat("MMM dd, yyyy");
		String output = "";
		
		try{
			calendar.setTime(jsonDate.parse(date));
			output = displayDate.format(calendar.getTime());
		}
		catch(Exception e){
			// Null or unparseable input returns this fixed text instead of throwing.
			output = "in 24 hours";
			Logger.e("TellerCheck: PickUp Fragment displayFormattedDate", e);
		}
		
		return output;
	}
	
	
	
	/**
	 * formatAmount - this method will reformat the amount and format it to currency
	 * @param amount - a string representation of the amount
	 * @return the newly formatted amount in currency format
	 */
	public static String formatAmount(String amount) {
		String result = "";
		try { 
			// Strips "$" and "," before parsing, so "$1,234.5" and "1234.5" both become
			// "$1,234.50". Null or non-numeric input returns an empty string.
			result = NumberFormat.getCurrencyInstance(Locale.US).format(new BigDecimal(amount.replace("$", "").replace(",", "")));
		} catch (Exception e) {
			Logger.e("TellerCheck: TellerCheckDO getFormattedAmount() error", e);
		}
		return result;
	}
	
}
