package com.callenix.mobile.android.app.bank.loancalculator;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.callenix.mobile.android.inf.logging.Logger;

/**
 * The loan calculator pane of LoanCalculatorSelectActivity. It hosts LoanCalculatorActivity (its fields, sliders, locks,
 * formulas, e-mail and schedule) inside the pane, the way the app's tabs host their activities, started with the loan
 * values given to newInstance. "Get a loan" is handed to the host through LoanCalculatorFragmentCallback, so the loan
 * page opens in the host's pane.
 */
public class LoanCalculatorFragment extends Fragment
{
	public interface LoanCalculatorFragmentCallback
	{
		public void onGetUsaaLoanSelected();
	}

	private static final String CALCULATOR_ID = "LoanCalculator";

	private LoanCalculatorFragmentCallback callback;

	/** Creates the hosted calculator activity as a child of the host, as the app's tab hosts do (created, never resumed). */
	private LocalActivityManager calculators;

	/**
	 * Null values fall back to the calculator's defaults (20000.00, 6.0 and 5 years).
	 */
	public static Fragment newInstance(String loanAmount, String interestRate, String loanTermYears)
	{
		LoanCalculatorFragment fragment = new LoanCalculatorFragment();
		Bundle args = new Bundle();
		args.putString("LoanAmount", loanAmount);
		args.putString("InterestRate", interestRate);
		args.putString("LoanTermYears", loanTermYears);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (activity instanceof LoanCalculatorFragmentCallback)
		{
			callback = (LoanCalculatorFragmentCallback) activity;
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		callback = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		calculators = new LocalActivityManager(getActivity(), true);
		calculators.dispatchCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Intent intent = new Intent(getActivity(), LoanCalculatorActivity.class);
		if (getArguments() != null)
		{
			intent.putExtras(getArguments());
		}
		Window window = calculators.startActivity(CALCULATOR_ID, intent);
		View calculator = window.getDecorView();
		if (calculator.getParent() != null)
		{
			((ViewGroup) calculator.getParent()).removeView(calculator);
		}
		calculator.setVisibility(View.VISIBLE);
		calculator.setFocusableInTouchMode(true);
		((ViewGroup) calculator).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		calculator.findViewById(R.id.buttonGetLoan).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Logger.d("Loan calculator: get a loan");
				if (callback != null)
				{
					callback.onGetUsaaLoanSelected();
				}
			}
		});
		return calculator;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		calculators.dispatchDestroy(getActivity().isFinishing());
	}
}
