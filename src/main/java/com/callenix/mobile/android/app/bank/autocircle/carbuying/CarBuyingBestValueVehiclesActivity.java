/*
 * Loads a list of best value vehicles from a remote service and, when one is tapped, checks the
 * user's bank product eligibility before opening the vehicle location search for it. onCreate
 * builds the list with a header, shows a cancelable progress dialog and starts the list request.
 * Both requests answer asynchronously through processResponse or onErrorResponse, which branch on
 * the request's operation name. The tapped position and adapter are saved at click time and read
 * when the eligibility response arrives, so a later tap before that response replaces them. Most
 * failure paths show a dialog that finishes the screen.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.utils.BestValueVehicleListAdapter;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBankProductEligibilityInfoDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBestValue_PreferredVehicleResponseObjectDO;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.common.utils.WCMObjectActivity;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.ImageService;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * Screen for showing BestValueVehicles Items. Fetch the service calls and show
 * the various Best Value Vehicles
 * 
 */
public class CarBuyingBestValueVehiclesActivity extends BaseServicesActivity implements IUSAANavigationDelegate {

	private ListView listView;
	private BestValueVehicleListAdapter bestValueVehicleListAdapter;
	private Context context;
	/**
	 * Holds the vehicles reordered by their order id, so the list shows them in that order rather
	 * than in response order.
	 */
	private GetBestValue_PreferredVehicleResponseObjectDO vehicles[];
	// Progress dialog displayed while loading vehicle data
	private ProgressDialog progressDialog;
	/**
	 * Saved on each click because the eligibility answer arrives later, in processResponse, which
	 * needs to know which row was tapped.
	 */
	private int selectedVehiclePosition;
	private AdapterView selectedVehicleAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setTitle("USAA \"Best Value\" Vehicles");
		this.setContentView(R.layout.bestvaluevehiclelist);
		context = this;
		// This class extends BaseServicesActivity directly rather than CarBuyingBaseActivity, so
		// it sets the logoff flag itself, and to false.
		closeTaskOnLogoff = false;

		listView = (ListView) findViewById(R.id.idBestVehiclesList);
		// The list stays hidden until the vehicle data arrives and processResponse
		// sets it to View.VISIBLE.
		listView.setVisibility(View.GONE);

		// Add top level header and help for the page
		addHeaderForListView();

