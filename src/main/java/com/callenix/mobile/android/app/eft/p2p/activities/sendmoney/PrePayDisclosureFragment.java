/*
 * Shows the pre-payment disclosure screen for an international transfer and reports the user's
 * choice back to the host activity. setArguments takes the charges object from the bundle key
 * "P2PIntlPaymentChargesDO" and stores it in mResponseDO. onViewCreated then hands that object to
 * setUpDisclosureUI, which sets the action bar text, may load disclosure HTML into a WebView,
 * wires the two buttons and fills the amount fields. The host activity must implement
 * PrePayDisclosureFragmentDelegate, because the send button calls exitDisclosure(true) on it and
 * the cancel button calls exitDisclosure(false).
 */
package com.callenix.mobile.android.app.eft.p2p.activities.sendmoney;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.callenix.mobile.android.app.eft.p2p.dataobject.P2PInternationalChargesResponseDO;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.usaa.R;

/**
 * P2P PrePayDisclosureFragment displays transaction level disclaimers and payment
 * details.
 */
@SuppressLint("DefaultLocale")
public class PrePayDisclosureFragment extends Fragment {

	/**
	 * Assigned only in setArguments and read when the view is built, so the arguments must be set
	 * before the view is created.
	 */
	P2PInternationalChargesResponseDO mResponseDO;

	private WebView webView;
	// Buttons
	private Button mSendMoneyButton;
	private Button mCancelMoneyButton;

