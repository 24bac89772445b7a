/*
 * Keeps a seek bar, a dollar edit text and point labels consistent so that a reward redemption
 * amount matches whichever control the user moves. The bar works in steps of redemptionIncrement
 * above minPoints. Its progress becomes points and then dollars through pointsPerDollar, and typed
 * dollars are turned back into points to set the progress. The constructor sets up the bar, so the
 * view setters come afterwards, and the edit text and current-points label must be set before the
 * user drags the bar, because the drag handlers use them without null checks. The tracking flag
 * marks a drag in progress and stops the edit text listener from feeding the bar's own text back
 * into it.
 */
package com.callenix.mobile.android.app.bank.accounts.rewards;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps a seek bar, a dollar amount edit text and point labels in sync for reward redemption.
 *
 */

public class RewardRedemptionHelper
	{
	/**
	 * Edit text that runs a delegate when the back key is released while the soft keyboard has
	 * focus, letting the helper validate the typed amount as if Send had been pressed.
	 */
	public static class SpecialEditText extends EditText
		{
		private Runnable delegate;
		
		public SpecialEditText (Context context) {
			super (context);
		}
		 public SpecialEditText(Context context, AttributeSet attrs) {
		 super (context, attrs);
		 }
		 
		 public void setDelegate (Runnable r) {
			 delegate = r;
		}
		 
		 @Override 
			public boolean onKeyPreIme (int keyCode, KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (	event.getAction() == KeyEvent.ACTION_UP
							&&	delegate != null)
						{
							delegate.run();
						}
				}
				// The key still goes to the default handling, so running the delegate does not
				// consume the back key.
				return super.onKeyPreIme (keyCode, event);
			}
		 
		}
	
	private SeekBar seekBar = null;
	
	private TextView minPointsTextView;
	private TextView maxPointsTextView;
	private TextView currentPointsTextView;
	private Button redeemButton;
	private SpecialEditText synchronizedEditText;
	private List<View> otherViews;
	
	private int minPoints = 0;
	private int maxPoints = 10000;
	private int redemptionIncrement = 1;
	private double pointsPerDollar = 100.0;
	private NumberFormat pointsFormat = NumberFormat.getInstance(Locale.US);
	private NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
	
	private boolean tracking = false;
	private boolean onlyOneOption = false;
	private String pointsSuffix = " pts";
	
	private Toast editValidationToast = null;
	
	public RewardRedemptionHelper (SeekBar sb, int minPoints, int maxPoints, int pointsAvailable, int redemptionIncrement, double pointsPerDollar) {
		pointsFormat.setGroupingUsed(true);
		
		nf.setMinimumFractionDigits(2);
		nf.setMaximumFractionDigits(2);
		
		seekBar = sb;
		this.minPoints = minPoints;
		// Available points cap the maximum, for example a max of 10000 with 7500 available gives
		// 7500.
		this.maxPoints = pointsAvailable >= maxPoints ? maxPoints : pointsAvailable;
		this.redemptionIncrement = redemptionIncrement;
		this.pointsPerDollar = pointsPerDollar;
		
		setupSeekBar();
	}
	
	public void setupSeekBar() {
		// The maximum is lowered to the largest multiple of redemptionIncrement
		// above the minimum, so it can be reached on the seek bar.
		try
			{
			// Integer division counts the whole steps. For example, min 2500, max 7800 and
			// increment 1000 give 5 steps, and maxPoints becomes 7500. A zero increment throws,
			// and the exception is caught and logged below.
			int newMax = (maxPoints - minPoints) / redemptionIncrement;
			
			// A range smaller than one increment leaves only minPoints, so the bar, labels and
			// other views are hidden.
			if (newMax == 0)
				onlyOneOption = true;
			
			maxPoints = minPoints + (redemptionIncrement * newMax);
			
			seekBar.setMax (newMax);
			seekBar.setProgress (newMax);
			
			seekBar.setOnSeekBarChangeListener (new SeekBar.OnSeekBarChangeListener ()
			{
			 public void onProgressChanged(SeekBar seekBar,
                int progress,
                boolean fromUser)
			 	{
				 	// Only user drags write the text. Progress set from the edit text path changes
				 	// nothing here, which prevents a feedback loop.
				 	if (tracking)
				 		{
				 			synchronizedEditText.setText (dollarsBeingRedeemed());
				 			if (currentPointsTextView != null)
 					 			currentPointsTextView.setText (strPointsBeingRedeemed() + pointsSuffix);
				 		}
			  	}
		     public void onStartTrackingTouch(SeekBar seekBar) {
		    	 tracking = true;
		     }
		     public void onStopTrackingTouch(SeekBar seekBar) {
		    	 tracking = false;
		    	 // On release, the label's leading number is parsed ("5,600 pts" gives 5600) and
		    	 // the bar snaps to it, so the bar matches the rounded amount shown during the
		    	 // drag.
		    	 if (currentPointsTextView.getText().length() > 0)
		    	 	updateSeekBar (Integer.parseInt (currentPointsTextView.getText().toString().split (" ")[0].replaceAll(",","")));
		     }
			});
			}
		catch (Exception e)
			{
			Logger.e(e);
			}
		if (onlyOneOption)
			seekBar.setVisibility (View.GONE);
	}
	
	public int numPointsBeingRedeemed() {
		// For example, progress 3 with min 2500 and increment 1000 gives 5500 points.
		return minPoints + seekBar.getProgress() * redemptionIncrement; 
	}
	
	public String strPointsBeingRedeemed() {
		// Points are recomputed from the formatted dollars, so during a drag they reflect the
		// whole-dollar rounding.
		return pointsFormat.format (Double.parseDouble (dollarsBeingRedeemed().replaceAll(",","")) * pointsPerDollar);
	}
	
	public String dollarsBeingRedeemed() {
		int points = numPointsBeingRedeemed();
		// During a drag, amounts below the max round to whole dollars. At 100 points per dollar,
		// 5550 gives round(55.5) = 56, which is 5600 points, and anything above maxPoints is
		// capped.
		if (tracking)
			{
			if (points < maxPoints)
				points = (int) Math.round((Math.round(points/pointsPerDollar) * pointsPerDollar));
			if (points > maxPoints)
				points = maxPoints;
			}
		// The format always has two decimals and US grouping, for example 5600 / 100 gives
		// "56.00".
		return nf.format (points/pointsPerDollar);
	}
	
	public void setMinPointsTextView (TextView tv) {
		minPointsTextView = tv;
		minPointsTextView.setText (pointsFormat.format (minPoints) + pointsSuffix);
		if (onlyOneOption)
			minPointsTextView.setVisibility (View.GONE);
	}
	
	public void setMaxPointsTextView (TextView tv) {
		maxPointsTextView = tv;
		maxPointsTextView.setText (pointsFormat.format (maxPoints) + pointsSuffix);
		if (onlyOneOption)
			maxPointsTextView.setVisibility(View.GONE);
	}
	
	public void setCurrentPointsTextView (TextView tv) {
		currentPointsTextView = tv;
		currentPointsTextView.setText (strPointsBeingRedeemed() + pointsSuffix);
	}
	
	public void setRedeemButton (Button b) {
		redeemButton = b;
	}
	
	public void setSynchronizedEditText (EditText et) {
		// The view must be a SpecialEditText, otherwise this cast throws.
		synchronizedEditText = (SpecialEditText) et;
		synchronizedEditText.setText (dollarsBeingRedeemed());
		synchronizedEditText.addTextChangedListener (new TextWatcher () 
			{
			 public void afterTextChanged (Editable s) { }
			 
			 public void beforeTextChanged (CharSequence s, int start, int count, int after) { }
			 
			 public void onTextChanged (CharSequence s, int start, int before, int count)
			 	{
				 	// Text written by the bar during a drag is ignored here.
				 	if (!tracking)
				 		{
				 		String editValue = synchronizedEditText.getText().toString().replaceAll(",", "");
				 		if (!StringFunctions.isNullOrEmpty (editValue))
				 			try
				 				{
				 				// The decimal point is dropped below, so scale the rate by the number of decimals typed.
				 				double divisor = pointsPerDollar;
				 				// For example, at 100 points per dollar, "12.34" gives 1234 × 1 =
				 				// 1234 points, "12.5" gives 125 × 10 = 1250, and "12" gives 12 ×
				 				// 100 = 1200.
				 				if (editValue.matches ("[0-9]*\\.[0-9]{2}"))
				 					divisor = pointsPerDollar / 100;
				 				else if (editValue.matches ("[0-9]*\\.[0-9]{1}"))
				 					divisor = pointsPerDollar / 10;
				 				
					 			// Non-numeric text throws here and leads to the toast in the catch
					 			// block.
					 			int editValueNumber = Integer.parseInt (editValue.replace(".", ""));
					 				 					 			
					 			// Out-of-range amounts pin the bar to one end and clear the label,
					 			// and the editor action handler reports the error.
					 			if (editValueNumber * divisor < minPoints)
									{
									seekBar.setProgress (0);
									if (currentPointsTextView != null)
										currentPointsTextView.setText ("");
									}
								else
									if (editValueNumber * divisor > maxPoints)
										{
										seekBar.setProgress (seekBar.getMax());
										if (currentPointsTextView != null)
											currentPointsTextView.setText ("");
										}
									else
										{
										// The bar position uses integer division, so points
										// between steps land on the lower step while the label
										// shows the typed points.
										updateSeekBar ((int) (editValueNumber * divisor));
										if (editValidationToast != null)
											{
											editValidationToast.cancel();
											editValidationToast = null;
											}
										}
				 				}
					 		catch (Exception e)
					 			{
					 			// The toast is kept so that the next valid entry can cancel it.
					 			editValidationToast = Toast.makeText (seekBar.getContext(), "Please enter a valid value.", Toast.LENGTH_SHORT);
					 			editValidationToast.show();
					 			}

					 		}
					}
			}
		);
		synchronizedEditText.setOnEditorActionListener (new TextView.OnEditorActionListener ()
			{
			 public boolean onEditorAction (TextView v, int actionId, KeyEvent event) 
				{
				boolean handled = false;
				
				// Bounds come from the already snapped maxPoints, so the dialog offers only
				// amounts the bar can reach.
				double dollarMaxPoints = ((double) maxPoints) / pointsPerDollar;
				double dollarMinPoints = ((double) minPoints) / pointsPerDollar;
				
				// Only Done and Send are handled, and other actions return false so the default
				// behaviour runs.
				if ((actionId == EditorInfo.IME_ACTION_DONE)
						||	(actionId == EditorInfo.IME_ACTION_SEND))
					{
					String enteredValue = v.getText().toString().replaceAll(",", "");
					boolean invalidValue = false;
					
					try
						{
						double dollarValueEntered = Double.parseDouble (enteredValue);
						
						if ((dollarValueEntered > dollarMaxPoints)
								||	(dollarValueEntered < dollarMinPoints))
							invalidValue = true;
						}
					catch (Exception e)
						{
						invalidValue = true;
						}
					if (invalidValue)
						{
						DialogHelper.showAlertDialog(RewardRedemptionHelper.this.seekBar.getContext(), "Invalid Value", "Please enter a valid dollar amount between $"+nf.format (dollarMinPoints)+" and $"+nf.format (dollarMaxPoints)+".", 0);
						// Resetting to the minimum also fires the text watcher, which moves the
						// bar to 0.
						v.setText (nf.format (dollarMinPoints));
						}
					handled = true;
					}
				return handled;
				}
			}
		);
		// Pressing back with the keyboard up submits as Send, so the amount is validated on
		// leaving the keyboard too.
		synchronizedEditText.setDelegate (
				new Runnable () {public void run() { synchronizedEditText.onEditorAction(EditorInfo.IME_ACTION_SEND); }});
		
		if (onlyOneOption)
			{
			synchronizedEditText.setEnabled (false);
			synchronizedEditText.setInputType (InputType.TYPE_NULL);
			}
		else
			{
			synchronizedEditText.setInputType (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			// Input is numeric with a decimal point, and the key listener governs what may be
			// typed.
			synchronizedEditText.setKeyListener (new MoneyValueFilter ());
			}
		}
		
	public void addOtherView (View v) {
		// The list is created on first use.
		if (otherViews == null)
			otherViews = new ArrayList<View>();
		otherViews.add (v);
		if (onlyOneOption)
			v.setVisibility (View.GONE);
	}
	
	private void updateSeekBar (int numPoints) {
		// For example, 5550 points with min 2500 and increment 1000 gives progress 3, which is
		// 5500 on the bar, while the label still shows 5,550.
		seekBar.setProgress ((numPoints - minPoints)/redemptionIncrement);
		if (currentPointsTextView != null)
			currentPointsTextView.setText (pointsFormat.format (numPoints) + pointsSuffix);
	}
}