		// The dialog is indeterminate and cancelable; cancelling it finishes the screen.
		progressDialog = ProgressDialog.show(this, "Please Wait", "Loading vehicle data...", true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();

					}
				});

		// send the request
		sendRequest();

		// On selecting a vehicle, check the BankProductEligibility
		// service.

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
				selectedVehiclePosition = position;
				selectedVehicleAdapter = adapter;
				// Position 0 is the header view added by addHeaderForListView, so tapping it
				// starts no eligibility check, though the position is still saved.
				if (position != 0) {
					checkBankProductEligibility();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result delivered back to this screen closes it before the superclass handles the
		// result.
		this.finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Request the list of best value vehicles
	 */
	protected void sendRequest() {
		ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
		USAAServiceRequest request = new USAAServiceRequest();

		// Only a value equal to "false", ignoring case, or an absent property (default "false")
		// selects the bk_auto_circle path; any other value selects ent_mobile_services.
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
				"isAdapterFromEntWSMobile", "false");

		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {

			request.setServiceURL("/inet/bk_auto_circle/USAABestValueVehiclesAdapter");
		} else {
			request.setServiceURL("/inet/ent_mobile_services/USAABestValueVehiclesAdapter");
		}
		request.setOperationName("GetBestValueVehicles");
		request.setOperationVersion("1");
		request.setLoggingParameter("wa_exp", "app_android_v1.2");
		// Setting an array type here is what lets processResponse recognise the list response with
		// its instanceof check.
		request.setResponseObjectType(GetBestValue_PreferredVehicleResponseObjectDO[].class);

		invoker.processRequestAsynchronously(request, this);

	}

	/**
	 * Creates the top level header for the page Add an image and text
	 */
	private void addHeaderForListView() {
		// Called from onCreate before any adapter is set; the header then takes list position 0,
		// which the click handling skips.
		View headerView = ((LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.bestvaluevehiclestopheader, null);
		ImageView bvvLogo = (ImageView) headerView.findViewById(R.id.imgBestValueLogo);

		// The logo loads asynchronously through ImageService, so the header appears before its
		// image does.
		ImageService imageTask = new ImageService(bvvLogo,
				URLConstructor.buildMobileContentURL("/mcontent/static_assets/Media/BVV_Logo_badge.png"));
		imageTask.execute();

		TextView bvvText = (TextView) headerView.findViewById(R.id.txtTopHeader);
		// Header text
		bvvText.setText(R.string.bvv_re_cmt_);

		// To display the Glossary information
		ImageView bvvHelp = (ImageView) headerView.findViewById(R.id.idBvvHelpImage);
		bvvHelp.setImageDrawable(getResources().getDrawable(R.drawable.help_i_icon));

		// Add header view to listView
		listView.addHeaderView(headerView);

		bvvHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Show the help page in the Glossary popup
				Intent intent = new Intent(getApplicationContext(), GlossaryPopupActivity.class);
				// The help page URL goes to the glossary popup through the "GlossaryPopupURL"
				// extra.
				String bvvUrl = URLConstructor
						.buildMobileURL("/inet/pages/help_auto_loan_preferred_best_value");

				intent.putExtra("GlossaryPopupURL", bvvUrl);

				CarBuyingBestValueVehiclesActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * The progress dialog is dismissed first for every response. Routing then goes by operation
	 * name: eligibility failure, eligibility result, the vehicle list, server display messages,
	 * then a general fatal error.
	 */
	@Override
	public void processResponse(USAAServiceRequest request, USAAServiceResponse response) {

		// Close progress dialog before showing popups
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		// An eligibility response without a response object is treated as an error, and closing
		// the dialog finishes the screen.
		if (request.getOperationName().equals("checkBankProductEligibility")
				&& response.getResponseObject() == null) {

			Logger.eml("CarBuyingBestValueVehiclesActivity - "
					+ request.getOperationName() + "service call Error");
			DialogHelper.showAlertDialog(getActivity(), "", "Error Retrieving Data", -1,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					});
		}

		// Handling the response of the checkBankProductEligibility service
		else if (request.getOperationName().equals("checkBankProductEligibility")
				&& response.getResponseObject() != null) {

			GetBankProductEligibilityInfoDO getBankProductEligibilityInfoDO = ((GetBankProductEligibilityInfoDO) response
					.getResponseObject());

			// Boolean.parseBoolean accepts only "true", ignoring case; for example "TRUE" counts
			// as eligible, while "yes" or null do not.
			boolean isEligibile = Boolean.parseBoolean(getBankProductEligibilityInfoDO.getEligibility());

			if (isEligibile) {
				if (selectedVehiclePosition != 0) {
					// getItemAtPosition goes through the list's header-aware adapter, so the
					// tapped position maps to the right vehicle despite the header at position 0.
					GetBestValue_PreferredVehicleResponseObjectDO vehicleDO = 
					(GetBestValue_PreferredVehicleResponseObjectDO) this.selectedVehicleAdapter
							.getItemAtPosition(selectedVehiclePosition);

					Intent intent = new Intent(getApplicationContext(), VehicleLocationSearchActivity.class);

					intent.putExtra("FlowType", "BestFlow");
					intent.putExtra("PreferredVehicle", vehicleDO);
					// Besides the vehicle object, the search screen gets the consolidated chrome
					// style ids and a flag that disables make and model selection.
					intent.putExtra("chromeTrimId", vehicleDO.getConsolidatedChromeStyleIdsForBest());
					intent.putExtra("disableMakeModel", true);
					startActivity(intent);
				}

			} else {
				Intent wcmIntent;
				// Show the not eligible message
				if (getBankProductEligibilityInfoDO.getWcmURL() != null) {
					// When the service supplies a content URL, it is shown in a web view with
					// "?lookAndFeel=Android" appended; otherwise a stored
					// "product_or_service_unavailable" message is shown.
					wcmIntent = new Intent(getApplicationContext(), WebActivity.class);
					wcmIntent.putExtra("Url", getBankProductEligibilityInfoDO.getWcmURL()
							+ "?lookAndFeel=Android");
				} else {
					wcmIntent = new Intent(getApplicationContext(), WCMObjectActivity.class);
					wcmIntent.putExtra("key", "product_or_service_unavailable");
				}

				startActivity(wcmIntent);

			}

		} else if (response.isSuccessful()
				&& (response.getResponseObject() != null && response.getResponseObject() instanceof GetBestValue_PreferredVehicleResponseObjectDO[])) {

			// The list response makes the hidden list visible before the adapter is filled.
			listView.setVisibility(View.VISIBLE);

			// We just received the vehicle data, so create and set the list
			// adapter

			// Place each vehicle at the index given by its order id
			GetBestValue_PreferredVehicleResponseObjectDO[] tempVehicles =
					(GetBestValue_PreferredVehicleResponseObjectDO[]) response.getResponseObject();
			// The order ids must be distinct numbers from 0 to length minus 1. For example, order
			// ids "1" and "0" put the first received vehicle at index 1 and the second at index 0.
			// A value of length or more throws ArrayIndexOutOfBoundsException, a non-numeric one
			// throws NumberFormatException, and a duplicate overwrites a slot and leaves another
			// null.
			this.vehicles = new GetBestValue_PreferredVehicleResponseObjectDO[tempVehicles.length];
			for (int i = 0; i < tempVehicles.length; i++) {
				vehicles[Integer.parseInt(tempVehicles[i].getOrderId())] = tempVehicles[i];
			}
			bestValueVehicleListAdapter = new BestValueVehicleListAdapter(getApplicationContext(), vehicles);
			listView.setAdapter(bestValueVehicleListAdapter);

		} else if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
			// Server-supplied messages are shown in a dialog when the response is not a usable
			// vehicle list.
			showDisplayMessagesInDialog(response.getDisplayMessages(), true);
		}

		else {
			// something went wrong, so show an "error occurred" and close the
			// parent activity
			String errorMsg = getResources().getString(R.string.err_general_fatal);
			// Reached when no other branch applies; confirming the alert finishes the screen.
			DialogHelper.showAlertDialog(this, "Error", errorMsg, android.R.drawable.ic_dialog_alert,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CarBuyingBestValueVehiclesActivity.this.finish();
						}
					});
		}
	}
	
	/**
	 * Picks the adapter path with the same configuration flag as sendRequest and sends the check
	 * without parameters; the answer returns to processResponse under the operation name
	 * "checkBankProductEligibility".
	 */
	public void checkBankProductEligibility() {
		// Request for checkBankProductEligibility service
		String URL;
		String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
				"isAdapterFromEntWSMobile", "false");
		if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
			URL = "/inet/bk_auto_circle/BkProductEligibilityAdapter";
		} else {
			URL = "/inet/ent_mobile_services/BkProductEligibilityAdapter";
		}

		String OPERATION_NAME = "checkBankProductEligibility";
		String OPERATION_VERSION = "1";

		USAAServiceRequest serviceRequest = getServiceRequest(URL, OPERATION_NAME, OPERATION_VERSION, null,
				GetBankProductEligibilityInfoDO.class);

		invoker = ClientServicesInvoker.getInstance();
		invoker.processRequestAsynchronously(serviceRequest, this);
	}
	
	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {

		if (ex != null) {
			// A cancelled authentication dialog is recognised by the discontinuance reason in the
			// exception message, and the screen simply closes.
			if (ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
				// if the reason for error is user cancelling the auth dialog,
				// finish activity, and return to calling activity
				getActivity().finish();
			} else if (request.getOperationName().equals("checkBankProductEligibility")) {

				// Only eligibility failures get the error dialog in this branch.
				Logger.eml("CarBuyingBestValueVehiclesActivity - "
						+ request.getOperationName() + "service call failed");
				DialogHelper.showAlertDialog(getActivity(), "", "Error Retrieving Data", -1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (getActivity() != null) {
									getActivity().finish();
								}
							}
						});
			}
		} else {
			// A null exception is reported as a connection problem, and confirming the dialog
			// finishes the screen.
			DialogHelper.showAlertDialog(getActivity(), "", "Response failed. Please check your connection.", -1,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					});

		}

	}

	@Override
	public Bundle getUpNavigationExtras(Bundle bundle) {
		
		// Adds the lobby screen key as "AutoLaunchScreen" to the up-navigation extras and returns
		// the same bundle.
		bundle.putString("AutoLaunchScreen", getString(R.string.autoload_lobby));
		return bundle;
	}
}
