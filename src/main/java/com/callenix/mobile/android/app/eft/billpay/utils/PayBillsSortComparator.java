/*
 * Orders BillPayDO bills by payee name, due date, minimum amount due or account balance, depending
 * on an int sort type stored on one shared instance. compare picks a field method by that type.
 * Each field method turns its field into a String, Date or Double and passes both values to
 * compareTo, which sorts null values before non-null ones.
 */
package com.callenix.mobile.android.app.eft.billpay.utils;

import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * Comparator class for sorting two bills
 *
 */
public class PayBillsSortComparator implements Comparator<BillPayDO>
{
	/**
	 * The single instance, created when the class loads; the private constructor keeps it the only
	 * one.
	 */
	private static PayBillsSortComparator payBillsSortComparator = new PayBillsSortComparator();
	private int type;

	private PayBillsSortComparator()
	{
		// do nothing
	}

	public void setSortType(int type)
	{
		this.type = type;
	}

	/**
	 * Sets the type on the shared instance and returns that instance, so each call changes the
	 * order for every holder of it.
	 */
	public static PayBillsSortComparator getInstance(int type)
	{
		payBillsSortComparator.setSortType(type);
		return payBillsSortComparator;
	}

	@Override
	public int compare(BillPayDO object1, BillPayDO object2)
	{
		int result = -1;
		// Type codes are 0 payee name, 1 due date, 2 minimum amount due and 3 account balance.
		switch (type)
		{
		case 0:
			result = compareByPayeeName(object1, object2);
			break;
		case 1:
			result = compareByDate(object1, object2);
			break;
		case 2:
			result = compareByMinAmountDue(object1, object2);
			break;
		case 3:
			result = compareByBalance(object1, object2);
			break;
		}
		return result;
	}

	private int compareByPayeeName(BillPayDO billPayDO1, BillPayDO billPayDO2)
	{
		return compareTo(billPayDO1.getBillName(), billPayDO2.getBillName());
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private int compareByDate(BillPayDO billPayDO1, BillPayDO billPayDO2)
	{
		// A due date that is null or not in MM/dd/yyyy form parses to null, so it sorts ahead of
		// every parsed date.
		Date p1Date = parseString(billPayDO1.getDueDate(), "MM/dd/yyyy");
		Date p2Date = parseString(billPayDO2.getDueDate(), "MM/dd/yyyy");
		int result = compareTo(p1Date, p2Date);
		return result;
	}

	private int compareByMinAmountDue(BillPayDO billPayDO1, BillPayDO billPayDO2)
	{
		// Non-numeric characters are stripped before Double.valueOf parses the amount. A null
		// amount, or one with no digits, is treated as null and sorts first.
		Double value1 = parseAmount(billPayDO1.getMinAmountDue());
		int result = compareTo(value1, parseAmount(billPayDO2.getMinAmountDue()));
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compareTo(Comparable value1, Comparable value2)
	{
		int result;
		// Example: (null, 5.0) gives -1, (5.0, null) gives 1 and (null, null) gives 0; only when
		// both values are present do their own compareTo methods decide.
		if (value1 == null && value2 == null)
		{
			result = 0;
		}
		else if (value1 == null)
		{
			result = -1;
		}
		else if (value2 == null)
		{
			result = 1;
		}
		else
		{
			result = value1.compareTo(value2);
		}
		return result;
	}

	private int compareByBalance(BillPayDO billPayDO1, BillPayDO billPayDO2)
	{
		Double value1 = parseAmount(billPayDO1.getAccountBalance());
		int result = compareTo(value1, parseAmount(billPayDO2.getAccountBalance()));
		return result;
	}

	private static Double parseAmount(String amount)
	{
		String digits = amount == null ? null : StringFunctions.removeNonNumericChars(amount);
		// Because of the digit check, a null amount, or one left with no digit after stripping,
		// returns null and never reaches Double.valueOf.
		return digits == null || !digits.matches(".*\\d.*") ? null : Double.valueOf(digits);
	}

	public static Date parseString(String time, String expectedPattern)
	{
		SimpleDateFormat formatter = null;
		Date displayTime = null;
		try
		{
			// A new formatter is built for each call. A null time makes parse throw
			// NullPointerException, which is logged like a ParseException and leaves the result
			// null.
			formatter = new SimpleDateFormat(expectedPattern);
			displayTime = formatter.parse(time);
		}
		catch (ParseException pe)
		{
			Logger.e("Date Parse error", pe);
		}
		catch (NullPointerException e)
		{
			Logger.e("Date is null ", e);
		}
		return displayTime;
	}
}
