/*
 * Shows a trade confirmation receipt and plays a one-time paper animation on it. onCreate fills
 * the views and clears the fired flag. The first time the window gains focus, the receipt layout
 * is measured, given its center and started on the animation set. The set's start callback then
 * sets the flag, so later focus changes don't repeat it.
 */
package com.callenix.mobile.android.app.imco.investments.trade;

import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.imco.investments.trade.view.PaperLinearLayout;
import com.callenix.mobile.android.app.imco.investments.trade.view.PaperTiltingAnimation;

public class InvestmentPlaceTradeConfirmationActivity extends BaseActivity
		implements Animation.AnimationListener {

	private PaperLinearLayout recieptLinearLayout = null;
	private ImageView printerImageView = null;
	private TextView tradeDateTextView = null;
	private TextView tradeTimeTextView = null;
	private TextView tradeConfirmationTextView = null;
	private TextView tradeConfirmationNumberTextView = null;
	private boolean recieptAnimationFired;
	private float centerX;
	private float centerY;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar title is fixed text, and the view this call returns gets the light grey
		// background.
		this.setContentViewWithActionBar(
				R.layout.investment_place_trade_confirm,
				"Trade Confirmation").setBackgroundColor(getResources().getColor(
				R.color.light_grey));
		getActionBarCompat().showCloseButton();
		recieptLinearLayout = (PaperLinearLayout) findViewById(R.id.trade_confirmation_reciept_layout);
		printerImageView = (ImageView) findViewById(R.id.trade_confirmation_reciept_printer);
		tradeDateTextView = (TextView) findViewById(R.id.trade_confirmation_reciept_date);
		tradeTimeTextView = (TextView) findViewById(R.id.trade_confirmation_reciept_time);
		tradeConfirmationTextView = (TextView) findViewById(R.id.trade_confirmation_reciept_confirmation_text);
		tradeConfirmationNumberTextView = (TextView) findViewById(R.id.trade_confirmation_reciept_confirmation_number);
		printerImageView
				.setImageResource(R.drawable.investment_place_trade_paper_printer_noflap);
		populateConfirmationData();
		// Cleared here so that the first focus gain after creation starts the animation.
		recieptAnimationFired = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		/*
		 * The layout has its size once the window has focus; the animation is
		 * only started until it has fired once.
		 */
		if (hasFocus && !recieptAnimationFired) {
			// The layout has no size until it is laid out, so the center is taken at focus time.
			// Dividing by 2.0f keeps halves, e.g. a width of 481 gives 240.5.
			centerX = recieptLinearLayout.getWidth() / 2.0f;
			centerY = recieptLinearLayout.getHeight() / 2.0f;
			recieptLinearLayout.setCenterX(centerX);
			recieptLinearLayout.setCenterY(centerY);
			tearReciptAnimation();
		}
	}

	private void populateConfirmationData() {
		// Only the date and time views get text here, and both are fixed strings.
		tradeDateTextView.setText("Mar 02, 2012");
		tradeTimeTextView.setText("8:44 AM EST");
	}

	@Override
	public void onAnimationEnd(Animation arg0) {
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		/*
		 * Marks the reciept animation as started so it is not run again
		 */
		recieptAnimationFired = true;
	}

	private void tearReciptAnimation() {
		// Passing false lets each child keep its own interpolator. Fill-after holds the receipt at
		// its final moved and tilted position instead of snapping back.
		AnimationSet recieptTearAnimationSet = new AnimationSet(false);
		recieptTearAnimationSet.setFillAfter(true);
		Animation paperTearingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.investment_paper_move_linear);
		recieptTearAnimationSet.addAnimation(paperTearingAnimation);
		// The tilt is built from 0, -80, the layout's horizontal center and 0. Its 1000 ms offset
		// and 2000 ms duration run it from one to three seconds after the set starts.
		PaperTiltingAnimation tiltAnimation = new PaperTiltingAnimation(0, -80,
				centerX, 0);
		tiltAnimation.setStartOffset(1000);
		tiltAnimation.setDuration(2000);
		recieptTearAnimationSet.addAnimation(tiltAnimation);
		// Registering this listener is what lets onAnimationStart set the fired flag.
		recieptTearAnimationSet.setAnimationListener(this);
		recieptLinearLayout.startAnimation(recieptTearAnimationSet);
	}

}
