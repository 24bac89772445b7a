/*
 * Runs an interactive loan calculator screen that ties together loan amount, annual interest rate,
 * term in years and months, and monthly payment, each shown as a text field paired with a seek
 * bar. Editing a field (on focus loss) or dragging a slider syncs the other control and then
 * solves one remaining quantity, chosen by the term and payment lock toggles. All calculations
 * read their inputs back from the text fields into shared fields. Each solver ends by recomputing
 * the time and interest an extra monthly payment would save. One button opens a repayment schedule
 * screen with the current values, and another draws a summary bitmap with a pie chart and sends
 * it, with a text summary, to a mail app.
 */
package com.callenix.mobile.android.app.bank.loancalculator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.io.File;
import java.io.FileOutputStream;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Serves as the click, focus and slider listener for its own views; every handler dispatches on
 * the view id, so a new control needs a matching case.
 */
public class LoanCalculatorActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, SeekBar.OnSeekBarChangeListener {

	Context context = null;
	EditText textLoanAmount, textInterestRate, textLoanTermYears,
			textLoanTermMonths, textMonthlyPayment,  inputExtraPayment;

	TextView textExtraPayment;

	SeekBar seekBarLoanAmount, seekBarInterestRate, seekBarLoanTerm,
			seekBarMonthlyPayment;
	Button buttonEmailCopy, buttonLoanSchedule;
	/**
	 * Boxed, so they stay null until readFieldsAndRecalculateRate first runs; unboxing
	 * extraPayment in onClick and prepareEmailGraphics is wrapped in a NullPointerException catch.
	 */
	Double interestRate, extraPayment;
	ImageView lockTerm, lockMonthlyPayment;
	/**
	 * Lock flags steering onFocusChange: lockTermStage keeps the term fixed,
	 * lockMonthlyPaymentStage keeps the payment fixed, and the edited field plus these two flags
	 * decide which remaining quantity is solved.
	 */
	boolean lockTermStage, lockMonthlyPaymentStage;
	/**
	 * Principal as last parsed from textLoanAmount.
	 */
	double amount;
	/**
	 * Total term in months, years * 12 + months, e.g. 5 years 3 months gives 63.
	 */
	int months;
	Integer loanTermYears, loanTermMonths;
	/**
	 * payment is the monthly installment; rate is the monthly fraction, annual percent / 1200, so
	 * 6.0 becomes 0.005.
	 */
	double payment, rate;
	/**
	 * Time saved by the extra payment, first as a month count in calculateEarlyTerms and then
	 * split into whole years and leftover months.
	 */
	Integer extraPaymentMonths,
			extraPaymentYears;
	/**
	 * Interest figure from calculateSavings, forced to 0.0 when the formula yields NaN.
	 */
	Double extraPaymentInterest;
	/**
	 * True only while onProgressChanged is handling a user slider move.
	 */
	boolean flagSeekBar = false;
	/**
	 * Base-10 exponent behind the loan amount slider, written by both the slider-to-field and
	 * field-to-slider conversions.
	 */
	double loanAmountProgress = 0;
	LinearLayout pieContentLayout,mainContentLayout;
	TextView loanAmountText, interestPaidText, totalText;
	Button buttonGetLoan;
	/**
	 * Running interest sum filled by buildPaymentSchedule; it must be reset to 0 before each
	 * schedule build because the loop only adds to it.
	 */
	double interestTotal;
	/**
	 * Interest plus principal, set at the end of buildPaymentSchedule and used as the whole of the
	 * pie chart.
	 */
	double totalOwed;
	ImageView chartView;
	/**
	 * Summary bitmap drawn by prepareEmailGraphics and attached by sendEmail as a JPEG.
	 */
	Bitmap screenShot;

	/* Pick your range and adjust these constants */
	double maxValue = 1000000.0;
	/**
	 * With maxValue 1000000, threshold is 500000, difference is 960000, k1 = 40000 / 500000 = 0.08
	 * and k2 = 960000 / 500000 = 1.92.
	 */
	double threshold = maxValue / 2.0;
	double thresholdValue = 40000;
	double difference = maxValue - thresholdValue;
	double k1 = thresholdValue / threshold;
	double k2 = difference / threshold;

