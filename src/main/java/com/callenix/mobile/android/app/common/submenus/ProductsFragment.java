/*
 * Web screen for the products storefront that adds two behaviours to WebFragment: a quick-logon
 * offers request before the page loads, and an optional survey offered on back. onActivityCreated
 * sets the page URL and copies three survey settings from client configuration into
 * ApplicationSession before calling super. When quick logon is enabled but the logged-on UI is not
 * shown, loadURL sends an offers request, and onResponse reloads once the session shows the
 * logged-on UI. An authentication cancel or failure reported to onErrorResponse is handled as a
 * back press. onBackPressed, launchOpinionlabSurvey and getOpinionLabSurveyUrl share survey flags
 * kept in ApplicationSession.
 */
package com.callenix.mobile.android.app.common.submenus;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.offers.MobileOffersUtils;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

public class ProductsFragment extends WebFragment implements IClientServicesDelegate {
	
	public static ProductsFragment newInstance() {
		ProductsFragment f = new ProductsFragment();
		
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		requestedURL = URLConstructor.buildMobileURL("/inet/ent_mobile_storefront/StoreFrontApp/StoreFrontLandingPage?key=mobile-products-menu-main");
		getActivity().getActionBar().setTitle("Products");
		
		// Needed for the platform to call onCreateOptionsMenu and onPrepareOptionsMenu below.
		this.setHasOptionsMenu(true);
		setCCMFlags();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	protected void loadURL() {
		// Quick logon without a logged on UI requests offers first; the page is loaded once the response arrives
		if (AuthenticationManager.getInstance().isQuickLogonEnabled() && !AuthenticationManager.getInstance().shouldShowLoggedOnUI() && getActivity() != null){
			// Empty strings and 0 are passed as the request values, and this fragment is the
			// delegate that receives onResponse or onErrorResponse.
			MobileOffersUtils.makeOffersRequest(this, "", "", "", 0);
		}
		else {
			super.loadURL();
		}
	}
	
	@Override
	public void loadURL(String URL) {
		super.loadURL(URL);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Removes this screen's own navigation entry from the menu that super builds.
		menu.removeItem(R.id.navigation_ProductsFragment);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Repeated here because this callback runs before every display of the menu, not only once
		// as onCreateOptionsMenu does.
		menu.removeItem(R.id.navigation_ProductsFragment);
	}
	
	@Override
	public void onResponse(USAAServiceRequest usaaServiceRequest, USAAServiceResponse usaaServiceResponse) {
		// logged off branch and force the refresh of the logged off URL after the session is logged on
		if (AuthenticationManager.getInstance().isQuickLogonEnabled() && AuthenticationManager.getInstance().shouldShowLoggedOnUI() && getActivity() != null)  {
			// Calls the no-argument loadURL again; now that the logged-on UI shows, it takes the
			// super.loadURL branch instead of repeating the offers request. If the UI is still
			// logged off, the response is ignored and no page loads.
			loadURL();
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Checks run in order: a pending survey consumes the press, web history is used while no
		// survey is launched, and after a launched survey the flag is reset. For example, the
		// first back with a pending survey shows the dialog and returns true; the next back skips
		// the history branch, clears the launched flag and goes to super.
		if(ApplicationSession.getInstance() != null){
			if(ApplicationSession.getInstance().isPopOpinionLabSurveyEnabled()){
				if(ApplicationSession.getInstance().getShouldPopOpinionLabSurvey()){
					// show dialog
					launchOpinionlabSurvey();
					return true;
				}
			}
			if(!ApplicationSession.getInstance().isPopOpinionLabSurveyLaunched()
					&& webView.canGoBack()){
				return super.onBackPressed();
			}
			if(ApplicationSession.getInstance().isPopOpinionLabSurveyLaunched() ){
				// reset the survey launch
				ApplicationSession.getInstance().setIsPopOpinionLabSurveyLaunched(false);
			}
		}
		return super.onBackPressed();
	}
	
	private void launchOpinionlabSurvey() {
		// first mark flag to popOpinion lab has been done
		ApplicationSession.getInstance().setShouldPopOpinionLabSurvey(false);
		// Both flags change before the URL check, so with the failedToGetURL default no dialog
		// appears. The back press is still consumed and the survey still counts as launched.
		ApplicationSession.getInstance().setIsPopOpinionLabSurveyLaunched(true);
		if (!getOpinionLabSurveyUrl().equalsIgnoreCase("failedToGetURL")) {
			DialogHelper.showGenericChoiceDialog(this.getActivity(),
					this.getString(R.string.opinionLab_title), this
							.getString(R.string.opinionLab_message),
					0, this
							.getString(R.string.opinionLab_takeSurvey),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The URL is read again at click time, so it follows the credit card
							// process state at that moment.
							loadURL(getOpinionLabSurveyUrl());
						}
					}, this.getString(R.string.opinionLab_close),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							Intent i = new Intent(getActivity()
									.getApplicationContext(),
									MyUSAAActivity.class);
							// CLEAR_TOP with the AutoLaunchScreen extra naming the home screen
							// returns to the main activity, and this activity is then finished.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							i.putExtra("AutoLaunchScreen",
									getString(R.string.navigation_myusaa_home));
							startActivity(i);
							getActivity().finish();
						}

					});
		}
	}
	
	public String getOpinionLabSurveyUrl() {
		String theUrl = "";
		// Chooses the canceled-process URL once the credit card process has started, else the
		// not-started URL. Both come from setCCMFlags and may hold the failedToGetURL default.
		if (ApplicationSession.getInstance().isCreditCardProcessStarted()) {
			theUrl = ApplicationSession.getInstance()
					.getCCprocessCanceledURL();
		} else {
			theUrl = ApplicationSession.getInstance()
					.getCCprocessNotStartedURL();
		}

		return theUrl;
	}

	@Override
	public void onErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException usaaServiceInvokerExecption) {
		if (usaaServiceInvokerExecption != null) { // Something went wrong with the quick logon
			// Matches the enum names inside the exception message text. Any other error is
			// ignored, and a match is handled like a back press.
			if (usaaServiceInvokerExecption.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.name())
					|| usaaServiceInvokerExecption.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_FAILURE.name())) {
				onBackPressed();
			}
		}
	}
	
	private void setCCMFlags() {
		// The survey stays off unless configured (default false). A missing URL becomes
		// failedToGetURL, the value launchOpinionlabSurvey checks before showing its dialog.
		ApplicationSession.getInstance().setIsPopOpinionLabSurveyEnabled(
				ClientConfigurationManager.getInstance()
						.getBooleanProperty("bank",
								"isCCOpinionLabOn", false));
		ApplicationSession.getInstance().setCCprocessCanceledURL(
				ClientConfigurationManager.getInstance().getProperty(
						"bank",
						"CCOpinionLabURLCanceled",
						"failedToGetURL"));
		ApplicationSession.getInstance().setCCprocessNotStartedURL(
				ClientConfigurationManager.getInstance().getProperty(
						"bank",
						"CCOpinionLabURLNotStarted",
						"failedToGetURL"));
	}

}
