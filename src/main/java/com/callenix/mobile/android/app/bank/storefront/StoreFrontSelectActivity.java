/*
 * Hosts the store-front locator flow in a master-detail layout and swaps the detail fragment in
 * response to callbacks from its child fragments. onCreate reads the selected menu item and list
 * state from the intent. When the layout has a list frame, it puts a hub list fragment there and
 * marks the screen as dual pane. It then picks the first detail fragment: the locator selection
 * fragment for one menu title, or a web page for any other. Most show callbacks build a fragment
 * and pass it to replaceContentFragment. Launching the search activity goes through
 * startNextActivity, which in dual pane plays a push animation first and sets a flag so onResume
 * plays the pop animation on return.
 */
package com.callenix.mobile.android.app.bank.storefront;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.callenix.mobile.android.app.common.data.USAAMenuItem;
import com.callenix.mobile.android.app.common.submenus.LocatorsHubFragment;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.webview.WebFragment;
import com.callenix.mobile.android.app.corp.location.ServiceLocatorFragment;
import com.callenix.mobile.android.app.corp.location.internal.LocationSearchActivity;
import com.callenix.mobile.android.app.corp.location.internal.LocationSearchFragment;
import com.callenix.mobile.android.app.corp.location.internal.LocationWaitFragment;
import com.callenix.mobile.android.inf.animator.AnimatorUtils;
import com.callenix.mobile.android.inf.location.LocationPoint;
import com.callenix.mobile.android.inf.location.dataobjects.LocationDO;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.ArrayList;
import java.util.HashMap;

