/*
 * Exercises the mobile wallet of a logged-on member whose GPS reports a fixed position. Before
 * each test the wallet is opened from the hub and the onboarding tour is tapped through. Setup
 * then waits until the offer list shows and the merchant offer search has reached the server, and
 * the wallet field holds that screen. The tests cover offers, favorites, the savings counter,
 * detail and map, store, city and zip searches, the card carousel, organizing and hiding cards, a
 * member with no cards, and storing a security code. Every wait goes through settle, and the
 * helpers find fragments by simple class name and views by a depth-first walk.
 */
package com.callenix.mobile.android.app.corp.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.Hub;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardEntryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletSecurityCodeDataSource;
import com.callenix.mobile.android.inf.utils.EncryptionUtil;
import com.callenix.mobile.android.usaa.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

import server.LogOn;
import server.Server;
import server.StandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MobileWalletFragmentActivityTest {

	private Server server;
	/**
	 * Set in the setup and shared by the tests; the store search test opens a second wallet
	 * instead.
	 */
	private MobileWalletFragmentActivity wallet;

	@Before
	public void openTheWalletFromTheHub() {
		server = StandIn.start();
		LogOn.asJordan();
		ShadowLocationManager gps = shadowOf((LocationManager) ApplicationSession.getInstance().getSystemService(Context.LOCATION_SERVICE));
		// The GPS provider is enabled and given a last known position, so a position is available
		// to the wallet without any real fix.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(29.43);
		here.setLongitude(-98.49);
		// The fix is stamped with the current time, so its age is near zero when read.
		here.setTime(System.currentTimeMillis());
		gps.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

		MyUSAAActivity hub = Hub.start();
		Hub.open(hub, "Mobile Wallet");
		wallet = Robolectric.buildActivity(MobileWalletFragmentActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		settle(() -> shown(wallet, "MobileWalletOnboardingFragment") != null);
		// A new member taps Next through the tour (the charms' animations turn the pages between) and Get started.
		Fragment onboarding = shown(wallet, "MobileWalletOnboardingFragment");
		ViewPager pages = (ViewPager) onboarding.getView().findViewById(R.id.onboarding);
		// Each tap waits for the pager to reach the given page, then finds that page's fragment
		// under the tag FragmentPagerAdapter gives it (android:switcher: plus the pager id and the
		// position) and clicks the first Button in its view.
		for (int page : new int[] { 0, 1, 2, 4, 6, 8, 9 }) {
			settle(() -> pages.getCurrentItem() == page);
			button(onboarding.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.onboarding + ":" + page).getView()).performClick();
		}
		// Both must hold, so every test starts with the list shown and a searchMerchantOffers call
		// already made.
		settle(() -> shown(wallet, "MobileWalletOfferListFragment") != null && server.calls().contains("MerchantOffersAdapter#searchMerchantOffers"));
	}

	@After
	public void stopServer() {
		Hub.stop(server);
	}

	/**
	 * Each wallet test may run for at most two minutes, 120000 ms.
	 */
	@Test(timeout = 120000)
	public void theWalletListsTheOffersNearTheMemberSavesOneAsFavoriteAndShowsItsDetailAndTheMap() {
		ListView list = findList(shown(wallet, "MobileWalletOfferListFragment").getView());
		settle(() -> offers(list).size() > 0);
		List<String> names = new ArrayList<String>();
		for (MobileWalletOfferResponseDO offer : offers(list)) {
			names.add(offer.getMerchantDisplayName());
		}
		// List.toString joins the names in list order, so this also checks the order of the two
		// merchants.
		assertEquals("[Corner Coffee, Hill Country Hardware]", names.toString());
		assertFalse(emptyMessageSeen(list));
		// no more offers are loading: the footer's spinner is not shown
		assertEquals(View.GONE, list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.offerListFooterProgressBar).getVisibility());

		// Adapter positions count the list's header views, so the first offer row sits at the
		// header count, for example 1 with one header.
		int first = list.getHeaderViewsCount();
		assertEquals("0.5 mi", ((TextView) list.getAdapter().getView(first, null, list).findViewById(R.id.offerDistance)).getText().toString());
		list.getAdapter().getView(first, null, list).findViewById(R.id.fave_button).performClick();
		// The favorite counts as saved once the server's savedOffers holds an entry for offer w1.
		settle(() -> server.data().find("savedOffers", "instoreOfferId", "w1") != null);

		TextView saved = (TextView) wallet.findViewById(R.id.counterItemText);
		assertEquals("$9.20 saved", saved.getText().toString());
		((View) saved.getParent()).performClick();
		// The counter screen counts as loaded once its list has an adapter; back then closes it
		// before the row is tapped.
		settle(() -> shown(wallet, "MobileWalletSavingsCounterFragment") != null && ((ListView) shown(wallet, "MobileWalletSavingsCounterFragment")
				.getView().findViewById(R.id.mobile_wallet_savings_counter_list)).getAdapter() != null);
		wallet.onBackPressed();
		settle(() -> shown(wallet, "MobileWalletSavingsCounterFragment") == null);

		list.measure(0, 0);
		// getChildAt only returns rows once the list is measured and laid out; 1000 by 2000 pixels
		// leaves room for the first rows, so child index first is the same row as adapter position
		// first while the list is unscrolled.
		list.layout(0, 0, 1000, 2000);
		View row = list.getChildAt(first).findViewById(R.id.offer_list_item_detail);
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A down and an up at the same point, 50 ms apart, act as a tap on the row's detail area.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
		settle(() -> shown(wallet, "MobileWalletOfferDetailFragment") != null);
		// The detail is read through its offer argument, so the test checks which merchant opened
		// and not just that a detail screen appeared.
		MobileWalletOfferResponseDO detail = shown(wallet, "MobileWalletOfferDetailFragment").getArguments().getParcelable("offer");
		assertEquals("Corner Coffee", detail.getMerchantDisplayName());
		assertEquals("Pay with your linked card at Corner Coffee. Tap Shop Online to start.",
				((TextView) shown(wallet, "MobileWalletOfferDetailFragment").getView().findViewById(R.id.offerDispatchText)).getText().toString());
		wallet.onBackPressed();
		settle(() -> shown(wallet, "MobileWalletOfferDetailFragment") == null);

		// Once the detail has closed, the floating button opens the map fragment.
		wallet.findViewById(R.id.wallet_floatingButton1).performClick();
		settle(() -> shown(wallet, "MobileWalletMapFragment") != null);
	}

	@Test(timeout = 120000)
	public void aSearchForAStoreInACityListsItsOffers() {
		// The member has seen the tour: the wallet opened again from the hub goes straight to the offers.
		MyUSAAActivity hub = Hub.start();
		Hub.open(hub, "Mobile Wallet");
		MobileWalletFragmentActivity again = Robolectric.buildActivity(MobileWalletFragmentActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
		// This wallet skips the tour, so it waits both for the list and for at least one offer;
		// the search below then replaces an already loaded list.
		settle(() -> shown(again, "MobileWalletOfferListFragment") != null && offers(findList(shown(again, "MobileWalletOfferListFragment").getView())).size() > 0);
		ListView list = findList(shown(again, "MobileWalletOfferListFragment").getView());
		// Searches by store name and city with the zip left empty; search also fills in the state
		// as TX.
		search(again, "Tacos", "Austin", "");
		settle(() -> offers(list).size() == 1);
		assertEquals("Eastside Tacos", offers(list).get(0).getMerchantDisplayName());
		assertEquals("1.2 mi", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.offerDistance)).getText().toString());
		assertFalse(emptyMessageSeen(list));

		// the tacos are some 70 miles from San Antonio
		search(again, "Tacos", "San Antonio", "");
		// A search with no results leaves no offers to wait for, so the wait is on the loading
		// view going away instead.
		settle(() -> again.findViewById(R.id.loadingView).getVisibility() == View.GONE);
		assertEquals(0, offers(list).size());
		assertTrue(emptyMessageSeen(list));
	}

	@Test(timeout = 120000)
	public void clearSearchTappedOnTheBarOfAZipSearchSearchesNearTheMemberAgain() {
		ListView list = findList(shown(wallet, "MobileWalletOfferListFragment").getView());
		settle(() -> offers(list).size() > 0);
		// A zip-only search with empty store and city; its first offer is a different merchant
		// from the first offer near the member, which is what the two waits tell apart.
		search(wallet, "", "", "78701");
		settle(() -> offers(list).size() > 0 && offers(list).get(0).getMerchantDisplayName().equals("Eastside Tacos"));
		View clear = wallet.findViewById(R.id.mobileWalletSearchCloseButton);
		// The close button needs a size before its center can be worked out, so the wait also
		// covers its layout.
		settle(() -> clear.isShown() && clear.getWidth() > 0);
		int[] at = new int[2];
		clear.getLocationOnScreen(at);
		View screen = wallet.getWindow().getDecorView();
		// The touch goes through the decor view at the button's on-screen center, so whatever is
		// on top at that point receives it; a button at x 900 and 60 pixels wide is touched at x
		// 930.
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + clear.getWidth() / 2, at[1] + clear.getHeight() / 2, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + clear.getWidth() / 2, at[1] + clear.getHeight() / 2, 0));
		settle(() -> offers(list).size() > 0 && offers(list).get(0).getMerchantDisplayName().equals("Corner Coffee"));
		// After clearing, the search bar is hidden and the list is back to offers near the member.
		assertFalse(wallet.findViewById(R.id.mobileWalletSearchBar).isShown());
	}

	private static void search(MobileWalletFragmentActivity wallet, String store, String city, String zip) {
		// The search icon is an action view, so its view is clicked directly rather than the menu
		// item.
		shadowOf(wallet).getOptionsMenu().findItem(R.id.mobileWalletActionBarSearchIcon).getActionView().performClick();
		settle(() -> shown(wallet, "MobileWalletSearchFragment") != null);
		// The current-location toggle is turned off before city, state and zip are typed; an empty
		// string leaves that field blank.
		View search = shown(wallet, "MobileWalletSearchFragment").getView();
		((EditText) search.findViewById(R.id.mobile_wallet_search_store_name)).setText(store);
		((CompoundButton) search.findViewById(R.id.mobile_wallet_search_current_location_toggle)).setChecked(false);
		((EditText) search.findViewById(R.id.mobile_wallet_search_city)).setText(city);
		((EditText) search.findViewById(R.id.mobile_wallet_search_state)).setText("TX");
		((EditText) search.findViewById(R.id.mobile_wallet_search_zip)).setText(zip);
		search.findViewById(R.id.mobile_wallet_search_button).performClick();
	}

	/** The offers' empty message is shown and no opaque list lies over it. */
	private static boolean emptyMessageSeen(ListView list) {
		ViewGroup frame = (ViewGroup) list.getParent();
		View message = frame.findViewById(R.id.noOfferLayout);
		// The message counts as seen when it is shown and the list does not cover it. The list
		// covers it only when the list is shown, comes after the message among the frame's
		// children (so it is drawn on top), and has an opaque background; a shown list with no
		// background still leaves the message seen.
		return message.isShown() && !(list.isShown() && frame.indexOfChild(list) > frame.indexOfChild(message)
				&& list.getBackground() != null && list.getBackground().getOpacity() == PixelFormat.OPAQUE);
	}

	@Test(timeout = 120000)
	public void theCardsShowTheMembersCardsAndOrganizingHidesOne() {
		// A third card, k3, is added for the same member and account at display position 2 before
		// the carousel opens, so three card numbers are expected.
		server.data().add("walletCards", JsonParser.parseString("{\"cardKey\":\"k3\",\"memberId\":\"m1\",\"accountId\":\"a1\",\"cardType\":\"DEBIT_CARD\","
				+ "\"cardIssuer\":\"VISA\",\"cardDisplayName\":\"Second Debit Card\",\"cardNumber\":\"4000123412345678\",\"expirationDate\":\"08/29\",\"nameOnCard\":\"JORDAN RIVERA\",\"displayPosition\":2}").getAsJsonObject());
		shadowOf(wallet).clickMenuItem(R.id.mobileWalletActionBarCardsMenu);
		settle(() -> shown(wallet, "MobileWalletCardCarouselFragment") != null
				&& texts(shown(wallet, "MobileWalletCardCarouselFragment").getView(), R.id.cardNumberFront).size() == 3);
		List<String> numbers = texts(shown(wallet, "MobileWalletCardCarouselFragment").getView(), R.id.cardNumberFront);
		// The numbers, read in view order, end in 1111, 1234 and 5678, the last one being k3.
		assertTrue(numbers.toString(), numbers.get(0).endsWith("1111") && numbers.get(1).endsWith("1234") && numbers.get(2).endsWith("5678"));

		shadowOf(wallet).clickMenuItem(R.id.mobileWalletActionBarOrganizeMenu);
		Intent started = shadowOf(wallet).getNextStartedActivity();
		MobileWalletOrganizeCardsActivity organize = Robolectric.buildActivity(MobileWalletOrganizeCardsActivity.class, started).setup().get();
		ListView list = (ListView) organize.findViewById(R.id.organize_cards_list);
		settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		shadowOf(organize).clickMenuItem(R.id.hideAllCards);
		// Both menu items are used before the single uncheck; the saved result checked below is
		// only k1 hidden.
		shadowOf(organize).clickMenuItem(R.id.showAllCards);
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.hide_show_checkbox)).setChecked(false);
		organize.findViewById(R.id.save_for_later).performClick();
		// k1 ends hidden while k2 and k3 stay shown, saved at display positions 1 and 3.
		settle(() -> server.data().find("walletCards", "cardKey", "k1").get("hide").getAsBoolean());
		assertFalse(server.data().find("walletCards", "cardKey", "k2").get("hide").getAsBoolean());
		assertFalse(server.data().find("walletCards", "cardKey", "k3").get("hide").getAsBoolean());
		assertEquals(1, server.data().find("walletCards", "cardKey", "k2").get("displayPosition").getAsInt());
		assertEquals(3, server.data().find("walletCards", "cardKey", "k3").get("displayPosition").getAsInt());
	}

	@Test(timeout = 120000)
	public void hideAllAfterTheOrganizeScreenTurnsHidesEveryCard() {
		shadowOf(wallet).clickMenuItem(R.id.mobileWalletActionBarCardsMenu);
		settle(() -> shown(wallet, "MobileWalletCardCarouselFragment") != null
				&& texts(shown(wallet, "MobileWalletCardCarouselFragment").getView(), R.id.cardNumberFront).size() == 2);
		shadowOf(wallet).clickMenuItem(R.id.mobileWalletActionBarOrganizeMenu);
		ActivityController<MobileWalletOrganizeCardsActivity> organize = Robolectric.buildActivity(MobileWalletOrganizeCardsActivity.class,
				shadowOf(wallet).getNextStartedActivity()).setup();
		// Recreating replaces the organize activity, so the list is looked up on organize.get()
		// afterwards and hide all runs on the new instance.
		organize.recreate();
		ListView list = (ListView) organize.get().findViewById(R.id.organize_cards_list);
		settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		shadowOf(organize.get()).clickMenuItem(R.id.hideAllCards);
		assertFalse(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.hide_show_checkbox)).isChecked());
		assertFalse(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.hide_show_checkbox)).isChecked());
	}

	@Test(timeout = 120000)
	public void theCardsOfAMemberWithoutCardsStopLoading() {
		// Removes every walletCards entry one at a time from the front before the carousel opens.
		JsonArray cards = server.data().list("walletCards");
		while (cards.size() > 0) {
			cards.remove(0);
		}
		shadowOf(wallet).clickMenuItem(R.id.mobileWalletActionBarCardsMenu);
		settle(() -> shown(wallet, "MobileWalletCardCarouselFragment") != null
				&& server.calls().contains("WalletAdaptiveService#retrieveAccountsWithCardsByType"));
		// With no cards to show, the test waits for the progress bar to go away rather than for
		// card numbers.
		settle(() -> shown(wallet, "MobileWalletCardCarouselFragment").getView().findViewById(R.id.cardCarouselProgressBar).getVisibility() == View.GONE);
	}

	@Test(timeout = 120000)
	public void aCardsSecurityCodeIsKeptEncryptedUnderTheWalletPasswordAndShownOnTheCard() {
		shadowOf(wallet).clickMenuItem(R.id.mobileWalletActionBarCardsMenu);
		settle(() -> shown(wallet, "MobileWalletCardCarouselFragment") != null
				&& texts(shown(wallet, "MobileWalletCardCarouselFragment").getView(), R.id.cardNumberFront).size() == 2);
		View carousel = shown(wallet, "MobileWalletCardCarouselFragment").getView();
		((View) carousel.findViewById(R.id.addSecurityCodeTextView)).performClick();
		Intent started = shadowOf(wallet).getNextStartedActivity();
		MobileWalletSecurityCodeActivity code = Robolectric.buildActivity(MobileWalletSecurityCodeActivity.class, started).setup().get();
		((EditText) code.findViewById(R.id.addSecurityCodeEntry)).setText("321");
		code.findViewById(R.id.nextBtn).performClick();
		// The looper is idled between steps so the work posted by each click runs before the next
		// view is clicked.
		ShadowLooper.idleMainLooper();
		code.findViewById(R.id.disclosureNextBtn).performClick();
		ShadowLooper.idleMainLooper();
		((EditText) code.findViewById(R.id.mob_wallet_key_entry)).setText("walnut7");
		((EditText) code.findViewById(R.id.mob_wallet_key_reentry)).setText("walnut7");
		code.findViewById(R.id.mob_wallet_next_bttn).performClick();
		assertTrue(code.isFinishing());

		MobileWalletSecurityCodeDataSource stored = new MobileWalletSecurityCodeDataSource(code);
		stored.open();
		// The member row is looked up by the hashed member number, and its id selects that
		// member's stored code entries.
		Integer member = stored.getMemberEntry(EncryptionUtil.getHashedValue(ApplicationSession.getInstance().getUsaaNumber())).getId();
		List<MobileWalletCardEntryDO> codes = stored.getCodeEntriesForMember(member);
		stored.close();
		assertEquals(1, codes.size());
		// Exactly one code is stored, and it differs from the 321 that was typed.
		assertNotEquals("321", codes.get(0).getSecurityCode());

		// Robolectric does not deliver the result by itself, so the recorded result intent is
		// handed back to the wallet for the intent it started.
		shadowOf(wallet).receiveResult(started, Activity.RESULT_OK, shadowOf(code).getResultIntent());
		assertEquals("321", ((TextView) carousel.findViewById(R.id.securityCodeCreditTextView)).getText().toString());
	}

	/**
	 * Collects the text of every TextView with the id in a depth-first walk that starts with the
	 * view itself, so the list follows child order; a view with no match gives an empty list.
	 */
	private static List<String> texts(View view, int id) {
		List<String> texts = new ArrayList<String>();
		if (view.getId() == id && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
			}
		}
		return texts;
	}

	/** Runs the wallet's animations and the server's answers (the clock moves on) until the condition holds. */
	private static void settle(Callable<Boolean> condition) {
		StandIn.waitFor(() -> {
			// Each check first runs the main looper for 50 ms of its clock, so animations and
			// posted answers move on between checks.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			return condition.call();
		});
	}

	/**
	 * Returns the first added fragment whose simple class name matches, skipping null entries;
	 * null means none is shown, which callers use to wait for a screen to close.
	 */
	private static Fragment shown(MobileWalletFragmentActivity wallet, String simpleName) {
		for (Fragment fragment : wallet.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getClass().getSimpleName().equals(simpleName) && fragment.isAdded()) {
				return fragment;
			}
		}
		return null;
	}

	/**
	 * Depth-first search that returns the view itself if it is a Button, otherwise the first
	 * Button among its children, or null.
	 */
	private static Button button(View view) {
		if (view instanceof Button) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The same depth-first walk as button, looking for the first ListView.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static List<MobileWalletOfferResponseDO> offers(ListView list) {
		List<MobileWalletOfferResponseDO> offers = new ArrayList<MobileWalletOfferResponseDO>();
		// Keeps only the items that are offers, so header and footer items drop out; a header, two
		// offers and a footer give a list of 2.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof MobileWalletOfferResponseDO) {
				offers.add((MobileWalletOfferResponseDO) list.getAdapter().getItem(i));
			}
		}
		return offers;
	}
}
