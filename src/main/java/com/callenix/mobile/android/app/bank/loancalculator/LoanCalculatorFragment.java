package com.callenix.mobile.android.app.bank.loancalculator;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;

/**
 * The loan calculator pane of LoanCalculatorSelectActivity, with the fields, sliders, locks and
 * formulas of LoanCalculatorActivity: amount, rate and term give the monthly payment (or, with the
 * locks, any one of them is solved from the others), an extra monthly payment gives the time and
 * interest saved, and the schedule button opens LoanScheduleActivity. "Get a loan" is handed to the
 * host through LoanCalculatorFragmentCallback.
 */
public class LoanCalculatorFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener,
		SeekBar.OnSeekBarChangeListener
{
	public interface LoanCalculatorFragmentCallback
	{
		public void onGetUsaaLoanSelected();
	}

	private LoanCalculatorFragmentCallback callback;

	EditText textLoanAmount, textInterestRate, textLoanTermYears, textLoanTermMonths, textMonthlyPayment, inputExtraPayment;
	TextView textExtraPayment;
	SeekBar seekBarLoanAmount, seekBarInterestRate, seekBarLoanTerm, seekBarMonthlyPayment;
	Button buttonEmailCopy, buttonLoanSchedule, buttonGetLoan;
	ImageView lockTerm, lockMonthlyPayment, chartView;
	boolean lockTermStage, lockMonthlyPaymentStage;
	LinearLayout pieContentLayout;
	TextView loanAmountText, interestPaidText, totalText;
	Bitmap screenShot;

	Double interestRate, extraPayment;
	double amount;
	int months;
	Integer loanTermYears, loanTermMonths;
	double payment, rate;
	Integer extraPaymentMonths, extraPaymentYears;
	Double extraPaymentInterest;
	double loanAmountProgress = 0;
	double interestTotal;
	double totalOwed;

	private ClickTrail clickTrail;

	/**
	 * Null values fall back to the defaults 20000.00, 6.0 and 5 years.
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.loan_calculator, container, false);
		textLoanAmount = (EditText) v.findViewById(R.id.loanAmount);
		textInterestRate = (EditText) v.findViewById(R.id.interestRate);
		textLoanTermYears = (EditText) v.findViewById(R.id.loanTermYears);
		textLoanTermMonths = (EditText) v.findViewById(R.id.loanTermMonths);
		textMonthlyPayment = (EditText) v.findViewById(R.id.monthlyPayment);
		textExtraPayment = (TextView) v.findViewById(R.id.extraPayment);
		inputExtraPayment = (EditText) v.findViewById(R.id.inputExtraPayment);
		buttonEmailCopy = (Button) v.findViewById(R.id.buttonEmailCopy);
		buttonLoanSchedule = (Button) v.findViewById(R.id.buttonLoanSchedule);
		buttonGetLoan = (Button) v.findViewById(R.id.buttonGetLoan);
		seekBarLoanAmount = (SeekBar) v.findViewById(R.id.seekBarLoanAmount);
		seekBarInterestRate = (SeekBar) v.findViewById(R.id.seekBarInterestRate);
		seekBarLoanTerm = (SeekBar) v.findViewById(R.id.seekBarLoanTerm);
		seekBarMonthlyPayment = (SeekBar) v.findViewById(R.id.seekBarMonthlyPayment);
		lockTerm = (ImageView) v.findViewById(R.id.lockTerm);
		lockMonthlyPayment = (ImageView) v.findViewById(R.id.lockMonthlyPayment);
		pieContentLayout = (LinearLayout) v.findViewById(R.id.pieContentLayout);
		loanAmountText = (TextView) v.findViewById(R.id.loanAmountText);
		interestPaidText = (TextView) v.findViewById(R.id.interestPaidText);
		totalText = (TextView) v.findViewById(R.id.totalText);
		chartView = (ImageView) v.findViewById(R.id.chartView);

		clickTrail = ClickTrail.getInstance(R.id.Spotlightname, R.id.Spotlighttype);

		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		textLoanAmount.setText(args.getString("LoanAmount") != null ? args.getString("LoanAmount") : "20000.00");
		textInterestRate.setText(args.getString("InterestRate") != null ? args.getString("InterestRate") : "6.0");
		textLoanTermYears.setText(args.getString("LoanTermYears") != null ? args.getString("LoanTermYears") : "5");
		textMonthlyPayment.setText("0");
		inputExtraPayment.setText("0");
		textLoanTermMonths.setText("0");

		calculateMonthlyPayment();
		calculateExtraPayment();

		// Syncs every slider with its field before the listeners are attached.
		onFocusChange(textLoanAmount, false);
		onFocusChange(textInterestRate, false);
		onFocusChange(textLoanTermYears, false);
		onFocusChange(textLoanTermMonths, false);
		onFocusChange(textMonthlyPayment, false);

		textLoanAmount.setOnFocusChangeListener(this);
		textInterestRate.setOnFocusChangeListener(this);
		textLoanTermYears.setOnFocusChangeListener(this);
		textLoanTermMonths.setOnFocusChangeListener(this);
		textMonthlyPayment.setOnFocusChangeListener(this);
		inputExtraPayment.setOnFocusChangeListener(this);

		buttonEmailCopy.setOnClickListener(this);
		buttonLoanSchedule.setOnClickListener(this);
		buttonGetLoan.setOnClickListener(this);

		seekBarLoanAmount.setOnSeekBarChangeListener(this);
		seekBarInterestRate.setOnSeekBarChangeListener(this);
		seekBarLoanTerm.setOnSeekBarChangeListener(this);
		seekBarMonthlyPayment.setOnSeekBarChangeListener(this);

		// The term starts locked and the payment unlocked, so edits to the amount, rate or term
		// recalculate the payment.
		lockTermStage = true;
		lockMonthlyPaymentStage = false;
		lockTerm.setImageResource(R.drawable.lock);
		lockMonthlyPayment.setImageResource(R.drawable.lock_open);
		lockTerm.setOnClickListener(this);
		lockMonthlyPayment.setOnClickListener(this);

		pieContentLayout.setVisibility(View.GONE);
		return v;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.lockTerm:
				lockTerm.setImageResource(lockTermStage ? R.drawable.lock_open : R.drawable.lock);
				lockTermStage = !lockTermStage;
				break;
			case R.id.lockMonthlyPayment:
				lockMonthlyPayment.setImageResource(lockMonthlyPaymentStage ? R.drawable.lock_open : R.drawable.lock);
				lockMonthlyPaymentStage = !lockMonthlyPaymentStage;
				break;
			case R.id.buttonGetLoan:
				clickTrail.logSpotlightInfo("Loan_Calculator_Page", "Get_Usaa_Loan", "Bank", "");
				if (callback != null)
				{
					callback.onGetUsaaLoanSelected();
				}
				break;
			case R.id.buttonEmailCopy:
				sendEmail();
				break;
			case R.id.buttonLoanSchedule:
				clickTrail.logSpotlightInfo(getResources().getString(R.string.Loan_Calculator_Page),
						getResources().getString(R.string.view_Loan_Schedule), "Bank", "");
				// The fields may have been edited without losing focus, so they are read again.
				calculateExtraPayment();
				Intent i = new Intent(getActivity(), LoanScheduleActivity.class);
				// The schedule screen receives the monthly rate and the total months.
				i.putExtra("amount", amount);
				i.putExtra("rate", rate);
				i.putExtra("months", months);
				i.putExtra("payment", payment);
				i.putExtra("extraPayment", extraPayment);
				startActivity(i);
				break;
		}
	}

	/**
	 * Empty fields are read as 0; non-numeric text throws NumberFormatException.
	 */
	private void readFieldsAndRecalculateRate()
	{
		amount = Double.parseDouble(readEditTextValue(textLoanAmount));
		interestRate = Double.parseDouble(readEditTextValue(textInterestRate));
		loanTermYears = Integer.parseInt(readEditTextValue(textLoanTermYears));
		loanTermMonths = Integer.parseInt(readEditTextValue(textLoanTermMonths));
		extraPayment = Double.parseDouble(readEditTextValue(inputExtraPayment));
		payment = Double.parseDouble(readEditTextValue(textMonthlyPayment));
		rate = interestRate / 1200; // monthly interest rate
		months = loanTermYears * 12 + loanTermMonths; // term in months
	}

	/**
	 * The loan amount slider is logarithmic: value = 10^((progress + 2000) / 1000), rounded to its
	 * two leading digits.
	 */
	private void setFieldValueBySeekBar(EditText field, int progress)
	{
		loanAmountProgress = (progress + 2000) * 0.001;
		int tensPrecision = (int) Math.pow(10, (int) (loanAmountProgress - 1));
		int fieldValue = (int) (tensPrecision * Math.round(Math.pow(10, loanAmountProgress) / (tensPrecision)));
		field.setText(String.format("%d", fieldValue));
	}

	private void updateLoanAmountSlider()
	{
		Double textFieldValue = Double.valueOf(readEditTextValue(textLoanAmount));
		loanAmountProgress = (Math.log(textFieldValue)) / (Math.log(10));
		int progress = (int) (Math.round(loanAmountProgress * 1000));
		seekBarLoanAmount.setProgress(progress - 2000);
	}

	private void updateInterestRateSlider()
	{
		seekBarInterestRate.setProgress((int) (Double.valueOf(readEditTextValue(textInterestRate)) * 100));
	}

	/**
	 * Progress is the total months minus 1; a term of 0 years 0 months is bumped to 1 month.
	 */
	private void updateLoanTermSlider()
	{
		String m = readEditTextValue(textLoanTermMonths);
		String y = readEditTextValue(textLoanTermYears);
		if (m.equalsIgnoreCase("0") && y.equalsIgnoreCase("0"))
		{
			m = "1";
			textLoanTermMonths.setText(m);
		}
		seekBarLoanTerm.setProgress(Integer.valueOf(y) * 12 + Integer.valueOf(m) - 1);
	}

	private void updateMonthlyPaymentSlider()
	{
		seekBarMonthlyPayment.setProgress((int) (double) Double.valueOf(readEditTextValue(textMonthlyPayment)));
	}

	private String readEditTextValue(EditText et)
	{
		String v = et.getText().toString();
		if (v.length() == 0)
		{
			v = "0";
			et.setText(v);
		}
		return v;
	}

	/**
	 * Annuity payment: A * r(1+r)^n / ((1+r)^n - 1); a zero rate splits the amount evenly.
	 */
	private void calculateMonthlyPayment()
	{
		readFieldsAndRecalculateRate();
		if (rate == 0)
			payment = amount / months;
		else
			payment = amount * (rate * Math.pow(rate + 1, months) / (Math.pow(rate + 1, months) - 1));
		textMonthlyPayment.setText(String.format("%.2f", payment));
		updateMonthlyPaymentSlider();
	}

	/**
	 * Amount from payment, rate and term: P / (r(1+r)^n / ((1+r)^n - 1)).
	 */
	private void calculateLoanAmount()
	{
		readFieldsAndRecalculateRate();
		if (rate == 0)
			amount = payment * months;
		else
			amount = payment / (rate * Math.pow(rate + 1, months) / (Math.pow(rate + 1, months) - 1));
		textLoanAmount.setText(String.format("%.2f", amount));
		updateLoanAmountSlider();
		calculateExtraPayment();
	}

	/**
	 * Term n = -ln(1 - r·A/P) / ln(1 + r), rounded to whole months.
	 */
	private void calculateLoanTerm()
	{
		readFieldsAndRecalculateRate();
		if (rate == 0)
			months = (int) Math.round(amount / payment);
		else
			months = (int) (Math.round(-Math.log(1.0 - rate * amount / payment) / Math.log(1 + rate)));
		textLoanTermYears.setText(String.format("%d", months / 12));
		textLoanTermMonths.setText(String.format("%d", (months) % 12));
		updateLoanTermSlider();
		calculateExtraPayment();
	}

	/**
	 * Bisection on the annual rate between 0 and 100 percent; the payment rises with the rate.
	 */
	private void calculateInterestRate()
	{
		readFieldsAndRecalculateRate();
		double step = 0.0;
		double minRate = 0.0;
		double maxRate = 100.0;
		while (minRate < maxRate - 0.0001)
		{
			step = (minRate + maxRate) / 2;
			double j = step / 1200;
			double guessedPayment;
			if (step == 0)
				guessedPayment = amount / months;
			else
				guessedPayment = amount * ((Math.pow(1 + j, months)) * j / ((Math.pow((1 + j), months)) - 1));
			if (guessedPayment > payment)
				maxRate = step;
			else
				minRate = step;
		}
		if (step < 0.001)
			step = 0;
		interestRate = step;
		rate = interestRate / 1200;
		textInterestRate.setText(String.format("%.3f", interestRate));
		updateInterestRateSlider();
		calculateExtraPayment();
	}

	private void sendEmail()
	{
		prepareEmailGraphics();
		pieContentLayout.setVisibility(View.VISIBLE);
		StringBuilder eMailText = new StringBuilder(64);
		clickTrail.logSpotlightInfo(getResources().getString(R.string.Loan_Calculator_Page),
				getResources().getString(R.string.Email_Loan_Calculation_results), "Bank", "");
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { " " });
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.E_Mail_Subject));

		eMailText.append(getString(R.string.E_Mail_Intro_Text, amount))
				.append(getString(R.string.E_Mail_Interest_Rate_Text, interestRate))
				.append(getString(R.string.E_Mail_Loan_Term_Text, months))
				.append(getString(R.string.E_Mail_Payment_Text, payment))
				.append(getString(R.string.E_Mail_Savings_Text, extraPaymentYears, extraPaymentMonths, extraPaymentInterest))
				.append(getString(R.string.E_Mail_Disclaimer_Text));
		sendIntent.putExtra(Intent.EXTRA_TEXT, eMailText.toString());

		// The summary image is attached when it can be written to external storage.
		sendIntent.setType("text/plain");
		if (screenShot != null)
		{
			try
			{
				File file = new File(Environment.getExternalStorageDirectory(), "loanCalculator.jpg");
				FileOutputStream fos = new FileOutputStream(file);
				screenShot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
				sendIntent.setType("image/jpeg");
				sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			}
			catch (Exception e)
			{
				Logger.d("LoanCalculatorFragment", "Error " + e);
			}
		}
		pieContentLayout.setVisibility(View.GONE);
		startActivity(Intent.createChooser(sendIntent, "Choose E-Mail Application"));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Only user drags recalculate; setProgress from the update*Slider methods comes back with
		// fromUser false.
		if (fromUser)
		{
			switch (seekBar.getId())
			{
				case R.id.seekBarLoanAmount:
					setFieldValueBySeekBar(textLoanAmount, progress);
					onFocusChange(textLoanAmount, false);
					break;
				case R.id.seekBarInterestRate:
					textInterestRate.setText(String.format("%2.2f", (progress / 100.0)));
					onFocusChange(textInterestRate, false);
					break;
				case R.id.seekBarLoanTerm:
					textLoanTermYears.setText(String.format("%d", (progress + 1) / 12));
					textLoanTermMonths.setText(String.format("%d", (progress + 1) % 12));
					onFocusChange(textLoanTermMonths, false);
					break;
				case R.id.seekBarMonthlyPayment:
					textMonthlyPayment.setText(String.format("%d", progress));
					onFocusChange(textMonthlyPayment, false);
					break;
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	/**
	 * The locks decide which value is solved for when a field loses focus: the locked values stay
	 * fixed and the value that is neither edited nor locked is recalculated.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus)
		{
			return;
		}
		switch (v.getId())
		{
			case R.id.loanAmount:
				updateLoanAmountSlider();
				amount = Double.parseDouble(readEditTextValue(textLoanAmount));
				if (amount <= 0)
				{
					DialogHelper.showAlertDialog(getActivity(), "", getResources().getString(R.string.resetLoanAmount), 0);
				}
				if (lockTermStage && lockMonthlyPaymentStage)
					calculateInterestRate();
				else if (!lockTermStage && lockMonthlyPaymentStage)
					calculateLoanTerm();
				else
					calculateMonthlyPayment();
				break;
			case R.id.interestRate:
				updateInterestRateSlider();
				if (lockTermStage && lockMonthlyPaymentStage)
					calculateLoanAmount();
				else if (!lockTermStage && lockMonthlyPaymentStage)
					calculateLoanTerm();
				else
					calculateMonthlyPayment();
				break;
			case R.id.loanTermYears:
			case R.id.loanTermMonths:
				updateLoanTermSlider();
				if (lockMonthlyPaymentStage)
					calculateLoanAmount();
				else
					calculateMonthlyPayment();
				break;
			case R.id.monthlyPayment:
				updateMonthlyPaymentSlider();
				if (lockTermStage)
					calculateLoanAmount();
				else
					calculateLoanTerm();
				break;
			case R.id.inputExtraPayment:
				calculateExtraPayment();
				break;
		}
	}

	/**
	 * Interest saved by paying ep extra each month, in closed form.
	 */
	private void calculateSavings()
	{
		double s = amount;
		int yr = months;
		double r = rate;
		double ep = extraPayment;
		double k = 1 + r;
		double x = Math.log((Math.pow(k, yr) * (r * s + ep) - ep) / ((Math.pow(k, yr) - 1) * ep + r * s)) / Math.log(k);
		int xx = (int) x;
		double t = (Math.pow(k, yr) - 1) * ep * (Math.pow(k, xx + 1) - xx * r - r - 1)
				+ (r * s) * (Math.pow(k, xx + 1) - Math.pow(k, yr) * ((xx - yr + 1) * r + 1));
		extraPaymentInterest = Math.abs(t / ((Math.pow(k, yr) - 1) * r));
		// A zero rate or zero extra payment divides by zero; nothing is saved then.
		if (extraPaymentInterest.isNaN() || extraPaymentInterest.isInfinite())
		{
			extraPaymentInterest = 0.0;
		}
	}

	/**
	 * Months saved by paying payment + extraPayment, split into years and months.
	 */
	private void calculateEarlyTerms()
	{
		readFieldsAndRecalculateRate();
		if (rate == 0)
			extraPaymentMonths = (int) (amount / (payment + extraPayment));
		else
			extraPaymentMonths = (int) (-Math.log(1 - rate * amount / (payment + extraPayment)) / Math.log(1 + rate));
		extraPaymentMonths = months - extraPaymentMonths - 1;
		if (extraPaymentMonths < 0)
		{
			extraPaymentMonths = 0;
		}
		extraPaymentYears = extraPaymentMonths / 12;
		extraPaymentMonths = extraPaymentMonths % 12;
	}

	private void calculateExtraPayment()
	{
		extraPayment = Double.parseDouble(readEditTextValue(inputExtraPayment));
		if (extraPayment >= 0)
		{
			calculateEarlyTerms();
			calculateSavings();
			textExtraPayment.setText(String.format(getResources().getString(R.string.extraPayment), extraPaymentYears,
					extraPaymentMonths, extraPaymentInterest));
		}
	}

	/**
	 * Draws the summary image (amounts and a pie of principal against interest) that the e-mail
	 * attaches, and shows it in chartView.
	 */
	private void prepareEmailGraphics()
	{
		calculateExtraPayment();
		interestTotal = 0;
		buildPaymentSchedule();

		loanAmountText.setText(String.format(getResources().getString(R.string.loanAmountText), amount));
		interestPaidText.setText(String.format(getResources().getString(R.string.interestPaidText), interestTotal));
		totalText.setText(String.format(getResources().getString(R.string.totalText), totalOwed));

		screenShot = Bitmap.createBitmap(320, 165, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screenShot);

		Paint paperPaint = new Paint();
		paperPaint.setColor(Color.parseColor(getString(R.string.ivoryWhite)));
		canvas.drawRect(new RectF(0, 0, 320, 165), paperPaint);
		Paint textPaintHeader = newPaint(R.string.charcoalBlack, 16, false);
		Paint textPaintValues = newPaint(R.string.charcoalBlack, 16, true);
		Paint textPaintDetails = newPaint(R.string.charcoalBlack, 14, false);
		Paint textPaintLoanText = newPaint(R.string.navyBlue, 12, true);
		Paint textPaintInterestText = newPaint(R.string.greenBallPoint, 12, true);
		Paint textPaintTotalText = newPaint(R.string.navyBlue, 16, true);

		NumberFormat format = NumberFormat.getCurrencyInstance();

		canvas.drawText("Loan Repayment Schedule", 10, 25, textPaintHeader);
		canvas.drawText(format.format(amount), 5, 50, textPaintValues);
		canvas.drawText("@", 100, 50, textPaintDetails);
		canvas.drawText(textInterestRate.getText().toString(), 120, 50, textPaintValues);
		canvas.drawText("% for", 150, 50, textPaintDetails);
		int loanTermInMonths = months - (extraPaymentMonths + (extraPaymentYears * 12));
		canvas.drawText("" + loanTermInMonths, 190, 50, textPaintValues);
		canvas.drawText("mo.", 220, 50, textPaintDetails);
		canvas.drawText("with", 60, 70, textPaintDetails);
		canvas.drawText(format.format(extraPayment), 100, 70, textPaintValues);
		canvas.drawText("extra pmt per mo.", 190, 70, textPaintDetails);

		canvas.drawRect(new RectF(80, 80, 100, 100), textPaintLoanText);
		canvas.drawText("Loan Amount:", 110, 95, textPaintLoanText);
		canvas.drawText(format.format(amount), 220, 95, textPaintLoanText);

		canvas.drawRect(new RectF(80, 110, 100, 130), textPaintInterestText);
		canvas.drawText("Interest Paid:", 110, 125, textPaintLoanText);
		canvas.drawText(format.format(interestTotal), 220, 125, textPaintLoanText);

		canvas.drawLine(80, 135, 300, 135, textPaintLoanText);
		canvas.drawText("Total:", 80, 153, textPaintTotalText);
		canvas.drawText(format.format(totalOwed), 190, 153, textPaintTotalText);

		// Interest share of the total as degrees, drawn over the full principal circle.
		int interestArc = totalOwed != 0 ? (int) (interestTotal * 360 / totalOwed) : 0;
		Paint principalPaint = newPaint(R.string.navyBlue, 0, false);
		Paint interestPaint = newPaint(R.string.greenBallPoint, 0, false);
		canvas.drawArc(new RectF(10, 80, 60, 130), 0, 360, true, principalPaint);
		canvas.drawArc(new RectF(10, 80, 60, 130), 0, -interestArc, true, interestPaint);

		chartView.setImageBitmap(screenShot);
	}

	private Paint newPaint(int colorStringId, int textSize, boolean bold)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.parseColor(getString(colorStringId)));
		if (textSize > 0)
		{
			paint.setTextSize(textSize);
		}
		if (bold)
		{
			paint.setTypeface(Typeface.DEFAULT_BOLD);
		}
		return paint;
	}

	/**
	 * Month by month with the extra payment; once the balance reaches 0 no more interest accrues.
	 */
	private void buildPaymentSchedule()
	{
		double balance = amount;
		double monthlyPayment = rate == 0 ? amount / months : amount * (rate / (1.0 - Math.pow(1.0 + rate, -months)));
		for (int p = 1; p <= months; p++)
		{
			double interest = rate * balance;
			double principal = monthlyPayment - interest;
			balance = balance - (extraPayment + principal);
			interestTotal = interestTotal + interest;
			if (balance < 0.)
			{
				balance = 0.;
			}
		}
		totalOwed = interestTotal + amount;
	}
}