public class StoreFrontSelectActivity extends BaseActivity implements StoreFrontListFragment.StoreFrontListFragmentCallback,
		StoreFrontSelectFragment.StoreFrontSelectFragmentCallback,
		StoreFrontServiceLocatorByDeviceLocationActivity.StoreFrontServiceLocatorByDeviceLocationCallback,
		ServiceLocatorFragment.ServiceLocatorFragmentCallback, LocationSearchFragment.LocationSearchFragmentCallback,
		LocationWaitFragment.LocationWaitFragmentCallback, ITaggablePage,
		IUSAANavigationDelegate{
	
	// Two-pane support
	private int listPosition; // The current list position state
	private int scrollY; // The current scroll state
	/**
	 * Only created in the dual-pane layout.
	 */
	private LocatorsHubFragment listFragment;
	private View listFrame;
	/**
	 * True only when the layout contains the list frame.
	 */
	private boolean mDualPane;
	private boolean shouldAnimateTransition = true;
	/**
	 * Set when the push animation ran, so that returning to this activity plays the matching pop.
	 */
	private boolean needsAnimationOnResume = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generic_master_detail_layout);
		
		// The intent must carry extras; the menu item sets the title and decides which content
		// fragment is shown.
		USAAMenuItem selectedMenuItem = getIntent().getExtras().getParcelable("selectedMenu");
		listPosition = getIntent().getIntExtra("listPosition", 0);
		scrollY = getIntent().getIntExtra("scrollY", 0);
		listFrame = findViewById(R.id.list_frame_layout);
		if(selectedMenuItem!=null){
			getActionBar().setTitle(selectedMenuItem.getTitle());
		}else{
			// Without a menu item no fragments are added and the transaction is never started.
			return;
		}
		
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

		if (listFrame != null) {
			mDualPane = true;
			listFragment = LocatorsHubFragment.newInstance(selectedMenuItem, scrollY, listPosition);
			ft.replace(R.id.list_frame_layout, listFragment);
		}
		
		try{
			Fragment contentFragment = getContentFragmentForSelectedMenu(selectedMenuItem);
			// On recreation the fragment manager restores the earlier content fragment, so a new
			// one is added only on first creation.
			if (contentFragment != null && savedInstanceState == null) {
				// Add the content fragment to the FrameLayout
				ft.replace(R.id.content_detail_frame, contentFragment, "storeFrontWebViewTag");
			}
		}catch (Exception e){
			// Any failure while building the content fragment closes the activity; the commit
			// below still runs.
			finish();
		}
		
		ft.commit();
		
	}

	@Override
	public void onResume() {
		super.onResume();

		if(needsAnimationOnResume) {
			needsAnimationOnResume = false;

			AnimatorUtils.popFragment(this);
		}

	}

	/**
	 * Determines the content fragment to display based on the selected menu item.  Prevents reloading of a web view.
	 * */
	private Fragment getContentFragmentForSelectedMenu(USAAMenuItem selectedMenu) {
		Fragment contentFragment = null;

		// Compared case-insensitively; any other title gets the web page.
		if (selectedMenu.getTitle().equalsIgnoreCase("ATM/Services Locators")) {
			contentFragment = StoreFrontSelectFragment.newInstance(selectedMenu, scrollY, listPosition);
		} else {
			String url = "/inet/ent_mobile_storefront/StoreFrontApp/SubProductDetailPage?key=shopping-discounts-mobile-car-rental-product";
			// Reusing the tagged WebFragment keeps a page that is already loaded from loading
			// again.
			if (getSupportFragmentManager().findFragmentByTag("storeFrontWebViewTag") != null) {
				contentFragment = (WebFragment) getSupportFragmentManager().findFragmentByTag("storeFrontWebViewTag");
			}
			else {
				contentFragment = WebFragment.newInstance(URLConstructor.buildMobileURL(url));
			}
		}

		return contentFragment;
	}
	
	/**
	 * Replaces the contents of the FrameLayout
	 * @param newContentFragment
	 */
	private void replaceContentFragment(Fragment newContentFragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		// A null fragment gives an empty transaction, which is still committed.
		if (newContentFragment != null) {
			try{
			// Replace whatever is in the content frame with the fragment
			ft.replace(R.id.content_detail_frame, newContentFragment);
			}catch (Exception e){
				finish();
			}
		}
		
		// Commit the fragment transaction
		ft.commit();
	}
	
	

	/**
	 * Starts the intent.  Animates the transition first if there is a dual pane and shouldAnimateTransition is true
	 *
	 * @param intent
	 */
	private void startNextActivity(Intent intent) {
		// The activity is started only when the push animation ends, not when it begins.
		if(shouldAnimateTransition && mDualPane) {
			// Set before the animation starts so that onResume pops it when the user comes back.
			needsAnimationOnResume = true;
			Animator animator = AnimatorUtils.pushFragment(getActivity());

			animator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					startActivity(intent);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
		} else {
			//normal activity launch
			startActivity(intent);
		}
	}

	@Override
	public void showLocationSearchFragment(String callingProvider, USAAMenuItem selectedMenu, int listPosition, String caPurpose, String caProviderIdentifier) {
		Fragment contentFragment = LocationSearchFragment.newInstance(selectedMenu, listPosition, caPurpose, caProviderIdentifier, callingProvider);
		replaceContentFragment(contentFragment);
	}

	@Override
	public void launchLocationSearchActivity(String callingProvider, USAAMenuItem selectedMenu, int listPosition,
			String caPurpose, String caProviderIdentifier)
	{
        Intent myIntent = new Intent(getActivity()
                .getApplicationContext(), LocationSearchActivity.class);
        // Turns off the system transition, so in dual pane the push animation is the only
        // transition shown.
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        
        // The calling provider travels under the List_Frame key, and the provider identifier under
        // SERVICE_PROVIDER.
        myIntent.putExtra("listPosition", listPosition);
        myIntent.putExtra("TITLE", caPurpose);
        myIntent.putExtra("SERVICE_PROVIDER",
                caProviderIdentifier);
        myIntent.putExtra("List_Frame",
                callingProvider);
        myIntent.putExtra("selectedMenu",selectedMenu);

        startNextActivity(myIntent);
	}


	@Override
	public void showLocationWaitFragment(String callingProvider, String caPurpose, USAAMenuItem selectedMenu,
			int listPosition, LocationDO location, String caProviderIdentifier) {
		Fragment contentFragment = LocationWaitFragment.newInstance(location, callingProvider, caPurpose);
		replaceContentFragment(contentFragment);
	}

	@Override
	public void showStoreFrontServiceLocatorByAddressFragment(String callingProvider, String caPurpose,
			USAAMenuItem selectedMenu, int listPosition, LocationDO location, String caProviderIdentifier) {
		Fragment contentFragment = StoreFrontServiceLocatorByAddressFragment.newInstance(location, callingProvider);
		replaceContentFragment(contentFragment);
	}

	@Override
	public void showStoreFrontServiceLocatorByDeviceFragment(String callingProvider, String caPurpose,
			USAAMenuItem selectedMenu, int listPosition, LocationDO location, String caProviderIdentifier) {
		// The device-location type is shown as a fragment in the detail frame through its
		// newInstance.
		Fragment contentFragment = StoreFrontServiceLocatorByDeviceLocationActivity.newInstance(location, callingProvider);
		replaceContentFragment(contentFragment);

	}
	
	@Override
	public void startLocationListActivity(boolean tooglevalue, HashMap<String, String> servicesOffered,
			String provider, String searchType, int locationLat, int locationLng, LocationDO location,
			ArrayList<LocationPoint> results, String caPurpose) {
		Fragment contentFragment = StoreFrontListFragment.newInstance(tooglevalue, servicesOffered, provider,
				searchType, locationLat, locationLng, location, results, caPurpose);
		replaceContentFragment(contentFragment);
	}

	@Override
	public void showLocationsListFragment(boolean tooglevalue, HashMap<String, String> servicesOffered,
			String provider, String searchType, int locationLat, int locationLng, LocationDO location,
			ArrayList<LocationPoint> results, String caPurpose) {
		// Both list callbacks end in the same fragment replacement.
		startLocationListActivity(tooglevalue, servicesOffered, provider, searchType, locationLat, locationLng,
				location, results, caPurpose);
	}
	
	@Override
	public void showMissingLocationFeatureDialog() {
		// Nothing is shown to the user
	}

	@Override
	public void showMissingGoogleApisDialog() {
		// Nothing is shown to the user

	}

	@Override
	public Bundle getUpNavigationExtras(Bundle upBundle) {
		// Up navigation tells the target screen which activity to launch automatically.
		upBundle.putString("AutoLaunchScreen", getString(R.string.activity_name_BankActivity));
		return upBundle;
	}
	/**
	 * Returns page tracking data about the page being viewed
	 * 
	 * @return pageType
	 */
	@Override
	public PageTypeDO getPageInfo() {
		// Fixed page-tracking values; the last one names the locator page.
		return new PageTypeDO("svc", "ent", "ent", "n_a", "n_a", "n_a",
				"locators_atm");
	}
}
