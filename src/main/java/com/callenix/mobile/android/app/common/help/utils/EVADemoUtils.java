/*
 * Simulates a getSolutions server call for demo use. GetSolutionDelayTask sleeps 500 ms on a
 * background thread and reads the demo JSON named by its Integer argument. On the UI thread it
 * parses the text as an EVASolutionsResponse or, when an agency was given, as an
 * EnrichmentResponse. It pairs that response with a synthetic getSolutions request and passes both
 * to the matching callback method. The callback is held through a WeakReference wrapper and is
 * skipped once get() returns null.
 */
package com.callenix.mobile.android.app.common.help.utils;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.callenix.mobile.android.app.common.help.HelpGetSolutionsTaskFragment;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionsResponse;
import com.callenix.mobile.android.app.common.help.dataobjects.EnrichmentResponse;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.ref.WeakReference;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DemoDataHelper;

import org.json.JSONException;

public class EVADemoUtils {
	/**
	 * 500 mSec delay task to simulate a server response to get a solution
	 * request
	 */
	public static class GetSolutionDelayTask extends AsyncTask<Integer, Void, String> {

		private boolean isInitialIntent;
		/**
		 * Null or empty selects the solutions path; any other value selects the disambiguation
		 * path and is also sent as active_agency.
		 */
		private String agency;
		private WeakReference<HelpGetSolutionsTaskFragment.HelpGetSolutionsTaskFragmentsCallbacks> callback;

		public GetSolutionDelayTask(HelpGetSolutionsTaskFragment.HelpGetSolutionsTaskFragmentsCallbacks callback, boolean isInitialIntent) {
			this(callback, isInitialIntent, null);
		}

		public GetSolutionDelayTask(HelpGetSolutionsTaskFragment.HelpGetSolutionsTaskFragmentsCallbacks callback, boolean isInitialIntent, String agency) {
			this.callback = new WeakReference<HelpGetSolutionsTaskFragment.HelpGetSolutionsTaskFragmentsCallbacks>(
					callback);
			this.isInitialIntent = isInitialIntent;
			this.agency = agency;
		}

		@Override
		protected String doInBackground(Integer... integers) {
			try {
				// Pause for 1/2 second to simulate server delay
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// integers[0] selects the demo JSON to load, so execute must be given at least one
			// Integer; an interrupted sleep is only printed and the file is still read.
			return DemoDataHelper.readJSONFromFile(ApplicationSession.getInstance(), integers[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Fake a USAAServiceResponse and EVASolutionsResponse (parsing the
			// JSON representation from file)
			USAAServiceResponse serviceResponse = null;
			USAAServiceRequest request = new USAAServiceRequest();

			request.setOperationName("getSolutions");
			request.setRequestParameter("initialIntent", isInitialIntent);

			// With the two-argument constructor agency is null, so the JSON is parsed as
			// EVASolutionsResponse; with agency "x" it is parsed as EnrichmentResponse and later
			// routed to handleEVAdisambiguationResponse.
			if (TextUtils.isEmpty(agency)) {
				try {
					serviceResponse = ServiceRequestHelper.parseJSONResponseWithGSON(result, EVASolutionsResponse.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					serviceResponse = ServiceRequestHelper.parseJSONResponseWithGSON(result, EnrichmentResponse.class);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A parse failure leaves serviceResponse null and a cleared reference yields null, so
			// in either case no callback method is called.
			if (callback != null && callback.get() != null && serviceResponse != null) {
				if (TextUtils.isEmpty(agency)) {
					callback.get().handleEVASolutionsResponse(request, serviceResponse);
				}
				else {
					// Added only on the disambiguation path, so the solutions request carries just
					// operationName and initialIntent.
					request.setRequestParameter("active_agency", agency);
					callback.get().handleEVAdisambiguationResponse(request, serviceResponse);
				}
			}
			super.onPostExecute(result);
		}
	}
}
