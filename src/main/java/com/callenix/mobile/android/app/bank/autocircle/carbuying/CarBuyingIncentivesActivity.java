/*
 * Builds a checkable list of a vehicle's incentives and keeps a running currency total of the
 * checked ones. onCreate reads the vehicle from the intent extra "VehicleDetailObj" and the shared
 * selected vehicle from ApplicationSession. It inflates one row per incentive and pre-checks rows
 * whose id appears in the session's comma-separated incentive id list. The click listener then
 * adjusts totalSavings and selectedIncentives as boxes change. On the back key the checked ids are
 * joined and written back to the session object, so the choice survives after this screen closes.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_IncentiveListDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_VehicleInfoDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

// CarBuyingIncentivesActivity.java - display a list of incentives 

public class CarBuyingIncentivesActivity extends CarBuyingBaseActivity {
	// currency formatter for prices and savings
	NumberFormat nf = NumberFormat.getCurrencyInstance();

	LinearLayout incentivesLayout;
	TextView carBuyingSavings;
	ZagSelectedVehicleDO selectedVehicle;
	VehicleInformation_VehicleInfoDO currentVehicle;
	/**
	 * Sum of the prices of the checked incentives. onCreate resets it to zero, the pre-check loop
	 * adds to it, and the click listener adds or subtracts one price per click.
	 */
	double totalSavings;
	/**
	 * Checked incentive objects in the order they were checked. The back key handler turns them
	 * into the stored id list.
	 */
	ArrayList<VehicleInformation_IncentiveListDO> selectedIncentives;
	VehicleInformation_VehicleInfoDO vehicleObj;
	/**
	 * Set to true only when the vehicle has at least one incentive. The back key handler checks
	 * it, so a vehicle with no incentives leaves the stored id list untouched.
	 */
	private boolean hasIncentvies;

	/**
	 * Method that is executed when the activity is created.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTitle("Incentives");
		setContentView(R.layout.carbuy_incentives);

		vehicleObj = (VehicleInformation_VehicleInfoDO) getIntent()
				.getSerializableExtra("VehicleDetailObj");
		selectedIncentives = new ArrayList<VehicleInformation_IncentiveListDO>();

		// define layout items
		incentivesLayout = (LinearLayout) findViewById(R.id.incentiveslist);

		// set total savings to zero
		totalSavings = 0;

		// get session
		ApplicationSession appSession = (ApplicationSession) getApplicationContext();
		// Shared session object; its incentive id list carries the selection into and out of this
		// screen.
		selectedVehicle = appSession.getZagSelectedVehicle();

		// get the vehicle passed in the intent
		currentVehicle = (VehicleInformation_VehicleInfoDO) getIntent()
				.getSerializableExtra("VehicleDetailObj");

		// set up array of incentives
		VehicleInformation_IncentiveListDO[] incentives = currentVehicle
				.getIncentives();

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A stored list such as "A1,B2" becomes two ids. An empty stored list yields a single
		// empty entry.
		String[] previousSelectedIncentives = selectedVehicle
				.getIncentiveIdList().split(",");

		// iterate through each of the incentives
		hasIncentvies = false;

		if (incentives != null && incentives.length > 0) {
			hasIncentvies = true;
			for (int i = 0; i < incentives.length; i++) {

				// grab each individual incentive, and create view items
				// programtically
				VehicleInformation_IncentiveListDO incentive = incentives[i];
				View incentiveItem = inflater.inflate(R.layout.carbuy_incentiveitem,null);
				CheckBox incentiveCheckbox = (CheckBox) incentiveItem.findViewById(R.id.incentivecheckbox);
				incentiveCheckbox.setTag(incentive);
				incentiveCheckbox.setOnClickListener(checkBoxListener);
				TextView incentiveTitle = (TextView) incentiveItem .findViewById(R.id.incentivetitle);
				TextView incentivePrice = (TextView) incentiveItem.findViewById(R.id.incentiveprice);
				TextView incentiveDesc = (TextView) incentiveItem .findViewById(R.id.incentivedesc);
				ImageView incentiveDivider = (ImageView) incentiveItem .findViewById(R.id.image);

				// The price text goes through removeNonNumericChars before parsing. If the result
				// is not a valid number, Double.parseDouble throws NumberFormatException and
				// onCreate fails.
				double price = Double.parseDouble(StringFunctions
						.removeNonNumericChars(incentive.getPrice()));

				// Each stored id that matches checks the box and adds the price once. A duplicate
				// id in the stored list therefore adds the price and the object a second time.
				for (int j = 0; j < previousSelectedIncentives.length; j++) {
					if (incentive.getIncentiveId()
							.equals(previousSelectedIncentives[j])) {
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
				// Only the last row hides its divider, so no line is drawn under the final item.
				if (i == incentives.length - 1) {
					incentiveDivider.setVisibility(View.GONE);
				}
				// add to incentives list

				incentivesLayout.addView(incentiveItem);

			}
		}
		carBuyingSavings = (TextView) findViewById(R.id.carbuysavings);
		// Shows the total of the pre-checked incentives. For example, stored ids matching prices
		// 500 and 250 display 750 in the locale's currency format.
		carBuyingSavings.setText(nf.format(totalSavings));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key triggers the write-back. For example, checked ids A1 then B2 build
		// "A1,B2," and then "A1,B2". With nothing checked the string stays empty, which clears the
		// stored list.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && hasIncentvies) {

			Iterator<VehicleInformation_IncentiveListDO> iter = selectedIncentives
					.iterator();
			VehicleInformation_IncentiveListDO incentive;

			String incentiveList = "";

			while (iter.hasNext()) {
				incentive = iter.next();
				incentiveList += incentive.getIncentiveId() + ",";
			}
			if (incentiveList.contains(","))
				incentiveList = incentiveList.substring(0,
						incentiveList.length() - 1);
			selectedVehicle.setIncentiveIdList(incentiveList);
		}

		// Always delegates to the superclass, so the back key still performs its normal action
		// after the write-back.
		return super.onKeyDown(keyCode, event);
	}

	// incentive event handler
	View.OnClickListener checkBoxListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			VehicleInformation_IncentiveListDO incentive = (VehicleInformation_IncentiveListDO) v
					.getTag();
			if (incentive != null) {
				double option = Double.parseDouble(StringFunctions
						.removeNonNumericChars(incentive.getPrice()));
				// A CheckBox has already toggled by the time onClick runs, so isChecked is the new
				// state. Checking adds the price, and unchecking subtracts the same parsed amount.
				if (((CheckBox) v).isChecked()) {
					totalSavings += option;
					selectedIncentives
							.add((VehicleInformation_IncentiveListDO) v.getTag());
				} else {
					totalSavings -= option;
					// ArrayList.remove drops the first element equal to this tag, which undoes one
					// matching add.
					selectedIncentives
							.remove((VehicleInformation_IncentiveListDO) v
									.getTag());
				}
				carBuyingSavings.setText(nf.format(totalSavings));
			}
		}
	};

}
