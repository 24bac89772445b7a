package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.os.Bundle;
import android.widget.TextView;

import com.callenix.mobile.android.inf.utils.PriceFormatter;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * This activity displays the additional pricings information of a Used Vehicle.
 */
public class CarBuyingUsedVehicleDiscountActivity  extends CarBuyingBaseActivity{
	
	/**
	 * UI component used to provide the label for the discount
	 */
	private TextView discountGroupText = null;
	
	/**
	 * UI component used to show the discount details.
	 */
	private TextView discountDetailText = null;

	/**
	 * Creates the display information for this activity.
	 * 
	 * @param savedInstanceState The state of this Activity, if previously saved
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		setTitle("About Discount");

		setContentView(R.layout.discount_summary);
		
		discountGroupText = (TextView) findViewById(R.id.discountGroupText);
		// The MemberDiscount extra is formatted as a price before the label text is appended.
		String discountPrice = PriceFormatter.formatPrice(getIntent().getStringExtra("MemberDiscount"), true);
		discountGroupText.setText(discountPrice + " USAA Member Discount");
		
		discountDetailText = (TextView) findViewById(R.id.discountDetailText);
		// The extra key contains a space and must match the sender exactly.
		String note = getIntent().getStringExtra("About Discount");
		// With no note, the view keeps its layout text.
		if(!StringFunctions.isNullOrEmpty(note)){
			discountDetailText.setText(note);
		}
		
		

		
	}



}