	private ClickTrail clickTrail;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Views are bound and the fields seeded before any calculation, since every calculate
		// method parses the text fields; listeners are attached only after the first pass, and the
		// lock flags are set last.
		super.onCreate(savedInstanceState);
		setContentViewWithActionBar(R.layout.loan_calculator, "Loan Calculator");
		context = this;
		textLoanAmount = (EditText) findViewById(R.id.loanAmount);
		textInterestRate = (EditText) findViewById(R.id.interestRate);
		textLoanTermYears = (EditText) findViewById(R.id.loanTermYears);
		textLoanTermMonths = (EditText) findViewById(R.id.loanTermMonths);
		textMonthlyPayment = (EditText) findViewById(R.id.monthlyPayment);
		textExtraPayment = (TextView) findViewById(R.id.extraPayment);
		inputExtraPayment = (EditText) findViewById(R.id.inputExtraPayment);
		buttonEmailCopy = (Button) findViewById(R.id.buttonEmailCopy);
		buttonLoanSchedule = (Button) findViewById(R.id.buttonLoanSchedule);

		seekBarLoanAmount = (SeekBar) findViewById(R.id.seekBarLoanAmount);
		seekBarInterestRate = (SeekBar) findViewById(R.id.seekBarInterestRate);
		seekBarLoanTerm = (SeekBar) findViewById(R.id.seekBarLoanTerm);
		seekBarMonthlyPayment = (SeekBar) findViewById(R.id.seekBarMonthlyPayment);

		lockTerm = (ImageView) findViewById(R.id.lockTerm);
		lockMonthlyPayment = (ImageView) findViewById(R.id.lockMonthlyPayment);
		lockTermStage = false;
		lockMonthlyPaymentStage = false;

		pieContentLayout = (LinearLayout) findViewById(R.id.pieContentLayout);
		loanAmountText = (TextView) findViewById(R.id.loanAmountText);
		interestPaidText = (TextView) findViewById(R.id.interestPaidText);
		totalText = (TextView) findViewById(R.id.totalText);
		chartView = (ImageView) findViewById(R.id.chartView);

		buttonGetLoan = (Button) findViewById(R.id.buttonGetLoan);
		
		clickTrail = ClickTrail.getInstance(R.id.Spotlightname, R.id.Spotlighttype );

		// set defaults
		if (null != getIntent().getStringExtra("LoanAmount")) {
			// Each intent extra replaces its default only when present; the defaults are 20000.00,
			// 6.0 percent and 5 years.
			textLoanAmount.setText(getIntent().getStringExtra("LoanAmount"));
		} else {
			textLoanAmount.setText("20000.00");
		}

		if (null != getIntent().getStringExtra("InterestRate")) {
			textInterestRate.setText(getIntent().getStringExtra("InterestRate"));
		} else {
			textInterestRate.setText("6.0");
		}

		if (null != getIntent().getStringExtra("LoanTermYears")) {
			textLoanTermYears.setText(getIntent().getStringExtra("LoanTermYears"));
		} else {
			textLoanTermYears.setText("5");
		}
		// The remaining fields get a parseable "0" because readFieldsAndRecalculateRate parses all
		// six fields, including the payment and extra payment that are about to be solved.
		textMonthlyPayment.setText("0");
		inputExtraPayment.setText("0");
		textLoanTermMonths.setText("0");

		// With the defaults, 20000 at 0.005 per month over 60 months gives a payment of about
		// 386.66.
		calculateMonthlyPayment();
		calculateExtraPayment();

		// Both locks are still false here, so each simulated focus loss syncs its slider and
		// recomputes the monthly payment.
		onFocusChange(textLoanAmount, false);
		onFocusChange(textInterestRate, false);
		onFocusChange(textLoanTermYears, false);
		onFocusChange(textLoanTermMonths, false);
		// With the term unlocked, the payment case solves the term instead; 386.66 at the default
		// amount and rate gives back 60 months.
		onFocusChange(textMonthlyPayment, false);

		textLoanAmount.setOnFocusChangeListener(this);
		textInterestRate.setOnFocusChangeListener(this);
		textLoanTermYears.setOnFocusChangeListener(this);
		textLoanTermMonths.setOnFocusChangeListener(this);
		textMonthlyPayment.setOnFocusChangeListener(this);
		inputExtraPayment.setOnFocusChangeListener(this);

		buttonEmailCopy.setOnClickListener(this);
		buttonLoanSchedule.setOnClickListener(this);

		seekBarLoanAmount.setOnSeekBarChangeListener(this);
		seekBarInterestRate.setOnSeekBarChangeListener(this);
		seekBarLoanTerm.setOnSeekBarChangeListener(this);
		seekBarMonthlyPayment.setOnSeekBarChangeListener(this);

