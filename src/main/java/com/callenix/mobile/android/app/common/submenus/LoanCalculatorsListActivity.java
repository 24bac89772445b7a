/*
 * Shows the loan calculators list from three string-array resources: titles, links and class
 * names, aligned by index. A tap logs a spotlight event, finds the activity class by name under
 * the app package, and starts it. Only auto-loan rows get the built mobile URL.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class LoanCalculatorsListActivity extends BaseActivity {
	

	private ListView loanCalculatorsList = null;
	private UsaaListAdapter usaaListAdapter;

	private String[] mStrings;
	private String[] mLinks;
	private String[] mClasses;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.list_layout, "Loan Calculators");
		
		loanCalculatorsList = (ListView) findViewById(R.id.left_list);
		
		mStrings = this.getResources().getStringArray(R.array.LoanCalculators);
		mLinks = this.getResources().getStringArray(R.array.LoanCalculatorsLinks);
		mClasses =this.getResources().getStringArray(R.array.LoanCalculatorsClasses);
		
		// The adapter gets only the titles; links and class names are read by position on click.
		usaaListAdapter = new UsaaListAdapter(LoanCalculatorsListActivity.this, mStrings, R.layout.list_child_item_rating);
		
		loanCalculatorsList.setAdapter(usaaListAdapter);
		loanCalculatorsList.setOnItemClickListener(mainItemListener);
	}
	
	AdapterView.OnItemClickListener mainItemListener = new AdapterView.OnItemClickListener() {
	
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The URL is built for every row, though only auto-loan rows use it.
			String link = URLConstructor.buildMobileURL(mLinks[position]);
			Class<?> screen = null;
			// Matching is by substring of the title, so any title containing "Auto Loan
			// Calculator" counts as the auto loan row for logging and the URL extra.
			if (mStrings[position].contains("Auto Loan Calculator")){
				screen = WebActivity.class;
				clickTrail.logSpotlightInfo("Loan_Calculators_Main", "Auto_Loan_Calculator", "Bank", "");
			}
			else{
				clickTrail.logSpotlightInfo("Loan_Calculators_Main", "Custom_Loan_Calculator", "Bank", "");
			}

			// Class names in the array are relative to the com.callenix.mobile.android.app package.
			String stringToCompleteClassName = mClasses[position];

			try {
				// If this lookup succeeds it replaces the WebActivity class set above, so the
				// class array decides which screen opens.
				screen = (Class<?>) Class.forName("com.callenix.mobile.android.app." + stringToCompleteClassName);
			} catch (Exception e) {
				Logger.e("====CLASS CAST Exception = {}", e);
			}

			Intent myIntent = new Intent(getApplicationContext(), screen);
			if (mStrings[position].contains("Auto Loan Calculator")){
				myIntent.putExtra("Url", link);
			}
			startActivity(myIntent);
		}
	};
}
