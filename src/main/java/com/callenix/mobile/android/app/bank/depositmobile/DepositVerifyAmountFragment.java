package com.callenix.mobile.android.app.bank.depositmobile;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.depositmobile.dataobjects.DMCheck;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * This class is the DepositVerifyAmountFragment. This frag will be
 * shown and a service call will be made to validate the amount. Callbacks are initiated to update the state of the session.
 * 
 */
public class DepositVerifyAmountFragment extends Fragment implements IClientServicesDelegate {

	/**
	 * Count responses for the current batch of validation requests; the batch is done when
	 * processedChecks reaches totalChecksToProcess.
	 */
	private int processedChecks = 0;
	private int totalChecksToProcess = 0;

	// interface used to communicate back to the activity
	public interface DepositVerifyDelegate {
		public void addValidatedChecksToSession();

		public void addValidatedCheck(String checkId, DMCheck check);
	}

	private DepositSessionDelegate mCallback;
	private DepositVerifyDelegate mVerifyCallback;

	/**
	 * Generates the DepositVerifyAmountFragment
	 * 
	 * @param label
	 * @param selectedIndex
	 * @return
	 */
	public static DepositVerifyAmountFragment newInstance(String label, int selectedIndex) {

		DepositVerifyAmountFragment f = new DepositVerifyAmountFragment();

		// Supply label
		Bundle args = new Bundle();
		args.putString("label", label);
		args.putInt("selectedIndex", selectedIndex);
		f.setArguments(args);
		// Retained across configuration changes, so onCreate and the validation requests are not
		// run again and pending responses reach the same instance.
		f.setRetainInstance(true);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (DepositSessionDelegate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DepositSessionDelegate");
		}
		try {
			mVerifyCallback = (DepositVerifyDelegate) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement DepositVerifyDelegate");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate and return a new layout from XML
		View v = inflater.inflate(R.layout.fragment_deposit_loading, null);

		// Set its label as the one supplied
		String label = getArguments().getString("label");
		if (!(TextUtils.isEmpty(label))) {
			TextView labelView = (TextView) v.findViewById(R.id.depositEligibilityTextView);
			labelView.setText(label);
		}
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests start in onCreate, which runs after onAttach, so the callbacks are already set.
		validateDeposits();
	}

	private void validateDeposits() {
		// Invoker and formatter used to build the service requests
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		// Two fixed decimals with no grouping, e.g. 1234.5 becomes "1234.50" and 0.5 becomes
		// "0.50". The decimal separator is always a period, whatever the default locale.
		DecimalFormat formatter = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));

		if (mCallback != null) {

			totalChecksToProcess = mCallback.getAllChecks().size();
			processedChecks = 0;
			for (DMCheck check : mCallback.getAllChecks()) {
				// A check above the limit marks the session to show the ATM dialog after the
				// deposit, and its request is still sent.
				if (!DepositCheckPreviewFragment.validateLimit(check.getSelectedAccountIndex(), String.valueOf(check.getDepositAmount()))) {
					ApplicationSession.getInstance().getDepositSession().setShowATMDialogAfterDeposit(true);
				}

				USAAServiceRequest request = new USAAServiceRequest();

				request.setServiceURL("/inet/bank_deposit/MobileDepositServices");
				request.setOperationName("validateTransactionLimit");
				request.setOperationVersion("4");
				request.setResponseObjectType(String.class);
				request.setRequestParameter("accountNumber", check.getAccountNumber());
				request.setRequestParameter("transactionAmount", formatter.format(check.getDepositAmount()));
				// The front image path identifies the check when its response comes back.
				// getCheckById matches on it, so each check needs a distinct path.
				request.setRequestID(check.getFrontCheckImagePath());

				invoker.processRequestAsynchronously(request, this);
			}

		}

	}

	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		if (response == null) {
			Logger.e("Response Data object is Null");
			if(getActivity() != null){
				DialogHelper.showToastMessage("Request failed...");
			}
			processedChecks++;
			if (processedChecks == totalChecksToProcess) {
				onAllChecksProcessed(getCheckById(request.getRequestID()));
			}
		} else if (mVerifyCallback != null && mCallback != null) {

			DMCheck check = null;
			// Every response counts toward the batch, successful or not.
			processedChecks++;

			if ("validateTransactionLimit".equals(request.getOperationName())) {
				// get the successful ones and clear the error
				check = getCheckById(request.getRequestID());
				if (response.isSuccessful()) {
					// A validated check is cleared of errors and moved out of the pending list. A
					// failed one stays in the list with its error message.
					check.setDepositErrorMessage(null);
					mVerifyCallback.addValidatedCheck(request.getRequestID(), check);
					mCallback.removeCheck(check);
				}
				else if (response.isFailed() && response.getResponseObject() instanceof String) {
					// if there is an error message, store it on the check
					check.setDepositErrorMessage((String) response.getResponseObject());
				}
			}

			Logger.i("success! processedChecks = " + processedChecks);

			// The check passed on is the one from the response that completed the batch.
			if (processedChecks == totalChecksToProcess) {
				onAllChecksProcessed(check);
			}
		}
	}

	/**
	 * Returns null when no callback is set or no pending check has this front image path.
	 */
	private DMCheck getCheckById(String id) {
		if (mCallback != null) {
			for (DMCheck check : mCallback.getAllChecks()) {
				if (check.getFrontCheckImagePath().equals(id)) {
					return check;
				}
			}
		}
		return null;
	}

	/**
	 * If any checks are still pending, the counters are reset, the given check (or the first
	 * pending one if the given check is no longer pending) is marked to show its error and the
	 * session delegate is reset. Otherwise the validated checks go to the
	 * session and the activity is finished.
	 */
	private void onAllChecksProcessed(DMCheck check) {
		if (mVerifyCallback != null && mCallback != null) {

			if (mCallback.getAllChecks().size() > 0) {
				processedChecks = 0;
				totalChecksToProcess = mCallback.getAllChecks().size();
				DMCheck flagged = null;
				for (DMCheck pending : mCallback.getAllChecks()) {
					if (flagged == null || pending == check) {
						flagged = pending;
					}
				}
				flagged.setShouldShowError(true);
				mCallback.reset();
			} else {
				mVerifyCallback.addValidatedChecksToSession();

				if (this.getActivity() != null) {
					this.getActivity().finish();
				}
			}
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		Logger.i("Error response!");
		if (ex != null) {
			Logger.i("Error validating amount - " + ex.getMessage());
		}
		Logger.eml("800019", "D@M Validate Trans Limit Error - Android DepositVerifyAmountFragment", ex);
		DMCheck errorCheck = getCheckById(request.getRequestID());

		// Transport errors count toward the batch the same way responses do, so the batch can
		// still complete.
		processedChecks++;
		errorCheck.setDepositErrorMessage("Request failed. Please try again.");

		if (processedChecks == totalChecksToProcess) {
			onAllChecksProcessed(errorCheck);
		}
	}
}
