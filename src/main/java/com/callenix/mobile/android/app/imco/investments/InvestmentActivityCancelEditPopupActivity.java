/*
 * Popup that offers "Modify Order" and/or "Cancel Order" for one order, as allowed by intent
 * flags. A tap on either option starts InvestmentPlaceTradeActivity with request code 37 and the
 * same order-identifying extras; only the CancelOrder/ModifyOrder flags differ. When that screen
 * returns, onActivityResult passes RESULT_OK back to this popup's caller and closes the popup for
 * any result.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.imco.investments.trade.InvestmentPlaceTradeActivity;
import com.callenix.mobile.android.inf.logging.Logger;

import java.util.ArrayList;

public class InvestmentActivityCancelEditPopupActivity extends BaseActivity {
	private ListView editCancelPopupListView;
	private Button closeButton;
	private String investmentActivityDescription;
	private Context context;
	private String investmentAccountName;
	private String orderId;
	private String entryId;
	private String investmentAccountNumber;
	/**
	 * Both flags default to false, so an intent without them gives an empty option list.
	 */
	private boolean allowModify;
	private boolean allowCancel;
	
	@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		// Must come before the content is set, because Android requires window features to be
		// requested first.
		requestWindowFeature( Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investments_activity_popup_layout);

		 // Initialize the activity screen elements
        investmentActivityDescription = getIntent().getStringExtra("ActivityDescription");
        TextView header = (TextView)findViewById(R.id.investment_activity_action_popup_header);
        header.setText(investmentActivityDescription);
        // Kept so the listeners and helper methods can build intents.
        context = this;
        investmentAccountName = getIntent().getStringExtra("acctName");
        investmentAccountNumber = getIntent().getStringExtra("InvestmentAccountNumber");
        orderId = getIntent().getStringExtra("OrderId");
        entryId = getIntent().getStringExtra("EntryId");
        allowModify = getIntent().getBooleanExtra("AllowModifyOrder", false);
        allowCancel = getIntent().getBooleanExtra("AllowCancelOrder", false);
        
        closeButton = (Button)findViewById(R.id.investments_activity_action_popup_close_button);
        editCancelPopupListView = (ListView)findViewById(R.id.investment_activity_edit_cancel_popup_listview);
        // Only the top padding is cleared; left, right and bottom keep their values.
        editCancelPopupListView.setPadding(editCancelPopupListView.getPaddingLeft(), 0, editCancelPopupListView.getPaddingRight(), editCancelPopupListView.getPaddingBottom());
        closeButton.setOnClickListener(closeButtonClickListener);
       
        ArrayList<String> options = new ArrayList<String>();
        
        // Options are added modify first, then cancel. The click handler depends on this order.
        if(allowModify)
        	options.add("Modify Order");
        
        if(allowCancel)
        	options.add("Cancel Order");

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.investment_activity_edit_cancel_popup_row, options);
        editCancelPopupListView.setAdapter(adapter);
        editCancelPopupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos,
                    long id) {
                Logger.v("pos=" + pos); 
                
                // Position 0 means modify only when modify is allowed; any other tap means cancel.
                // Example: modify false and cancel true gives ["Cancel Order"], so pos 0 cancels.
                // Both true gives pos 0 modify and pos 1 cancel.
                if(allowModify && pos == 0)
                {
                	// The user clicked the modify order link, so proceed to
    				// the Investment Place Trade activity.
                	modifyOrderSelected();
                }
				else
				{
					// The user clicked the cancel order link, so proceed to
					// the Investment Place Trade activity.
					cancelOrderSelected();
				}
                
            }
        });
	}

	private final View.OnClickListener closeButtonClickListener = new View.OnClickListener() {

	    /**
	     * The close button was clicked, close the activity 
	     */

	    @Override
	    public void onClick(View v) {

	        finish();
	    }
	};
	
    private void modifyOrderSelected()
    {
    	// Logs the click trail before launching, so the entry is recorded even if the launch
    	// fails.
    	clickTrail.logClicktrail("Investments_Place_Trade_Edit", "IMCO", "Invest_Account_Detail_page");
		Intent intent = new Intent(context, InvestmentPlaceTradeActivity.class);
		intent.putExtra("CancelOrder", false);
		intent.putExtra("ModifyOrder", true);
		intent.putExtra("acctName", investmentAccountName);
		intent.putExtra("InvestmentAccountNumber", investmentAccountNumber);
		intent.putExtra("OrderId", orderId);
		intent.putExtra("EntryId", entryId);
		// Forwards the quantity this popup received, or 0.0 when the extra is absent.
		intent.putExtra("QuantityValue", getIntent().getDoubleExtra("QuantityValue", 0.0));
		// Request code 37 must match the check in onActivityResult, or the result is not
		// forwarded.
		startActivityForResult(intent, 37);
	}
	
	private void cancelOrderSelected()
	{
		// Same extras as the modify path, with the two flags swapped.
		clickTrail.logClicktrail("Investments_Place_Trade_Cancel", "IMCO", "Invest_Account_Detail_page");
		Intent intent = new Intent(context, InvestmentPlaceTradeActivity.class);
		intent.putExtra("CancelOrder", true);
		intent.putExtra("ModifyOrder", false);
		intent.putExtra("acctName", investmentAccountName);
		intent.putExtra("InvestmentAccountNumber", investmentAccountNumber);
		intent.putExtra("OrderId", orderId);
		intent.putExtra("EntryId", entryId);
		intent.putExtra("QuantityValue", getIntent().getDoubleExtra("QuantityValue", 0.0));
		startActivityForResult(intent, 37);
	}
	
	/**
	 * Handles the results from the called investment activity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	
		super.onActivityResult(requestCode, resultCode, data);
		// Propagate the result only if the response from the place trade activity was
		// positive and we requested it.
		
		if(requestCode == 37)
		{
			// Any other result leaves this popup's result unset, so the caller receives the
			// default canceled result.
			if(resultCode == Activity.RESULT_OK)
			{
				// Propagate the result to our caller.
				setResult(Activity.RESULT_OK);
			}
			
			// Closes the popup for every result of request 37, so the user returns straight to the
			// caller.
			finish();
		}
	}
}
