/*
 * Fetches credit card offer text from a remote service and shows it in a separately inflated
 * layout. getCreditCardOfferDetails starts the asynchronous request with this object as delegate,
 * then inflates the offers layout and returns it before any text is filled in. When onResponse
 * gets a successful reply with non-empty text, addOffersLayoutAsHeader fills the views that
 * inflateCCOffersView stored in fields, makes the layout visible and makes a tap open the offer
 * details page through BankAccountDetailsHeaderHelper. Error replies and empty offers are only
 * logged, and the layout stays as inflated.
 */
package com.callenix.mobile.android.app.bank.accounts.details.header;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.accounts.details.BankCCOffersDo;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.HashMap;
import java.util.Map;

public class BankAccountDetailsHeaderCCOffers implements IClientServicesDelegate {

	private String ccOffersText = null;
	/**
	 * Kept from the request so the click handler can pass the same key to the offer details page.
	 */
	private String encryptedKey;

	private View viewCCOffers;
	private TextView ccOffersView;
	private ImageView ccOffersIcon;
	private RelativeLayout ccOffersLayout;

	/**
	 * Default constructor
	 */
	public BankAccountDetailsHeaderCCOffers() {
		super();
	}

	/**
	 * Retrieves Credit CCOffers Details
	 * 
	 * @return RelativeLayout (header layout for CCOffers)
	 */
	public RelativeLayout getCreditCardOfferDetails(String encryptedKey) {
		this.encryptedKey = encryptedKey;
		Map<String, String> params = new HashMap<String, String>();
		// The key is the only request parameter.
		params.put("encryptedKey", this.encryptedKey);

		ClientServicesInvoker clientServicesInvoker = ClientServicesInvoker.getInstance();

		USAAServiceRequest serviceRequest = USAAServiceRequest.createServiceRequest(
				"/inet/bank_mobile_services/BankCCOfferDetailsService", "getCreditCardOffers", "1", params,
				BankCCOffersDo.class);

		RelativeLayout ccOffersLayout = null;
		try {
			// The request runs asynchronously, and the layout is inflated right after so the
			// caller can place it at once and onResponse can fill it later.
			clientServicesInvoker.processRequestAsynchronously(serviceRequest, this);
			ccOffersLayout = inflateCCOffersView();
		} catch (Exception e) {
			Logger.e("getCreditCardOffers MSI call exception");
			Logger.e(e);
		}
		return ccOffersLayout;
	}

	/**
	 * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest,
	 *      com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Only a successful getCreditCardOffers reply with return code 0 is used; any other reply
		// is ignored without logging.
		if ((request.getOperationName().equals("getCreditCardOffers")) && response.getReturnCode() == 0
				&& response.isSuccessful()) {
			ccOffersText = ((BankCCOffersDo) response.getResponseObject()).getCcOffersText();
			if ((ccOffersText != null) && (ccOffersText.length() != 0)) {
				// Without an application session the layout is not filled, and only a log line is
				// written.
				if (BaseApplicationSession.getInstance() != null) {
					addOffersLayoutAsHeader();
				} else {
					Logger.i("ERROR! No context available to inflate the CC offers layout!");
				}
			} else {
				Logger.i("Warning! no CC offers!");
			}
		}
	}

	/**
	 * Inflate the CC Offers layout
	 * 
	 * @return RelativeLayout
	 */
	@SuppressLint("InflateParams")
	private RelativeLayout inflateCCOffersView() {
		// The application session serves as the Context for the inflater, so no activity is
		// needed.
		LayoutInflater inflater = (LayoutInflater) BaseApplicationSession.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent; the caller adds the returned container to the header itself.
		viewCCOffers = inflater.inflate(R.layout.bank_account_cc_offers, null, false);
		ccOffersLayout = (RelativeLayout) viewCCOffers.findViewById(R.id.cc_offers_container);
		ccOffersView = (TextView) viewCCOffers.findViewById(R.id.cc_offers_text);
		ccOffersIcon = (ImageView) viewCCOffers.findViewById(R.id.cc_offers_icon);

		return ccOffersLayout;
	}

	/**
	 * Adds the CC Offers layout as a Header
	 */
	private void addOffersLayoutAsHeader() {
		// Relies on inflateCCOffersView having run first, because these views are fields it
		// assigns.
		ccOffersLayout.setVisibility(View.VISIBLE);
		ccOffersLayout.setTag("ccOffersLayout");
		ccOffersView.setText(ccOffersText);
		ccOffersView.setTag("ccOffersText");
		ccOffersIcon.setBackgroundResource(R.drawable.cc_offers_icon);

		// A tap anywhere on the container opens the offers page.
		ccOffersLayout.setOnClickListener(new View.OnClickListener() {
			/**
			 * Open a view of CC offers when the item is on click
			 */
			@Override
			public void onClick(View v) {
				Logger.v("Click on CC offers");
				// openFragmentView uses the fragment stored by
				// BankAccountDetailsHeaderHelper.getDefaultHeader.
				BankAccountDetailsHeaderHelper.openFragmentView(encryptedKey);
			}
		});
	}

	/**
	 * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onErrorResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest,
	 *      com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		// Only logged; the layout keeps its inflated state with no text and no click handler.
		Logger.e("ERROR! Could not retrieve special offers!");
	}
}
