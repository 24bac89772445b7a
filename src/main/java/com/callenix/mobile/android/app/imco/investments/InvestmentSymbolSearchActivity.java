/*
 * Lets the user search for a security by symbol and hands the chosen symbol back to the calling
 * activity as its result. While the field is empty, the list shows the most recent searches. Each
 * edit starts a GetSymbolsTask that waits half a second and then calls lookupSymbol, which sends a
 * service request, or loads a demo file in demo mode. Each request's send time is kept in
 * runningRequests, and processResponse applies a response only if that request was sent later than
 * the last one applied. The header view's visibility also serves as a flag: while it is visible,
 * service results are ignored.
 */
package com.callenix.mobile.android.app.imco.investments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.imco.investments.adapter.InvestmentSymbolAdapter;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentSymbolResponseVO;
import com.callenix.mobile.android.app.imco.investments.dataobjects.InvestmentSymbolResultVO;
import com.callenix.mobile.android.app.imco.investments.dataobjects.SymbolDO;
import com.callenix.mobile.android.app.imco.investments.util.InvestmentUtils;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DemoDataHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestmentSymbolSearchActivity extends BaseServicesActivity
		implements IUSAANavigationDelegate {
	
	// Views
	private InvestmentSymbolAdapter adapter;
	private ListView resultsListView;
	private EditText editText;
	private LinearLayout mHeaderView;
	private TextView mNoResultsFoundTextView;
	
	/**
	 * The one pending delay task; each new edit cancels it before replacing it.
	 */
	private GetSymbolsTask currentTask;

	/**
	 * Maps each outstanding request to the System.currentTimeMillis() value taken when it was
	 * sent. Entries are removed when a response or error arrives and cleared by cancelRequest, and
	 * the progress bar is hidden once the map is empty.
	 */
	Map<USAAServiceRequest, Long> runningRequests = new HashMap<USAAServiceRequest, Long>();

	/**
	 * Send time of the newest response shown so far; starting at 0 lets the first recorded
	 * response through.
	 */
	private Long mLastRequestTime = 0l;

	/**
	 * Returns the tapped row's symbol, upper-cased name and security type; when the activity runs
	 * inside a parent activity, the result is set on the parent instead.
	 */
	private final AdapterView.OnItemClickListener symbolClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent i = new Intent();
			i.putExtra("symbol", adapter.getItem(position)
					.getSymbol());
			i.putExtra("securityName", adapter.getItem(position)
					.getName().toUpperCase());
			i.putExtra("securityType", adapter.getItem(position)
					.getSecurityType());

			if (getParent() == null) {
				setResult(RESULT_OK, i);
			} else {
				getParent().setResult(RESULT_OK, i);
			}

			finish();

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.investment_symbol_search);

		// Defaults to "all" unless the caller passed a non-empty securityType extra; the value is
		// captured below as securityTypeParam for every search.
		String securityType = "all";
		Intent intent = getIntent();
		if (intent != null
				&& !StringFunctions.isNullOrEmpty((intent
						.getStringExtra("securityType")))) {
			securityType = intent
					.getStringExtra("securityType");
		}

		String title = getIntent().getStringExtra("symbolLookupTitle");
		if (!StringFunctions.isNullOrEmpty(title) && getActionBar() != null) {
			getActionBar().setTitle(title);
		}
		mHeaderView = (LinearLayout) findViewById(R.id.investment_symbol_header_ll);
		editText = (EditText)findViewById(R.id.SymbolLookupEditText);
		mNoResultsFoundTextView = (TextView) findViewById(R.id.investment_symbol_no_results_tv);
		progressBar = (ProgressBar)findViewById(R.id.symbolLookupProgressBar);

		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				boolean handled = false;

				// Because && binds tighter than ||, this reads as (Enter key-down event) or
				// IME_ACTION_DONE. Either case returns the raw typed text as the symbol, with no
				// name or type extras.
				if (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					String symbol = v.getText().toString();
					Intent i = new Intent();
					i.putExtra("symbol", symbol);
					if (getParent() == null) {
						setResult(RESULT_OK, i);
					} else {
						getParent().setResult(RESULT_OK, i);
					}
					finish();
					handled = true;
				}
				return handled;
			}
		});

		Button clearButton = (Button) findViewById(R.id.investment_clear_button);
		clearButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				editText.setText("");
				mHeaderView.setVisibility(View.VISIBLE);
				mNoResultsFoundTextView.setVisibility(View.GONE);
				populateMostRecent();
				// cancel(true) interrupts the task's sleep, and a cancelled AsyncTask never runs
				// onPostExecute, so no lookup is sent for the cleared text.
				if (currentTask != null
						&& currentTask.getStatus() != AsyncTask.Status.FINISHED) {
					progressBar.setVisibility(View.INVISIBLE);
					currentTask.cancel(true);
				}

			}
		});

		resultsListView = (ListView)findViewById(R.id.SymbolSearchListView);
		adapter = new InvestmentSymbolAdapter(this, R.layout.investment_symbol_row, new ArrayList<SymbolDO>());
		adapter.setNotifyOnChange(true);

		resultsListView.setAdapter(adapter);
		resultsListView.setOnItemClickListener(symbolClickListener);
		
		final String securityTypeParam = securityType;
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				// The header is visible exactly when the text is empty, which is the state
				// updateSymbolsList checks before showing results.
				mHeaderView.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);

				if (s.length() == 0) {
					progressBar.setVisibility(View.INVISIBLE);
					populateMostRecent();
					
					if (currentTask != null
							&& currentTask.getStatus() != AsyncTask.Status.FINISHED) {
						currentTask.cancel(true);
					}
					
					return;
				}

				// Typing "IBM" quickly cancels the tasks for "I" and "IB" during their 500 ms
				// sleep, so only "IBM" is looked up. A task that has already finished has sent its
				// request, and stale answers to it are filtered in processResponse instead.
				if (currentTask != null
						&& currentTask.getStatus() != AsyncTask.Status.FINISHED) {
					currentTask.cancel(true);
				}

				currentTask = new GetSymbolsTask();
				currentTask.execute(securityTypeParam, s.toString());

			}

		});
		
		populateMostRecent();
	}
	
	@Override
	protected void onStart() {
		editText.setFocusable(true);
		// Asks for the soft keyboard to be shown whenever the activity starts.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		super.onStart();
	}

	private void lookupSymbol(String securityType, String searchSymbol) {

		mNoResultsFoundTextView.setVisibility(View.GONE);

		Map<String, String> params = new HashMap<String, String>();
		params.put("searchSymbol", searchSymbol);
		params.put("securityType", securityType);

		invoker = ClientServicesInvoker.getInstance();
		
		String serviceURL;
		// Logged-on users use the account-maintenance path and others the public path; both end in
		// LookupSymbolAdapter.
		if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
	    	serviceURL = "/inet/imco_accountmaint/";
	    } else {
	    	serviceURL = "/inet/imco_pub/";
	    }	
		
		serviceURL += "LookupSymbolAdapter";
		USAAServiceRequest request = getServiceRequest(serviceURL, "lookupSymbol", "1", params, InvestmentSymbolResponseVO.class);

		// The send time is recorded before dispatch, so it is already in the map when a response
		// for this request is matched, including the immediate demo response below.
		runningRequests.put(request, System.currentTimeMillis());

		// Demo mode answers at once from a bundled file and never shows the progress bar.
		if (ApplicationSession.getInstance().isDemoMode()) {
		
			USAAServiceResponse response = DemoDataHelper.getResponseFromFile(
					getApplicationContext(), "investment_security_lookup",
					InvestmentSymbolResponseVO.class);
			onResponse(request, response);

		} else {
			try {
				progressBar.setVisibility(View.VISIBLE);
				
				Logger.v("Invoking lookupSymbol for symbol");
				invoker.processRequestAsynchronously(request, this);
			} catch (Exception e) {
				Logger.e("lookupSymbol MSI call exception");
				Logger.e(e);
			}
		}
	}

	/**
	 * Drops the failed request and hides the progress bar only if no other request is still
	 * pending.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException ex) {
		super.onErrorResponse(request, ex);
		if (request != null) {
			if (runningRequests.containsKey(request)) {
				runningRequests.remove(request);
			}
			if (runningRequests.isEmpty())
				progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void cancelRequest() {
		super.cancelRequest();
		runningRequests.clear();
	}

	@Override
	public synchronized  void processResponse(USAAServiceRequest request,
			USAAServiceResponse response) {

		// Responses that do not carry an InvestmentSymbolResponseVO are ignored entirely.
		if (response != null && response.getResponseObject() instanceof InvestmentSymbolResponseVO) {

			InvestmentSymbolResponseVO symbolResponse = (InvestmentSymbolResponseVO) response
					.getResponseObject();
			Long sentTime = runningRequests.get(request);
			// Suppose request A is sent at 1000 and B at 1600. If B's answer arrives first, it is
			// shown and mLastRequestTime becomes 1600. When A arrives, 1000 is not greater than
			// 1600, so A is discarded but still removed from the map.
			if (sentTime != null && sentTime > mLastRequestTime) {

				updateSymbolsList(symbolResponse);
				mLastRequestTime = sentTime;

			}
			runningRequests.remove(request);
			if (runningRequests.isEmpty())
				progressBar.setVisibility(View.INVISIBLE);

		}

	}

	public void populateMostRecent() {
		((TextView) findViewById(R.id.investment_symbol_header_textview))
				.setText("Most Recent Searches");
		// The list is filled from the symbols InvestmentUtils keeps as recent searches.
		List<SymbolDO> symbols = InvestmentUtils.retrieveMostRecentSymbols();

		updateTextAdapter(symbols.toArray(new SymbolDO[symbols.size()]));

	}

	private synchronized void updateSymbolsList(
			InvestmentSymbolResponseVO symbolResponse) {
		
		// Do not show any symbols if header is visible
		if(mHeaderView.getVisibility() == View.VISIBLE) {
			return;
		}

		// A null response or a zero symbol count clears the list and shows the no-results text.
		if (symbolResponse != null && symbolResponse.getSymbolCount() > 0) {
			
			mHeaderView.setVisibility(View.GONE);

			InvestmentSymbolResultVO[] list = symbolResponse.getLookUpSymbolItems();

			if (list != null) {
				// Copies each result's security name, symbol and type into a SymbolDO for the
				// adapter.
				SymbolDO[] symbols = new SymbolDO[list.length];
				for (int i = 0; i < list.length; i++) {
					symbols[i] = new SymbolDO();
					symbols[i].setName(list[i].getSecurityname());
					symbols[i].setSymbol(list[i].getSymbol());
					symbols[i].setSecurityType(list[i].getSecuritytype());
				}

				updateTextAdapter(symbols);
			}

		} else {

			adapter.clear();
			adapter.notifyDataSetChanged();
			if (mHeaderView.getVisibility() != View.VISIBLE) {
				mNoResultsFoundTextView.setVisibility(View.VISIBLE);
			}
			
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Replaces the adapter's contents with the given array; an empty array leaves the list empty.
	 */
	private void updateTextAdapter(SymbolDO[] data) {
		adapter.clear();
		for (int i = 0; i < data.length; i++) {
			adapter.add(data[i]);
			adapter.notifyDataSetChanged();

		}

	}

	@Override
	public Bundle getUpNavigationExtras(Bundle bundle) {
		// Up navigation carries the stocks screen name under AutoLaunchScreen.
		bundle.putString("AutoLaunchScreen",getString(R.string.imco_inv_screen_stocks));
		return bundle;
	}

	// Delays the lookup so that fast typing only triggers a search for the latest text
	private class GetSymbolsTask extends AsyncTask<String, Integer, String[]> {

		/**
		 * Runs off the UI thread and sleeps 500 ms. It returns the (securityType, searchSymbol)
		 * pair, or null if the sleep is interrupted, which cancel(true) causes.
		 */
		@Override
		protected String[] doInBackground(String... params) {
			if (params == null) {
				return null;
			}

			String securityType = params[0];
			String searchSymbol = params[1];

			String[] strArray = { securityType, searchSymbol };

			try {
				Thread.sleep(500);
				return strArray;

			} catch (InterruptedException e) {
				return null;
			}

		}

		protected void onPostExecute(String[] params) {

			// Runs on the UI thread after the delay and only starts the lookup when both values
			// came back.
			if (params != null && params.length >= 2)
				lookupSymbol(params[0], params[1]);

		}
	}

}
