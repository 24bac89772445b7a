/*
 * Builds the bill summary list and its fast-scroll index. The constructor scans the bills from
 * last to first so each first letter of a bill name maps to the earliest position starting with
 * it, then sorts those letters into the sections array read by getPositionForSection. getView
 * picks one of two row layouts: bills with notification flag 4 or 5 or an add-bill URL get a
 * freshly inflated add-bill row, while others reuse a ViewHolder-tagged bill row filled by
 * setAccountDetails. The row at hiddenIndex is drawn invisible but keeps its slot.
 */
package com.callenix.mobile.android.app.eft.billpay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.callenix.mobile.android.app.eft.billpay.dataobjects.BillPayDO;
import com.callenix.mobile.android.app.eft.billpay.utils.BillPayUtils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.usaa.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * BillPay Summary list - customAdapter that populates a list with bill payment data.
 */
public class BillPaySummaryAdapter extends ArrayAdapter<BillPayDO> implements SectionIndexer
{
	Context context;
	int height;
    int width;
    /**
     * Position whose row getView makes invisible; -1 matches no position.
     */
    int hiddenIndex;
    public BillPayDO[] billPayList;
    /**
     * Holds the bill of the row most recently bound in getView.
     */
    BillPayDO billDO;
    String mostRecentUpdateKey;
    int tabHeight;
    /**
     * Maps a first letter, with its case kept, to the lowest position whose bill name starts with
     * it, so "a" and "A" form separate sections.
     */
    Map<String, Integer> alphaIndexer;
    String[] sections;
    
	public BillPaySummaryAdapter(Context context, int textViewResourceId, BillPayDO[] billPayList, int tabHeight) 
	{
		super(context, textViewResourceId, billPayList);
		this.context = context;
		this.billPayList =  billPayList;
		this.height = 0;
    	this.width = 0;
    	this.hiddenIndex = -1;
    	this.mostRecentUpdateKey = null;
    	this.tabHeight = tabHeight;
    	
    	 alphaIndexer = new HashMap<String, Integer>();
    	 
    	  int size = billPayList.length;
    	  // Walking backwards lets later puts overwrite earlier ones with smaller indexes; e.g.
    	  // names Apple, Bank, Avis at 0 to 2 give A to 0 and B to 1. Null or empty names are
    	  // skipped.
    	  for (int i = size - 1; i >= 0; i--) {
    	    BillPayDO element = billPayList[i];
    	     
    	    String sectionLetter = element.getBillName();
    	    
    	    if(!TextUtils.isEmpty(sectionLetter))
        	   alphaIndexer.put(sectionLetter.substring(0, 1), i);
    	  }
    	  Set<String> keys = alphaIndexer.keySet(); // set of letters
    	  Iterator<String> it = keys.iterator();
    	  ArrayList<String> keyList = new ArrayList<String>();
    	 
    	  while (it.hasNext()) {
    	   String key = it.next();
    	   keyList.add(key);
    	  }
    	  // Sorted in String order, so digits come before uppercase letters and uppercase before
    	  // lowercase.
    	  Collections.sort(keyList);//abcd... z
    	 
    	  sections = new String[keyList.size()]; // creating string array for section
    	  keyList.toArray(sections); // converting sections as object to string
        
	}
	 
	@Override
	public int getCount() 
	{
		return billPayList.length;
	}
	 
	@Override
	public BillPayDO getItem(int position) 
	{
		return billPayList[position];
	}
	 
