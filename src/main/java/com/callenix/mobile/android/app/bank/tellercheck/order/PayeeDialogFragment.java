/*
 * Hosts the payee-entry tabs in a dialog, using a ViewPager whose tab count depends on the
 * isBusinessPayeeAllowed argument. The tab fragments start the contact picker through this
 * fragment, so the picker results arrive here and are sent on to the matching tab. Request code 8
 * goes to the fragment the adapter returns for index 1, which is cast to the individual tab; code
 * 9 goes to index 2, cast to the business tab. The adapter field is set in onCreateView and used
 * in onActivityResult, so results can only be routed after the view has been created.
 */
package com.callenix.mobile.android.app.bank.tellercheck.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.mobile.android.app.bank.tellercheck.adapter.TellerCheckPayeePagerAdapter;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.USAAPagerTabStrip;

public class PayeeDialogFragment extends DialogFragment {
	/**
	 * These fields live on the fragment rather than the view, so the null check below keeps them
	 * across view recreation.
	 */
	private ViewPager tabViewPager;
	private TellerCheckPayeePagerAdapter tabPagerAdapter;
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        
		View rootView = inflater.inflate(R.layout.f_teller_check_payee_dialog, container, false);
		
		Dialog dialog = getDialog();
		dialog.setTitle("Payee Info");
		dialog.setCanceledOnTouchOutside(false);
		
		Bundle dialogArgs = getArguments();
		
		// the pager and its adapter are only created once
		if (tabViewPager == null) {
			tabViewPager = (ViewPager) rootView
					.findViewById(R.id.f_teller_check_payee_pager);
			tabPagerAdapter = new TellerCheckPayeePagerAdapter(getChildFragmentManager());
			// A missing isBusinessPayeeAllowed key reads as false, since Bundle.getBoolean
			// defaults to false.
			tabPagerAdapter.setNumTabs(dialogArgs.getBoolean("isBusinessPayeeAllowed"));
			tabViewPager.setAdapter(tabPagerAdapter);
		}

		USAAPagerTabStrip pagerTabHeader = (USAAPagerTabStrip) rootView.findViewById(R.id.f_teller_check_payee_tabs);
		pagerTabHeader.setViewPager(tabViewPager);

		return rootView;
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.d("TellerCheck: PayeeDialogFragment onActivityResult, requestCode " + requestCode);
        
        super.onActivityResult(requestCode, resultCode, data);
        
        switch (requestCode) {
        // Code 8 comes from the picker that the individual tab started; the whole contact URI is
        // handed over so that tab can run its own queries.
        case 8:
        	if (Activity.RESULT_OK == resultCode) {        		
        		TellerCheckPayeeIndividualFragment fragment = 
        				(TellerCheckPayeeIndividualFragment) tabPagerAdapter
        				.getFragment(1);
        	    // this will also add the names to the fragment
        	    Uri result = data.getData();            
        	    
        	    fragment.fillContactFields(result);
        	    Logger.d("TellerCheck: fragment " + fragment);
            }
        	break;            
        // Code 9 comes from the business tab's picker; only the display name of the first row is
        // read here.
        case 9:
        	
        	if (Activity.RESULT_OK == resultCode) {
        		// check for the rare case when the user has not supplied any contact        		
        		String contactName = null;
        		// A null projection returns every column, and only the first row of the picked
        		// contact is used.
        		Cursor cursor = getActivity().getContentResolver().query(data.getData(),
                        null, null, null, null);	
        		if (cursor.moveToFirst()){
        			int nameIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);        		
        			contactName = cursor.getString(nameIdx);
        		}
        		cursor.close();
        		// always set the contact (even if contactName = null)
                TellerCheckPayeeBusinessFragment fragment = 
        				(TellerCheckPayeeBusinessFragment) tabPagerAdapter
        				.getFragment(2);
                // fillNames ignores null, so when no name was found the business field keeps its
                // current text.
                fragment.fillNames(contactName);        		
            }
        	break;
        }
        
    }
}
