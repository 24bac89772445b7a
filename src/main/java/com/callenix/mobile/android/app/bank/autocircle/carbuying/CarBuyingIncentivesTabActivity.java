/*
 * Shows a vehicle's incentives as checkable rows under a running currency total of the checked
 * ones, on a screen with no title bar. onCreate reads the vehicle from the intent extra
 * "VehicleDetailObj" and the session's selected vehicle. Rows whose incentive id appears in the
 * session's comma-separated id list start checked and count toward the total. After that, the
 * click listener updates totalSavings and selectedIncentives as boxes toggle. The class itself
 * never writes the selection back to the session object; the result stays in these fields.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_IncentiveListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Displays a list of incentives and allows selection.
 */
public class CarBuyingIncentivesTabActivity extends BaseActivity
{
   // currency formatter for prices and savings
   NumberFormat nf = NumberFormat.getCurrencyInstance();
   
   // define layout items
   LinearLayout incentivesLayout;      
   TextView carBuyingSavings;
   ZagSelectedVehicleDO selectedVehicle;        
   VehicleInformation_VehicleInfoDO currentVehicle;        
   /**
    * Sum of the checked incentives' prices. It starts at zero, grows during pre-checking and
    * changes by one price per checkbox click.
    */
   double totalSavings;
   /**
    * Checked incentive objects, kept in step with the checkbox states by the pre-check loop and
    * the click listener.
    */
   ArrayList<VehicleInformation_IncentiveListDO> selectedIncentives;
   
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) 
    {
        // requestWindowFeature must run before setContentView, otherwise Android throws when the
        // content is already set.
        super.onCreate(icicle);
 
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.carbuy_incentivestab);
        
        selectedIncentives = new ArrayList<VehicleInformation_IncentiveListDO>();
 
        // define layout items
        incentivesLayout = (LinearLayout) findViewById(R.id.incentiveslist);
        
        // set total savings to zero
        totalSavings = 0;
 
        // get session
        ApplicationSession appSession = (ApplicationSession) getApplicationContext();
        // Session vehicle whose stored incentive id list decides which rows start checked.
        selectedVehicle = appSession.getZagSelectedVehicle();
        
        // get the vehicle passed in the intent
        currentVehicle = (VehicleInformation_VehicleInfoDO) getIntent().getSerializableExtra("VehicleDetailObj");

        // set up array of incentives
        VehicleInformation_IncentiveListDO[] incentives = currentVehicle.getIncentives();
        
        // view items reused for each incentive row
        TextView incentiveTitle;
        TextView incentivePrice;
        TextView incentiveDesc;
        CheckBox incentiveCheckbox;
       
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE );

        // Splits the stored list on commas: "A1,B2" gives two ids, and an empty list gives one
        // empty entry.
        String[] previousSelectedIncentives = selectedVehicle.getIncentiveIdList().split(",");

        // iterate through each of the incentives
        for (int i = 0; incentives != null && i < incentives.length; i++)
        {
           // grab each individual incentive, and create view items programtically
           VehicleInformation_IncentiveListDO incentive = incentives[i];
           // The loop condition also checks that incentives is not null, so a vehicle without
           // incentives simply produces an empty list and a zero total.
           View incentiveItem = inflater.inflate(R.layout.carbuy_incentiveitem, null);
           incentiveCheckbox = (CheckBox) incentiveItem.findViewById(R.id.incentivecheckbox);
           // The incentive is stored as the checkbox tag, which is how the shared click listener
           // finds which row was clicked.
           incentiveCheckbox.setTag(incentive);
           incentiveCheckbox.setOnClickListener(checkBoxListener);
           incentiveTitle = (TextView) incentiveItem.findViewById(R.id.incentivetitle);
           incentivePrice = (TextView) incentiveItem.findViewById(R.id.incentiveprice);
           incentiveDesc = (TextView) incentiveItem.findViewById(R.id.incentivedesc);
           
           // Non-numeric characters are stripped before parsing. A string that still cannot be
           // parsed makes Double.parseDouble throw NumberFormatException during onCreate.
           double price = Double.parseDouble(StringFunctions.removeNonNumericChars(incentive.getPrice()));
           
           // Each matching stored id checks the box and adds the price. If an id is listed twice,
           // the price is counted twice.
           for (int j = 0; j < previousSelectedIncentives.length; j++)
           {
              if (incentive.getIncentiveId().equals(previousSelectedIncentives[j]))
              {
                 incentiveCheckbox.setChecked(true);
                 // add price to total savings
                 totalSavings += price;
                 // add to selectedOptions array
                 selectedIncentives.add(incentive);
              }
           }
           
           // fill in title, price and details

           incentiveTitle.setText(incentive.getName()); 
           incentivePrice.setText(nf.format(price));
           incentiveDesc.setText(incentive.getDetails());
           
           // create divider
           ImageView divider = new ImageView(this);
           divider.setImageResource(R.drawable.divider);
           // A divider spanning the full width is added after every row, including the last one.
           divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
           // add to incentives list
           
           incentivesLayout.addView(incentiveItem);
           incentivesLayout.addView(divider);              
        }
        carBuyingSavings = (TextView) findViewById(R.id.carbuysavings);
        // Displays the starting total, for example 300 for one pre-checked incentive priced 300,
        // formatted in the default locale's currency.
        carBuyingSavings.setText(nf.format(totalSavings));
    }
    
    // incentive event handler
    View.OnClickListener checkBoxListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
           VehicleInformation_IncentiveListDO incentive = (VehicleInformation_IncentiveListDO) v.getTag();
           if (incentive != null)
           {
        	   double option = Double.parseDouble(StringFunctions.removeNonNumericChars(incentive.getPrice()));
              // The CheckBox has already toggled when onClick runs, so isChecked reports the new
              // state.
              if (((CheckBox) v).isChecked())
              {
                 totalSavings += option;
                 // add to selectedOptions array
                 selectedIncentives.add((VehicleInformation_IncentiveListDO) v.getTag());
              }
              else
              {
                 // Subtracts the same parsed price that checking added. The matching remove then
                 // drops the first equal object from the list.
                 totalSavings -= option;
                 // remove from selectedOptions array
                 selectedIncentives.remove((VehicleInformation_IncentiveListDO) v.getTag());
              }
              carBuyingSavings.setText(nf.format(totalSavings));
           }
        }
    };
 
}