	@Override
	public long getItemId(int position) 
	{
		return 0;
	}
		 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		ViewHolder holder = null;
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Add-bill rows are inflated fresh on each call and get no tag, which is why the branch
		// below treats a tagless convertView as unusable.
		if(billPayList[position].getNotifFlag() == 4 || billPayList[position].getNotifFlag() == 5 || !StringFunctions.isNullOrEmpty(billPayList[position].getAddBillUrl()))
		{
			view = inflater.inflate(R.layout.pay_bills_addbill_listitem, null);
		}
		else
		{
			// A convertView without a tag may be an add-bill row, so it is replaced rather than
			// reused.
			if (view == null || view.getTag() == null) 
			{
	            view = inflater.inflate(R.layout.pay_bills_billpay_listitem, null);
	            
	            holder = new ViewHolder();
				
				holder.accountNameTextView = (TextView)view.findViewById(R.id.bill_payee_name_textview);
				holder.accountNumberTextView = (TextView)view.findViewById(R.id.bill_account_number_textview);
				holder.billDueDateTextView = (TextView)view.findViewById(R.id.bill_due_date_textview);
				holder.notificationFlagFrameLayout = (FrameLayout)view.findViewById(R.id.notification_flag_framelayout);
				holder.billRecentPayment = (TextView)view.findViewById(R.id.bill_recent_payment_textview);
				
				view.setTag(holder);
	        }
			else
			{
				holder = (ViewHolder) view.getTag();
			}
				
         // Get text
         billDO = billPayList[position];
         
         setAccountDetails(holder, billDO);
         
         // Flag 2 gets black due-date text; all other flags get white.
         if(billDO.getNotifFlag() == 2)
         {
        	 // Set text color
        	 holder.billDueDateTextView.setTextColor(Color.BLACK);
         }
         else
         {
        	 holder.billDueDateTextView.setTextColor(Color.WHITE);
         }
		}
		// Visibility is set on both branches because a recycled row keeps whatever visibility it
		// last had.
		if((position == hiddenIndex)) {
			view.setVisibility(View.INVISIBLE); 
		} else {
			view.setVisibility(View.VISIBLE);
		}
		 