	/**
	 * The host activity implements this callback; p_sendPayment is true from the send button and
	 * false from the cancel button.
	 */
	public static interface PrePayDisclosureFragmentDelegate {
		public void exitDisclosure(boolean p_sendPayment);

	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// If the bundle has no entry under this key, mResponseDO stays null and setUpDisclosureUI
		// throws a NullPointerException on its first read of the charges.
		mResponseDO = args.getParcelable("P2PIntlPaymentChargesDO");
		Logger.v("mresponseDO from intent = ", mResponseDO);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root view's layout parameters are not resolved against the
		// container; the fragment manager attaches the returned view itself.
		return inflater.inflate(R.layout.usaa_p2p_disclosure, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The fields are filled from mResponseDO before the superclass call runs.
		setUpDisclosureUI(view, mResponseDO);
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Sets up layout for the Disclosure page
	 * 
	 * @param contentView
	 * @param responseDO
	 */
	private void setUpDisclosureUI(View contentView, P2PInternationalChargesResponseDO responseDO) {
		// Set the action bar title
		if (getActivity() != null) {
			getActivity().getActionBar().setTitle("International");
			getActivity().getActionBar().setSubtitle("Payment Disclosure");

		}

		// The client configuration decides whether the disclosure text is shown and where it is loaded from
		String disclosureUrlFlag = ClientConfigurationManager.getInstance().<String> getProperty("EFT",
				"disclosureUrlFlag", "true");
		Logger.v("disclosure url flag------------" + disclosureUrlFlag);
		// Only the value "true", in any letter case, loads the page; any other value leaves the
		// WebView unloaded. When the property is absent, the default "true" applies.
		if (disclosureUrlFlag.equalsIgnoreCase("true")) {
			String disclosureUrl = ClientConfigurationManager.getInstance().<String> getProperty("EFT",
					"file:///android_asset/disclosure_footer_text.html",
					"file:///android_asset/disclosure_footer_text.html");
			Logger.v("disclosure url------------" + disclosureUrl);
			webView = (WebView) contentView.findViewById(R.id.disclosure_text);
			// The URL comes from client configuration, and the bundled asset path is the fallback
			// value.
			webView.loadUrl(disclosureUrl);
		}

		// This cast throws ClassCastException if the host activity does not implement the
		// delegate; both click listeners capture this final local.
		final PrePayDisclosureFragmentDelegate callBacks = (PrePayDisclosureFragmentDelegate) getActivity();
		mSendMoneyButton = (Button) contentView.findViewById(R.id.btn_activity_p2p_disclaimer_send_money);
		mCancelMoneyButton = (Button) contentView.findViewById(R.id.btn_activity_p2p_disclaimer_cancel_money);
		mSendMoneyButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				callBacks.exitDisclosure(true);
			}
		});
		mCancelMoneyButton.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				callBacks.exitDisclosure(false);

			}
		});

		// Final charges

		contentView.findViewById(R.id.p2p_payee_memo_section).setVisibility(View.VISIBLE);
		// Every amount is read through prePaymentDisclosureInfo, so a null info object or a null
		// sender or receiver part throws here.
		double transferAmountInDouble = responseDO.getPrePaymentDisclosureInfo().getPrePaymentSenderDisclosure().getAmountToTransfer();
		double transferFeeInDouble = responseDO.getPrePaymentDisclosureInfo().getPrePaymentSenderDisclosure().getSenderFee();
		double exchangeRateToBeDisplayedInDouble = responseDO.getPrePaymentDisclosureInfo().getPrePaymentReceiverDisclosure().getExchangeRate();
		double totalInDouble = responseDO.getPrePaymentDisclosureInfo().getPrePaymentSenderDisclosure().getTotalAmountToTransfer();
		String convertedTransferAmountToBeDisplayed = Double.toString(responseDO.getPrePaymentDisclosureInfo().getPrePaymentReceiverDisclosure().getAmountReceivedFromSender());
		String currency = responseDO.getPrePaymentDisclosureInfo().getPrePaymentReceiverDisclosure().getReceiverCurrency();
		// This is a boxed Double; it is unboxed for the zero test below and boxed again for
		// String.format.
		Double otherFeesEstimatedInDouble = responseDO.getPrePaymentDisclosureInfo().getPrePaymentReceiverDisclosure().getReceiverFee();
		String totalToRecipient = Double.toString(responseDO.getPrePaymentDisclosureInfo().getPrePaymentReceiverDisclosure().getTotalAmountReceived());

		TextView intialTransferAmountTextView = (TextView) contentView.findViewById(R.id.usaa_p2p_int_payee_initial_amount_text);
		// %.2f rounds to two decimals in the default locale, which the class-level DefaultLocale
		// suppression covers; 12.5 shows as "$12.50".
		intialTransferAmountTextView.setText("$" + String.format("%.2f", transferAmountInDouble));

		TextView transferFeesTextView = (TextView) contentView.findViewById(R.id.usaa_p2p_int_payee_transfer_fees_text);
		transferFeesTextView.setText("$" + String.format("%.2f", transferFeeInDouble));

		TextView totalTextView = (TextView) contentView.findViewById(R.id.usaa_p2p_int_payee_transfer_fees_total_text);		
		totalTextView.setText("$" + String.format("%.2f", totalInDouble));
		
		TextView exchangeRateTexView = (TextView) contentView.findViewById(R.id.usaa_p2p_int_payee_exchange_rate_text);
		// The rate gets four decimals, then a space, then the receiver currency: 0.91236 with EUR
		// gives "0.9124 EUR".
		exchangeRateTexView.setText(String.format("%.4f", exchangeRateToBeDisplayedInDouble) + " " + currency);

		TextView convertedTransferAmountTextView = (TextView) contentView.findViewById(R.id.usaa_p2p_int_converted_transfer_amnt_text);
		// Double.toString output is joined to the currency with no space and no rounding: 100.5
		// with EUR gives "100.5EUR".
		convertedTransferAmountTextView.setText(convertedTransferAmountToBeDisplayed
				+ responseDO.getPrePaymentDisclosureInfo().getPrePaymentReceiverDisclosure().getReceiverCurrency());

		TextView otherFeesLabel = (TextView) contentView.findViewById(R.id.ocuai_receiver_other_fees_label_text);
		// Only an exact zero picks the plain label; any other value, negative ones included, picks
		// the estimated label.
		if (otherFeesEstimatedInDouble == 0) {
			otherFeesLabel.setText("Other Fees");
		} else {
			otherFeesLabel.setText("Other Fees Estimated");
		}
		
		TextView otherFeesTextView = (TextView) contentView.findViewById(R.id.usaa_p2p_int_payee_other_fees_estimated_text);
		// The fee is shown in parentheses with two decimals and the currency: 3.5 with EUR gives
		// "(3.50 EUR)".
		otherFeesTextView.setText("(" + String.format("%.2f", otherFeesEstimatedInDouble) + " " + currency + ")");

		TextView totalToRecipientTextView = (TextView) contentView.findViewById(R.id.usaa_p2p_int_total_to_payee_text);
		// Same format as the converted amount: Double.toString output with the currency appended
		// and no space.
		totalToRecipientTextView.setText(totalToRecipient
				+ responseDO.getPrePaymentDisclosureInfo().getPrePaymentReceiverDisclosure().getReceiverCurrency());

	}

}
