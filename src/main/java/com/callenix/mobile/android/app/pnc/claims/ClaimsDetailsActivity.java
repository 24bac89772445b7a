package com.callenix.mobile.android.app.pnc.claims;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.Dummy;
import com.callenix.mobile.android.app.pnc.claims.auto.ReportAutoClaimDetailsFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.ReportAutoClaimListFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.RequestReimbursementFragment;
import com.callenix.mobile.android.app.pnc.claims.auto.RoadsideAssistanceFragment;
import com.callenix.mobile.android.app.pnc.claims.property.PropertyAssistanceFragment;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

/**
 * This activity shows the claims menu list (when the layout has a list frame)
 * and the content fragment for the selected claims menu item. It also retrieves
 * the device location on behalf of ReportAutoClaimDetailsFragment.
 *
 */

public class ClaimsDetailsActivity extends BaseActivity implements
	ListSelectionDelegate, ClaimsLocationServicesFragment.IClaimsLocationServicesDelegate,
	ReportAutoClaimDetailsFragment.IReportAutoClaimDetailsDelegate, IUSAANavigationDelegate

{
	private ClaimsHubFragment listFragment;
	private View listFrame;
	
	// Progress dialog shown while the device location is being retrieved
	private DialogHelper.ProgressDialogFragment mProgressDialog = null;
	
	/**
	 * Passes necessary menu item object via extras from the launching activity
	 * into the fragment. Instantiates the appropriate fragment that matches
	 * the selected menu item. Based on device size layout can be dual pane view
	 * or a single fragment view transition.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.claims_details_activity);
		
		// The launching intent must carry extras. The menu item inside may be absent, which gives
		// the "Claims" title and the Roadside fragment.
		USAAMenuItem selectedClaimsMenuType = (USAAMenuItem)this.getIntent()
			.getExtras().getParcelable("selectedClaimsMenu");
		// Both default to 0 when absent and are only used to restore the list's position.
		int listPosition = getIntent().getIntExtra("listPosition", 0);
		int scrollY = getIntent().getIntExtra("scrollY", 0);
		
		listFrame = findViewById(R.id.list_frame);
		
		if (selectedClaimsMenuType != null) {
			getActionBar().setTitle(selectedClaimsMenuType.getTitle());
		} else {
			getActionBar().setTitle("Claims");
		}
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Only the dual-pane layout has a list frame; single-pane shows the content fragment
		// alone.
		if (listFrame != null) {
			listFragment = ClaimsHubFragment
					.newInstance(selectedClaimsMenuType, scrollY, listPosition);
			ft.replace(R.id.list_frame, listFragment);			
		} 
		
		try {
			Fragment contentFragment = getContentFragmentForSelectedMenu(selectedClaimsMenuType);
			// On recreation the FragmentManager restores the existing content fragment, and
			// replacing it would discard its state.
			if (contentFragment != null && savedInstanceState == null) {
				ft.replace(R.id.content_frame, contentFragment);
			}
		} catch (Exception e) {
			// The transaction below is still committed after finish(), with at most the list
			// fragment.
			this.finish();
		}
		ft.commit();
	}


	/**
	 * Instantiates the appropriate fragment that matches the selected menu item.
	 * 
	 * @param selectedMenuItem USAAMenuItem containing the claim type selection
	 * 
	 * @return Fragment instance 
	 */
	private Fragment getContentFragmentForSelectedMenu(USAAMenuItem selectedMenuItem) {
		Fragment fragment;
		// A null selection defaults to Roadside Assistance.
		if (selectedMenuItem == null) {		
			fragment = RoadsideAssistanceFragment.newInstance();
		} else {
			String selectedMenuItemTitle = selectedMenuItem.getTitle();
			// Titles are compared ignoring case; any title not listed gets a Dummy fragment.
			if (selectedMenuItemTitle.equalsIgnoreCase(
					"Roadside Assistance")) {
				fragment = RoadsideAssistanceFragment.newInstance();
			}
				
			else if (selectedMenuItemTitle.equalsIgnoreCase(
							"Report an Auto Claim")) {
						fragment = ReportAutoClaimListFragment.newInstance(null, 0);
			}
			else if (selectedMenuItemTitle.equalsIgnoreCase(
							"View Claims")) {
				WebFragment roarsideWebFragment = new WebFragment();
				fragment = roarsideWebFragment;
				Bundle args = new Bundle();
				// View Claims loads the menu item's URL in a WebFragment under the "Url" key.
				String requestedURL = URLConstructor.buildMobileURL(selectedMenuItem.getUrlLink());
				args.putString("Url", requestedURL);
				roarsideWebFragment.setArguments(args);
			}				
			else if (selectedMenuItemTitle.equalsIgnoreCase(
					"Tow or Glass Reimbursement")) {	
				fragment = RequestReimbursementFragment.newInstance();
			}
			else if (selectedMenuItemTitle.equalsIgnoreCase(
					"Report a Property Claim")) {
				fragment = PropertyAssistanceFragment.newInstance();
			}
			else {
				fragment = Dummy.newInstance();
			}
		}
		return fragment;
	}
	/**
	 * Must override this method to satisfy the ListSelectionDelegate interface
	 */
	@Override
	public void setListItemSelection(Fragment listFragment) {
		//Nothing to implement here
		
	}
	
	@Override
	public Bundle getUpNavigationExtras(Bundle saveListScrollPosition) {
		// Tells the launch screen which screen to reopen on Up navigation.
		saveListScrollPosition.putString("AutoLaunchScreen", getString(R.string.claims_assist_nav_title));
		return saveListScrollPosition;		
	}
	
	/**
	 * Show progress dialog
	 */
	public void showProgressDialog() {
		if (getSupportFragmentManager() != null) {
			// Dismissing first keeps a single "progress_fragment", so the tag lookups below find
			// this dialog.
			dismissProgressDialog(); // If any other progress dialogs are shown, dismiss them
			mProgressDialog = DialogHelper.ProgressDialogFragment.newInstance(getString(R.string.progress_dialog_loading));
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			// On the back stack, Back pops the dialog, which the listener below detects.
			fragmentTransaction.addToBackStack(null);
			mProgressDialog.show(fragmentTransaction, "progress_fragment");
			// The back stack reports the dialog before it is added, which the listener would take for Back.
			getSupportFragmentManager().executePendingTransactions();
			
			// Add listener to dismiss progress dialog if user presses back
			getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
				public void onBackStackChanged() {
					if (getSupportFragmentManager() != null) {
						Fragment progressDialog = getSupportFragmentManager().findFragmentByTag("progress_fragment");
						// The dialog is gone while mProgressDialog is still set, so the user
						// backed out before a location arrived. The fragment gets (null, null): no
						// location and no error. If it isn't resumed, the listener stays
						// registered.
						if (mProgressDialog != null && progressDialog == null) {
							ReportAutoClaimDetailsFragment reportAutoClaimDetailsFragment = 
									(ReportAutoClaimDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
							if (reportAutoClaimDetailsFragment != null && reportAutoClaimDetailsFragment.isResumed()) {
								mProgressDialog = null;
								getSupportFragmentManager().removeOnBackStackChangedListener(this);
								reportAutoClaimDetailsFragment.onDeviceLocationRetrieved(null, null);
							}
						} else if (mProgressDialog == null && progressDialog == null) {
							getSupportFragmentManager().removeOnBackStackChangedListener(this);
						}
					}
				}
			});
		}
	}
	
	/**
	 * Dismiss progress dialog
	 */
	private void dismissProgressDialog() {
		if (getSupportFragmentManager() != null) {
			// Looked up by tag rather than trusting the field, so a dialog restored after
			// recreation is also dismissed.
			mProgressDialog = (DialogHelper.ProgressDialogFragment)getSupportFragmentManager().findFragmentByTag("progress_fragment");
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}
	
	/**
	 * Dismiss the progress dialog and give location to ReportAutoClaimDetailsFragment
	 */
	@Override
	public void onLocationServiceFinished(Location location, LocationError error) {
		// No progress dialog, neither in mProgressDialog nor restored under its tag, means the user
		// already cancelled with Back and the fragment was told, so a late result is dropped.
		if (getSupportFragmentManager() != null && (mProgressDialog != null
				|| getSupportFragmentManager().findFragmentByTag("progress_fragment") != null)) {
			dismissProgressDialog();
			try {
				ReportAutoClaimDetailsFragment reportAutoClaimDetailsFragment = 
						(ReportAutoClaimDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
				if (reportAutoClaimDetailsFragment != null) {
					reportAutoClaimDetailsFragment.onDeviceLocationRetrieved(location, error);
				}
			} catch (ClassCastException cce) {
				Logger.eml("ReportAutoClaimDetailsFragment is not set in the content frame", cce);
			}
		}
	}

	/**
	 * Reports ALL_PROVIDERS_DISABLED to ReportAutoClaimDetailsFragment when no location
	 * provider is enabled and Google Play services is unavailable; otherwise starts
	 * retrieving the device location through ClaimsLocationServicesFragment.
	 */
	@Override
	public void shareDeviceLocation() {
		LocationManager locManager = (LocationManager) BaseApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE);
		// A nonzero result from hasGooglePlayServices is treated as unavailable. With network and
		// GPS both off, the error is reported at once without a dialog. A null LocationManager
		// falls through to the lookup below.
		if (locManager != null && !locManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& DeviceProperties.hasGooglePlayServices() != 0) {			
			try {
				ReportAutoClaimDetailsFragment reportAutoClaimDetailsFragment = 
						(ReportAutoClaimDetailsFragment)getSupportFragmentManager().findFragmentById(R.id.content_frame);
				if (reportAutoClaimDetailsFragment != null) {
					reportAutoClaimDetailsFragment.onDeviceLocationRetrieved(null, LocationError.ALL_PROVIDERS_DISABLED);
				}
			} catch (ClassCastException cce) {
				Logger.eml("ReportAutoClaimDetailsFragment is not set in the content frame", cce);
			}
		} else if (getSupportFragmentManager() != null) {
			ClaimsLocationServicesFragment claimsLocationFragment = 
					(ClaimsLocationServicesFragment)getSupportFragmentManager().findFragmentByTag("claims_location");
			// Reuses the headless fragment by tag so repeated requests don't add duplicates.
			if (claimsLocationFragment == null) {
				claimsLocationFragment = new ClaimsLocationServicesFragment();
				getSupportFragmentManager().beginTransaction().add(claimsLocationFragment, "claims_location").commit();
			}
			// Shown before requesting, so onLocationServiceFinished finds mProgressDialog set;
			// otherwise the result would be ignored.
			showProgressDialog();
			claimsLocationFragment.getDeviceLocation();
		}
	}
}