		return view;
	}
	
	private class ViewHolder 	
	{
		TextView accountNameTextView;
		TextView accountNumberTextView;
		TextView billDueDateTextView;
		FrameLayout notificationFlagFrameLayout;
		TextView billRecentPayment;
	}
	
	/**
	 * Fills a bill row from one bill: name, account number, optional recent payment, ribbon
	 * background, and a notification text placed in the due-date view.
	 */
	public void setAccountDetails(ViewHolder holder, BillPayDO billDO)
	{

		TextView accountNameTextView = holder.accountNameTextView;
		TextView accountNumberTextView = holder.accountNumberTextView;
		TextView billDueDateTextView = holder.billDueDateTextView;
    	FrameLayout notificationFlagFrameLayout = holder.notificationFlagFrameLayout;
    	TextView billRecentPayment = holder.billRecentPayment;
     
    	accountNameTextView.setText(billDO.getBillName());			// Set Payee Name
    	accountNumberTextView.setText(billDO.getAcctNum());		// Set Payee Account Number
    	billDueDateTextView.setGravity(Gravity.LEFT);
    	
    	// Set recent payment
    	if(!StringFunctions.isNullOrEmpty(billDO.getRecentPmt())) {
    		billRecentPayment.setVisibility(View.VISIBLE);
        	billRecentPayment.setText(billDO.getRecentPmt());
    	} else {
    		// INVISIBLE rather than GONE keeps the space of the payment text whether or not a
    		// payment is shown.
    		billRecentPayment.setVisibility(View.INVISIBLE);
    	}
    		
    	BillPayUtils.setRibbonBackground(notificationFlagFrameLayout, billDO.getNotifFlag(), billDO.getRibbonColor());
    	
    	// The ribbon and notification text apply only when the flag is positive. Otherwise the
    	// ribbon is hidden and the due-date text is cleared.
    	if(billDO.getNotifFlag() > 0)
    	{
    		notificationFlagFrameLayout.setVisibility(View.VISIBLE); 
    		
    		String notification = "";
    		
    		// Flag 1 with a non-empty NPC text shows that text alone; any other flag with a
    		// non-empty NPC text leaves the notification empty, as neither branch matches.
    		if(billDO.getNotifFlag() == 1 && !TextUtils.isEmpty(billDO.getNotifNpc()))
    		{
    			notification = billDO.getNotifNpc();
    		}
    		else if(billDO.getNotifNpc() == null || TextUtils.isEmpty(billDO.getNotifNpc()))
    		{
    			// Built from the main text and a sub text; a sub text that splits into several
    			// semicolon parts falls back to the main text alone, and an empty main text leaves
    			// the notification empty.
    			String notifSub = billDO.getNotifSub();
    			if(billDO.getNotifMain() != null && !TextUtils.isEmpty(billDO.getNotifMain()))
    			{
    				if(notifSub != null && !TextUtils.isEmpty(notifSub))
    				{
    					String[] subNotif = notifSub.split(";");
    					if(subNotif.length == 1 && subNotif[0] != null && subNotif[0] != "")
    					{
    						String accountString = "";
    						String stmtString = "";
    						String minDueString = "";
    						// Lowercased so "Account" or "STMT" match as well.
    						int accountIndex = subNotif[0].toLowerCase().indexOf("account");
    						int stmtIndex = subNotif[0].toLowerCase().indexOf("stmt");
    						// With a balance line it follows the main text after a colon on the
    						// first line; otherwise the main text stands alone on that line.
    						if(billDO.getAppBalLine() != null && !TextUtils.isEmpty(billDO.getAppBalLine()))
    						{
    							if(accountIndex > 4) // Length of "Min due $xxx, X Account:" contains at least 5 characters
    							{
    								// The keyword onward becomes the right part, and the text
    								// before it less the three characters preceding the keyword
    								// the left part; e.g. "Min due $25 - Account 1234" finds
    								// "account" at 14 and yields "Min due $25" and "Account 1234",
    								// joined by a middle dot.
    								accountString = subNotif[0].substring(accountIndex, subNotif[0].length());
                                    minDueString = subNotif[0].substring(0, accountIndex-3);
                                    notification = billDO.getNotifMain() + ": " + billDO.getAppBalLine() + "\n" + minDueString + " \u00b7 " + accountString;
    							}
    							else if(stmtIndex > 4)
    							{
    								stmtString = subNotif[0].substring(stmtIndex, subNotif[0].length());
                                    minDueString = subNotif[0].substring(0, stmtIndex-3);
                                    notification = billDO.getNotifMain() + ": " + billDO.getAppBalLine() + "\n" + minDueString + " \u00b7 " + stmtString;
    							}
    							else
    							{
	    							// Neither keyword found past index 4: the sub text is shown
	    							// whole on the second line.
	    							notification = billDO.getNotifMain() + ": " + billDO.getAppBalLine() + "\n" + subNotif[0];
    							}
    						}
    						else
    						{
    							// Same three cases as above, without the balance line.
    							if(accountIndex > 4)
    							{
    								accountString = subNotif[0].substring(accountIndex, subNotif[0].length());
                                    minDueString = subNotif[0].substring(0, accountIndex-3);
                                    notification = billDO.getNotifMain() + "\n" + minDueString + " \u00b7 " + accountString;
    							}
    							else if(stmtIndex > 4)
    							{
    								stmtString = subNotif[0].substring(stmtIndex, subNotif[0].length());
                                    minDueString = subNotif[0].substring(0, stmtIndex-3);
                                    notification = billDO.getNotifMain() + "\n" + minDueString + " \u00b7 " + stmtString;
    							}
    							else
    							{
	    							notification = billDO.getNotifMain() + "\n" + subNotif[0];
    							}
    						}
    					}
    					else
    					{
    						notification = billDO.getNotifMain();
    					}
    				}
    				else
    				{
    					notification = billDO.getNotifMain();
    				}
    			}
    			
    		}
			
    		billDueDateTextView.setText(notification);				//Set main & subnotifications
        
    	}
    	else
    	{
    		// A zero or negative flag hides the ribbon and clears any text left from a recycled
    		// row.
    		notificationFlagFrameLayout.setVisibility(View.INVISIBLE);
    		billDueDateTextView.setText("");
    	}
	}

	@Override
	public int getPositionForSection(int section) {
		Logger.i("in section = " + section);
		// Section indexes past the end map to position 0.
		if(section < sections.length)
		{
			String letter = sections[section];
			// Each letter in sections was put into alphaIndexer by the constructor, so the lookup
			// finds an entry.
			return alphaIndexer.get(letter);
		}
		else
		{
			return 0;
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		return sections;
	}
}
