/*
 * Runs the mobile check-deposit flow in one container, swapping three retained fragments by tag:
 * account retrieval first, then the hub, then the deposit upload screen. Fragments report back
 * through the delegate interfaces this activity implements. Events that arrive while the activity
 * cannot safely switch screens are stored in boolean flags and replayed in onResumeFragments. Back
 * presses are routed to whichever of the hub or deposit fragment is present, and the deposit
 * session is destroyed only when the activity finishes for good.
 */
package com.callenix.mobile.android.app.bank.depositmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositCaptureConfig;
import com.callenix.mobile.android.app.bank.depositmobile.utils.DepositUtils;
import com.callenix.mobile.android.app.common.utils.MainMenuOptionsMonitoring;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.widget.common.QuickViewMenuHelper;
import com.callenix.mobile.android.widget.common.hero.HeroWidgetHelper;

public class DepositMainHubActivity extends BaseServicesActivity implements View.OnClickListener,
										DepositChecksFragment.DepositCheckDelegate, 
										DepositMainHubFragment.DepositHubDelegate, 
										DepositRetrieveAccountsFragment.DepositEligiblityDelegate,
										DepositSettingsDialogFragment.SettingsDelegate,
										IUSAANavigationDelegate {
	/**
	 * onResumeFragments and onBackPressed look fragments up by these tags, so every replace into
	 * main_hub_container must use the matching tag.
	 */
	private static String RETRIEVE_ACCOUNTS_TAG = "RETRIEVE_ACCTS";
	private static String MAIN_HUB_TAG = "MAIN_HUB";
	private static String DEPOSIT_TAG = "DEPOSIT";

	/**
	 * Deferred actions: each flag is set when its event cannot be handled yet, then consumed once
	 * in onResumeFragments.
	 */
	private boolean showMainHubFragmentOnResume = false;
	private boolean onResumePopDepositFailedWithErrorsConfirmDialogFragment = false;
	private boolean onResumeLaunchDepositConfirmationActivity = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_main_hub);
		// A missing extra reads as false, so any launch without isFromTransferDepositMenu=true is
		// recorded as "Contextual Menu".
		if (getIntent().getBooleanExtra("isFromTransferDepositMenu", false)) {
			SharedPrefsHelper.writeStringSharedPref("LaunchEntryDepositMobile", "Main Menu");
		}
		else {
			SharedPrefsHelper.writeStringSharedPref("LaunchEntryDepositMobile", "Contextual Menu");
		}
		MainMenuOptionsMonitoring.addMenuItemSelected(getResources().getString(R.string.registry_menu_deposit_menu_item), this.getClass().getName());
		
		// Refresh the widget that matches the device's home screen
		if (DeviceProperties.hasAmazonHomeApis()) {
			HeroWidgetHelper.updateHeroWidget();
		} else {
			QuickViewMenuHelper.sendQuickViewDataChangeNotification();
		}

		DepositCaptureConfig.loadPrefs();
		DepositCaptureConfig.initWithDeviceProperties();

		// The first screen is account retrieval. The hub replaces it only after
		// onAccountsReceived. A recreated activity keeps the retained fragment it was showing.
		if (savedInstanceState == null) {
			Fragment f = DepositRetrieveAccountsFragment.createInstance();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// A retained fragment survives a configuration change, which is why nothing is added
			// when savedInstanceState is non-null.
			f.setRetainInstance(true);
			ft.replace(R.id.main_hub_container, f, RETRIEVE_ACCOUNTS_TAG);
			ft.commit();
		}
	}

	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();

		// Each flag is cleared before its action runs, so a later resume does not repeat it.
		if (showMainHubFragmentOnResume) {
			showMainHubFragmentOnResume = false;
			showMainHubFragment();
		}
		if (onResumePopDepositFailedWithErrorsConfirmDialogFragment) {
			onResumePopDepositFailedWithErrorsConfirmDialogFragment = false;
			if (getSupportFragmentManager().findFragmentByTag(DEPOSIT_TAG) != null) {
				((DepositChecksFragment)getSupportFragmentManager().findFragmentByTag(DEPOSIT_TAG)).popDepositFailedWithErrorsConfirmDialogFragment();
			}
			else {
				Logger.d("DepositChecksFragment missing! Cannot display DepositFailedWithErrorsConfirmDialog!");
			}
		}
		// showMainHubFragment only schedules its replace, so the second DEPOSIT_TAG lookup in the
		// next statement still finds the deposit fragment.
		if (onResumeLaunchDepositConfirmationActivity) {
			onResumeLaunchDepositConfirmationActivity = false;
			if (getSupportFragmentManager().findFragmentByTag(DEPOSIT_TAG) != null) {
				showMainHubFragment();
				((DepositChecksFragment)getSupportFragmentManager().findFragmentByTag(DEPOSIT_TAG)).launchDepositConfirmationActivity();
			}
			else {
				Logger.d("DepositChecksFragment missing! Cannot launch DepositConfirmationActivity!");
			}
		}
	}

	/**
	 * Left empty: this activity takes no action on service responses.
	 */
	@Override
	public void processResponse(USAAServiceRequest serviceRequest, USAAServiceResponse serviceResponse) {}

	@Override
	protected void onDestroy() {
		// A configuration change recreates the activity, so the deposit session is kept for it.
		if (!isChangingConfigurations()) {
			DepositUtils.destroySession(true);
		}

		super.onDestroy();
	}

	@Override
	public void onAccountsReceived() {
		// Without window focus, for example while another window is on top, the switch to the hub
		// waits for the next onResumeFragments. The click-trail event is logged in both cases.
		if (hasWindowFocus()) {
			Logger.d( "DepositMainHubActivity has window focus");
			showMainHubFragment();
		}
		else {
			Logger.d( "DepositMainHubActivity does not have window focus");
			showMainHubFragmentOnResume = true;
		}

		clickTrail.logClicktrail("depositMobileSessionStarted", "Bank", "multiCheckHubScreen");
	}

	/**
	 * Each call builds a new hub instance and replaces whatever the container holds. It is reached
	 * from account retrieval, deferred resume, errors and success.
	 */
	public void showMainHubFragment() {
		Fragment f = DepositMainHubFragment.createInstance();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		f.setRetainInstance(true);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.main_hub_container, f, MAIN_HUB_TAG);
		if (ft != null) {
			ft.commit();
		}
	}

	/**
	 * Reached after the user confirms the hub's deposit dialog. Once the deposit fragment is in
	 * place, back presses go to its cancel dialog.
	 */
	@Override
	public void onDepositClicked() {
		
		clickTrail.logClicktrail("depositMobileCaptureSessionSubmitted", "Bank", "multiCheckHubScreen");
		
		Fragment f = DepositChecksFragment.createInstance();
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		f.setRetainInstance(true);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(R.id.main_hub_container, f, DEPOSIT_TAG);
		Logger.d("dkc onDepositClicked");
		if (ft != null) {
			Logger.d("dkc onDepositClicked nut null");
			ft.commit();
		}
	}

	@Override
	public void onClearClicked() {
		// The hub calls this after clearing undeposited checks when some checks were already
		// deposited.
		Intent i = new Intent(getActivity().getApplicationContext(), DepositConfirmationActivity.class);
		startActivity(i);
	}

	@Override
	public void onAddCheckClicked() {
		startActivity(new Intent(getActivity().getApplicationContext(), DepositCheckCaptureActivity.class));
	}

	@Override
	public void displayErrors() {
		showMainHubFragment();
	}

	@Override
	public void onSuccess() {
		// Unlike onAccountsReceived, there is no deferral here: without focus nothing is shown.
		if (hasWindowFocus()) {
			showMainHubFragment();
		}
	}

	@Override
	public void onDismiss(boolean stateChanged) {
		// Preferences are reloaded only when the settings dialog reports a change.
		if (stateChanged) {
			DepositCaptureConfig.loadPrefs();
		}
	}

	@Override
	public void onResumePopDepositFailedWithErrorsConfirmDialogFragment(boolean b) {
		onResumePopDepositFailedWithErrorsConfirmDialogFragment = b;
	}


	@Override
	public void onResumeLaunchDepositConfirmationActivity(boolean b) {
		onResumeLaunchDepositConfirmationActivity = b;
	}

	@Override
	public void onBackPressed() {

		// The hub is checked first, then the deposit fragment. With neither present, for example
		// during account retrieval, the default back behaviour runs.
		DepositMainHubFragment f = (DepositMainHubFragment) getSupportFragmentManager().findFragmentByTag(MAIN_HUB_TAG);
		if(f != null) {
			f.showCancelDialog();
		} else {
			DepositChecksFragment uploadFragment = (DepositChecksFragment) getSupportFragmentManager().findFragmentByTag(DEPOSIT_TAG);

			if(uploadFragment != null) {
				uploadFragment.showCancelDialog();
			} else {
				super.onBackPressed();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click this activity listens to is handled as a back press.
		onBackPressed();

	}

	@Override
	public Bundle getUpNavigationExtras(Bundle bundle) {
		// The AutoLaunchScreen entry is written into the caller's bundle, and that same bundle is
		// returned.
		bundle.putString("AutoLaunchScreen", getString(R.string.registry_menu_deposit));
		return bundle;
	};
}
