/*
 * Runs the mobile wallet offers screen: it hosts a loading, onboarding, acquisition, offer list,
 * favorites, map, detail, search, categories, savings counter or card carousel fragment in its
 * containers, and it receives every callback those fragments and the service handler send back.
 * onCreate shows the loading fragment and asks for the device location. The location callbacks
 * then send one acquisition status request, and its result chooses between onboarding,
 * acquisition, cards or a default offers search. Search results arrive in retrieveOffersComplete
 * and are merged into the shared offer lists in loadingAnimationFinished, which then updates the
 * list and map fragments. The name of the top back stack entry tells each handler which view is
 * showing, and a null name means the base offer list. Most view changes run a matching *Stopped
 * callback that restores the action bar title, subtitle, tabs, charms and menu item visibility.
 */
package com.callenix.mobile.android.app.corp.wallet;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletAcquisitionRequestDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCategoryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberCardDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveAcquisitionStatusResponseDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveRebatesResponseDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSearchOffersRequestDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSearchOffersResponseDO;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletAcquisitionFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletCardCarouselFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletCategoriesFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletCharmFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletFavoriteListFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletLoadingFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletMapFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletOfferDetailFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletOfferListFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletSavingsCounterFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletSearchFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.MobileWalletSingleMapFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.onboarding.MobileWalletOnboardingAnimationFragment;
import com.callenix.mobile.android.app.corp.wallet.fragments.onboarding.MobileWalletOnboardingFragment;
import com.callenix.mobile.android.inf.accessibility.AccessibilityCompatibility;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.SizeUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MobileWalletFragmentActivity extends BaseActivity implements ActionBar.TabListener,
		MobileWalletServiceHandler.ServiceHandlerCallbackInterface,
		MobileWalletAcquisitionFragment.AcquisitionCallbackInterface,
		MobileWalletCardCarouselFragment.CardsCallbackInterface,
		MobileWalletCategoriesFragment.CategoriesCallbackInterface, MobileWalletCharmFragment.CharmCallbackInterface,
		MobileWalletFavoriteListFragment.FavoriteOfferCallbackInterface,
		MobileWalletLoadingFragment.LoadingAnimationCallbackInterface, MobileWalletMapFragment.MapCallbackInterface,
		MobileWalletOfferDetailFragment.OfferDetailsCallbackInterface,
		MobileWalletOfferListFragment.OfferListCallbackInterface,
		MobileWalletSavingsCounterFragment.CounterCallBackInterface, MobileWalletSearchFragment.SearchCallBackInterface,
		MobileWalletSingleMapFragment.SingleMapCallbackInterface,
		MobileWalletOnboardingAnimationFragment.OnboardingAnimationCallbackInterface, IDeviceLocationDelegate,
		ITaggablePage {
	/**
	 * Support fragment manager. The names of its back stack entries ("detailFragment",
	 * "mapFragment", "favoritesFragment" and so on) are the only record of which view is on top.
	 */
	private FragmentManager fragmentManager = null;
	private MobileWalletAcquisitionFragment acquisitionFragment;
	private MobileWalletCardCarouselFragment cardFragment;
	private MobileWalletCharmFragment charmFragment;
	private MobileWalletFavoriteListFragment favoritesListFragment;
	private MobileWalletLoadingFragment loadingFragment;
	private MobileWalletOfferDetailFragment detailFragment;
	private MobileWalletOfferListFragment listFragment;
	private MobileWalletMapFragment mapFragment;
	/**
	 * Only referenced from the onboarding button handlers and callbacks, so those assume onCreate
	 * has already built it.
	 */
	private MobileWalletOnboardingFragment onboardingFragment;
	private MobileWalletSavingsCounterFragment counterFragment;
	private MobileWalletSearchFragment searchFragment;
	/**
	 * Created and attached in onCreate. Every network result comes back to this activity through
	 * the ServiceHandlerCallbackInterface methods.
	 */
	private MobileWalletServiceHandler serviceHandler;
	/**
	 * Null until locationFound supplies a fix. Search requests, the list empty view and directions
	 * all fall back to blank coordinates while it is null.
	 */
	private Location currentLocation;
	/**
	 * Menu and item fields stay null until onCreateOptionsMenu runs. Handlers that call setVisible
	 * on them rely on the menu already being created.
	 */
	private Menu menu;
	private MenuItem counterItem;
	private MenuItem directionsItem;
	private MenuItem mapItem;
	private MenuItem searchItem;
	private MenuItem taskSelectItem;
	private RelativeLayout searchBar;
	private List<MobileWalletMemberCardDO> memberCardList;
	/**
	 * The three favorites lists are replaced wholesale by retrieveFavoritesComplete and trimmed
	 * locally by the unfavorite handlers before the server reloads them.
	 */
	private List<MobileWalletOfferResponseDO> allFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
	/**
	 * Accumulated search results. A request whose start index is "0-0" or "" resets both lists,
	 * and any other start index appends to them for paging.
	 */
	private List<MobileWalletOfferResponseDO> localOffersList = new ArrayList<MobileWalletOfferResponseDO>();
	private List<MobileWalletOfferResponseDO> onlineOffersList = new ArrayList<MobileWalletOfferResponseDO>();
	private List<MobileWalletOfferResponseDO> localFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
	private List<MobileWalletOfferResponseDO> onlineFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
	private List<MobileWalletCategoryDO> categoriesList = new ArrayList<MobileWalletCategoryDO>();
	/**
	 * Null until categoryWasSelected runs. A null value or an empty display name is treated as "no
	 * category", which shows default titles and hides the subtitle.
	 */
	private MobileWalletCategoryDO categoryCurrentlySelected = null;
	private MobileWalletOfferResponseDO detailOffer;
	/**
	 * Set by retrieveAcquistionStatusComplete before onboarding is shown. completeOnboarding reads
	 * it without a null check.
	 */
	private MobileWalletRetrieveAcquisitionStatusResponseDO acquisitionResponse;
	private MobileWalletRetrieveRebatesResponseDO rebatesResponse;
	/**
	 * A single request object that search, category selection, map redo, paging and the clear
	 * button all mutate and resend. Changing one field keeps every other filter.
	 */
	private MobileWalletSearchOffersRequestDO latestSearchRequest;
	private MobileWalletSearchOffersResponseDO latestSearchResponse;
	private MobileWalletSearchOffersResponseDO latestFavoritesResponse;
	private TextView counterItemText;
	private TextView locationSearchBarField;
	private TextView mapSelectButtonText;
	private TextView storeNameSearchBarField;
	private Dialog overlayDialog;
	private String previousActionBarTitle;
	private String previousActionBarSubtitle;
	/**
	 * Flipped by the detail fragment through toggleActivationIsProcessing. While true, back on the
	 * detail view asks for confirmation before leaving.
	 */
	private boolean activationIsProcessing = false;
	private boolean cardsCurrentlyShowing;
	/**
	 * The saved state of the offer as it was when the detail view opened. detailFragmentStopped
	 * compares it with the offer's state on exit to tell whether the user favorited or unfavorited
	 * it.
	 */
	private boolean initialFavoriteStatus;
	/**
	 * Set while the favorites list is open, so showMapView builds the map from allFavoritesList
	 * instead of localOffersList.
	 */
	private boolean enteredFromFavorites = false;
	/**
	 * Set through the currentlyPerformingSearch callback. loadingAnimationFinished merges results
	 * only while it is true, and loadMoreOffers will not start another page until it is cleared.
	 */
	private boolean currentlyPerformingSearch = false;
	/**
	 * Set when an offer is unfavorited. On return to the base list, detailFragmentStopped or
	 * favoriteListStopped clears the offer list and reloads it from start index "0-0" so the offer
	 * reappears.
	 */
	private boolean pendingUnfavorite = false;
	/**
	 * Location callbacks can fire several times, from onCreate and again from each onResume. This
	 * flag makes sure only the first one sends an acquisition status request.
	 */
	private boolean acquisitionCallHasOccurred = false;
	/**
	 * True while tabs show in the action bar. repositionSearchBar uses it to pick the search bar
	 * offset.
	 */
	private boolean tabsEnabled = false;
	private boolean searchBarActive = false;
	private boolean isAccessibiltyEnabled;
	private boolean isExploreByTouchEnabled;
	/**
	 * True while the map or the favorites view shows favorites instead of search results. It
	 * decides which list feeds the map and which title the map gets.
	 */
	private boolean favoritesMapMode = false;
	/**
	 * Remembered so the savings counter item can be shown again after other views hide it. It is
	 * true only when the latest response reported savings other than "$0".
	 */
	private boolean counterEnabled = false;
	/**
	 * Makes the "no location" toast appear only once per activity instance.
	 */
	private boolean locationDisabledFirstTime = true;
	/**
	 * Index into categoriesList, passed to the categories fragment so it can highlight the current
	 * choice.
	 */
	private int categoryNumberCurrentlySelected = 0;
	/**
	 * Current tab filter: 0 is in-store, 1 is online, and 2 is all, which only the favorites view
	 * offers through its third tab.
	 */
	private int listFilter = 0;
	private AccessibilityManager accessibilityManager;
	/**
	 * Message that came with the last offers response. loadingAnimationFinished shows it as a
	 * toast when a location exists, and retrieveFavoritesComplete shows it on a null favorites
	 * response.
	 */
	private String latestSearchDisplayMessage;
	private ProgressBar progressBar;
	private SharedPreferences sharedPrefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// onSaveInstanceState always stores resetState=true, so any re-creation from saved state
		// calls finish(). finish() does not return, so the setup below still runs on this
		// instance.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("resetState")) {
				savedInstanceState.putBoolean("resetState", false);
				finish();
			}
		}
		// Window features must be requested before content is added, so this comes before
		// super.onCreate and setContentView.
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);

		clickTrail = ClickTrail.getInstance(R.string.CT_PAGE_MOBILE_WALLET_MAIN,
				R.string.CT_FEATURE_MOBILE_WALLET_MAIN);
		clickTrail.logSpotlightInfo("Entered_Container", "Offers_And_Discounts",
				"Enterprise", "");

		// The remote flag defaults to true when absent. Only an explicit false closes the wallet.
		if (!ClientConfigurationManager.getInstance().getBooleanProperty("MobileWallet", "isWalletEnabled", true)) {
			Logger.eml("Mobile Wallet - CCM Flag is false");
			closeWalletDueToError();
		} else {
			setContentView(R.layout.fragment_mobile_wallet_activity);
			getActionBar().setTitle(getString(R.string.mobile_wallet_title));

			// Applied again in onConfigurationChanged, because the tab layout is rebuilt on
			// rotation.
			embeddedTabs(getActionBar(), (Boolean) false);

			searchBar = (RelativeLayout) findViewById(R.id.mobileWalletSearchBar);
			storeNameSearchBarField = (TextView) findViewById(R.id.mobileWalletSearchStoreName);
			locationSearchBarField = (TextView) findViewById(R.id.mobileWalletSearchLocation);
			progressBar = (ProgressBar) findViewById(R.id.mobileWalletProgressBar);

			setupSearchClickListeners();

			// Preference file that holds only the "firstRun" flag read by shouldShowOnboarding.
			sharedPrefs = getSharedPreferences("showOffersOnboarding", Context.MODE_PRIVATE);
			initializeCategories();
			fragmentManager = getSupportFragmentManager();

			charmFragment = new MobileWalletCharmFragment();
			loadingFragment = new MobileWalletLoadingFragment();
			onboardingFragment = new MobileWalletOnboardingFragment();
			acquisitionFragment = new MobileWalletAcquisitionFragment();
			searchFragment = MobileWalletSearchFragment.newInstance();
			cardFragment = new MobileWalletCardCarouselFragment();
			counterFragment = new MobileWalletSavingsCounterFragment();
			serviceHandler = new MobileWalletServiceHandler();
			// Attaching before any request is sent ensures each service result has a callback
			// target.
			serviceHandler.attach(this);

			// The charm bar goes in its own container and never on the back stack, so it persists
			// under every view and is only hidden or shown.
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.mobileWalletCharmLayout, charmFragment);
			fragmentTransaction.commit();

			// The loading fragment covers the content area until loadingAnimationFinished removes
			// it. The location request starts the acquisition flow through locationFound or
			// locationNotAvailable.
			showLoadingFragment();
			LocationFacade.getInstance().getDeviceLocation(this);

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Asked on every resume, including the one right after onCreate.
		// acquisitionCallHasOccurred keeps the repeated fixes from sending more acquisition
		// requests, but each fix still updates currentLocation.
		LocationFacade.getInstance().getDeviceLocation(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu1) {
		// Every action item uses a custom action view, so taps reach the listeners set here and
		// not onOptionsItemSelected. All items start hidden and are shown later by
		// loadingAnimationFinished and the *Stopped callbacks.
		getMenuInflater().inflate(R.menu.mobile_wallet_menu, menu1);
		menu = menu1;
		counterItem = menu1.findItem(R.id.mobileWalletActionBarSavingsItem);
		View counterItemView = counterItem.getActionView();
		counterItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSavingsCounter();
			}
		});
		counterItemText = (TextView) counterItemView.findViewById(R.id.counterItemText);
		counterItem.setVisible(false);

		searchItem = menu1.findItem(R.id.mobileWalletActionBarSearchIcon);
		View searchItemView = searchItem.getActionView();
		searchItemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSearchView();
			}
		});
		searchItem.setVisible(false);

		mapItem = menu1.findItem(R.id.mobileWalletActionBarMapSelectIcon);
		mapItem.setVisible(false);
		View mapSelectView = mapItem.getActionView();
		mapSelectButtonText = (TextView) mapSelectView.findViewById(R.id.mapSelectButtonText);

		directionsItem = menu1.findItem(R.id.mobileWalletActionBarDirectionsIcon);
		directionsItem.setVisible(false);
		mapSelectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The single-offer map needs the Google map libraries. Without them the user gets
				// an alert instead.
				if (DeviceProperties.hasGoogleApis()) {
					showSingleMapView(detailOffer);
				} else {
					noGoogleAPIsInstalled();
				}
			}
		});

		View directionsSelectView = directionsItem.getActionView();
		directionsSelectView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchMapsApp();
			}
		});

		taskSelectItem = menu1.findItem(R.id.mobileWalletActionBarTaskIcon);
		taskSelectItem.setVisible(false);
		return super.onCreateOptionsMenu(menu1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// "Offers" leaves the cards view by popping its back stack entry, and does nothing when
		// cards are not showing.
		case R.id.mobileWalletActionBarOffersMenu:
			if (cardsCurrentlyShowing) {
				fragmentManager.popBackStack();
			}
			break;
		case R.id.mobileWalletActionBarCardsMenu:
			showCardsFragment();
			break;
		case R.id.mobileWalletActionBarTransactionsMenu:
			// The three card entries exist only while cards are showing, because
			// addCardsSpecificMenuItems adds them and removeCardsSpecificMenuItems removes them.
			if (cardFragment != null) {
				cardFragment.launchTransactions();
			}
			break;
		case R.id.mobileWalletActionBarOrganizeMenu:
			if (cardFragment != null) {
				cardFragment.launchOrganizeCardsActivity();
			}
			break;
		case R.id.mobileWalletActionBarFaqMenu:
			if (cardFragment != null) {
				cardFragment.launchFaq();
			}
			break;
		default:
		}
		// Every selection is also passed on to super.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		// Do nothing
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		// Any expanded list row is collapsed at once so it does not animate while the filter
		// changes.
		closeListItemsWithoutAnimation();
		// A null tag means the base offer list is on top. Tab 0 is in-store and any other position
		// is online, matching the order in which loadListFragment adds the tabs.
		if (getCurrentBackStackTag() == null && listFragment != null) {
			if (tab.getPosition() == 0) {
				listFilter = 0;
				listFragment.setLocalFilter();
				AccessibilityCompatibility.announceForAccessibility(getWindow().getDecorView(),
						getResources().getString(R.string.mobile_wallet_instore_offers));
			} else {
				listFragment.setOnlineFilter();
				listFilter = 1;
				AccessibilityCompatibility.announceForAccessibility(getWindow().getDecorView(),
						getResources().getString(R.string.mobile_wallet_online_offers));
			}
			updateSubtitleText();
			listFragment.updateEmptyView(categoryCurrentlySelected, currentLocation);
		} else if (getCurrentBackStackTag().equalsIgnoreCase("favoritesFragment") && favoritesListFragment != null) {
			if (tab.getPosition() == 0) {
				favoritesListFragment.setLocalFilter();
				listFilter = 0;
				AccessibilityCompatibility.announceForAccessibility(getWindow().getDecorView(),
						getResources().getString(R.string.mobile_wallet_instore_favorites));

			} else if (tab.getPosition() == 1) {
				favoritesListFragment.setOnlineFilter();
				listFilter = 1;
				AccessibilityCompatibility.announceForAccessibility(getWindow().getDecorView(),
						getResources().getString(R.string.mobile_wallet_online_favorites));

			} else if (tab.getPosition() == 2) {
				favoritesListFragment.setAllFilter();
				listFilter = 2;
				AccessibilityCompatibility.announceForAccessibility(getWindow().getDecorView(),
						getResources().getString(R.string.mobile_wallet_all_favorites));

			}
			// The subtitle shows counts only on the base list, so in the favorites view this call
			// clears it.
			updateSubtitleText();
			favoritesListFragment.updateEmptyView(categoryCurrentlySelected);
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, android.app.FragmentTransaction ft) {
		// Do nothing
	}

	@Override
	public void onBackPressed() {
		// Leaving the detail view while an activation is still running needs confirmation. The
		// Exit button calls super.onBackPressed directly so this check is not repeated.
		if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("detailFragment")
				&& activationIsProcessing) {
			DialogHelper.confirmActionDialog(getActivity(), getResources().getString(R.string.offer_pending_header),
					getResources().getString(R.string.offer_pending_message), getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}

					}, getResources().getString(R.string.exit), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							MobileWalletFragmentActivity.super.onBackPressed();
						}
					}, null);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// The hardware search key opens search only where the search icon is offered, so views
		// that hide the icon also ignore the key.
		if (keyCode == KeyEvent.KEYCODE_SEARCH && searchItem.isVisible()) {
			showSearchView();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A configuration change resets the bar layout, so the tab mode and the search bar offset
		// are applied again.
		embeddedTabs(getActionBar(), (Boolean) false);
		repositionSearchBar();
	}

	private void setupSearchClickListeners() {
		Button searchClearButton = (Button) findViewById(R.id.mobileWalletSearchCloseButton);

		searchBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSearchView();
			}
		});

		// Clearing the search drops store and location filters but keeps category, radius and page
		// size. It then reloads the first page around the device location, or with blank
		// coordinates when none is known.
		searchClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clearButton) {
				searchBarActive = false;
				hideSearchBar(true);
				// Only the location and store fields are reset here. Coordinates are set again
				// below once the views are cleared.
				latestSearchRequest.setCity("");
				latestSearchRequest.setState("");
				latestSearchRequest.setZipcode("");
				latestSearchRequest.setLatitude("");
				latestSearchRequest.setLongitude("");
				latestSearchRequest.setStoreName("");
				locationSearchBarField.setText("");
				if (listFragment != null) {
					listFragment.replaceMasterOfferList(new ArrayList<MobileWalletOfferResponseDO>(),
							new ArrayList<MobileWalletOfferResponseDO>());
					listFragment.showLoadingView();
					listFragment.hideEmptyView();
				}
				if (mapFragment != null) {
					mapFragment.clearMapPins();
					// When the map is showing, the spinner covers the reload and the map's
					// location label gets the now-empty text.
					if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
						progressBar.setVisibility(View.VISIBLE);
						mapFragment.updateSearchFieldLocationText(locationSearchBarField.getText().toString());
					}
				}
				if (currentLocation != null) {
					latestSearchRequest.setLongitude(Double.toString(currentLocation.getLongitude()));
					latestSearchRequest.setLatitude(Double.toString(currentLocation.getLatitude()));
				} else {
					latestSearchRequest.setLongitude("");
					latestSearchRequest.setLatitude("");
				}
				// Start index "0-0" marks a first page, so loadingAnimationFinished replaces the
				// offer lists instead of appending.
				latestSearchRequest.setStartIndex("0-0");
				serviceHandler.retrieveMerchantOffers(latestSearchRequest);
				if (searchFragment != null) {
					searchFragment.clearInputFields();
				}
			}
		});
	}

	/**
	 * Order matters: the position of each entry is the index that the categories fragment returns
	 * and that categoryWasSelected uses. The list holds 13 entries, positions 0 to 12, and the
	 * first entry has an empty id.
	 */
	private void initializeCategories() {
		categoriesList.add(new MobileWalletCategoryDO("", getString(R.string.mobile_wallet_all_categories),
				getString(R.string.content_description_category_all_categories),
				R.drawable.mobile_wallet_all_categories_icon));
		categoriesList.add(new MobileWalletCategoryDO("1040", getString(R.string.mobile_wallet_auto),
				getString(R.string.content_description_category_auto), R.drawable.mobile_wallet_auto_icon));
		categoriesList.add(new MobileWalletCategoryDO("1000", getString(R.string.mobile_wallet_baby),
				getString(R.string.content_description_category_baby), R.drawable.mobile_wallet_baby_icon));
		categoriesList.add(new MobileWalletCategoryDO("1050", getString(R.string.mobile_wallet_books_music_video),
				getString(R.string.content_description_category_books_music_video),
				R.drawable.mobile_wallet_books_music_video_icon));
		categoriesList.add(new MobileWalletCategoryDO("1010", getString(R.string.mobile_wallet_clothing),
				getString(R.string.mobile_wallet_clothing), R.drawable.mobile_wallet_clothing_icon));
		categoriesList.add(new MobileWalletCategoryDO("1060", getString(R.string.mobile_wallet_computers),
				getString(R.string.mobile_wallet_computers), R.drawable.mobile_wallet_computers_icon));
		categoriesList.add(new MobileWalletCategoryDO("1070", getString(R.string.mobile_wallet_consumer_electronics),
				getString(R.string.mobile_wallet_consumer_electronics),
				R.drawable.mobile_wallet_consumer_electronics_icon));
		categoriesList.add(new MobileWalletCategoryDO("1080", getString(R.string.mobile_wallet_entertainment),
				getString(R.string.content_description_category_entertainment),
				R.drawable.mobile_wallet_entertainment_icon));
		categoriesList.add(new MobileWalletCategoryDO("1030", getString(R.string.mobile_wallet_footwear),
				getString(R.string.content_description_category_footwear), R.drawable.mobile_wallet_footwear_icon));
		categoriesList.add(new MobileWalletCategoryDO("1090", getString(R.string.mobile_wallet_health_beauty),
				getString(R.string.content_description_category_health_beauty),
				R.drawable.mobile_wallet_health_beauty_icon));
		categoriesList.add(new MobileWalletCategoryDO("1100", getString(R.string.mobile_wallet_home),
				getString(R.string.content_description_category_home), R.drawable.mobile_wallet_home_icon));
		categoriesList.add(new MobileWalletCategoryDO("1120", getString(R.string.mobile_wallet_pets),
				getString(R.string.content_description_category_pets), R.drawable.mobile_wallet_pets_icon));
		categoriesList.add(new MobileWalletCategoryDO("1130", getString(R.string.mobile_wallet_sports_outdoors),
				getString(R.string.mobile_wallet_sports_outdoors), R.drawable.mobile_wallet_sports_outdoors_icon));
	}

	/**
	 * Builds a new request, so any earlier city, state, zip or store filter is dropped. All values
	 * are strings, and start index "0-0" asks for the first page.
	 */
	private void setDefaultSearchRequest() {
		latestSearchRequest = new MobileWalletSearchOffersRequestDO();
		if (currentLocation != null) {
			latestSearchRequest.setLongitude(Double.toString(currentLocation.getLongitude()));
			latestSearchRequest.setLatitude(Double.toString(currentLocation.getLatitude()));
		} else {
			latestSearchRequest.setLongitude("");
			latestSearchRequest.setLatitude("");
		}
		latestSearchRequest.setStoreName("");
		latestSearchRequest.setCategoryName("");
		latestSearchRequest.setRadius("20");
		latestSearchRequest.setIsDefaultSearch("true");
		latestSearchRequest.setPageSize("10");
		latestSearchRequest.setStartIndex("0-0");
	}

	// Fragment/Service handlers
	private void showLoadingFragment() {
		// Replace puts the loading fragment in the main container without a back stack entry. It
		// is removed again in loadingAnimationFinished.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.mobileWalletDetailLayout_v2, loadingFragment);
		fragmentTransaction.commit();
		if (charmFragment != null) {
			charmFragment.hideCharmsInstantly();
		}
	}

	@Override
	public void loadingAnimationFinished() {
		charmFragment.showCharmsInstantly();
		// Without a location the one-time toast wins over the server's display message. Once the
		// flag is spent, later results show the server message instead.
		if (currentLocation == null && locationDisabledFirstTime) {
			DialogHelper.showToastMessage(getString(R.string.mobile_wallet_invalid_location_message), Toast.LENGTH_SHORT);
			locationDisabledFirstTime = false;
		} else if (!StringFunctions.isNullOrEmpty(latestSearchDisplayMessage)) {
			DialogHelper.showToastMessage(latestSearchDisplayMessage);
		}
		// Results are merged only when the service handler marked a search in progress. Otherwise
		// the method just hides the progress indicators and the loading fragment.
		if (currentlyPerformingSearch) {
			if (latestSearchResponse != null) {
				if ((latestSearchResponse.getLocalOffers() != null && latestSearchResponse.getLocalOffers().size() > 0)
						|| (latestSearchResponse.getOnlineOffers() != null && latestSearchResponse.getOnlineOffers()
								.size() > 0)) {
					// A first-page start index starts new lists, and any other index appends. For
					// example, a first page of 10 local offers followed by a next page of 10
					// leaves 20 in localOffersList.
					if (latestSearchRequest.getStartIndex().equalsIgnoreCase("0-0")
							|| latestSearchRequest.getStartIndex().equalsIgnoreCase("")) {
						localOffersList = new ArrayList<MobileWalletOfferResponseDO>();
						onlineOffersList = new ArrayList<MobileWalletOfferResponseDO>();
					}
					if (latestSearchResponse.getLocalOffers() != null) {
						for (MobileWalletOfferResponseDO offer : latestSearchResponse.getLocalOffers()) {
							localOffersList.add(offer);
						}
					}
					if (latestSearchResponse.getOnlineOffers() != null) {
						for (MobileWalletOfferResponseDO offer : latestSearchResponse.getOnlineOffers()) {
							onlineOffersList.add(offer);
						}

					}

					// Menu items are shown only on the base list, so a result that arrives while
					// another view is on top does not bring them back over it.
					if (getCurrentBackStackTag() == null) {
						searchItem.setVisible(true);
						if (!StringFunctions.isNullOrEmpty(latestSearchResponse.getCurrentYearSavings())) {
							// The counter item shows only when the savings string is present and
							// not "$0". For example, "$42" appears as "$42 saved".
							if (!latestSearchResponse.getCurrentYearSavings().equalsIgnoreCase("$0")) {
								counterEnabled = true;
								counterItem.setVisible(true);
								counterItemText.setText(latestSearchResponse.getCurrentYearSavings() + " saved");
							} else {
								counterEnabled = false;
								counterItem.setVisible(false);
							}
						} else {
							counterEnabled = false;
							counterItem.setVisible(false);
						}
						showTaskMenuItemIfCardsAreActive();
					}

					// On the first results listFragment is still null. The NullPointerException
					// sends control to loadListFragment, which builds the list fragment from the
					// lists just filled.
					try {
						listFragment.replaceMasterOfferList(localOffersList, onlineOffersList);
						listFragment.updateEmptyView(categoryCurrentlySelected, currentLocation);
						updateSubtitleText();
					} catch (NullPointerException e) {
						loadListFragment();
					}
					// In favorites mode the map keeps showing favorites and ignores search
					// results. Pins and camera are rebuilt only when the map is the top view.
					if (mapFragment != null && !favoritesMapMode) {
						updateSubtitleText();
						mapFragment.updateMapData(localOffersList, categoryCurrentlySelected);
						if (getCurrentBackStackTag() != null
								&& getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
							mapFragment.buildMapPins();
							mapFragment.updateMapCamera();
						}
					}
				} else {
					// An empty response still clears the lists on a first page, so an earlier
					// search's offers do not stay on screen.
					if (latestSearchRequest.getStartIndex().equalsIgnoreCase("0-0")
							|| latestSearchRequest.getStartIndex().equalsIgnoreCase("")) {
						localOffersList = new ArrayList<MobileWalletOfferResponseDO>();
						onlineOffersList = new ArrayList<MobileWalletOfferResponseDO>();
					}
					try {
						updateSubtitleText();
						listFragment.replaceMasterOfferList(localOffersList, onlineOffersList);
						listFragment.updateEmptyView(categoryCurrentlySelected, currentLocation);
					} catch (NullPointerException e) {
						loadListFragment();
					}
					if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("mapFragment")
							&& !favoritesMapMode) {
						updateSubtitleText();
						mapFragment.updateMapData(localOffersList, categoryCurrentlySelected);
						mapFragment.buildMapPins();
					}
				}
				// The offer detail view needs the applicable card list, so a response without one
				// closes the wallet.
				if (latestSearchResponse.getApplicableCards() != null) {
					memberCardList = latestSearchResponse.getApplicableCards();
				} else {
					Logger.eml("Mobile Wallet - memberCardList was null");
					closeWalletDueToError();
				}
			} else {
				if (latestSearchRequest.getStartIndex().equalsIgnoreCase("0-0")
						|| latestSearchRequest.getStartIndex().equalsIgnoreCase("")) {
					localOffersList = new ArrayList<MobileWalletOfferResponseDO>();
					onlineOffersList = new ArrayList<MobileWalletOfferResponseDO>();
				}
				try {
					updateSubtitleText();
					listFragment.replaceMasterOfferList(localOffersList, onlineOffersList);
					listFragment.updateEmptyView(categoryCurrentlySelected, currentLocation);
				} catch (NullPointerException e) {
					loadListFragment();
				}
				if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("mapFragment")
						&& !favoritesMapMode) {
					mapFragment.updateMapData(localOffersList, categoryCurrentlySelected);
					mapFragment.buildMapPins();
				}
			}
			// With a named category the subtitle shows counts. Otherwise the title falls back to
			// the wallet or map title for the current view.
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				if (getCurrentBackStackTag() == null) {
					updateSubtitleText();
				}
			} else {
				if (getCurrentBackStackTag() == null) {
					getActionBar().setTitle(getString(R.string.mobile_wallet_title));
					getActionBar().setSubtitle(null);
				} else if (getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
					if (favoritesMapMode) {
						getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
					} else {
						getActionBar().setTitle(getString(R.string.mobile_wallet_map));
					}
					getActionBar().setSubtitle(null);
				}
			}
			// Cleared so the next loading completion does not merge the same response again.
			currentlyPerformingSearch = false;
		}
		// The cleanup from here on runs for every completion, whether or not a search was merged.
		progressBar.setVisibility(View.GONE);
		if (listFragment != null) {
			listFragment.hideFooterProgressBar();
			listFragment.hideLoadingView();
			if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
				listFragment.hideLayout();
			}
		}
		if (favoritesListFragment != null && favoritesListFragment.isAdded()) {
			favoritesListFragment.hideLoadingView();
		}
		// If the state has already been saved, committing throws IllegalStateException, and the
		// activity finishes instead of leaving the loading fragment in place.
		if (loadingFragment != null && loadingFragment.isAdded()) {
			try {
				FragmentTransaction removeLoadingFragmentTransaction = fragmentManager.beginTransaction();
				removeLoadingFragmentTransaction.remove(loadingFragment);
				removeLoadingFragmentTransaction.commit();
			} catch (IllegalStateException e) {
				finish();
			}
		}
	}

	/**
	 * Replace swaps the loading fragment for onboarding. loadListFragment later replaces
	 * onboarding in turn while the first-run flag is still set.
	 */
	private void showOnboarding() {
		getActionBar().setTitle(getString(R.string.mobile_wallet_title));
		try {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.mobileWalletDetailLayout_v2, onboardingFragment);
			fragmentTransaction.commit();
		} catch (IllegalStateException e) {
			finish();
		}
	}

	/**
	 * Defaults to true, so onboarding shows until loadListFragment first writes false.
	 */
	private boolean shouldShowOnboarding() {
		return sharedPrefs.getBoolean("firstRun", true);
	}

	private void setShouldShowOnboarding(boolean isOnboardingFirstRun) {
		SharedPreferences.Editor edit = sharedPrefs.edit();
		edit.putBoolean("firstRun", isOnboardingFirstRun);
		// commit() writes synchronously, so the flag is on disk before the list fragment
		// transaction runs.
		edit.commit();
	}

	// Onboarding Button Handlers
	public void goToOnboardingNextPage(View view) {
		onboardingFragment.goToNextPage();
	}

	public void goToOnboardingPreviousPage(View view) {
		onboardingFragment.goToPreviousPage();
	}

	public void finishOnboarding(View view) {
		onboardingFragment.finishOnboarding();
	}

	public void restartOnboarding(View view) {
		onboardingFragment.restartOnboarding();
	}

	@Override
	public void completeOnboarding() {
		// Same condition as in retrieveAcquistionStatusComplete: offers need at least one credit
		// or debit card and at least one assigned offer. The loading fragment comes back because
		// onboarding replaced it.
		if ((acquisitionResponse.hasCreditCards() || acquisitionResponse.hasDebitCards())
				&& acquisitionResponse.hasOffersAssigned()) {
			showLoadingFragment();
			setDefaultSearchRequest();
			serviceHandler.retrieveMerchantOffers(latestSearchRequest);

		} else {
			showAcquisition();
		}

	}

	// Acquisition Handler
	public void showAcquisition() {
		getActionBar().setTitle(getString(R.string.mobile_wallet_title));
		try {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.add(R.id.mobileWalletDetailLayout, acquisitionFragment);
			fragmentTransaction.commit();
		} catch (IllegalStateException e) {
			finish();
		}
	}

	@Override
	public void retrieveAcquistionStatusComplete(MobileWalletRetrieveAcquisitionStatusResponseDO acquisitionStatus) {
		acquisitionResponse = acquisitionStatus;
		if (acquisitionResponse != null) {
			// Both fragments receive the status even when neither is on screen yet, because both
			// may be shown later.
			if (acquisitionFragment != null) {
				acquisitionFragment.updateAcquisitionStatus(acquisitionStatus);
			}
			if (onboardingFragment != null) {
				onboardingFragment.updateAcquisitionStatus(acquisitionStatus);
			}
			if (acquisitionResponse.isMemberBankEligible() && !acquisitionResponse.isCADMember()
					&& !acquisitionResponse.isOptedOutOfOffers()) {
				if (!ClientConfigurationManager.getInstance().getBooleanProperty("MobileWallet", "areOffersEnabled",
						true)) {
					if (!ClientConfigurationManager.getInstance().getBooleanProperty("MobileWallet", "areCardsEnabled",
							true)) {
						Logger.eml("Mobile Wallet - CCM Flags for Offers and Cards are disabled");
						closeWalletDueToError();
					} else {
						DialogHelper.showToastMessage(getString(R.string.mobile_wallet_offers_disabled_message));
						showCardsFragment();
					}
				} else {
					if (shouldShowOnboarding()) {
						if (loadingFragment != null) {
							// Loading must stop first, since onboarding replaces it in the same
							// container.
							loadingFragment.interruptLoading();
						}
						showOnboarding();
					} else {
						if ((acquisitionResponse.hasCreditCards() || acquisitionResponse.hasDebitCards())
								&& acquisitionResponse.hasOffersAssigned()) {
							setDefaultSearchRequest();
							serviceHandler.retrieveMerchantOffers(latestSearchRequest);
						} else {
							showAcquisition();
						}
					}
				}
			} else {
				showAcquisition();
			}
		} else {
			Logger.eml("Mobile Wallet - acquisitionStatus is null");
			closeWalletWithoutToast();
		}
	}

	/**
	 * Builds the base list from the current offer lists. It is called when the first results
	 * arrive, through the NullPointerException path in loadingAnimationFinished.
	 */
	public void loadListFragment() {
		listFragment = MobileWalletOfferListFragment.newInstance(localOffersList, onlineOffersList, currentLocation);
		try {
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			// On first run onboarding fills the container, so the list replaces it and the flag is
			// cleared. Otherwise the list is added beside the loading fragment, which
			// loadingAnimationFinished removes later.
			if (shouldShowOnboarding()) {
				setShouldShowOnboarding(false);
				fragmentTransaction.replace(R.id.mobileWalletDetailLayout_v2, listFragment);
			} else {
				fragmentTransaction.add(R.id.mobileWalletDetailLayout_v2, listFragment);
			}
			fragmentTransaction.commit();
		} catch (IllegalStateException e) {
			finish();
		}
		// Tab order defines listFilter: the first tab, in-store, is 0 and the second, online, is
		// 1. Adding the first tab to an empty bar selects it, which calls onTabSelected.
		showActionBarTabs();
		getActionBar().addTab(
				getActionBar()
						.newTab()
						.setText(getString(R.string.mobile_wallet_instore))
						.setContentDescription(
								getString(R.string.content_description_mobile_wallet_instore_list_tab))
						.setTabListener(this));
		getActionBar()
				.addTab(getActionBar()
						.newTab()
						.setText(getString(R.string.mobile_wallet_online))
						.setContentDescription(
								getString(R.string.content_description_mobile_wallet_online_list_tab))
						.setTabListener(this));
		charmFragment.setCharmClickListenersForListView(currentLocation);
		listFragment.updateEmptyView(categoryCurrentlySelected, currentLocation);
	}

	@Override
	public void loadMoreOffers() {
		// Paging runs only on the base list and only when no search is in progress. The selected
		// tab decides which has-more flag is checked, but both tabs page the same request using
		// the response's shared next start index.
		if (getCurrentBackStackTag() == null && !currentlyPerformingSearch) {
			if (getActionBar().getSelectedTab() != null && getActionBar().getSelectedTab().getPosition() == 0) {
				if (latestSearchResponse != null) {
					if (latestSearchResponse.isHasMoreLocalOffers()) {
						if (listFragment != null && listFragment.isAdded()) {
							listFragment.showFooterProgressBar();
						}
						// A start index other than "0-0" makes loadingAnimationFinished append the
						// next page instead of replacing the lists.
						latestSearchRequest.setStartIndex(latestSearchResponse.getNextStartIndex());
						serviceHandler.retrieveMerchantOffers(latestSearchRequest);
					}
				}
			} else if (getActionBar().getSelectedTab() != null && getActionBar().getSelectedTab().getPosition() == 1) {
				if (latestSearchResponse != null) {
					if (latestSearchResponse.isHasMoreOnlineOffers()) {
						if (listFragment != null && listFragment.isAdded()) {
							listFragment.showFooterProgressBar();
						}
						latestSearchRequest.setStartIndex(latestSearchResponse.getNextStartIndex());
						serviceHandler.retrieveMerchantOffers(latestSearchRequest);
					}
				}
			}
		}
	}

	/**
	 * Collapses any expanded rows in visible lists. It differs from closeListItemsWithoutAnimation
	 * only in the flag values passed.
	 */
	private void closeListItems() {
		if (favoritesListFragment != null && favoritesListFragment.isVisible()) {
			favoritesListFragment.closeListItems(false);
		}
		if (listFragment != null && listFragment.isVisible()) {
			listFragment.closeListItems(false, false);
		}
	}

	private void closeListItemsWithoutAnimation() {
		if (favoritesListFragment != null && favoritesListFragment.isVisible()) {
			favoritesListFragment.closeListItems(true);
		}
		if (listFragment != null && listFragment.isVisible()) {
			listFragment.closeListItems(false, true);
		}
	}

	@Override
	public void listScrollingStarted() {
		// Charms fade while the list scrolls and return in listScrollingStopped.
		closeListItems();
		charmFragment.fadeCharms();
	}

	@Override
	public void listScrollingStopped() {
		fadeInCharms();
	}

	// Favoriting methods
	@Override
	public void listItemFavorited(MobileWalletOfferResponseDO offer) {
		// Needs latestSearchResponse to be non-null, because the subtitle totals are decremented
		// on it directly.
		decrementSubtitleCounts(offer);
		listFragment.removeOffer(offer);
		if (offer.getUsageType().equalsIgnoreCase("INSTORE") || offer.getUsageType().equalsIgnoreCase("BOTH")) {
			Iterator<MobileWalletOfferResponseDO> itr = localOffersList.iterator();
			while (itr.hasNext()) {
				MobileWalletOfferResponseDO listOffer = itr.next();
				if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
					itr.remove();
				}
			}
		}
		if (offer.getUsageType().equalsIgnoreCase("ONLINE") || offer.getUsageType().equalsIgnoreCase("BOTH")) {
			Iterator<MobileWalletOfferResponseDO> itr = onlineOffersList.iterator();
			while (itr.hasNext()) {
				MobileWalletOfferResponseDO listOffer = itr.next();
				if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
					itr.remove();
				}
			}
		}
		updateSubtitleText();
	}

	/**
	 * Saves the offer as not saved, then removes it from the favorites lists by in-store offer id,
	 * and from allFavoritesList whatever its usage type. pendingUnfavorite then triggers a reload
	 * of the main list on the way back.
	 */
	public void listItemUnfavorited(MobileWalletOfferResponseDO offer) {
		offer.setOfferSaved(false);
		serviceHandler.saveMerchantOffer(offer);
		if (offer.getUsageType().equalsIgnoreCase("INSTORE") || offer.getUsageType().equalsIgnoreCase("BOTH")) {
			Iterator<MobileWalletOfferResponseDO> itr = localFavoritesList.iterator();
			while (itr.hasNext()) {
				MobileWalletOfferResponseDO listOffer = itr.next();
				if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
					itr.remove();
				}
			}
		}
		if (offer.getUsageType().equalsIgnoreCase("ONLINE") || offer.getUsageType().equalsIgnoreCase("BOTH")) {
			Iterator<MobileWalletOfferResponseDO> itr = onlineFavoritesList.iterator();
			while (itr.hasNext()) {
				MobileWalletOfferResponseDO listOffer = itr.next();
				if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
					itr.remove();
				}
			}
		}
		Iterator<MobileWalletOfferResponseDO> itr = allFavoritesList.iterator();
		while (itr.hasNext()) {
			MobileWalletOfferResponseDO listOffer = itr.next();
			if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
				itr.remove();
			}
		}

		if (favoritesListFragment != null) {
			favoritesListFragment.dataSetChanged(localFavoritesList, onlineFavoritesList, allFavoritesList);
		}
		updateSubtitleText();
		pendingUnfavorite = true;
	}

	@Override
	public void listItemUnfavorited(MobileWalletOfferResponseDO offer, View view) {
		offer.setOfferSaved(false);
		serviceHandler.saveMerchantOffer(offer);
		if (offer.getUsageType().equalsIgnoreCase("INSTORE") || offer.getUsageType().equalsIgnoreCase("BOTH")) {
			Iterator<MobileWalletOfferResponseDO> itr = localFavoritesList.iterator();
			while (itr.hasNext()) {
				MobileWalletOfferResponseDO listOffer = itr.next();
				if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
					itr.remove();
				}
			}
		}
		if (offer.getUsageType().equalsIgnoreCase("ONLINE") || offer.getUsageType().equalsIgnoreCase("BOTH")) {
			Iterator<MobileWalletOfferResponseDO> itr = onlineFavoritesList.iterator();
			while (itr.hasNext()) {
				MobileWalletOfferResponseDO listOffer = itr.next();
				if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
					itr.remove();
				}
			}
		}
		Iterator<MobileWalletOfferResponseDO> itr = allFavoritesList.iterator();
		while (itr.hasNext()) {
			MobileWalletOfferResponseDO listOffer = itr.next();
			if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId())) {
				itr.remove();
			}
		}

		if (favoritesListFragment != null && favoritesListFragment.isVisible()) {
			favoritesListFragment.deleteOffer(offer, view);
		}
		updateSubtitleText();
		pendingUnfavorite = true;
	}

	@Override
	public void offerSpeedFavorited(MobileWalletOfferResponseDO offer, View view) {
		// The overlay dialog blocks touches while the offer animates into the favorites charm.
		// shrinkFavoriteCharm dismisses it through enableUserInput when the animation ends.
		disableUserInput();
		offer.setOfferSaved(true);
		serviceHandler.saveMerchantOffer(offer);
		listFragment.animateOfferIntoFavoritesCharm(offer, view);
	}

	// Favorites view methods
	@Override
	public void showFavoritesView() {
		// The favorites request reuses the current search request, so category and location
		// filters carry over. The fragment starts from the current favorites lists and is
		// refreshed when retrieveFavoritesComplete arrives.
		favoritesMapMode = true;
		if (mapFragment != null) {
			mapFragment.setFavoritesMode(favoritesMapMode);
		}
		searchItem.setVisible(false);
		counterItem.setVisible(false);
		taskSelectItem.setVisible(false);
		serviceHandler.retrieveFavoriteOffers(latestSearchRequest);
		hideSearchBar(false);
		favoritesListFragment = MobileWalletFavoriteListFragment.newInstance(localFavoritesList, onlineFavoritesList,
				allFavoritesList, categoryCurrentlySelected, listFilter);
		FragmentTransaction fragmentListTransaction = fragmentManager.beginTransaction();
		fragmentListTransaction.setCustomAnimations(R.anim.expand_from_center, R.anim.fade_out_to_center,
				R.anim.decelerate_interpolator, R.anim.accelerate_interpolator);
		fragmentListTransaction.replace(R.id.mobileWalletDetailLayout_v2, favoritesListFragment);
		fragmentListTransaction.addToBackStack("favoritesFragment");
		fragmentListTransaction.commit();
		// The third tab, "All", is removed again in favoriteListStopped when the tab count is 3.
		getActionBar().addTab(
				getActionBar()
						.newTab()
						.setText(getString(R.string.mobile_wallet_all))
						.setContentDescription(
								getString(R.string.content_description_mobile_wallet_all_favorites_tab))
						.setTabListener(this));
		if (categoryCurrentlySelected != null) {
			if (StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
			} else {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
			}
		} else {
			getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
		}
		updateSubtitleText();
		enteredFromFavorites = true;
	}

	@Override
	public void retrieveFavoritesComplete(MobileWalletSearchOffersResponseDO favorites) {
		// Favorites are not paged: every response replaces the three lists with new ones, which
		// reach the fragment and the map through dataSetChanged and updateMapData.
		progressBar.setVisibility(View.GONE);
		latestFavoritesResponse = favorites;
		if (latestFavoritesResponse != null) {
			if ((latestFavoritesResponse.getLocalOffers() != null && latestFavoritesResponse.getLocalOffers().size() > 0)
					|| (latestFavoritesResponse.getOnlineOffers() != null && latestFavoritesResponse
							.getOnlineOffers().size() > 0)
					|| (latestFavoritesResponse.getAllOffers() != null && latestFavoritesResponse.getAllOffers().size() > 0)) {
				this.allFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
				this.localFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
				this.onlineFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
				Iterator<MobileWalletOfferResponseDO> iterator;
				if (latestFavoritesResponse.getLocalOffers() != null) {
					iterator = latestFavoritesResponse.getLocalOffers().iterator();
					while (iterator.hasNext()) {
						MobileWalletOfferResponseDO offer = iterator.next();
						localFavoritesList.add(offer);
					}
				}
				if (latestFavoritesResponse.getOnlineOffers() != null) {
					iterator = latestFavoritesResponse.getOnlineOffers().iterator();
					while (iterator.hasNext()) {
						MobileWalletOfferResponseDO offer = iterator.next();
						onlineFavoritesList.add(offer);
					}
				}
				if (latestFavoritesResponse.getAllOffers() != null) {
					iterator = latestFavoritesResponse.getAllOffers().iterator();
					while (iterator.hasNext()) {
						MobileWalletOfferResponseDO offer = iterator.next();
						allFavoritesList.add(offer);
					}
				}

				if (favoritesListFragment != null && favoritesListFragment.isAdded()) {
					favoritesListFragment.hideLoadingView();
					// The active tab's filter is applied again so the new data shows under the
					// current tab.
					switch (listFilter) {
					case 0:
						favoritesListFragment.setLocalFilter();
						break;
					case 1:
						favoritesListFragment.setOnlineFilter();
						break;
					case 2:
						favoritesListFragment.setAllFilter();
						break;
					default:
						break;
					}
					favoritesListFragment.dataSetChanged(localFavoritesList, onlineFavoritesList, allFavoritesList);
					favoritesListFragment.updateEmptyView(categoryCurrentlySelected);
				}
				updateSubtitleText();
				// The map shows favorites only in favorites mode, and pins and camera are rebuilt
				// only when the map is on top.
				if (mapFragment != null && favoritesMapMode) {
					mapFragment.updateMapData(allFavoritesList, categoryCurrentlySelected);
					if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
						updateSubtitleText();
						mapFragment.buildMapPins();
						mapFragment.updateMapCamera();
					}
				}
			} else {
				this.allFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
				this.localFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
				this.onlineFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
				// An empty result refreshes the favorites fragment only when the base view or the
				// favorites view is on top.
				if (favoritesListFragment != null) {
					if (getCurrentBackStackTag() == null
							|| getCurrentBackStackTag().equalsIgnoreCase("favoritesFragment")) {
						favoritesListFragment.hideLoadingView();
						favoritesListFragment.dataSetChanged(localFavoritesList, onlineFavoritesList, allFavoritesList);
						favoritesListFragment.updateEmptyView(categoryCurrentlySelected);
					}
				}
				updateSubtitleText();
				if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
					updateSubtitleText();
					if (favoritesMapMode) {
						mapFragment.updateMapData(allFavoritesList, categoryCurrentlySelected);
						mapFragment.buildMapPins();
					}
				}
			}
		} else {
			// A null response empties the lists and shows the last search display message as a
			// toast.
			this.allFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
			this.localFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
			this.onlineFavoritesList = new ArrayList<MobileWalletOfferResponseDO>();
			if (favoritesListFragment != null) {
				favoritesListFragment.hideLoadingView();
				favoritesListFragment.dataSetChanged(localFavoritesList, onlineFavoritesList, allFavoritesList);
				favoritesListFragment.updateEmptyView(categoryCurrentlySelected);
				DialogHelper.showToastMessage(latestSearchDisplayMessage);
			}
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				updateSubtitleText();
			}
			if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("mapFragment")
					&& favoritesMapMode) {
				mapFragment.updateMapData(allFavoritesList, categoryCurrentlySelected);
				mapFragment.buildMapPins();
				updateSubtitleText();
			}
		}
	}

	@Override
	public void favoriteListStopped() {
		// Runs when the favorites view leaves. Everything is restored only when the base list is
		// back on top.
		if (getCurrentBackStackTag() == null) {
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_title));
			}
			favoritesMapMode = false;
			if (mapFragment != null) {
				mapFragment.setFavoritesMode(favoritesMapMode);
			}
			updateSubtitleText();
			showActionBarTabs();
			fadeInCharms();
			charmFragment.resetCharms();
			charmFragment.setCharmClickListenersForListView(currentLocation);
			searchItem.setVisible(true);
			if (counterEnabled) {
				counterItem.setVisible(true);
			}
			showTaskMenuItemIfCardsAreActive();
			showSearchBarIfSearchActive(true);
			enteredFromFavorites = false;
			// clear out extra tab
			if (getActionBar().getTabCount() == 3) {
				getActionBar().removeTabAt(2);
			}
			// An offer unfavorited in the favorites view must reappear in search results, so the
			// list restarts from the first page.
			if (pendingUnfavorite) {
				if (listFragment != null) {
					listFragment.replaceMasterOfferList(new ArrayList<MobileWalletOfferResponseDO>(),
							new ArrayList<MobileWalletOfferResponseDO>());
					listFragment.pendingUnfavorite();
				}
				latestSearchRequest.setStartIndex("0-0");
				serviceHandler.retrieveMerchantOffers(latestSearchRequest);
				pendingUnfavorite = false;
			}
		}
	}

	// Details view method
	@Override
	public void showOfferDetail(MobileWalletOfferResponseDO offer, boolean showHeaderInEntryAnimation) {
		// The detail view is added on top of the current view with a back stack entry, so the view
		// below stays alive and regains its state in detailFragmentStopped.
		closeListItems();
		detailOffer = offer;
		searchItem.setVisible(false);
		counterItem.setVisible(false);
		taskSelectItem.setVisible(false);
		charmFragment.hideCharms();
		// Map and directions items appear only for offers that are not online-only and have at
		// least one location. The distance label is filled only when the offer reports a distance.
		if (!offer.getUsageType().equalsIgnoreCase("ONLINE")) {
			if (offer.getLocations() != null && offer.getLocations().size() > 0) {
				mapItem.setVisible(true);
				if (!StringFunctions.isNullOrEmpty(offer.getDistance())) {
					mapSelectButtonText.setText(String
							.format(getString(R.string.mobile_wallet_distance_with_unit_of_measure),
									detailOffer.getDistance()));
				} else {
					mapSelectButtonText.setText("");
				}
				directionsItem.setVisible(true);
			}
		}
		// Recorded so detailFragmentStopped can tell whether the saved state changed while the
		// detail view was open.
		initialFavoriteStatus = detailOffer.isOfferSaved();
		// Needs getVendorAttributes() to be non-null, since its deal number is part of the logged
		// name.
		clickTrail.logSpotlightInfo(
				"Viewed_Offer_" + detailOffer.getMerchantDisplayName() + "_"
						+ detailOffer.getInstoreOfferId() + "_"
						+ detailOffer.getVendorAttributes().getNetworkDealNumber(),
				"Offers_And_Discounts", "Enterprise", "");
		detailFragment = MobileWalletOfferDetailFragment.newInstance(detailOffer, memberCardList,
				showHeaderInEntryAnimation);
		getActionBar().setTitle(detailOffer.getMerchantDisplayName());
		getActionBar().setSubtitle(null);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.slide_in_right,
				R.anim.fade_out);
		fragmentTransaction.addToBackStack("detailFragment");
		fragmentTransaction.add(R.id.mobileWalletDetailLayout_v2, detailFragment);
		fragmentTransaction.commit();
	}

	private void launchMapsApp() {
		// Directions always target the offer's first location. The start address is sent only when
		// a location is known, for example saddr "40.7,-74.0".
		double targetLat = detailOffer.getLocations().get(0).getLatitude();
		double targetLong = detailOffer.getLocations().get(0).getLongitude();
		Map<String, String> mapsParams = new HashMap<String, String>();
		if (currentLocation != null) {
			double currentLatitude = currentLocation.getLatitude();
			double currentLongitude = currentLocation.getLongitude();
			mapsParams.put("saddr", currentLatitude + "," + currentLongitude);
		}
		mapsParams.put("daddr", targetLat + "," + targetLong);
		mapsParams.put("mode", "driving");
		String url = URLConstructor.addParameters("http://maps.google.com/maps", mapsParams);
		// The maps URL is opened through LaunchExternalBrowserActivity, which gets the URL as
		// intent data.
		Intent intent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	@Override
	public void detailFragmentStopped(MobileWalletOfferResponseDO offer) {
		// Restores whichever view is now on top and applies any favorite change made in the detail
		// view.
		detailViewAnimationFinished();

		if (getCurrentBackStackTag() == null) {
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_title));
			}
			updateSubtitleText();
			listFragment.showLayout();
			// On the base list the four cases are: newly saved moves the offer into favorites and
			// out of the results. Newly unsaved restores the row and runs listItemUnfavorited,
			// which sets pendingUnfavorite so the reload below runs in the same call. The two
			// unchanged cases only restore the row.
			if (initialFavoriteStatus == false && offer.isOfferSaved()) {
				listFragment.favoriteOfferFromDetailView(offer);
				listItemFavorited(offer);

			} else if (initialFavoriteStatus == true && offer.isOfferSaved() == false) {
				listFragment.restoreOfferFromDetailView(offer);
				listItemUnfavorited(offer);
			} else if (initialFavoriteStatus == true && offer.isOfferSaved() == true) {
				listFragment.restoreOfferFromDetailView(offer);
			} else if (initialFavoriteStatus == false && offer.isOfferSaved() == false) {
				listFragment.restoreOfferFromDetailView(offer);
			}
			fadeInCharms();
			charmFragment.setCharmClickListenersForListView(currentLocation);
			mapItem.setVisible(false);
			directionsItem.setVisible(false);
			searchItem.setVisible(true);
			if (counterEnabled) {
				counterItem.setVisible(true);
			}
			showTaskMenuItemIfCardsAreActive();
			// The reload clears the list and shows the loading view until the new first page
			// arrives.
			if (pendingUnfavorite) {
				if (listFragment != null) {
					listFragment.replaceMasterOfferList(new ArrayList<MobileWalletOfferResponseDO>(),
							new ArrayList<MobileWalletOfferResponseDO>());
					listFragment.hideEmptyView();
					listFragment.showLoadingView();
				}
				latestSearchRequest.setStartIndex("0-0");
				serviceHandler.retrieveMerchantOffers(latestSearchRequest);
				pendingUnfavorite = false;
			}

		} else if (getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
			mapFragment.showLayout();
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
				updateSubtitleText();
			} else {
				if (favoritesMapMode) {
					getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
				} else {
					getActionBar().setTitle(getString(R.string.mobile_wallet_map));
				}
				updateSubtitleText();
			}
			fadeInCharms();

			mapItem.setVisible(false);
			directionsItem.setVisible(false);
			searchItem.setVisible(true);
			// On the map only real changes are applied, and then the pins are rebuilt from
			// whichever list the map mode uses.
			if (initialFavoriteStatus == false && offer.isOfferSaved()) {
				listItemFavorited(offer);
			} else if (initialFavoriteStatus == true && offer.isOfferSaved() == false) {
				listItemUnfavorited(offer);
			}
			if (favoritesMapMode) {
				mapFragment.updateMapData(allFavoritesList, categoryCurrentlySelected);
				searchItem.setVisible(false);
			} else {
				mapFragment.updateMapData(localOffersList, categoryCurrentlySelected);
				showSearchBarIfSearchActive(false);
			}
			mapFragment.buildMapPins();
			mapFragment.updateMapCamera();
		} else if (getCurrentBackStackTag().equalsIgnoreCase("favoritesFragment")) {
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
				updateSubtitleText();
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
				updateSubtitleText();
			}
			favoritesListFragment.showLayout();
			favoritesListFragment.restoreOfferFromDetailView(offer);
			fadeInCharms();
			mapItem.setVisible(false);
			directionsItem.setVisible(false);
			searchItem.setVisible(false);
		}
	}

	// Maps view methods
	@Override
	public void showMapView() {
		// The map is centred on the request's coordinates when both are set. Otherwise it geocodes
		// the zip, or else "city, state" (for example "Austin, TX"), taking the first match. Any
		// geocoder failure or empty result leaves the position null.
		if (listFragment != null) {
			listFragment.hideLayout();
		}
		if (favoritesListFragment != null) {
			favoritesListFragment.hideLayout();
		}
		LatLng mapPosition = null;
		if (!StringFunctions.isNullOrEmpty(latestSearchRequest.getLatitude())
				&& !StringFunctions.isNullOrEmpty(latestSearchRequest.getLongitude())) {
			mapPosition = new LatLng(Double.parseDouble(latestSearchRequest.getLatitude()),
					Double.parseDouble(latestSearchRequest.getLongitude()));
		} else {
			Geocoder geocoder = new Geocoder(this);
			List<Address> addresses = null;
			try {
				if (!StringFunctions.isNullOrEmpty(latestSearchRequest.getZipcode())) {
					addresses = geocoder.getFromLocationName(latestSearchRequest.getZipcode(), 1);
				} else if (!StringFunctions.isNullOrEmpty(latestSearchRequest.getCity())
						&& !StringFunctions.isNullOrEmpty(latestSearchRequest.getState())) {
					addresses = geocoder.getFromLocationName(
							latestSearchRequest.getCity() + ", " + latestSearchRequest.getState(), 1);
				}
			} catch (Exception e) {
				// addresses already declared as null, do nothing
			}
			if (addresses != null && !addresses.isEmpty()) {
				mapPosition = new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude());
			}
		}
		// Entering from favorites shows favorites on the map. Otherwise the map shows local
		// offers, since online offers have no map position.
		if (enteredFromFavorites) {
			mapFragment = MobileWalletMapFragment.newInstance(allFavoritesList, categoryCurrentlySelected, mapPosition);
			mapFragment.setFavoritesMode(true);
		} else {
			mapFragment = MobileWalletMapFragment.newInstance(localOffersList, categoryCurrentlySelected, mapPosition);
		}
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.slide_in_right,
				R.anim.fade_out);
		fragmentTransaction.addToBackStack("mapFragment");
		fragmentTransaction.add(R.id.mobileWalletDetailLayout_v2, mapFragment);
		fragmentTransaction.commit();
		// The map is added on top of the list with its own back stack entry. Tabs, counter and
		// task items are hidden until mapFragmentStopped restores them.
		charmFragment.setCharmClickListenersForMapView();
		hideActionBarTabs();
		getActionBar().setSubtitle(null);
		taskSelectItem.setVisible(false);
		counterItem.setVisible(false);
		if (categoryCurrentlySelected != null) {
			if (StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				if (favoritesMapMode) {
					getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
				} else {
					getActionBar().setTitle(getString(R.string.mobile_wallet_map));
				}
			} else {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
			}
		} else {
			if (favoritesMapMode) {
				getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_map));
			}
		}
	}

	@Override
	public void toggleFavoritesOnMap() {
		// Switches the map between search results and favorites. Pins are cleared and the spinner
		// shown until the matching result callback rebuilds them.
		if (mapFragment != null) {
			mapFragment.clearMapPins();
		}
		progressBar.setVisibility(View.VISIBLE);
		if (favoritesMapMode == false) {
			favoritesMapMode = true;
			serviceHandler.retrieveFavoriteOffers(latestSearchRequest);
		} else {
			favoritesMapMode = false;
			serviceHandler.retrieveMerchantOffers(latestSearchRequest);
		}
		if (mapFragment != null) {
			mapFragment.setFavoritesMode(favoritesMapMode);
		}
		if (categoryCurrentlySelected == null
				|| StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
			if (favoritesMapMode) {
				getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_map));
			}
		}
		// Search belongs to results mode only. Its icon and bar flip to the opposite of their
		// current visibility as the mode toggles.
		if (searchItem.isVisible() == true) {
			searchItem.setVisible(false);
			hideSearchBar(false);
		} else {
			searchItem.setVisible(true);
			showSearchBarIfSearchActive(false);
		}

	}

	@Override
	public void mapRedoSearchRequested(LatLng mapCenter) {
		// Searches again around the map centre: city, state and zip are cleared so the coordinates
		// decide the area, and the store filter is kept.
		if (StringFunctions.isNullOrEmpty(latestSearchRequest.getStoreName())) {
			storeNameSearchBarField.setText("All Stores");
		} else {
			storeNameSearchBarField.setText(latestSearchRequest.getStoreName());
		}
		locationSearchBarField.setText(getString(R.string.mobile_wallet_location_search_field_hint));
		searchBarActive = true;
		showSearchBarIfSearchActive(true);
		latestSearchRequest.setStartIndex("0-0");
		latestSearchRequest.setCity("");
		latestSearchRequest.setState("");
		latestSearchRequest.setZipcode("");
		latestSearchRequest.setLatitude(Double.toString(mapCenter.latitude));
		latestSearchRequest.setLongitude(Double.toString(mapCenter.longitude));
		// The map tab value is set only around this request and cleared after the call, so later
		// requests that reuse the same object do not carry it.
		latestSearchRequest.setSearchTab(getString(R.string.mobile_wallet_map));
		if (mapFragment != null) {
			mapFragment.clearMapPins();
			mapFragment.updateSearchFieldLocationText(locationSearchBarField.getText().toString());
			progressBar.setVisibility(View.VISIBLE);
			mapFragment.showLayout();
		}
		serviceHandler.retrieveMerchantOffers(latestSearchRequest);
		if (listFragment != null) {
			listFragment.hideLayout();
		}
		latestSearchRequest.setSearchTab("");
	}

	@Override
	public void mapFragmentStopped() {
		// Runs when the map leaves. A null tag restores the base list, and a favorites tag
		// restores the favorites view and raises its map charm.
		if (getCurrentBackStackTag() == null) {
			if (listFragment != null) {
				listFragment.showLayout();
			}
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
				updateSubtitleText();
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_title));
				updateSubtitleText();
			}
			favoritesMapMode = false;
			if (mapFragment != null) {
				mapFragment.setFavoritesMode(favoritesMapMode);
			}
			showActionBarTabs();
			fadeInCharms();
			charmFragment.resetCharms();
			charmFragment.setCharmClickListenersForListView(currentLocation);
			searchItem.setVisible(true);
			showTaskMenuItemIfCardsAreActive();
			if (counterEnabled) {
				counterItem.setVisible(true);
			}
			showSearchBarIfSearchActive(false);
		} else if (getCurrentBackStackTag().equalsIgnoreCase("favoritesFragment")) {
			if (favoritesListFragment != null) {
				favoritesListFragment.showLayout();
			}
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
			}
			showActionBarTabs();
			fadeInCharms();
			charmFragment.raiseUpMapCharm();
			charmFragment.setCharmClickListenersForListView(currentLocation);
		}
	}

	// Single Maps view methods
	public void showSingleMapView(MobileWalletOfferResponseDO offer) {
		// The detail view is only hidden, not removed, so singleMapFragmentStopped can show it
		// again.
		if (detailFragment != null) {
			detailFragment.hideLayout();
		}
		MobileWalletSingleMapFragment singleMapFragment = MobileWalletSingleMapFragment.newInstance(offer,
				currentLocation);
		mapItem.setVisible(false);
		directionsItem.setVisible(false);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.slide_in_right,
				R.anim.fade_out);
		fragmentTransaction.addToBackStack("singleMapFragment");
		fragmentTransaction.add(R.id.mobileWalletDetailLayout_v2, singleMapFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void singleMapFragmentStopped() {
		mapItem.setVisible(true);
		directionsItem.setVisible(true);
		if (detailFragment != null) {
			detailFragment.showLayout();
		}
	}

	// Search view methods
	public void showSearchView() {
		hideActionBarTabs();
		// A fresh search fragment is made only when the search bar is hidden. While a search is
		// active the existing fragment is reused so its fields keep the last query.
		if (searchBar.getVisibility() == View.GONE) {
			searchFragment = MobileWalletSearchFragment.newInstance();
		}
		if (searchFragment != null) {
			searchFragment.setCurrentLocation(currentLocation);
			searchFragment.setSearchObject(latestSearchRequest);
		}
		hideSearchBar(false);
		taskSelectItem.setVisible(false);
		if (charmFragment != null) {
			charmFragment.hideCharms();
		}
		searchItem.setVisible(false);
		counterItem.setVisible(false);
		getActionBar().setTitle(getString(R.string.mobile_wallet_search));
		getActionBar().setSubtitle(null);
		if (listFragment != null) {
			listFragment.hideLayout();
		}
		if (mapFragment != null) {
			mapFragment.hideLayout();
		}
		// Search is added above the current view with a back stack entry. searchRequested pops it
		// again.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.slide_in_right,
				R.anim.fade_out);
		fragmentTransaction.addToBackStack("searchFragment");
		fragmentTransaction.add(R.id.mobileWalletDetailLayout_v2, searchFragment);
		fragmentTransaction.commit();
	}

	private void repositionSearchBar() {
		if (searchBar != null) {
			// The bar sits 50 dp down without tabs and 97 dp down when the tab row is showing.
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			if (tabsEnabled == false) {
				searchBar.setY(SizeUtils.dpToPx(this, 50));
			} else {
				searchBar.setY(SizeUtils.dpToPx(this, 97));
			}
		}
	}

	@Override
	public void showSearchBarIfSearchActive(boolean updateHeaderHeight) {
		// Shows the bar only while a search is active. When asked, the list's header also grows to
		// make room for it.
		if (searchBar != null && searchBarActive) {
			searchBar.setVisibility(View.VISIBLE);
			if (listFragment != null && updateHeaderHeight) {
				listFragment.updateHeaderHeightForSearchBar(true);
			}
		}
	}

	@Override
	public void hideSearchBar(boolean updateHeaderHeight) {
		if (searchBar != null) {
			searchBar.setVisibility(View.GONE);
			if (listFragment != null && updateHeaderHeight) {
				listFragment.updateHeaderHeightForSearchBar(false);
			}
		}
	}

	@Override
	public void searchRequested(MobileWalletSearchOffersRequestDO searchObject) {
		// popBackStack is asynchronous, so the search entry is still on top during this method and
		// the previous tag names the view the search was opened from.
		fragmentManager.popBackStack();
		if (StringFunctions.isNullOrEmpty(searchObject.getStoreName())) {
			storeNameSearchBarField.setText(getString(R.string.mobile_wallet_default_store_search_field));
		} else {
			storeNameSearchBarField.setText(searchObject.getStoreName());
		}
		// Label priority: no location gives the default text, a zip wins over city and state, and
		// otherwise the label reads "city, state".
		if (StringFunctions.isNullOrEmpty(searchObject.getCity()) && StringFunctions.isNullOrEmpty(searchObject.getState())
				&& StringFunctions.isNullOrEmpty(searchObject.getZipcode())) {
			locationSearchBarField.setText(getString(R.string.mobile_wallet_default_location_search_field_no_location));
		} else if (!StringFunctions.isNullOrEmpty(searchObject.getZipcode())) {
			locationSearchBarField.setText(searchObject.getZipcode());
		} else {
			locationSearchBarField.setText(searchObject.getCity() + ", " + searchObject.getState());
		}
		// The bar shows when either field differs from its default text.
		if (!(storeNameSearchBarField.getText().toString()
				.equalsIgnoreCase(getString(R.string.mobile_wallet_default_store_search_field)))
				|| !(locationSearchBarField.getText().toString()
						.equalsIgnoreCase(getString(R.string.mobile_wallet_default_location_search_field_no_location)))) {
			searchBarActive = true;
			showSearchBarIfSearchActive(true);
		}
		// The fragment's request object becomes the shared request, with paging reset to the first
		// page.
		latestSearchRequest = searchObject;
		latestSearchRequest.setStartIndex("0-0");
		latestSearchRequest.setSearchTab("");
		if (listFragment != null) {
			listFragment.replaceMasterOfferList(new ArrayList<MobileWalletOfferResponseDO>(),
					new ArrayList<MobileWalletOfferResponseDO>());
			listFragment.hideEmptyView();
			listFragment.showLoadingView();
			if (getCurrentBackStackTag() == null) {
				listFragment.showLayout();
			} else {
				listFragment.hideLayout();
			}

		}
		if (mapFragment != null) {
			mapFragment.clearMapPins();
			// When the search was opened from the map, the request is tagged for the map and the
			// map shows a spinner until the results arrive.
			if (getPreviousBackStackTag() != null && getPreviousBackStackTag().equalsIgnoreCase("mapFragment")) {
				progressBar.setVisibility(View.VISIBLE);
				latestSearchRequest.setSearchTab(getString(R.string.mobile_wallet_map));
				mapFragment.updateSearchFieldLocationText(locationSearchBarField.getText().toString());
				mapFragment.showLayout();
			}
		}
		serviceHandler.retrieveMerchantOffers(latestSearchRequest);
	}

	@Override
	public void currentlyPerformingSearch(boolean status) {
		// Set by the service handler. loadingAnimationFinished merges results only while it is
		// true.
		currentlyPerformingSearch = status;
	}

	@Override
	public void searchFragmentStopped() {
		if (getCurrentBackStackTag() == null) {
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
				updateSubtitleText();
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_title));
				updateSubtitleText();
			}
			showActionBarTabs();
			fadeInCharms();
			searchItem.setVisible(true);
			showTaskMenuItemIfCardsAreActive();
			if (counterEnabled) {
				counterItem.setVisible(true);
			}
			if (listFragment != null) {
				listFragment.showLayout();
			}
		} else if (getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
				updateSubtitleText();
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_map));
				updateSubtitleText();
			}
			fadeInCharms();
			if (mapFragment != null) {
				mapFragment.showLayout();
			}
			searchItem.setVisible(true);
		}
		// Inputs are cleared only when no search is active, so an active query stays in the fields
		// for the next time search opens.
		if (searchFragment != null && searchBarActive == false) {
			searchFragment.clearInputFields();
		}
		showSearchBarIfSearchActive(false);
	}

	// Categories view methods
	@Override
	public void showCategoriesView() {
		// With accessibility or touch exploration on, the views underneath are hidden so focus
		// stays in the categories view. The cached flags tell later callbacks to show those views
		// again.
		accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
		isAccessibiltyEnabled = accessibilityManager.isEnabled();
		isExploreByTouchEnabled = accessibilityManager.isTouchExplorationEnabled();
		if (isAccessibiltyEnabled || isExploreByTouchEnabled) {
			if (charmFragment != null) {
				charmFragment.hideCharms();
			}
			if (getCurrentBackStackTag() == null) {
				listFragment.hideLayout();
			} else if (getCurrentBackStackTag().equalsIgnoreCase("favoritesFragment")) {
				favoritesListFragment.hideLayout();
			} else if (getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
				mapFragment.hideLayout();
			}
		}
		hideActionBar();
		// Categories go in their own container with a back stack entry, and the action bar is
		// hidden while they show.
		MobileWalletCategoriesFragment categoriesFragment = MobileWalletCategoriesFragment.newInstance(categoriesList,
				categoryNumberCurrentlySelected);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.slide_in_right,
				R.anim.fade_out);
		fragmentTransaction.add(R.id.mobileWalletCategoriesLayout, categoriesFragment);
		fragmentTransaction.addToBackStack("categoriesFragment");
		fragmentTransaction.commit();
	}

	@Override
	public void categoryWasSelected(int categoryNumber) {
		if (isAccessibiltyEnabled || isExploreByTouchEnabled) {
			if (getCurrentBackStackTag() == null) {
				listFragment.showLayout();
			} else if (getCurrentBackStackTag().equalsIgnoreCase("favoritesFragment")) {
				favoritesListFragment.showLayout();
			} else if (getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
				mapFragment.showLayout();
			}
		}
		fadeInCharms();
		categoryNumberCurrentlySelected = categoryNumber;
		categoryCurrentlySelected = categoriesList.get(categoryNumber);
		// Categories is still on top here, so the previous tag names the view it was opened over:
		// null for the base list, or favorites, or map.
		if (getPreviousBackStackTag() == null) {
			if (!StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_title));
			}
			latestSearchRequest.setCategoryName(categoryCurrentlySelected.getCategoryDisplayName());
			latestSearchRequest.setStartIndex("0-0");
			if (listFragment != null) {
				listFragment.replaceMasterOfferList(new ArrayList<MobileWalletOfferResponseDO>(),
						new ArrayList<MobileWalletOfferResponseDO>());
				listFragment.hideEmptyView();
				listFragment.showLoadingView();
			}
			serviceHandler.retrieveMerchantOffers(latestSearchRequest);
		} else if (getPreviousBackStackTag().equalsIgnoreCase("favoritesFragment")) {
			if (!StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
			}
			latestSearchRequest.setCategoryName(categoryCurrentlySelected.getCategoryDisplayName());
			latestSearchRequest.setStartIndex("0-0");
			if (favoritesListFragment != null) {
				favoritesListFragment.dataSetChanged(new ArrayList<MobileWalletOfferResponseDO>(),
						new ArrayList<MobileWalletOfferResponseDO>(), new ArrayList<MobileWalletOfferResponseDO>());
				favoritesListFragment.hideEmptyView();
				favoritesListFragment.showLoadingView();
				favoritesListFragment.enableViewsAfterCategories();
			}
			if (listFragment != null) {
				listFragment.replaceMasterOfferList(new ArrayList<MobileWalletOfferResponseDO>(),
						new ArrayList<MobileWalletOfferResponseDO>());
			}
			serviceHandler.retrieveFavoriteOffers(latestSearchRequest);
			serviceHandler.retrieveMerchantOffers(latestSearchRequest);
		} else if (getPreviousBackStackTag().equalsIgnoreCase("mapFragment")) {
			if (!StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
			} else {
				if (favoritesMapMode) {
					getActionBar().setTitle(getString(R.string.mobile_wallet_favorites_map));
				} else {
					getActionBar().setTitle(getString(R.string.mobile_wallet_map));
				}
			}
			latestSearchRequest.setCategoryName(categoryCurrentlySelected.getCategoryDisplayName());
			latestSearchRequest.setStartIndex("0-0");
			progressBar.setVisibility(View.VISIBLE);
			if (mapFragment != null) {
				mapFragment.clearMapPins();
			}
			serviceHandler.retrieveMerchantOffers(latestSearchRequest);
			serviceHandler.retrieveFavoriteOffers(latestSearchRequest);
		}
		// The popBackStack only happens here, after the branches above, so every earlier tag check
		// still sees categories on top.
		fragmentManager.popBackStack();
		// An empty display name brings back the generic categories icon on the charm.
		if (StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
			charmFragment.setCategoryCharmIcon(R.drawable.mobile_wallet_categories_icon);
		} else {
			charmFragment.setCategoryCharmIcon(categoryCurrentlySelected.getCategoryIconResourceID());
		}
		charmFragment.bounceCategoriesCharm();
		updateSubtitleText();
	}

	@Override
	public void categoriesFragmentStopped(boolean categoryWasSelected) {
		if (isAccessibiltyEnabled || isExploreByTouchEnabled) {
			if (getCurrentBackStackTag() == null) {
				listFragment.showLayout();
			} else if (getCurrentBackStackTag().equalsIgnoreCase("favoritesFragment")) {
				favoritesListFragment.showLayout();
			} else if (getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
				mapFragment.showLayout();
			}
		}
		fadeInCharms();
		// When the user backs out without choosing, the charms are enabled again.
		if (!categoryWasSelected) {
			if (charmFragment != null) {
				charmFragment.enableCharms();
			}
		}
		showActionBar();
	}

	// Savings Counter view methods
	public void showSavingsCounter() {
		// The fragment gets the cached rebates, which are null on first open, and is updated when
		// retrieveRebatesComplete arrives.
		progressBar.setVisibility(View.VISIBLE);
		serviceHandler.retrieveMemberRebates();
		hideActionBarTabs();
		hideSearchBar(false);
		taskSelectItem.setVisible(false);
		if (charmFragment != null) {
			charmFragment.hideCharms();
		}
		searchItem.setVisible(false);
		counterItem.setVisible(false);
		getActionBar().setTitle(getString(R.string.mobile_wallet_title_savings_counter));
		getActionBar().setSubtitle(null);
		if (listFragment != null) {
			listFragment.hideLayout();
		}
		AccessibilityCompatibility.announceForAccessibility(getWindow().getDecorView(),
				getResources().getString(R.string.mobile_wallet_savings_counter));
		counterFragment = MobileWalletSavingsCounterFragment.newInstance(rebatesResponse);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.slide_in_right,
				R.anim.fade_out);
		fragmentTransaction.addToBackStack("savingsFragment");
		fragmentTransaction.add(R.id.mobileWalletDetailLayout_v2, counterFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void retrieveRebatesComplete(MobileWalletRetrieveRebatesResponseDO rebate) {
		// A null result keeps the previous rebates, so the counter keeps showing older data
		// instead of none.
		if (rebate != null) {
			rebatesResponse = rebate;
		}
		if (counterFragment != null) {
			progressBar.setVisibility(View.GONE);
			counterFragment.dataSetChanged(rebatesResponse);
		}
	}

	@Override
	public void counterFragmentStopped() {
		if (getCurrentBackStackTag() == null) {
			if (categoryCurrentlySelected != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				getActionBar().setTitle(categoryCurrentlySelected.getCategoryDisplayName());
				updateSubtitleText();
			} else {
				getActionBar().setTitle(getString(R.string.mobile_wallet_title));
				updateSubtitleText();
			}
			showActionBarTabs();
			fadeInCharms();
			searchItem.setVisible(true);
			showTaskMenuItemIfCardsAreActive();
			if (counterEnabled) {
				counterItem.setVisible(true);
			}
			if (listFragment != null) {
				listFragment.showLayout();
			}
		}
		showSearchBarIfSearchActive(false);
	}

	// Cards view methods
	public void showCardsFragment() {
		// The guard stops a second cards view from being stacked. The title and subtitle are saved
		// so removeCardsFragment can put them back.
		if (!cardsCurrentlyShowing) {
			if (taskSelectItem != null) {
				taskSelectItem.setIcon(R.drawable.mobile_wallet_collapse_task_menu_icon);
			}
			cardsCurrentlyShowing = true;
			hideBehindViews();
			if (charmFragment != null) {
				charmFragment.hideCharmsInstantly();
			}
			if (searchItem != null) {
				searchItem.setVisible(false);
			}
			hideSearchBar(false);
			if (counterItem != null) {
				counterItem.setVisible(false);
			}
			previousActionBarTitle = (String) getActionBar().getTitle();
			previousActionBarSubtitle = (String) getActionBar().getSubtitle();
			setTitle(getString(R.string.mobile_wallet_cards));
			getActionBar().setTitle(getString(R.string.mobile_wallet_cards));
			getActionBar().setSubtitle(null);
			getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			addCardsSpecificMenuItems();
			// With offers disabled the cards view is the only content, so the loading fragment and
			// the charm bar are removed.
			if (!ClientConfigurationManager.getInstance().getBooleanProperty("MobileWallet", "areOffersEnabled", true)) {
				FragmentTransaction removeLoadingTransaction = fragmentManager.beginTransaction();
				removeLoadingTransaction.remove(loadingFragment);
				removeLoadingTransaction.commit();
				FragmentTransaction removeCharmTransaction = fragmentManager.beginTransaction();
				removeCharmTransaction.remove(charmFragment);
				removeCharmTransaction.commit();
			}
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.fade_out, R.anim.slide_in_right,
					R.anim.fade_out);
			fragmentTransaction.add(R.id.mobileWalletDetailLayout_v2, cardFragment);
			fragmentTransaction.addToBackStack("cardFragment");
			fragmentTransaction.commit();
		}
	}

	/**
	 * The items are added only when the transactions item is missing, so repeated calls do not
	 * duplicate them.
	 */
	private void addCardsSpecificMenuItems() {
		if (menu != null) {
			if (menu.findItem(R.id.mobileWalletActionBarTransactionsMenu) == null) {
				menu.add(Menu.NONE, R.id.mobileWalletActionBarTransactionsMenu, Menu.NONE,
						R.string.transactions_activity_title);
				menu.add(Menu.NONE, R.id.mobileWalletActionBarOrganizeMenu, Menu.NONE,
						R.string.organize_cards_title);
				menu.add(Menu.NONE, R.id.mobileWalletActionBarFaqMenu, Menu.NONE, R.string.cards_and_offers_faq);
			}
		}
	}

	private void showTaskMenuItemIfCardsAreActive() {
		// The task item follows the remote cards flag, which defaults to true when absent.
		boolean areCardsEnabled = ClientConfigurationManager.getInstance().getBooleanProperty("MobileWallet",
				"areCardsEnabled", true);
		if (areCardsEnabled == true) {
			taskSelectItem.setVisible(true);
		} else {
			taskSelectItem.setVisible(false);
		}
	}

	@Override
	public void cardFragmentStopped() {
		removeCardsFragment();
		removeCardsSpecificMenuItems();
		setTitle(getString(R.string.mobile_wallet_title));
	}

	private void removeCardsSpecificMenuItems() {
		if (menu != null) {
			menu.removeItem(R.id.mobileWalletActionBarTransactionsMenu);
			menu.removeItem(R.id.mobileWalletActionBarOrganizeMenu);
			menu.removeItem(R.id.mobileWalletActionBarFaqMenu);
		}
	}

	/**
	 * With offers disabled there is no list to return to, so leaving cards finishes the activity.
	 */
	public void removeCardsFragment() {
		if (cardsCurrentlyShowing) {
			if (!ClientConfigurationManager.getInstance().getBooleanProperty("MobileWallet", "areOffersEnabled", true)) {
				finish();
			} else {
				taskSelectItem.setIcon(R.drawable.mobile_wallet_task_list_icon);
				cardsCurrentlyShowing = false;
				if (listFragment != null) {
					listFragment.showLayout();
				}
				showSearchBarIfSearchActive(false);
				fadeInCharms();
				searchItem.setVisible(true);
				if (counterEnabled) {
					counterItem.setVisible(true);
				}
				// Restores the title saved in showCardsFragment. The subtitle is put back only
				// when one was saved.
				getActionBar().setTitle(previousActionBarTitle);
				if (previousActionBarSubtitle != null) {
					getActionBar().setSubtitle(previousActionBarSubtitle);
				}
				showActionBarTabs();
			}
		}
	}

	// Error view methods
	@Override
	public void closeWalletDueToError() {
		// Shows an error toast, then closes the activity.
		DialogHelper.showToastMessage("There was an error in your request. Please try again later");
		finish();
	}

	private void closeWalletWithoutToast() {
		finish();
	}

	// Helper methods
	private void decrementSubtitleCounts(MobileWalletOfferResponseDO offer) {
		// Keeps the subtitle totals in step after a local removal. For example, 12 local offers
		// and an INSTORE favorite give 11. BOTH decrements both totals, and an unknown type
		// changes neither.
		if (offer.getUsageType().equalsIgnoreCase("INSTORE")) {
			latestSearchResponse.setTotalLocalOffers(latestSearchResponse.getTotalLocalOffers() - 1);

		} else if (offer.getUsageType().equalsIgnoreCase("ONLINE")) {
			latestSearchResponse.setTotalOnlineOffers(latestSearchResponse.getTotalOnlineOffers() - 1);
		} else if (offer.getUsageType().equalsIgnoreCase("BOTH")) {
			latestSearchResponse.setTotalOnlineOffers(latestSearchResponse.getTotalOnlineOffers() - 1);
			latestSearchResponse.setTotalLocalOffers(latestSearchResponse.getTotalLocalOffers() - 1);
		}
	}

	@Override
	public void updateSubtitleText() {
		// Counts appear only on the base list, with a named category and a response. Filter 0 uses
		// the local total and 1 the online total, and any other filter clears the subtitle.
		if (categoryCurrentlySelected != null) {
			if (getCurrentBackStackTag() == null && latestSearchResponse != null
					&& !StringFunctions.isNullOrEmpty(categoryCurrentlySelected.getCategoryDisplayName())) {
				switch (listFilter) {
				case 0:
					// Exactly one gives the count followed by the deal string, zero gives "No" in
					// the results format, and any other total is formatted into it, for example 7.
					if (latestSearchResponse.getTotalLocalOffers() == 1) {
						getActionBar().setSubtitle(
								latestSearchResponse.getTotalLocalOffers()
										+ getString(R.string.mobile_wallet_deal_title));
					} else if (latestSearchResponse.getTotalLocalOffers() == 0) {
						getActionBar().setSubtitle(
								String.format(getString(R.string.mobile_wallet_search_results_title), "No"));
					} else {
						getActionBar().setSubtitle(
								String.format(getString(R.string.mobile_wallet_search_results_title),
										latestSearchResponse.getTotalLocalOffers()));
					}
					break;
				case 1:
					if (latestSearchResponse.getTotalOnlineOffers() == 1) {
						getActionBar().setSubtitle(
								latestSearchResponse.getTotalOnlineOffers()
										+ getString(R.string.mobile_wallet_deal_title));
					} else if (latestSearchResponse.getTotalOnlineOffers() == 0) {
						getActionBar().setSubtitle(
								String.format(getString(R.string.mobile_wallet_search_results_title), "No"));
					} else {
						getActionBar().setSubtitle(
								String.format(getString(R.string.mobile_wallet_search_results_title),
										latestSearchResponse.getTotalOnlineOffers()));
					}
					break;
				default:
					getActionBar().setSubtitle(null);
					break;
				}
			} else {
				getActionBar().setSubtitle(null);
			}
		} else {
			getActionBar().setSubtitle(null);
		}
	}

	@Override
	public float getCharmY(int charm) {
		// The charm fragment handles each of these charm requests.
		return charmFragment.getCharmY(charm);
	}

	@Override
	public void growFavoritesCharm() {
		charmFragment.growFavoritesCharm();
	}

	@Override
	public void shrinkFavoriteCharm() {
		charmFragment.shrinkFavoritesCharm();
		enableUserInput();
	}

	// Misc helpers
	@Override
	public void showActionBarTabs() {
		// Switching the tab row on or off moves content, so the search bar is repositioned each
		// time.
		tabsEnabled = true;
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		repositionSearchBar();
	}

	@Override
	public void hideActionBarTabs() {
		tabsEnabled = false;
		getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		repositionSearchBar();
	}

	@Override
	public void hideActionBar() {
		// The search bar is hidden with the action bar. showActionBar brings it back.
		getActionBar().hide();
		hideSearchBar(false);
	}

	/**
	 * On the map in favorites mode the search bar stays hidden, because search applies only to
	 * results.
	 */
	public void showActionBar() {
		getActionBar().show();
		if (getCurrentBackStackTag() != null && getCurrentBackStackTag().equalsIgnoreCase("mapFragment")) {
			if (!favoritesMapMode) {
				showSearchBarIfSearchActive(false);
			}
		} else {
			showSearchBarIfSearchActive(false);
		}
	}

	/**
	 * Name of the top back stack entry, or null when the stack is empty, which means the base list
	 * or another view without an entry is showing.
	 */
	private String getCurrentBackStackTag() {
		return fragmentManager.getBackStackEntryCount() > 0 ? fragmentManager.getBackStackEntryAt(
				fragmentManager.getBackStackEntryCount() - 1).getName() : null;
	}

	/**
	 * Name of the second entry from the top, or null when fewer than two entries exist.
	 */
	private String getPreviousBackStackTag() {
		return fragmentManager.getBackStackEntryCount() > 1 ? fragmentManager.getBackStackEntryAt(
				fragmentManager.getBackStackEntryCount() - 2).getName() : null;
	}

	private void disableUserInput() {
		// A dialog over the activity takes touches so the list cannot be used during the favorite
		// animation. Being cancelable, back dismisses it early.
		overlayDialog = new Dialog(this, android.R.style.Theme_Panel);
		overlayDialog.setCancelable(true);
		overlayDialog.show();
	}

	private void enableUserInput() {
		if (overlayDialog != null) {
			overlayDialog.dismiss();
		}
	}

	@Override
	public void toggleActivationIsProcessing() {
		// Flips the flag on each call, so the detail fragment must call it once at the start and
		// once at the end of an activation.
		if (activationIsProcessing) {
			activationIsProcessing = false;
		} else {
			activationIsProcessing = true;
		}
	}

	// Workaround To ActionBar Embedded Tab
	private void embeddedTabs(Object actionBar, Boolean embed_tabs) {
		Field actionBarField;
		Method setHasEmbeddedTabsMethod;
		try {
			actionBarField = actionBar.getClass().getDeclaredField("mActionBar");
			actionBarField.setAccessible(true);
			actionBar = actionBarField.get(actionBar);
		} catch (Exception e1) {
			try {
				Logger.e("", "Error enabling embedded tabs", e1);
			} catch (Exception e) {
				Logger.eml("Mobile Wallet - Error marking actionbar embedded + Exception:", e);
				return;
			}
		}

		try {
			setHasEmbeddedTabsMethod = actionBar.getClass()
					.getDeclaredMethod("setHasEmbeddedTabs", boolean.class);
			setHasEmbeddedTabsMethod.setAccessible(true);
			setHasEmbeddedTabsMethod.invoke(actionBar, embed_tabs);
		} catch (Exception e) {
			Logger.eml("Mobile Wallet - Error marking actionbar embedded + Exception:", e);
		}

	}

	@Override
	public void hideBehindViews() {
		// Chooses the view to hide from the second entry from the top: the base list when there is
		// none, or the favorites or map view.
		if (getPreviousBackStackTag() == null) {
			if (listFragment != null) {
				listFragment.hideLayout();
			}
		} else if (getPreviousBackStackTag().equalsIgnoreCase("favoritesFragment")) {
			if (favoritesListFragment != null) {
				favoritesListFragment.hideLayout();
			}
		} else if (getPreviousBackStackTag().equalsIgnoreCase("mapFragment")) {
			if (mapFragment != null) {
				mapFragment.hideLayout();
			}
		}
	}

	/**
	 * Charms come back only when the top view is none of the overlay views that hide them: search,
	 * detail, cards, categories and savings.
	 */
	public void fadeInCharms() {
		if (charmFragment != null) {
			if (getCurrentBackStackTag() == null
					|| (!getCurrentBackStackTag().equalsIgnoreCase("searchFragment")
							&& !getCurrentBackStackTag().equalsIgnoreCase("detailFragment")
							&& !getCurrentBackStackTag().equalsIgnoreCase("cardFragment")
							&& !getCurrentBackStackTag().equalsIgnoreCase("categoriesFragment")
							&& !getCurrentBackStackTag().equalsIgnoreCase("savingsFragment"))) {
				charmFragment.showCharms();
			}
		}
	}

	// onboarding methods
	@Override
	public void charmDropFinished() {
		// Forwarded to onboarding, which drives the charm animation pages.
		onboardingFragment.charmDropFinished();
	}

	@Override
	public void charmRaiseFinished() {
		onboardingFragment.charmRaiseFinished();
	}

	@Override
	public void detailViewAnimationFinished() {
		// Both lists are told, because either may have started the detail transition.
		if (listFragment != null) {
			listFragment.detailViewAnimationFinished();
		}
		if (favoritesListFragment != null) {
			favoritesListFragment.detailViewAnimationFinished();
		}
	}

	@Override
	public void noGoogleAPIsInstalled() {
		// The remote configuration text wins, and the bundled string is the fallback.
		String msg = ClientConfigurationManager.getInstance().getProperty("enterprise/nativeApp",
				"deviceNoGoogleApis", getResources().getString(R.string.enterprise_message_no_google_apis));
		DialogHelper.showAlertDialog(this, "Map", msg, 0);
	}

	@Override
	public void retrieveOffersComplete(MobileWalletSearchOffersResponseDO offers, String responseDisplayMessage){
		// Only stored here. loadingAnimationFinished reads these two fields once the loading
		// fragment reports completion.
		latestSearchResponse = offers;
		latestSearchDisplayMessage = responseDisplayMessage;
		loadingFragment.loadingComplete();
	}
	
	@Override
	public void locationFound(Location location) {
		currentLocation = location;
		if(searchFragment != null){
			searchFragment.setCurrentLocation(currentLocation);
		}
		
		// Sends one acquisition request with the first fix's coordinates. Later fixes only update
		// currentLocation and the search fragment.
		if (!acquisitionCallHasOccurred) {
			MobileWalletAcquisitionRequestDO acquisitionRequest = new MobileWalletAcquisitionRequestDO();
			if (currentLocation != null) {
				acquisitionRequest.setLatitude(Double.toString(currentLocation.getLatitude()));
				acquisitionRequest.setLongitude(Double.toString(currentLocation.getLongitude()));
			}
			serviceHandler.retrieveAcquisitionStatus(acquisitionRequest);
			acquisitionCallHasOccurred = true;
		}
	}
	
	@Override
	public void locationNotAvailable(LocationError error) {
		Logger.eml("Mobile Wallet - could not find location");
		// Without a location the acquisition request goes out with blank coordinates. The flag
		// keeps a later locationFound from sending a second request.
		if (!acquisitionCallHasOccurred) {
			MobileWalletAcquisitionRequestDO acquisitionRequest = new MobileWalletAcquisitionRequestDO();
			acquisitionRequest.setLatitude("");
			acquisitionRequest.setLongitude("");
			serviceHandler.retrieveAcquisitionStatus(acquisitionRequest);
			acquisitionCallHasOccurred = true;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Marks every saved state, so onCreate finishes any instance rebuilt from it.
		outState.putBoolean("resetState", true);
	}
	
	@Override
	public PageTypeDO getPageInfo() {
		// Page descriptor returned to the logging layer. The strings are passed through unchanged.
		PageTypeDO pt = new PageTypeDO("acq", "asc", "msm", "n_a", "n_a", "n_a", "offers_rebates_main");
		return pt;
	}
}
