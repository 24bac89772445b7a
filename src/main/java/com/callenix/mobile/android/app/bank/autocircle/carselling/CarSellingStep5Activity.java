/*
 * Step five of a car-selling flow, where the seller enters an asking price. The price lives as a
 * plain digit string under the "price" key of a static map shared through CarSellingConstants, and
 * the field shows it with thousands separators when unfocused and as raw digits when focused. A
 * text watcher keeps that map entry and the Next button in step with the typed text, and
 * updateVehiclePrice re-applies the stored value on create and restart. The three buttons open the
 * review screen, save the listing through an asynchronous update request whose reply reaches
 * processResponse or onErrorResponse, or leave without saving.
 */
package com.callenix.mobile.android.app.bank.autocircle.carselling;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carselling.dataobjects.GetSellVehicle_UpdateListResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.carselling.utils.CarSellingConstants;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.text.DecimalFormat;
import java.util.HashMap;

public class CarSellingStep5Activity extends CarSellingBaseActivity implements View.OnClickListener
{
	/**
	 * Used as the prefix of this screen's log lines.
	 */
	private final String CLASS_NAME = "CarSellingStep5Activity";
	private EditText edtCarSellingPrice = null;

	private Context mContext = null;

	private TextView txtCarSellingCarName = null;
	private Button btnCarSellingNextStep = null;
	private Button btnCarSellingCancelSave = null;
	private Button btnCarSellingWithoutSave = null;