		buttonGetLoan.setOnClickListener(this);

		// From here on the term is locked and the payment is open, so editing the amount or rate
		// recomputes the payment and editing the payment recomputes the amount.
		lockTermStage = true;
		lockMonthlyPaymentStage = false;
		if (lockTermStage) {
			lockTerm.setImageResource(R.drawable.lock);
		} else {
			lockTerm.setImageResource(R.drawable.lock_open);
		}
		if (lockMonthlyPaymentStage) {
			lockMonthlyPayment.setImageResource(R.drawable.lock);
		} else {
			lockMonthlyPayment.setImageResource(R.drawable.lock_open);
		}
		lockTerm.setOnClickListener(this);
		lockMonthlyPayment.setOnClickListener(this);

		mainContentLayout =  (LinearLayout) findViewById(R.id.mainContentLayout);
		// The summary layout stays hidden; sendEmail makes it visible only while composing the
		// message.
		pieContentLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		String url;
		switch (v.getId()) {
		// Each lock image flips before its flag, so the icon shows the state the flag is about to
		// take.
		case R.id.lockTerm:
			if (lockTermStage) {
				lockTerm.setImageResource(R.drawable.lock_open);
			} else {
				lockTerm.setImageResource(R.drawable.lock);
			}
			lockTermStage = !lockTermStage;
			break;
		case R.id.lockMonthlyPayment:
			if (lockMonthlyPaymentStage) {
				lockMonthlyPayment.setImageResource(R.drawable.lock_open);
			} else {
				lockMonthlyPayment.setImageResource(R.drawable.lock);
			}
			lockMonthlyPaymentStage = !lockMonthlyPaymentStage;
			break;

		case R.id.buttonGetLoan:
			// The target activity is looked up by a class name built from a string resource; if it
			// is not found, the stack trace is printed and no screen opens.
			String resourcePath = getResources().getString(R.string.usaaLoanPageURL);
			url = URLConstructor.buildMobileURL(resourcePath);
		    clickTrail.logSpotlightInfo("Loan_Calculator_Page", "Get_Usaa_Loan", "Bank", "");
		    try {
		    	Intent intent = new Intent();
		    	intent.setClass(LoanCalculatorActivity.this, Class.forName("com.callenix.mobile.android.app."+getResources().getString(R.string.webView)));
		    	intent.putExtra("Url", url);
		    	startActivity(intent);
		    	} catch (ClassNotFoundException e) {
		    		e.printStackTrace();
		    	}
			break;
		case R.id.buttonEmailCopy:
			sendEmail();
			break;
		case R.id.buttonLoanSchedule:
			clickTrail.logSpotlightInfo(getResources().getString(R.string.Loan_Calculator_Page), getResources().getString(R.string.view_Loan_Schedule), "Bank", "");
			Intent i = new Intent(LoanCalculatorActivity.this,
					LoanScheduleActivity.class);
			// rate is passed as the monthly fraction and months as the total count, not the annual
			// percent or years.
			i.putExtra("amount", amount);
			i.putExtra("rate", rate);
			i.putExtra("months", months);
			i.putExtra("payment", payment);
			try {
                // The extra payment field recalculates only on focus loss, so a value typed but
                // not yet confirmed is picked up here; an empty field reads as 0, and a parse
                // failure is logged and the stored value is sent.
                if (extraPayment.doubleValue() != Double.parseDouble(readEditTextValue(inputExtraPayment))) {
                    calculateExtraPayment();
                }
            }catch (NullPointerException e) {
                    Logger.d("LoanCalculatorActivity", "Error "+e);
            }catch (NumberFormatException e) {
                Logger.d("LoanCalculatorActivity", "Error "+e);
            }
			// extraPayment is a boxed Double, so Java picks the Serializable overload of putExtra
			// for it, while the four values above go as primitive extras.
			i.putExtra("extraPayment", extraPayment);

			startActivity(i);
			break;
		}
	}

	/**
	 * Refreshes the shared amount, rate, term, payment and extra payment from the text fields, so
	 * the fields are the source of truth for every calculation. The years and months fields must
	 * hold whole numbers, since Integer.parseInt rejects text such as "5.5"; a parse failure is
	 * thrown to the caller.
	 */
	private void readFieldsAndRecalculateRate() {
		amount = Double.parseDouble(readEditTextValue(textLoanAmount));
		interestRate = Double.parseDouble(readEditTextValue(textInterestRate));
		loanTermYears = Integer.parseInt(readEditTextValue(textLoanTermYears));
		loanTermMonths = Integer
				.parseInt(readEditTextValue(textLoanTermMonths));
		extraPayment = Double.parseDouble(readEditTextValue(inputExtraPayment));
		payment = Double.parseDouble(readEditTextValue(textMonthlyPayment));
		rate = interestRate / 1200; // we always want monthly interest rate
		months = loanTermYears * 12 + loanTermMonths; // we always want monthly
														// term
	}

	/**
	 * Maps slider position p to 10^((p + 2000) / 1000), so p = 0 gives 100 and p = 2000 gives
	 * 10000, keeping two leading digits: p = 2301 gives exponent 4.301, about 19998.6,
	 * tensPrecision 1000, and 1000 * round(19.9986) = 20000.
	 */
	private void setFieldValueBySeekBar(EditText field, int progress) {
		// using f(x) = 10^x, rounded to the leading digits
		loanAmountProgress = (progress + 2000) * 0.001;
		// The int cast truncates the exponent, so tensPrecision is 10 for exponents from 2 to
		// below 3 and 1000 for 4 to below 5.
		int tensPrecision = (int) Math.pow(10, (int) (loanAmountProgress - 1));
		int fieldValue = (int) (tensPrecision * Math.round(Math.pow(10,
				loanAmountProgress) / (tensPrecision)));
		field.setText(String.format("%d", fieldValue));
	}

	/**
	 * Inverts setFieldValueBySeekBar: 20000 has log10 4.30103, so progress is 4301 - 2000 = 2301.
	 * Amounts below 100 give a negative progress.
	 */
	private void updateLoanAmountSlider() {
		Double textFieldValue = Double
				.valueOf(readEditTextValue(textLoanAmount));
		// using base-10 logarithm as inverse for f(x) = 10^x
		loanAmountProgress = (Math.log(textFieldValue)) / (Math.log(10));
		int progress = (int) (Math.round(loanAmountProgress * 1000));
		progress = progress - 2000;
		seekBarLoanAmount.setProgress(progress);
	}

	/**
	 * The slider holds hundredths of a percent, truncated: 6.0 gives 600 and 6.129 gives 612.
	 */
	private void updateInterestRateSlider() {
		int progress = (int) (Double
				.valueOf(readEditTextValue(textInterestRate)) * 100);
		seekBarInterestRate.setProgress(progress);
	}

	/**
	 * Slider position 0 is one month, so position = total months - 1, and 5 years 0 months gives
	 * 59. A term of 0 years and 0 months is bumped to 1 month in the field itself, so a zero term
	 * does not reach the next read of the fields.
	 */
	private void updateLoanTermSlider() {
		String m = readEditTextValue(textLoanTermMonths);
		String y = readEditTextValue(textLoanTermYears);
		if (m.equalsIgnoreCase("0") && y.equalsIgnoreCase("0")) {
			m = "1";
			textLoanTermMonths.setText(m);
		}
		int progress = Integer.valueOf(y) * 12 + Integer.valueOf(m) - 1;
		seekBarLoanTerm.setProgress(progress);
	}

	/**
	 * The slider counts whole currency units; the cast truncates, so 386.66 sets 386.
	 */
	private void updateMonthlyPaymentSlider() {
		int progress = (int) (Double
				.valueOf(readEditTextValue(textMonthlyPayment)) - 0);
		seekBarMonthlyPayment.setProgress(Math.round(progress));
	}

	/**
	 * An emptied field is written back as "0" on screen as well as returned, so it parses and
	 * shows the value that was used.
	 */
	private String readEditTextValue(EditText et) {
		String v = et.getText().toString();
		// if user cleared string
		if (v.length() == 0) {
			v = "0";
			et.setText(v);
		}
		return v;
	}

	/**
	 * Standard annuity payment, amount * r(1+r)^n / ((1+r)^n - 1), with a zero rate falling back
	 * to amount / months.
	 */
	private void calculateMonthlyPayment() {
		readFieldsAndRecalculateRate();
		if (rate == 0)
			payment = amount / months;
		else
			payment = amount * (rate * Math.pow(rate + 1, months)
					/ (Math.pow(rate + 1, months) - 1));
		// Locale.US keeps a '.' decimal separator so Double.parseDouble can read the field back in
		// the next pass; the other solvers format the same way.
		textMonthlyPayment.setText(String.format(Locale.US, "%.2f", payment));
		updateMonthlyPaymentSlider();
		// Every solver writes its field before calling calculateExtraPayment, because
		// calculateEarlyTerms re-reads all fields and would otherwise see the old value.
		calculateExtraPayment();
	}

	/**
	 * Inverts the annuity formula to solve the principal from payment, rate and term; 386.66 at
	 * 0.005 over 60 months gives about 20000.
	 */
	private void calculateLoanAmount() {
		readFieldsAndRecalculateRate();
		Double x = 0.0;
		if (rate == 0)
			x = payment * months;
		else
			x = payment / (rate * Math.pow(rate + 1, months)
					/ (Math.pow(rate + 1, months) - 1));
		textLoanAmount.setText(String.format(Locale.US, "%.2f", x));

		updateLoanAmountSlider();
		calculateExtraPayment();
	}

	/**
	 * Solves n = -ln(1 - r * amount / payment) / ln(1 + r), rounds to whole months and splits
	 * them, e.g. 63 into 5 years and 3 months. If the payment is below the first month's interest,
	 * r * amount, the log argument is negative, Math.round turns the NaN into 0, and
	 * updateLoanTermSlider then sets the months field to 1.
	 */
	private void calculateLoanTerm() {
		readFieldsAndRecalculateRate();
		if (rate == 0)
			months = (int) Math.round(amount / payment);
		else
			months = (int) (Math.round(-Math.log(1.0 - rate * amount / payment)
					/ Math.log(1 + rate)));
		textLoanTermYears.setText(String.format("%d", months / 12));
		textLoanTermMonths.setText(String.format("%d", (months) % 12));
		updateLoanTermSlider();
		calculateExtraPayment();
	}

	/**
	 * Bisection on the annual percent between 0 and 100: a guessed payment above the entered one
	 * lowers the upper bound, otherwise the lower bound rises, and twenty halvings shrink the
	 * interval below 0.0001. A payment needing more than 100 percent ends near 100, and one at or
	 * below amount / months ends near 0, which the check below reports as 0.
	 */
	private void calculateInterestRate() {
		readFieldsAndRecalculateRate();
		double step = 0.0;
		double min_rate = 0.0;
		double max_rate = 100.0;
		double j = 0.0;
		while (min_rate < max_rate - 0.0001) {
			step = (min_rate + max_rate) / 2;
			j = step / 1200;
			double guessed_payment = 0.0;
			if (step == 0)
				guessed_payment = amount / months;
			else
				guessed_payment = amount
						* ((Math.pow(1 + j, months)) * j / ((Math.pow((1 + j),
								months)) - 1));
			if (guessed_payment > payment)
				max_rate = step;
			else
				min_rate = step;
		}
		if (step < 0.001)
			step = 0;
		interestRate = step; // annual interest rate
		rate = interestRate / 1200; // monthly interest rate
		// The rate is written unrounded with String.valueOf, so the field can show many decimals.
		textInterestRate.setText(String.valueOf(interestRate));
		updateInterestRateSlider();
		calculateExtraPayment();
	}

	/**
	 * Calls prepareEmailGraphics first so the bitmap and the totals exist before the body and the
	 * attachment are built.
	 */
	private void sendEmail() {
	    prepareEmailGraphics();
	    pieContentLayout.setVisibility(View.VISIBLE);
	    StringBuilder eMailText = new StringBuilder(64);
	    clickTrail.logSpotlightInfo(getResources().getString(R.string.Loan_Calculator_Page), getResources().getString(R.string.Email_Loan_Calculation_results), "Bank", "");
	    Intent sendIntent = new Intent(Intent.ACTION_SEND);
	    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{" "});
	    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.E_Mail_Subject));

	    // Each body part is a format string resource filled with the shared values; months is the
	    // full term, not reduced by the extra payment.
	    eMailText.append(getString(R.string.E_Mail_Intro_Text, amount ))
	    .append(getString(R.string.E_Mail_Interest_Rate_Text, interestRate))
	    .append(getString(R.string.E_Mail_Loan_Term_Text, months))
	    .append(getString(R.string.E_Mail_Payment_Text, payment))
	    .append(getString(R.string.E_Mail_Savings_Text, extraPaymentYears, extraPaymentMonths, extraPaymentInterest))
	    .append(getString(R.string.E_Mail_Disclaimer_Text));

	    sendIntent.putExtra(Intent.EXTRA_TEXT, eMailText.toString());

	    File file;

	    View root = pieContentLayout.getRootView();
	    root.setDrawingCacheEnabled(true);

	    // The image is written to the app's cache and attached through the shared files provider,
	    // which lets the mail app read it. Without an image, the message goes out as plain text.
	    if(screenShot!=null){
	    	String fileName = "loanCalculator.jpg";
	        try {
	             File root1 = getCacheDir();
	             file = new File(root1, fileName);
	             FileOutputStream fos = new FileOutputStream(file);
	             // Quality 100 is the highest JPEG setting; the cache file name is fixed, so each
	             // email overwrites the previous image.
	             screenShot.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	             fos.flush();
	             fos.close();
	             sendIntent.setType("image/jpeg");
	             // The authority passed to getUriForFile has to match the provider's declaration,
	             // or getUriForFile throws and the catch below sends plain text.
	             sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.callenix.mobile.android.provider.SharedFiles", file));
	             sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            } catch (Exception e) {
	              Logger.d("LoanCalculatorActivity", "Error "+e);
	              sendIntent.setType("text/plain");
	            }
	     } else {
	            sendIntent.setType("text/plain");
	         }

	    pieContentLayout.setVisibility(View.GONE);

	    startActivity(Intent.createChooser(sendIntent, "Choose E-Mail Application"));
	}

	private void disableSlidersAction() {
		flagSeekBar = true;
	}

	private void enableSlidersAction() {
		flagSeekBar = false;
	}

	/**
	 * Reacts only to user drags; the update slider methods call setProgress, which reports
	 * fromUser false, so syncing a slider from a field does not loop back here. Each case writes
	 * the field and then reuses onFocusChange to recalculate as if the field had been edited.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser == true) {
			disableSlidersAction();
			switch (seekBar.getId()) {
			case R.id.seekBarLoanAmount:
				setFieldValueBySeekBar(textLoanAmount, progress);
				onFocusChange(textLoanAmount, false);
				break;

			case R.id.seekBarInterestRate:
				// Progress is hundredths of a percent, so 612 becomes "6.12".
				textInterestRate.setText(String.format(Locale.US, "%2.2f",
						(progress / 100.0)));
				onFocusChange(textInterestRate, false);
				break;

			case R.id.seekBarLoanTerm:
				// in 0th position is one month
				textLoanTermYears
						.setText(String.format("%d", (progress + 1) / 12));
				textLoanTermMonths.setText(String
						.format("%d", (progress + 1) % 12));
				// Both term fields share one onFocusChange case, so passing the months field
				// recalculates the whole term; position 59 becomes 60 months, shown as 5 years 0
				// months.
				onFocusChange(textLoanTermMonths, false);
				break;

			case R.id.seekBarMonthlyPayment:
				// Payment slider positions are whole currency units.
				textMonthlyPayment
						.setText(String.format("%d", progress + 0));
				onFocusChange(textMonthlyPayment, false);
				break;
			}
			enableSlidersAction();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Runs on focus loss only. Each case syncs its slider from the field, then solves one other
	 * quantity from the lock flags: a new amount solves the rate when both are locked, the term
	 * when only the payment is locked, else the payment; a new rate solves the amount, term or
	 * payment the same way; a new term solves the amount if the payment is locked, else the
	 * payment; a new payment solves the amount if the term is locked, else the term.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus == false) {
			switch (v.getId()) {
			case R.id.loanAmount:
				updateLoanAmountSlider();
				amount = Double.parseDouble(readEditTextValue(textLoanAmount));
				// A zero or negative amount only raises an alert; the calculation below still runs
				// with that amount.
				if(amount <= 0){
					DialogHelper.showAlertDialog(context, "", getResources().getString(R.string.resetLoanAmount),0);
				}
				if (lockTermStage && lockMonthlyPaymentStage) {
					calculateInterestRate();
				} else if (!lockTermStage && lockMonthlyPaymentStage)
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
			// The extra payment field changes no main quantity, only the savings line.
			case R.id.inputExtraPayment:
				calculateExtraPayment();
				break;
			}
		}
	}

	/**
	 * Works on a snapshot of the shared amount, monthly rate, term and extra payment. With no
	 * extra payment, x equals the term and both parts of t cancel to 0, so nothing is saved. With
	 * a zero rate, k is 1 and the divisor below is 0, giving NaN, which is reported as 0.
	 */
	private void calculateSavings() {
		// variable for the loan term;
		double s = amount;
		int yr = months;
		double r = rate;
		double ep = extraPayment;
		double k = 1 + r;
		// number of payments needed when paying the extra amount each month
		double x = Math.log((Math.pow(k, yr) * (r * s + ep) - ep)
				/ ((Math.pow(k, yr) - 1) * ep + r * s))
				/ Math.log(k);
		// Truncates to whole payments; if x lands just under an integer, xx is one less, and with
		// no extra payment xx = yr - 1 still makes t cancel to 0.
		int xx = (int) x;
		double t = (Math.pow(k, yr) - 1) * ep * (Math.pow(k, xx + 1) - xx * r
				- r - 1)
				+ (r * s)
				* (Math.pow(k, xx + 1) - Math.pow(k, yr) * ((xx - yr + 1)
						* r + 1));
		extraPaymentInterest = Math.abs(t / ((Math.pow(k, yr) - 1) * r));
		// The string check matches NaN, since String.valueOf gives "NaN" for it.
		if (String.valueOf(extraPaymentInterest).equalsIgnoreCase("NaN")) {
			extraPaymentInterest = 0.0;
		}
	}

	/**
	 * Solves the term at payment + extraPayment with the same log formula as calculateLoanTerm,
	 * truncated, and reports months saved as the regular term minus that minus 1. With the
	 * defaults and 100 extra, 1 - 100 / 486.66 is about 0.7945, giving 46.1 and so 46 months; 60 -
	 * 46 - 1 = 13 saved, shown as 1 year 1 month.
	 */
	private void calculateEarlyTerms() {
		readFieldsAndRecalculateRate();
		if (rate == 0)
			extraPaymentMonths = (int) (amount / (payment + extraPayment));
		else
			extraPaymentMonths = (int) (-Math.log(1 - rate * amount
					/ (payment + extraPayment))
					/ Math.log(1 + rate));
		extraPaymentMonths = months - extraPaymentMonths - 1;
		// Without this clamp a zero extra payment can give 60 - 60 - 1 = -1.
		if (extraPaymentMonths < 0) {
			extraPaymentMonths = 0;
		}
		extraPaymentYears = extraPaymentMonths / 12;
		extraPaymentMonths = extraPaymentMonths % 12;
	}

	/**
	 * A negative extra payment skips the update and leaves the previous savings text on screen.
	 */
	private void calculateExtraPayment() {
		extraPayment = Double.parseDouble(readEditTextValue(inputExtraPayment));
		if (extraPayment >= 0) {
			calculateEarlyTerms();
			calculateSavings();
			textExtraPayment.setText(String.format(getResources().getString(R.string.extraPayment), extraPaymentYears, extraPaymentMonths, extraPaymentInterest));
		}
	}

	/**
	 * Recomputes the schedule totals, fills the summary text views and draws a fixed 320 by 165
	 * pixel bitmap: a header, the loan figures, a legend and a pie whose wedge is the interest
	 * share of the total.
	 */
	private void prepareEmailGraphics() {
		interestTotal = 0;
		buildPaymentSchedule();
		loanAmountText = (TextView) findViewById(R.id.loanAmountText);
		interestPaidText = (TextView) findViewById(R.id.interestPaidText);
		totalText = (TextView) findViewById(R.id.totalText);
		chartView = (ImageView) findViewById(R.id.chartView);

		loanAmountText.setText(String.format(getResources().getString(R.string.loanAmountText), amount));
		interestPaidText.setText(String.format(getResources().getString(R.string.interestPaidText), interestTotal));
		totalText.setText(String.format(getResources().getString(R.string.totalText), totalOwed));

		int width = 320;
		int height = 165;
		screenShot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screenShot);
		RectF rect = new RectF(0, 0, 320, 165);

		Paint paperPaint = new Paint();
	    paperPaint.setColor(Color.parseColor(getString(R.string.ivoryWhite)));
	    canvas.drawRect(rect, paperPaint);
		Paint textPaintHeader = new Paint();
		Paint textPaintValues = new Paint();
		Paint textPaintDetails = new Paint();
		Paint textPaintLoanText = new Paint();
		Paint textPaintInterestText = new Paint();
		Paint textPaintTotalText = new Paint();
		textPaintHeader.setColor(Color.parseColor(getString(R.string.charcoalBlack)));
		textPaintHeader.setTextSize(16);
		textPaintHeader.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaintValues.setColor(Color.parseColor(getString(R.string.charcoalBlack)));
		textPaintValues.setTextSize(16);
		textPaintValues.setTypeface(Typeface.DEFAULT_BOLD);
		textPaintValues.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaintDetails.setColor(Color.parseColor(getString(R.string.charcoalBlack)));
		textPaintDetails.setTextSize(14);
		textPaintDetails.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaintLoanText.setColor(Color.parseColor(getString(R.string.navyBlue)));
		textPaintLoanText.setTextSize(12);
		textPaintLoanText.setTypeface(Typeface.DEFAULT_BOLD);
		textPaintLoanText.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaintInterestText.setColor(Color.parseColor(getString(R.string.greenBallPoint)));
		textPaintInterestText.setTextSize(12);
		textPaintInterestText.setTypeface(Typeface.DEFAULT_BOLD);
		textPaintInterestText.setFlags(Paint.ANTI_ALIAS_FLAG);
		textPaintTotalText.setColor(Color.parseColor(getString(R.string.navyBlue)));
		textPaintTotalText.setTextSize(16);
		textPaintTotalText.setTypeface(Typeface.DEFAULT_BOLD);
		textPaintTotalText.setFlags(Paint.ANTI_ALIAS_FLAG);

		// Currency formatting follows the device's default locale, unlike the Locale.US field
		// formatting.
		NumberFormat format = NumberFormat.getCurrencyInstance();

		canvas.drawText("Loan Repayment Schedule", 10, 25, textPaintHeader);
		canvas.drawText(format.format(amount), 5, 50, textPaintValues);
		canvas.drawText("@", 100, 50, textPaintDetails);
		canvas.drawText(textInterestRate.getText().toString(), 120, 50, textPaintValues);
		canvas.drawText("% for", 150, 50, textPaintDetails);
		// Term after the extra payment shortens it; the saved-time fields come from the last
		// calculateExtraPayment, before the re-read below.
		int loanTermInMonths = months - (extraPaymentMonths + (extraPaymentYears * 12));
		canvas.drawText("" + loanTermInMonths, 190, 50, textPaintValues);
		canvas.drawText("mo.", 220, 50, textPaintDetails);
		canvas.drawText("with", 60, 70, textPaintDetails);
		// re-read the extra payment before drawing it
		try{
			if (extraPayment.doubleValue() != Double.parseDouble(readEditTextValue(inputExtraPayment))) {
				calculateExtraPayment();
			}
		}catch (NullPointerException e) {
		 Logger.i("LoanCalculatorActivity", "Error "+e);
		}catch (NumberFormatException e) {
			Logger.i("LoanCalculatorActivity", "Error "+e);
		}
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

		// Interest share in whole degrees, truncated: about 3199 of 23199 with the defaults gives
		// 49.
		int interestArc = (int) (interestTotal * 360 / totalOwed);

		Paint painty = new Paint();
		Paint paintb = new Paint();
		painty.setColor(Color.parseColor(getString(R.string.greenBallPoint)));
		painty.setFlags(Paint.ANTI_ALIAS_FLAG);

		paintb.setColor(Color.parseColor(getString(R.string.navyBlue)));
		paintb.setFlags(Paint.ANTI_ALIAS_FLAG);

		// A full navy circle is drawn first, then the green interest wedge over it with a negative
		// sweep, so the wedge runs counterclockwise from the 3 o'clock position.
		canvas.drawArc(new RectF(10, 80, 60, 130), 0, 360, true, paintb);
		canvas.drawArc(new RectF(10, 80, 60, 130), 0, -interestArc, true, painty);

		chartView.setImageBitmap(screenShot);
	}

	/**
	 * Simulates every month of the regular term: interest on the balance, principal as payment
	 * minus interest, and the extra payment taken off too. The payment uses the equivalent form r
	 * / (1 - (1 + r)^-n), with amount / months at a zero rate. Once the balance is clamped to 0,
	 * later months add no interest, so an extra payment lowers interestTotal.
	 */
	private void buildPaymentSchedule() {
		double balance = amount;
		double monthlyPayment = rate == 0 ? amount / months : amount * (rate / (1.0 - Math.pow(1.0 + rate, -months)));
		int p = 1;
		while (p <= months) {
			double interest = rate * balance; // INTEREST FIRST
			double principle = monthlyPayment - interest;
			balance = balance - (extraPayment + principle);
			interestTotal = interestTotal + interest;
			if (balance < 0.) {
				balance = 0.;
			}
			p++;
		}
        totalOwed = interestTotal + amount;
	}
}