	private HashMap<String, Object> selectedAttributesData = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.car_selling_step5_title);

		setContentView(R.layout.car_selling_step5);

		clickTrail.logSpotlightInfo("auto_circle_fsbo", "Step5", "Bank", "");

		// This is the same map object as the static field, not a copy, so every put and remove
		// below changes the data that updateListingData later sends as "listingData".
		selectedAttributesData = CarSellingConstants.vehicleInformationOptionsData;

		btnCarSellingNextStep = (Button) findViewById(R.id.btnCarSellingNextStep);
		btnCarSellingNextStep.setText("Next Step: Review Listing");
		btnCarSellingNextStep.setTextColor(Color.WHITE);
		btnCarSellingNextStep.setOnClickListener(this);

		btnCarSellingCancelSave = (Button) findViewById(R.id.btnCarSellingCancelSave);
		btnCarSellingCancelSave.setOnClickListener(this);
		btnCarSellingCancelSave.setEnabled(true);

		btnCarSellingWithoutSave = (Button) findViewById(R.id.btnCarSellingWithoutSave);
		btnCarSellingWithoutSave.setOnClickListener(this);
		btnCarSellingWithoutSave.setEnabled(true);

		edtCarSellingPrice = (EditText) findViewById(R.id.edtCarSellingPrice);
		txtCarSellingCarName = (TextView) findViewById(R.id.txtCarSellingCarName);

		// Focus is then allowed in touch mode, so the field takes focus when it is touched. The
		// focus listener below relies on these focus changes to switch between raw and formatted
		// text.
		edtCarSellingPrice.setFocusable(false);
		edtCarSellingPrice.setFocusableInTouchMode(true);

		mContext = this;

		// Year and make come from the shared map and model from a separate map; a missing key is
		// concatenated as the text "null".
		txtCarSellingCarName.setText(selectedAttributesData.get("year") + " " + selectedAttributesData.get("make") + " "
				+ CarSellingConstants.vehicleMakeModelStyleInfoValues.get("model"));

		// Runs before the watcher is attached, so the setText calls it makes do not reach the
		// watcher here.
		updateVehiclePrice();

		edtCarSellingPrice.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Commas are stripped because unfocused text is shown grouped and setText on that
				// text also fires this watcher: "12,500" becomes "12500" and is parsed to 12500.
				String temp = s.toString();
				if (temp.length() > 0)
				{
					if (temp.contains(","))
					{
						temp = temp.replaceAll(",", "");
					}

					int value = Integer.parseInt(temp);

					// Parsing normalizes the digits, so "0750" is stored as "750". "000" parses to
					// 0, which removes the key and disables Next, the same as an empty field.
					if (value > 0)
					{
						temp = String.valueOf(value);
						selectedAttributesData.put("price", temp);
						btnCarSellingNextStep.setEnabled(true);
					}
					else
					{
						selectedAttributesData.remove("price");
						btnCarSellingNextStep.setEnabled(false);
					}
				}
				else
				{
					selectedAttributesData.remove("price");
					btnCarSellingNextStep.setEnabled(false);
				}
			}
		});

		edtCarSellingPrice.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// On losing focus the limit rises to 9, which leaves room for the separators:
				// 1234567 is shown as "1,234,567". On gaining focus the limit drops to 7 raw
				// digits, so the largest price that can be typed is 9999999.
				if (!hasFocus)
				{
					if (!StringFunctions.isNullOrEmpty((String) selectedAttributesData.get("price")))
					{
						edtCarSellingPrice.setFilters(new InputFilter[]
						{ new InputFilter.LengthFilter(9) });
						DecimalFormat integerFormat = new DecimalFormat("#,###,###");

						int value = Integer.parseInt((String) selectedAttributesData.get("price"));
						selectedAttributesData.put("price", String.valueOf(value));

						String formattedString = integerFormat.format(value);
						// This setText fires the watcher, which strips the commas and stores the
						// same value again.
						edtCarSellingPrice.setText(formattedString);

					}
				}
				else
				{
					edtCarSellingPrice.setFilters(new InputFilter[]
					{ new InputFilter.LengthFilter(7) });
					if (!StringFunctions.isNullOrEmpty((String) selectedAttributesData.get("price")))
					{
						// Swaps the grouped text back to raw digits so the user edits the number
						// without commas.
						edtCarSellingPrice.setText((String) selectedAttributesData.get("price"));
					}
				}
			}
		});

	}

	
	/**
	 * Any missing request, response or payload, or a non-success code, ends with a toast showing
	 * the first display message or a generic text. On success, a display message is still shown
	 * and stops further handling. Only the update-listing operation goes further: status 200
	 * returns to the sell-a-vehicle screen, and any other status does nothing.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
	{
		DisplayMessage[] messagesList = null;
		if ((response == null) || (request == null) || (response.getResponseObject() == null) || (response.getReturnCode() != USAAServiceResponse.SUCCESS))
		{
			if ((request != null) && (response != null))
			{
				messagesList = response.getDisplayMessages();

				if ((messagesList != null) && (messagesList.length > 0) && (messagesList[0] != null))
				{
					String errorMessage = messagesList[0].getMsgText();
					if (StringFunctions.isNullOrEmpty(errorMessage))
					{
						errorMessage = "Error Retrieving Data";
					}
					DialogHelper.showToastMessage(errorMessage);
				}
				else
				{
					DialogHelper.showToastMessage("Error Retrieving Data");
				}

				Logger.v(CLASS_NAME + " - something wrong with the response in Step5");
			}
			else
			{
				DialogHelper.showToastMessage("Error Retrieving Data");
			}
			return;
		}

		// A success reply that carries a message is shown as a toast and does not navigate.
		messagesList = response.getDisplayMessages();
		if ((messagesList != null) && (messagesList.length > 0) && (messagesList[0] != null))
		{
			String errorMessage = messagesList[0].getMsgText();
			if (StringFunctions.isNullOrEmpty(errorMessage))
			{
				errorMessage = "Error Retrieving Data";
			}
			DialogHelper.showToastMessage(errorMessage);
		}
		else if ("MobileUsedCarUpdateVehicleListing".equals(request.getOperationName()))
		{
			GetSellVehicle_UpdateListResponseDO response2 = null;
			response2 = (GetSellVehicle_UpdateListResponseDO) response.getResponseObject();
			int status = response2.getStatus();
			if (200 == status)
			{
				CarSellingConstants.gotoSellAVehicleActivity(mContext);
				return;
			}
		}
	}

	
	/**
	 * The base class handles the error first. Only a failed listing update gets the extra toast
	 * and log lines.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest req, USAAServiceInvokerException e)
	{
		super.onErrorResponse(req, e);

		if (req.getOperationName().equals("MobileUsedCarUpdateVehicleListing"))
		{
			DialogHelper.showToastMessage("Error Retrieving Data");
			Logger.e("MobileUsedCarUpdateVehicleListing Service failed: Params are  ");
			Logger.e(e);
			return;
		}
	}

	
	@Override
	public void onClick(View view)
	{
		// Clearing focus runs the field's focus listener, which reformats and re-stores the price
		// before the map is used by any button.
		edtCarSellingPrice.clearFocus();
		if (view.getId() == R.id.btnCarSellingNextStep)
		{
			Intent reviewDetailsIntent = new Intent(getApplicationContext(), CarSellingReviewDetailsActivity.class);
			// The incoming FlowType extra is passed on unchanged to the review screen.
			reviewDetailsIntent.putExtra("FlowType", getIntent().getStringExtra("FlowType"));
			startActivity(reviewDetailsIntent);

		}
		else if (view.getId() == R.id.btnCarSellingCancelSave)
		{
			updateListingData();
		}
		else if (view.getId() == R.id.btnCarSellingWithoutSave)
		{
			CarSellingConstants.gotoSellAVehicleActivity(mContext);
		}
	}

	/**
	 * Shows a progress dialog and sends the whole shared map as "listingData", together with its
	 * listingUuid. The reply arrives asynchronously in processResponse, or in onErrorResponse on
	 * failure.
	 */
	private void updateListingData()
	{
		progressDialog = createServiceRequestProgressDialog("", getString(R.string.generic_loading_message));
		invoker = ClientServicesInvoker.getInstance();

		// build request
		USAAServiceRequest request = null;
		String operationVersion = "1";
		String serviceURL = "";
		
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance()
				.getProperty("bank", "isAdapterFromEntWSMobile", "false");
		   
		// The property defaults to "false", which picks the first adapter path. Any other value,
		// compared without regard to case, picks the second.
		if("false".equalsIgnoreCase(isAdapterFromEntWSMobile))
		{
			serviceURL = "/inet/bk_auto_circle/ACMobileAdapter";
		}
		else
		{
			serviceURL = "/inet/ent_mobile_services/ACMobileAdapter";
		}

		request = getServiceRequest(serviceURL, "MobileUsedCarUpdateVehicleListing", operationVersion, null,
				GetSellVehicle_UpdateListResponseDO.class);

		request.setRequestParameter("listingUuid",(String) selectedAttributesData.get("listingUuid"));

		 request.setRequestParameter("listingData", selectedAttributesData);
		
		// The vehicle status is sent only when one has been set in the shared constants.
		if (!StringFunctions.isNullOrEmpty(CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE))
		{
			request.setRequestParameter("vehicleStatus", CarSellingConstants.PARAMETER_NAME_VEHICLE_STATUS_VALUE);
		}
		try
		{
			invoker.processRequestAsynchronously(request, this);
		}
		catch (Exception e)
		{
			Logger.e("MobileUsedCarUpdateVehicleListing MSI call exception");
			Logger.e(e);
			DialogHelper.showToastMessage("Error Retrieving Data");
			finish();
		}
	}

	/**
	 * Re-applies the stored price when this activity comes back after being stopped, for example
	 * after the review screen.
	 */
	@Override
	protected void onRestart()
	{
		super.onRestart();
		updateVehiclePrice();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Shows the stored price and sets Next to match. A positive value is shown raw while the field
	 * is focused and grouped otherwise. A stored "0" removes the key, shows "0" and disables Next.
	 * A missing key shows "0" and disables Next.
	 */
	public void updateVehiclePrice()
	{
		if (!StringFunctions.isNullOrEmpty((String) selectedAttributesData.get("price")))
		{
			int value = Integer.parseInt((String) selectedAttributesData.get("price"));
			if (value > 0)
			{
				selectedAttributesData.put("price", String.valueOf(value));
				if (edtCarSellingPrice.hasFocus())
				{
					// While focused the field holds raw digits under the 7-character limit.
					edtCarSellingPrice.setText(String.valueOf(value));
				}
				else
				{
					// The pattern groups by threes, so 45000 is shown as "45,000".
					DecimalFormat integerFormat = new DecimalFormat("#,###,###");
					String formattedString = integerFormat.format(value);
					edtCarSellingPrice.setText(formattedString);
				}
				btnCarSellingNextStep.setEnabled(true);				
			}
			else
			{
				selectedAttributesData.remove("price");
				edtCarSellingPrice.setText("0");
				btnCarSellingNextStep.setEnabled(false);				
			}
		}
		else
		{
			edtCarSellingPrice.setText("0");
			btnCarSellingNextStep.setEnabled(false);
		}
	}

}
