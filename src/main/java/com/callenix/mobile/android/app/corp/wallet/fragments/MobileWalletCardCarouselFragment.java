/*
 * Shows the member's accounts as a horizontally scrolling carousel of flippable cards, with the
 * security codes that are stored on the device merged in. On first creation onCreateView calls
 * retrieveCardData, which sends an asynchronous request. onResponse maps the reply into
 * completeCardList and resolves the member number, either from the first container or through a
 * second request. setSecurityCodeData then loads that member's stored codes,
 * addSecurityCodesToCards builds shownCardList from the cards that are not hidden, and
 * displayCards inflates one row per card through instantiateItem. The static session holds the
 * login flag and a minute counter. The time-tick receiver advances that counter and, when it
 * reaches the maximum, logs the session out again; child activities return an updated session and
 * card list through onActivityResult.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.callenix.mobile.android.app.common.settings.UsaaNumberRequestHelper;
import com.callenix.mobile.android.app.common.settings.dataobjects.USAANumberResponseDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.wallet.MobileWalletCardsOnboardingActivity;
import com.callenix.mobile.android.app.corp.wallet.MobileWalletOrganizeCardsActivity;
import com.callenix.mobile.android.app.corp.wallet.MobileWalletSecurityCodeActivity;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardCarouselDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardContainerDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCardEntryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberEntryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveAccountsWithCardsByTypeRequestDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSessionDO;
import com.callenix.mobile.android.app.corp.wallet.onclicklisteners.MobileWalletCardFrontOnClickListener;
import com.callenix.mobile.android.app.corp.wallet.onclicklisteners.MobileWalletCopyCardNumberOnClickListener;
import com.callenix.mobile.android.app.corp.wallet.onclicklisteners.MobileWalletHideCardOnClickListener;
import com.callenix.mobile.android.app.corp.wallet.onclicklisteners.MobileWalletSendMoneyOnClickListener;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletCardUtil;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletLoggingUtility;
import com.callenix.mobile.android.app.corp.wallet.util.MobileWalletSecurityCodeDataSource;
import com.callenix.mobile.android.app.corp.wallet.viewpager.MobileWalletHorizontalScrollView;
import com.callenix.mobile.android.app.eft.P2PTransactionsHistoryActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.application.SessionStateManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.EncryptionUtil;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.VolleySingleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as the delegate for its own service requests, so both the card reply and the member-number
 * reply arrive in onResponse or onErrorResponse. It also listens for session state changes, so it
 * can close the wallet when state 3 arrives.
 */
public class MobileWalletCardCarouselFragment extends Fragment implements SessionStateManager.ISessionStateChangeListener, IClientServicesDelegate {
	/**
	 * Index in shownCardList of the card in focus. Only this card's flip is enabled at inflation,
	 * and the index drives the scroll offsets used while a card back is shown.
	 */
	private int currentCardPosition = 0;
	/**
	 * True while the focused card shows its back. Both orientation switches read it before
	 * re-laying out the rows, so they can keep the flipped card in view.
	 */
	private boolean showingCardBack;
	private int currentOrientation;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives ticks while the
	 * fragment exists.
	 */
	private MobileWalletTimeTickReceiver broadcastReceiver;
	/**
	 * Holds the stored onboarding flag; onCreateView launches the onboarding screen when it is
	 * false.
	 */
	private boolean showCardsOnboarding;
	private CardsCallbackInterface callbackListener;
	private String memberNumber;
	/**
	 * Stored security code entries keyed by the id from
	 * MobileWalletCardUtil.getCardIdForSecurityCode. It is null until setSecurityCodeData first
	 * runs and is rebuilt from the local store on every call.
	 */
	private HashMap<String, MobileWalletCardEntryDO> securityCodes;
	private LayoutInflater mInflater;
	private ProgressBar progressBar;
	/**
	 * The non-hidden cards, in completeCardList order. Child i of cardCarouselLinearLayout must
	 * show element i, because updateSecurityCodesOnCards and the click listeners look cards up by
	 * index. A null value tells onCreateView that no data has been fetched yet.
	 */
	private List<MobileWalletCardCarouselDO> shownCardList;
	private MobileWalletHorizontalScrollView cardCarouselScrollView;
	private LinearLayout cardCarouselLinearLayout;
	/**
	 * Static, so every instance of this fragment shares one login state. onCreate replaces it,
	 * onActivityResult may swap in the copy a child activity returns, and state 3 sets it to null.
	 */
	private static MobileWalletSessionDO session;
	/**
	 * Every card, hidden ones included. Child activities receive this list and return an edited
	 * copy, from which shownCardList is rebuilt.
	 */
	private ArrayList<MobileWalletCardCarouselDO> completeCardList;

	/**
	 * The host activity must implement this; onAttach enforces it, and onDetach calls it just
	 * before super.onDetach.
	 */
	public interface CardsCallbackInterface {
		void cardFragmentStopped();
	}

	public void setShowingCardBack(boolean showingCardBack) {
		this.showingCardBack = showingCardBack;
	}

	/**
	 * The value is used directly as a list and child index, so callers must keep it within the
	 * bounds of shownCardList.
	 */
	public void setCurrentCardPosition(int currentCardPosition) {
		this.currentCardPosition = currentCardPosition;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Store whether we should show the initial onboarding experience.
		showCardsOnboarding = SharedPrefsHelper.retrieveBooleanSharedPref("hasShownOnboarding");
		// Cleared so that the next setSecurityCodeData call allocates a fresh map.
		securityCodes = null;
		// A new session starts logged out with no key or IV and a disabled counter, so time ticks
		// change nothing until a child activity returns a session with the counter enabled.
		session = new MobileWalletSessionDO();
		session.setIsLoggedIn(false);
		session.setKey(null);
		session.setIV(null);
		session.setCounter(MobileWalletSessionDO.DISABLE_COUNTER);
		broadcastReceiver = new MobileWalletTimeTickReceiver();
		// ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered
		// at runtime like this one.
		getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}

	/**
	 * Counts minutes since the security codes were unlocked. While the counter is enabled and
	 * below MAX_COUNTER, each tick adds one; on the tick where it equals MAX_COUNTER the codes are
	 * reloaded, which logs the session out and sets the counter to DISABLE_COUNTER, so later ticks
	 * stop counting until a new session comes back.
	 */
	public class MobileWalletTimeTickReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
				int ts = session.getCounter();
				if (ts != MobileWalletSessionDO.DISABLE_COUNTER) {
					if (ts < MobileWalletSessionDO.MAX_COUNTER) {
						ts++;
						session.setCounter(ts);
					}
				}
				// Tests the local value after the increment, so the reload happens on the same
				// tick that reaches the maximum.
				if (ts == MobileWalletSessionDO.MAX_COUNTER) {
					// Uses the member number held by the application session rather than the
					// memberNumber field; setSecurityCodeData also resets the login flag, key, IV
					// and counter.
					setSecurityCodeData(ApplicationSession.getInstance().getUsaaNumber());
					// addSecurityCodesToCards only appends, so the list must be empty first or
					// every card would appear twice.
					if (shownCardList == null) {
						shownCardList = new ArrayList<MobileWalletCardCarouselDO>();
					} else if (!shownCardList.isEmpty()) {
						shownCardList.clear();
					}
					addSecurityCodesToCards();
					// Refreshes only the security code views of the rows already shown, without
					// re-inflating them; this relies on the rebuilt list having the same order as
					// the rows.
					updateSecurityCodesOnCards();
				}
			}
		}
	}

	/**
	 * Lays each row out side by side: card and back menu in one horizontal line, the menu fixed at
	 * 250dp, all heights at 200dp, and both spacers gone. If a back is showing, the scroll
	 * position is fixed first, while the old widths still apply.
	 */
	private void switchToLandscape() {
		if (cardCarouselLinearLayout != null) {
			Logger.d("scroll position before switch to landscape: " + cardCarouselScrollView.getScrollX());
			if (showingCardBack) {
				scrollToCurrentCardPositionForLandscapeCardBack();
			}
			LinearLayout cardRootChild, spacer, cardAndMenuContainer, menu, bottomSpacer;
			for (int i = 0; i < cardCarouselLinearLayout.getChildCount(); i++) {
				cardRootChild = (LinearLayout) cardCarouselLinearLayout.getChildAt(i);
				spacer = (LinearLayout) cardRootChild.findViewById(R.id.spacer);
				cardAndMenuContainer = (LinearLayout) cardRootChild.findViewById(R.id.cardandmenucontainer);
				menu = (LinearLayout) cardRootChild.findViewById(R.id.card_back_container);
				bottomSpacer = (LinearLayout) cardRootChild.findViewById(R.id.bottom_spacer);
				cardRootChild.setOrientation(LinearLayout.HORIZONTAL);
				cardAndMenuContainer.setOrientation(LinearLayout.HORIZONTAL);
				// Sets the back menu to 250dp beside the card, with 5dp of padding separating it
				// from the card.
				menu.getLayoutParams().width = MobileWalletCardUtil.dpToPx(getActivity(), 250);
				menu.setPadding(MobileWalletCardUtil.dpToPx(getActivity(), 5), 0, 0, 0);
				bottomSpacer.setVisibility(View.GONE);
				spacer.setVisibility(View.GONE);
				cardCarouselLinearLayout.getLayoutParams().height = MobileWalletCardUtil.dpToPx(getActivity(), 200);
				cardCarouselScrollView.getLayoutParams().height = MobileWalletCardUtil.dpToPx(getActivity(), 200);
				cardRootChild.getLayoutParams().height = MobileWalletCardUtil.dpToPx(getActivity(), 200);
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				// Only the first and last rows get edge padding, which centres a 300dp card on
				// screen. For example, on a 1080px-wide screen at density 3, 300dp is 900px, so
				// the outer padding is (1080 - 900) / 2 = 90px and the inner side gets 5dp. With a
				// single card only the first branch applies.
				if (i == 0) {
					cardRootChild.setPadding((width - MobileWalletCardUtil.dpToPx(getActivity(), 300)) / 2, 0,
							MobileWalletCardUtil.dpToPx(getActivity(), 5), 0);
				} else if (i == (cardCarouselLinearLayout.getChildCount() - 1)) {
					cardRootChild.setPadding(MobileWalletCardUtil.dpToPx(getActivity(), 5), 0,
							(width - MobileWalletCardUtil.dpToPx(getActivity(), 300)) / 2, 0);
				}
			}
		}
	}

	/**
	 * Restores the stacked layout: rows and card containers vertical, the menu filling the width,
	 * heights at 400dp and the bottom spacer shown.
	 */
	private void switchToPortrait() {
		if (cardCarouselLinearLayout != null) {
			if (showingCardBack) {
				scrollToCurrentCardPositionForPortraitCardBack();
			}
			LinearLayout cardRootChild, spacer, cardAndMenuContainer, menu, bottomSpacer;
			for (int i = 0; i < cardCarouselLinearLayout.getChildCount(); i++) {
				cardRootChild = (LinearLayout) cardCarouselLinearLayout.getChildAt(i);
				spacer = (LinearLayout) cardRootChild.findViewById(R.id.spacer);
				cardAndMenuContainer = (LinearLayout) cardRootChild.findViewById(R.id.cardandmenucontainer);
				menu = (LinearLayout) cardRootChild.findViewById(R.id.card_back_container);
				bottomSpacer = (LinearLayout) cardRootChild.findViewById(R.id.bottom_spacer);
				cardRootChild.setOrientation(LinearLayout.VERTICAL);
				cardAndMenuContainer.setOrientation(LinearLayout.VERTICAL);
				menu.getLayoutParams().width = LinearLayout.LayoutParams.FILL_PARENT;
				menu.setPadding(0, 0, 0, 0);
				bottomSpacer.setVisibility(View.VISIBLE);
				// The top spacer is hidden only for the focused card while its back is shown;
				// every other row keeps it.
				if (i == currentCardPosition && showingCardBack) {
					spacer.setVisibility(View.GONE);
				} else {
					spacer.setVisibility(View.VISIBLE);
				}
				cardCarouselLinearLayout.getLayoutParams().height = MobileWalletCardUtil.dpToPx(getActivity(), 400);
				cardCarouselScrollView.getLayoutParams().height = MobileWalletCardUtil.dpToPx(getActivity(), 400);
				cardRootChild.getLayoutParams().height = MobileWalletCardUtil.dpToPx(getActivity(), 400);
				Display display = getActivity().getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				int width = size.x;
				if (i == 0) {
					cardRootChild.setPadding((width - MobileWalletCardUtil.dpToPx(getActivity(), 300)) / 2, 0,
							MobileWalletCardUtil.dpToPx(getActivity(), 5), 0);
				} else if (i == (cardCarouselLinearLayout.getChildCount() - 1)) {
					cardRootChild.setPadding(MobileWalletCardUtil.dpToPx(getActivity(), 5), 0,
							(width - MobileWalletCardUtil.dpToPx(getActivity(), 300)) / 2, 0);
				}
			}
		}
	}

	/**
	 * Scrolls so the flipped card stays in view in landscape, using a fixed 310dp step per card.
	 * The target is position * 310dp + edge padding - 5dp; for example, at density 3 on a
	 * 1920px-wide screen the edge padding is 510px, so position 2 gives 1860 + 510 - 15 = 2355px.
	 */
	private void scrollToCurrentCardPositionForLandscapeCardBack() {
		if (getActivity() != null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int shiftDistance = MobileWalletCardUtil.dpToPx(getActivity(), 5);
			int layoutWidth = cardCarouselLinearLayout.getWidth();
			int i = (layoutWidth - (getLeftmostAndRightmostPadding() * 2) + (MobileWalletCardUtil.dpToPx(getActivity(), 5) * 2) - MobileWalletCardUtil.dpToPx(getActivity(), 255))
					/ cardCarouselLinearLayout.getChildCount();
			int childWidth = MobileWalletCardUtil.dpToPx(getActivity(), 310);
			Logger.d("childWidth landscape: " + childWidth);
			final int savedEndScrollPosition = (currentCardPosition * childWidth) + getLeftmostAndRightmostPadding() - shiftDistance;
			cardCarouselScrollView.scrollTo(savedEndScrollPosition, 0);
			// The same scroll is posted again so it also applies after the layout pass that the
			// orientation change queues; the immediate call alone could be undone by that pass.
			cardCarouselScrollView.post(new Runnable() {
				@Override
				public void run() {
					cardCarouselScrollView.scrollTo(savedEndScrollPosition, 0);
				}
			});
		}
	}

	/**
	 * Portrait counterpart: the step per card ends up as the fixed 310dp, and the shift
	 * (screenWidth - 310dp) / 2 centres the card. For example, at density 3 on a 1080px-wide
	 * screen the step is 930px, the shift is 75px and the edge padding is 90px, so position 1
	 * gives 930 + 90 - 75 = 945px.
	 */
	private void scrollToCurrentCardPositionForPortraitCardBack() {
		if (getActivity() != null) {
			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int layoutWidth = cardCarouselLinearLayout.getWidth();
			int childWidth = (layoutWidth - (getLeftmostAndRightmostPadding() * 2) + (MobileWalletCardUtil.dpToPx(getActivity(), 5) * 2))
					/ cardCarouselLinearLayout.getChildCount();
			Logger.d("childWidth: " + childWidth);
			childWidth = MobileWalletCardUtil.dpToPx(getActivity(), 310);
			int shiftDistance = (width - childWidth) / 2;
			final int savedEndScrollPosition = (currentCardPosition * childWidth) + getLeftmostAndRightmostPadding() - shiftDistance;
			// Posted as well as run at once, so the offset still holds after the pending
			// re-layout.
			cardCarouselScrollView.post(new Runnable() {
				@Override
				public void run() {
					cardCarouselScrollView.scrollTo(savedEndScrollPosition, 0);
				}
			});
			cardCarouselScrollView.scrollTo(savedEndScrollPosition, 0);
			Logger.d("scroll position savedEndScrollPosition: " + savedEndScrollPosition);
			Logger.d("scroll position after smooth scroll: " + cardCarouselScrollView.getScrollX());
		}
	}

	/**
	 * Fails fast with a message naming the activity when the host does not implement
	 * CardsCallbackInterface, since onDetach calls it without a check.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			callbackListener = (CardsCallbackInterface) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement CardsCallbackInterface");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcastReceiver);
	}

	/**
	 * When the codes are unlocked, reloads them from the store. That call also logs the session
	 * out and disables the counter, so leaving the fragment locks the codes again. shownCardList
	 * is then rebuilt, and the host is notified before the fragment detaches.
	 */
	@Override
	public void onDetach() {
		if ((session != null) && session.getIsLoggedIn()) {
			shownCardList = new ArrayList<MobileWalletCardCarouselDO>();
			setSecurityCodeData(memberNumber);
			addSecurityCodesToCards();
		}

		callbackListener.cardFragmentStopped();
		super.onDetach();
	}

	/**
	 * Launches the organize cards activity.
	 */
	public void launchOrganizeCardsActivity() {
		// Request code 2 reaches the else branch of onActivityResult, which rebuilds shownCardList
		// from the returned list and re-inflates every row, since order or hidden flags may have
		// changed.
		final Intent intent = new Intent(BaseApplicationSession.getInstance(), MobileWalletOrganizeCardsActivity.class);
		intent.putParcelableArrayListExtra("completeCardList", completeCardList);
		startActivityForResult(intent, 2);
	}

	/**
	 * Request code 3 passes the session, the card at this index and the full list. Its result
	 * takes the first branch of onActivityResult, which refreshes only the security code views.
	 */
	private void launchAddSecurityCodeActivity(int position) {
		final Intent intent = new Intent(getActivity(), MobileWalletSecurityCodeActivity.class);
		intent.putExtra("session", session);
		intent.putExtra("card", shownCardList.get(position));
		intent.putParcelableArrayListExtra("completeCardList", completeCardList);
		startActivityForResult(intent, 3);
	}

	/**
	 * Shows the password dialog with this fragment as its target and LOGINREQUEST as the request
	 * code; onActivityResult handles that code together with code 3.
	 */
	private void displayPasswordPrompt() {
		final MobileWalletPasswordPromptDialogFragment password = MobileWalletPasswordPromptDialogFragment.newInstance(completeCardList);
		password.setTargetFragment(this, MobileWalletPasswordPromptDialogFragment.LOGINREQUEST);
		password.show(getActivity().getSupportFragmentManager(), "MobileWalletPasswordPromptDialogFragment");
	}

	/**
	 * Deletes by card id alone, since the entry carries nothing else. The click handler has
	 * already set the in-memory code to null, so the refresh at the end shows the add option for
	 * that card.
	 */
	private void deleteSecurityCode(MobileWalletCardCarouselDO card) {
		MobileWalletCardEntryDO cardEntry = new MobileWalletCardEntryDO();
		cardEntry.setCardId(MobileWalletCardUtil.getCardIdForSecurityCode(card));
		MobileWalletSecurityCodeDataSource datasource = new MobileWalletSecurityCodeDataSource(getActivity());
		datasource.open();
		datasource.deleteCodeEntry(cardEntry);
		datasource.close();
		MobileWalletLoggingUtility logging = new MobileWalletLoggingUtility("UsaaWalletSecurityCodeEvent");
		logging.logEvent("actionType", "deleteSecurityCode", null, null);
		updateSecurityCodesOnCards();
	}

	/**
	 * The inflater is kept in mInflater because the cards are displayed later, from the
	 * asynchronous response.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.card_carousel_content, container, false);
		cardCarouselScrollView = (MobileWalletHorizontalScrollView) view.findViewById(R.id.cardCarouselScrollView);
		// When the finger lifts, this ends any copy action mode opened by a long press and starts
		// the scroll view's scroller task. It returns false so the scroll view still handles the
		// touch itself.
		cardCarouselScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (MobileWalletCopyCardNumberOnClickListener.getActionMode() != null) {
						MobileWalletCopyCardNumberOnClickListener.getActionMode().finish();
					}
					cardCarouselScrollView.startScrollerTask();
				}
				return false;
			}
		});
		cardCarouselLinearLayout = (LinearLayout) view.findViewById(R.id.cardCarouselLinearLayout);
		// Snaps the carousel to the nearest card once scrolling stops. childWidth is the average
		// row width without the outer paddings, and the index rounds to the nearest card. For
		// example, with childWidth 930px and scrollX 1400px, (1400 + 465) / 930 = 2; with a 75px
		// shift and 90px edge padding the snap target is 2 * 930 - 75 + 90 = 1875px.
		cardCarouselScrollView.setOnScrollStoppedListener(new MobileWalletHorizontalScrollView.OnScrollStoppedListener() {
			@Override
			public void onScrollStopped() {
				Logger.d("horizontal scrolling stopped");
				// Returns early when there are no rows, which also avoids dividing by a zero child
				// count below.
				if (cardCarouselLinearLayout.getChildCount() == 0) {
					return;
				}
				final int currentPosition = cardCarouselScrollView.getScrollX();
				int layoutWidth = cardCarouselLinearLayout.getWidth();
				Activity activity = getActivity();
				if (activity != null) {
					Display display = activity.getWindowManager().getDefaultDisplay();
					Point size = new Point();
					display.getSize(size);
					int width = size.x;
					int childWidth = (layoutWidth - (getLeftmostAndRightmostPadding() * 2) + (MobileWalletCardUtil.dpToPx(getActivity(), 5) * 2))
							/ cardCarouselLinearLayout.getChildCount();
					int mActiveFeature = (currentPosition + (childWidth / 2)) / childWidth;
					int shiftDistance = (width - childWidth) / 2;
					final int endScrollPosition = (mActiveFeature * childWidth) - shiftDistance + getLeftmostAndRightmostPadding();
					Logger.d("currentPosition: " + currentPosition);
					Logger.d("mActiveFeature: " + mActiveFeature);
					double numberOfSimultaneouslyCompletelyVisibleCards = Math.floor((double) width / childWidth);
					// Snapping happens only when fewer than three whole cards fit across the
					// screen. For example, floor(1080 / 930) = 1 on a phone, so it snaps there.
					if (cardCarouselLinearLayout.getChildCount() > 0 && numberOfSimultaneouslyCompletelyVisibleCards < 3) {
						cardCarouselScrollView.smoothScrollTo(endScrollPosition, 0);
						// Only the card in focus can be flipped.
						LinearLayout currentCard = (LinearLayout) cardCarouselLinearLayout.getChildAt(mActiveFeature);
						MobileWalletCardFrontOnClickListener clickListener = (MobileWalletCardFrontOnClickListener) currentCard.getTag();
						clickListener.setFlipEnabled(true);
						// ViewGroup.getChildAt returns null for an index out of range, so the null
						// checks cover the first and last cards.
						LinearLayout nextCard = (LinearLayout) cardCarouselLinearLayout.getChildAt(mActiveFeature + 1);
						if (nextCard != null) {
							MobileWalletCardFrontOnClickListener clickListener2 = (MobileWalletCardFrontOnClickListener) nextCard.getTag();
							clickListener2.setFlipEnabled(false);
						}
						LinearLayout previousCard = (LinearLayout) cardCarouselLinearLayout.getChildAt(mActiveFeature - 1);
						if (previousCard != null) {
							MobileWalletCardFrontOnClickListener clickListener3 = (MobileWalletCardFrontOnClickListener) previousCard.getTag();
							clickListener3.setFlipEnabled(false);
						}
					}
				}
			}
		});

		progressBar = (ProgressBar) view.findViewById(R.id.cardCarouselProgressBar);

		// The flag was read in onCreate, and the onboarding screen is started when it is false;
		// nothing here stores it.
		if (!showCardsOnboarding) {
			launchCardsOnboarding();
		}

		// A null list means nothing has been fetched yet. Otherwise the fragment still holds the
		// cards from before its view was rebuilt, so they are shown again without a new request.
		if (shownCardList == null) {
			retrieveCardData();
		} else {
			displayCards(inflater);

			// Hide the progress bar.
			progressBar.setVisibility(View.GONE);
		}

		// Log entry to card carousel screen.
		MobileWalletLoggingUtility logger = new MobileWalletLoggingUtility("UsaaWalletEnterFeatureEvent");

		logger.logEvent("actionType", "CardCarousel", null, null);

		return view;
	}

	private void launchCardsOnboarding() {
		Intent intent = new Intent(BaseApplicationSession.getInstance(), MobileWalletCardsOnboardingActivity.class);
		startActivity(intent);
	}

	/**
	 * Does nothing until onCreateView has stored an inflater. Otherwise it removes every row and
	 * inflates one per shown card; instantiateItem adds each row to the container itself, so its
	 * return value is not needed here. The inflated rows are kept as they are for portrait, and
	 * only a non-portrait screen is switched to the landscape layout.
	 */
	private void displayCards(LayoutInflater inflater) {
		if (inflater != null) {
			cardCarouselLinearLayout.removeAllViews();
			View view;
			for (int i = 0; i < shownCardList.size(); i++) {
				view = (View) instantiateItem(inflater, cardCarouselLinearLayout, i, shownCardList, completeCardList);
			}
			if (getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
				switchToLandscape();
			}
		}
	}

	/**
	 * Builds the row for shownCards[position]: it fills the front and back, picks the visuals by
	 * card type, sets edge padding, adds the row to the container and wires its listeners. It
	 * returns null when the list or its entry is null; a position outside the list throws from
	 * get.
	 */
	public Object instantiateItem(LayoutInflater inflater, ViewGroup container, int position, List<MobileWalletCardCarouselDO> shownCards,
			List<MobileWalletCardCarouselDO> completeCards) {
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.wallet_card_flipper, null);
		LinearLayout spacer = (LinearLayout) view.findViewById(R.id.spacer);

		TextView hideCardTextView = (TextView) view.findViewById(R.id.hideCardTextView);
		TextView addSecurityCodeTextView = (TextView) view.findViewById(R.id.addSecurityCodeTextView);
		TextView showSecurityCodeTextView = (TextView) view.findViewById(R.id.showSecurityCodeTextView);
		TextView deleteSecurityCodeTextView = (TextView) view.findViewById(R.id.deleteSecurityCodeTextView);

		if(shownCards != null && shownCards.get(position) != null) {
			MobileWalletCardCarouselDO card = shownCards.get(position);

			final Context context = BaseApplicationSession.getInstance();

			LinearLayout cardRoot = (LinearLayout) view.findViewById(R.id.cardRoot);
			RelativeLayout cardFront = (RelativeLayout) view.findViewById(R.id.cardFront);
			RelativeLayout cardBack = (RelativeLayout) view.findViewById(R.id.cardBack);

			LinearLayout debitCardLayout = (LinearLayout) view.findViewById(R.id.cardBackContentDebit);
			LinearLayout creditCardLayout = (LinearLayout) view.findViewById(R.id.cardBackContentCredit);
			LinearLayout menulayout = (LinearLayout) view.findViewById(R.id.card_back_container);

			TextView cardNumberFront = (TextView) view.findViewById(R.id.cardNumberFront);
			TextView expirationDate = (TextView) view.findViewById(R.id.cardExpiration);
			TextView creditBalance = (TextView) view.findViewById(R.id.creditBalance);
			TextView creditLimit = (TextView) view.findViewById(R.id.creditLimit);
			ProgressBar progress = (ProgressBar) view.findViewById(R.id.progressBar);
			TextView accountBal = (TextView) view.findViewById(R.id.accountBal);
			TextView nickName = (TextView) view.findViewById(R.id.cardNickNameFront);
			TextView nickNameBack = (TextView) view.findViewById(R.id.cardNickNameBack);
			TextView memberName = (TextView) view.findViewById(R.id.memberName);
			NetworkImageView cardLogo = (NetworkImageView) view.findViewById(R.id.cardLogo);
			TextView availableCredit = (TextView) view.findViewById(R.id.availableCredit);
			TextView expirationDateLabel = (TextView) view.findViewById(R.id.expirationDateLabel);

			TextView routingNumber = (TextView) view.findViewById(R.id.routingNumber);
			TextView accountNumberBack = (TextView) view.findViewById(R.id.accountNumberBack);
			TextView sendMoneyTextView = (TextView) view.findViewById(R.id.sendMoneyTextView);
			LinearLayout sendMoneyContainer = (LinearLayout) view.findViewById(R.id.sendMoneyContainer);

			RelativeLayout secondRow = (RelativeLayout) view.findViewById(R.id.secondRow);
			TextView securityCodeCreditTextView = (TextView) view.findViewById(R.id.securityCodeCreditTextView);
			TextView securityCodeDebitTextView = (TextView) view.findViewById(R.id.securityCodeDebitAccountTextView);
			TextView securityCodeLabelDebitTextView = (TextView) view.findViewById(R.id.securityCodeLabelDebitAccountTextView);
			TextView securityCodeLabelCreditTextView = (TextView) view.findViewById(R.id.securityCodeLabelCreditTextView);
			LinearLayout showCVVLayout = (LinearLayout) view.findViewById(R.id.showCVVLayout);
			LinearLayout deleteCVVLayout = (LinearLayout) view.findViewById(R.id.deleteCVVLayout);
			LinearLayout addCVVLayout = (LinearLayout) view.findViewById(R.id.addCVVLayout);

			String cardLogoDescription = "";

			nickName.setText(card.getCardDisplayName());
			nickNameBack.setText(card.getCardDisplayName());

			// Names longer than 18 characters become their first 17 plus "..."; for example, a
			// 20-character name shows as 17 characters followed by three dots. A name of exactly
			// 18 characters is shown whole.
			if (card.getNameOnCard() != null && card.getNameOnCard().length() > 18) {
				memberName.setText(card.getNameOnCard().substring(0, 17) + "...");
			} else {
				memberName.setText(card.getNameOnCard());
			}

			routingNumber.setText(card.getRoutingNumber());
			accountNumberBack.setText(card.getAccountNumber());

			Typeface creditCardFont = Typeface.createFromAsset(context.getAssets(), "OCRAStd.otf");
			cardNumberFront.setTypeface(creditCardFont);

			// All spaces keep the number field's width, so the front layout does not collapse.
			if (!TextUtils.isEmpty(card.getCardNumber())) {
				cardNumberFront.setText(MobileWalletCardUtil.formatCardNumber(card.getCardNumber(), card.getCardIssuer()));
			} else {
				// If there is no card number, set all spaces for formatting
				// purposes.
				cardNumberFront.setText("                   ");
			}

			// Show affinity logo for members/accounts that have an affinity
			// group code.
			if (!card.isCardlessAccount()) {
				// The affinity logo is set only when the group code resolves to a non-empty URL;
				// otherwise that image view is left as it was inflated.
				if (card.getAffinityGroupCode() != null) {
					String affinityUrl = MobileWalletCardUtil.getAffinity(card.getAffinityGroupCode(), context);
					if (!TextUtils.isEmpty(affinityUrl)) {
						NetworkImageView affinityLogo = (NetworkImageView) view.findViewById(R.id.cardAffinity);
						ImageLoader loader = VolleySingleton.getInstance(context).getImageLoader();
						affinityLogo.setImageUrl(affinityUrl, loader);
					}
				}

				// The logo URL comes from a string resource filled with the branding logo name and
				// an asset size from MobileWalletCardUtil, and Volley's shared ImageLoader loads
				// it.
				if (!TextUtils.isEmpty(card.getCardAssociationBrandingLogo())) {
					String cardLogoUrl = URLConstructor.buildMobileContentURL(String.format(context
							.getString(R.string.mobile_wallet_card_logo_url), card.getCardAssociationBrandingLogo(),
							MobileWalletCardUtil.getAssetSize(context)));
					ImageLoader loader = VolleySingleton.getInstance(context).getImageLoader();
					cardLogo.setImageUrl(cardLogoUrl, loader);
				}

				// INVISIBLE rather than GONE, so the front layout keeps its space.
				if (TextUtils.isEmpty(card.getExpirationDate())) {
					expirationDateLabel.setVisibility(View.INVISIBLE);
				} else {
					expirationDate.setText(card.getExpirationDate());
				}

				// Type 0 uses the credit back, with a balance bar out of 100. Type 2 uses the
				// debit back with the second row and name hidden, and no send money option. Every
				// other type uses the asset account front with send money shown.
				if (card.getCardType() == 0) {
					sendMoneyContainer.setVisibility(View.GONE);
					creditCardLayout.setVisibility(View.VISIBLE);
					debitCardLayout.setVisibility(View.GONE);
					creditBalance.setText(card.getCurrentBalance());
					int currentProgress = MobileWalletCardUtil.getCurrentProgress(card.getCurrentBalancePercent());
					progress.setMax(100);
					progress.setProgress(currentProgress);
					creditLimit.setText(card.getCreditLimit());
					availableCredit.setText(card.getAvailableCredit());
					cardFront.setBackgroundResource(R.drawable.credit_card);
				} else if (card.getCardType() == 2) {
					sendMoneyContainer.setVisibility(View.GONE);
					creditCardLayout.setVisibility(View.GONE);
					debitCardLayout.setVisibility(View.VISIBLE);
					secondRow.setVisibility(View.INVISIBLE);
					memberName.setVisibility(View.INVISIBLE);
					accountBal.setText(card.getCurrentBalance());
					cardFront.setBackgroundResource(R.drawable.wallet_loan);
				} else {
					cardFront.setBackgroundResource(R.drawable.asset_account);
					debitCardLayout.setVisibility(View.VISIBLE);
					creditCardLayout.setVisibility(View.GONE);
					sendMoneyContainer.setVisibility(View.VISIBLE);
					accountBal.setText(card.getCurrentBalance());
					// Type 3 also hides the expiry, name and logo.
					if (card.getCardType() == 3) {
						expirationDateLabel.setVisibility(View.INVISIBLE);
						expirationDate.setVisibility(View.INVISIBLE);
						memberName.setVisibility(View.INVISIBLE);
						cardLogo.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Accounts without a physical card always use the cardless front and the debit
				// back; type 2 hides send money and the second row here as well.
				sendMoneyContainer.setVisibility(View.VISIBLE);
				cardFront.setBackgroundResource(R.drawable.cardless_account);
				expirationDateLabel.setVisibility(View.INVISIBLE);
				expirationDate.setVisibility(View.INVISIBLE);
				cardNumberFront.setVisibility(View.INVISIBLE);
				cardLogo.setVisibility(View.INVISIBLE);
				memberName.setVisibility(View.INVISIBLE);
				accountBal.setText(card.getCurrentBalance());

				debitCardLayout.setVisibility(View.VISIBLE);
				creditCardLayout.setVisibility(View.GONE);

				// if loan don't show send money button
				if (card.getCardType() == 2) {
					sendMoneyContainer.setVisibility(View.GONE);
					secondRow.setVisibility(View.INVISIBLE);
				}
			}

			// Code controls apply only to types 0 and 1 with a physical card, in three states: a
			// code and logged in shows the code; a code but logged out leaves the show option; no
			// code leaves the add option. This method only hides views, so the rest keep the
			// layout's default visibility, whereas updateSecurityCodesOnCards sets every view
			// explicitly.
			if ((card.getCardType() == 0
					|| card.getCardType() == 1) && !card.isCardlessAccount()) {
				if ((card.getSecurityCode() != null) && session.getIsLoggedIn()) {
					addCVVLayout.setVisibility(View.GONE);
					showCVVLayout.setVisibility(View.GONE);
					securityCodeCreditTextView.setText(card.getSecurityCode());
					securityCodeDebitTextView.setText(card.getSecurityCode());
				} else if ((card.getSecurityCode() != null) && !session.getIsLoggedIn()) {
					addCVVLayout.setVisibility(View.GONE);
					deleteCVVLayout.setVisibility(View.GONE);
					securityCodeCreditTextView.setVisibility(View.INVISIBLE);
					securityCodeDebitTextView.setVisibility(View.INVISIBLE);
					securityCodeLabelCreditTextView.setVisibility(View.INVISIBLE);
					securityCodeLabelDebitTextView.setVisibility(View.INVISIBLE);
				} else if (card.getSecurityCode() == null) {
					deleteCVVLayout.setVisibility(View.GONE);
					showCVVLayout.setVisibility(View.GONE);
					securityCodeCreditTextView.setVisibility(View.INVISIBLE);
					securityCodeDebitTextView.setVisibility(View.INVISIBLE);
					securityCodeLabelCreditTextView.setVisibility(View.INVISIBLE);
					securityCodeLabelDebitTextView.setVisibility(View.INVISIBLE);
				}
			} else {
				// Only the debit code views need hiding here; the credit back is already GONE for
				// every card that reaches this branch.
				addCVVLayout.setVisibility(View.GONE);
				deleteCVVLayout.setVisibility(View.GONE);
				showCVVLayout.setVisibility(View.GONE);
				securityCodeLabelDebitTextView.setVisibility(View.INVISIBLE);
				securityCodeDebitTextView.setVisibility(View.INVISIBLE);
			}

			// cardLogoDescription is still empty at this point, so the front description carries
			// no logo text.
			cardFront.setContentDescription(getDescriptionForFrontOfCard(card, cardLogoDescription));
			debitCardLayout.setContentDescription(getDescriptionForBackOfCard(card));
			creditCardLayout.setContentDescription(getDescriptionForBackOfCard(card));

			Display display = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			if (position == 0) {
				view.setPadding((width - MobileWalletCardUtil.dpToPx(getActivity(), 300)) / 2, 0,
						MobileWalletCardUtil.dpToPx(getActivity(), 5), 0);
			} else if (position == (shownCards.size() - 1)) {
				view.setPadding(MobileWalletCardUtil.dpToPx(getActivity(), 5), 0,
						(width - MobileWalletCardUtil.dpToPx(getActivity(), 300)) / 2, 0);
			}

			if(view != null) {
				container.addView(view);
			}

			// The listener gets the back menu as the view to reveal, along with the scroll view,
			// the position and this fragment. It is also stored as the row's tag, so
			// onScrollStopped can switch flipping on or off per row.
			View[] viewToDisplay = new View[1];
			viewToDisplay[0] = menulayout;
			MobileWalletCardFrontOnClickListener cardClickListener = new MobileWalletCardFrontOnClickListener(cardRoot, cardFront, cardBack,
					spacer, viewToDisplay, cardCarouselScrollView, position, getActivity(), this);
			view.setTag(cardClickListener);
			cardFront.setOnClickListener(cardClickListener);
			cardBack.setOnClickListener(cardClickListener);

			if (position == currentCardPosition) {
				cardClickListener.setFlipEnabled(true);
			}

			// register the card front long press listener
			cardFront.setOnLongClickListener(new MobileWalletCopyCardNumberOnClickListener(cardNumberFront, getActivity()));

			// click the hide card
			hideCardTextView.setOnClickListener(new MobileWalletHideCardOnClickListener(cardCarouselLinearLayout, view, position,
					shownCards, completeCards, getActivity(), cardCarouselScrollView));

			// click the send money button
			sendMoneyTextView.setOnClickListener(new MobileWalletSendMoneyOnClickListener(getActivity(), card.getAccountNumber()));

			// These handlers capture position and read shownCardList when clicked, so the rows
			// must stay in step with that list.
			addSecurityCodeTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchAddSecurityCodeActivity(position);
				}
			});

			// Clears the in-memory code first so the refresh in deleteSecurityCode shows the add
			// option.
			deleteSecurityCodeTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shownCardList.get(position).setSecurityCode(null);
					deleteSecurityCode(shownCardList.get(position));
				}
			});

			showSecurityCodeTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					displayPasswordPrompt();
				}
			});

		} else {
			view = null;
		}

		return view;
	}

	/**
	 * The outer padding that centres a 300dp card: (screenWidth - 300dp) / 2. For example, a
	 * 1080px screen at density 3 gives (1080 - 900) / 2 = 90px. It is negative when the screen is
	 * narrower than 300dp.
	 */
	private int getLeftmostAndRightmostPadding() {
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		return (width - MobileWalletCardUtil.dpToPx(getActivity(), 300)) / 2;
	}

	/**
	 * Any orientation other than portrait, including undefined, takes the landscape layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		currentOrientation = newConfig.orientation;
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			switchToPortrait();
		} else {
			switchToLandscape();
		}
	}

	/**
	 * Shows the spinner and asks the wallet service, operation version 1, for accounts with credit
	 * or debit cards. It expects an array of card containers, and the reply comes back to this
	 * fragment as delegate.
	 */
	private void retrieveCardData() {
		progressBar.setVisibility(View.VISIBLE);

		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/wallet/asi/WalletAdaptiveService");
		request.setOperationName("retrieveAccountsWithCardsByType");
		request.setOperationVersion("1");
		MobileWalletRetrieveAccountsWithCardsByTypeRequestDO requestDO = new MobileWalletRetrieveAccountsWithCardsByTypeRequestDO();
		String[] cardTypes = new String[] {"CREDIT_CARD", "DEBIT_CARD"};
		requestDO.setCardTypes(cardTypes);
		request.setRequestParameter("retrieveAccountsWithCardsByTypeRequest", requestDO);
		request.setResponseObjectType(MobileWalletCardContainerDO[].class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}

	/**
	 * Resets the codes and the session to logged out with the counter disabled, so any call locks
	 * the codes. It then copies the member number into the application session if that one is
	 * empty, and loads the member's codes from the local store. The member is looked up by the
	 * hashed number; if no member entry exists, the map stays empty.
	 */
	private void setSecurityCodeData(String memberNumber) {
		if (securityCodes == null) {
			securityCodes = new HashMap<String, MobileWalletCardEntryDO>();
		}

		if (session == null) {
			session = new MobileWalletSessionDO();
		}

		securityCodes.clear();
		session.setIsLoggedIn(false);
		session.setKey(null);
		session.setIV(null);
		session.setCounter(MobileWalletSessionDO.DISABLE_COUNTER);

		// Set the memberNumber in application session if needed
		if (TextUtils.isEmpty(ApplicationSession.getInstance().getUsaaNumber())) {
			ApplicationSession.getInstance().setUsaaNumber(memberNumber);
		}

		MobileWalletCardEntryDO cardEntry;
		MobileWalletSecurityCodeDataSource dataSource = new MobileWalletSecurityCodeDataSource(getActivity());
		dataSource.open();
		MobileWalletMemberEntryDO memberEntry = dataSource.getMemberEntry(EncryptionUtil.getHashedValue(memberNumber));
		if ((memberEntry != null) && (memberEntry.getId() != null)) {
			List<MobileWalletCardEntryDO> cardEntries = dataSource.getCodeEntriesForMember(memberEntry.getId());
			Iterator<MobileWalletCardEntryDO> iterator = cardEntries.iterator();
			while (iterator.hasNext()) {
				cardEntry = iterator.next();
				securityCodes.put(cardEntry.getCardId(), cardEntry);
			}
		}
		dataSource.close();
	}

	/**
	 * Appends every card that is not hidden to shownCardList, so every caller here supplies a new
	 * or cleared list first. Matching stored codes are copied onto cards, hidden ones included; a
	 * card with no match keeps whatever code it already had.
	 */
	private void addSecurityCodesToCards() {
		MobileWalletCardCarouselDO card;
		Iterator<MobileWalletCardCarouselDO> iter = completeCardList.iterator();
		while (iter.hasNext()) {
			card = iter.next();
			if (!securityCodes.isEmpty()) {
				String cardId = MobileWalletCardUtil.getCardIdForSecurityCode(card);
				if (securityCodes.containsKey(cardId)) {
					card.setSecurityCode(securityCodes.get(cardId).getSecurityCode());
				}
			}

			// Do not add card if it is not being shown.
			if (!card.isHideCard()) {
				shownCardList.add(card);
			}
		}
	}

	/**
	 * Ignored once detached. The member-number reply continues the display path with the resolved
	 * number. A card reply that is neither null nor FAILURE replaces both lists; a null reply or a
	 * failure changes nothing, and the spinner stays.
	 */
	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		if (getActivity() == null) {
			return;
		}
		if ("findSecuredAnswer".equals(request.getOperationName())) {
			memberNumber = UsaaNumberRequestHelper.parseUsaaNumberServiceResponse((USAANumberResponseDO) response.getResponseObject());
			setSecurityCodeData(memberNumber);
			addSecurityCodesToCards();
			displayCards(mInflater);

			// Hide the progress bar.
			progressBar.setVisibility(View.GONE);
		} else if ((response != null) && (response.getReturnCode() != USAAServiceResponse.FAILURE)) {
			MobileWalletCardContainerDO[] cardContainers = (MobileWalletCardContainerDO[]) response.getResponseObject();
			completeCardList = MobileWalletCardUtil.map(cardContainers);
			shownCardList = new ArrayList<MobileWalletCardCarouselDO>();
			// An empty or missing array only hides the spinner, with no rows drawn. A first
			// container without a member number triggers a second request, whose reply comes back
			// to this method.
			if (cardContainers != null && cardContainers.length > 0) {
				if (!TextUtils.isEmpty(cardContainers[0].getMemberNumber())) {
					memberNumber = cardContainers[0].getMemberNumber();
					setSecurityCodeData(memberNumber);
					addSecurityCodesToCards();
					displayCards(mInflater);

					// Hide the progress bar.
					progressBar.setVisibility(View.GONE);
				} else {
					// Make a call to the usaaNumberServices since we don't have
					// it in card object response.
					ClientServicesInvoker.getInstance().processRequestAsynchronously(UsaaNumberRequestHelper.getUsaaNumberRequest(), this);
				}
			} else {
				progressBar.setVisibility(View.GONE);
			}
			// The first non-empty display message is shown and the reply is logged with its
			// timestamp, even while the second request is still pending.
			if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0 &&
					!TextUtils.isEmpty(response.getDisplayMessages()[0].getMsgText())) {
				DialogHelper.showAlertDialog(getActivity(), "Alert", response.getDisplayMessages()[0].getMsgText(), 0);
			}

			MobileWalletLoggingUtility logger = new MobileWalletLoggingUtility("UsaaWalletRetrieveCardsEvent");
			logger.logEvent("operationType", "retrieveAccountsWithCardsByType",
					String.valueOf(response.getResponseTS()), null);
		}
	}

	@Override
	public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
		Logger.v("onErrorResponse");
		progressBar.setVisibility(View.GONE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		Logger.i("OnActivityResult called in MobileWalletCardCarouselFragment...");
		cardCarouselScrollView.setEnableScrolling(true);
		if (data != null && data.hasExtra("session")) {
			session = (MobileWalletSessionDO) data.getParcelableExtra("session");
			if (session.getCounter() != MobileWalletSessionDO.DISABLE_COUNTER){
				session.setCounter(MobileWalletSessionDO.RESET_COUNTER);
			}
		}

		if (requestCode == 3 ||
						requestCode == MobileWalletPasswordPromptDialogFragment.LOGINREQUEST) {
			if (data != null && data.hasExtra("completeCardList")) {
				shownCardList = new ArrayList<MobileWalletCardCarouselDO>();
				completeCardList = data.getParcelableArrayListExtra("completeCardList");
				Iterator<MobileWalletCardCarouselDO> iter = completeCardList.iterator();
				MobileWalletCardCarouselDO card;
				while (iter.hasNext()) {
					card = iter.next();
					if (!card.isHideCard()) {
						shownCardList.add(card);
					}
				}
				updateSecurityCodesOnCards();
			}
		}
		else {
			if (data != null && data.hasExtra("completeCardList")) {
				shownCardList = new ArrayList<MobileWalletCardCarouselDO>();
				completeCardList = data.getParcelableArrayListExtra("completeCardList");
				Iterator<MobileWalletCardCarouselDO> iter = completeCardList.iterator();
				MobileWalletCardCarouselDO card;
				while (iter.hasNext()) {
					card = iter.next();
					if (!card.isHideCard()) {
						shownCardList.add(card);
					}
				}
				displayCards(mInflater);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Pairs child i with shownCardList[i] and sets every code view explicitly for the three
	 * states, then refreshes the back descriptions and redraws. The list must have at least as
	 * many entries as there are rows.
	 */
	public void updateSecurityCodesOnCards() {
		if(cardCarouselLinearLayout != null) {
			for (int i = 0; i < cardCarouselLinearLayout.getChildCount(); i++) {
				LinearLayout cardItem = (LinearLayout)cardCarouselLinearLayout.getChildAt(i);
				MobileWalletCardCarouselDO card = null;
				if (shownCardList != null && shownCardList.get(i) != null) {
					card = shownCardList.get(i);
				}

				RelativeLayout cardBack = (RelativeLayout) cardItem.findViewById(R.id.cardBack);
				TextView securityCodeCreditTextView = (TextView)cardItem.findViewById(R.id.securityCodeCreditTextView);
				TextView securityCodeDebitTextView = (TextView)cardItem.findViewById(R.id.securityCodeDebitAccountTextView);
				TextView securityCodeLabelDebitTextView = (TextView)cardItem.findViewById(R.id.securityCodeLabelDebitAccountTextView);
				TextView securityCodeLabelCreditTextView = (TextView)cardItem.findViewById(R.id.securityCodeLabelCreditTextView);
				LinearLayout showCVVLayout = (LinearLayout)cardItem.findViewById(R.id.showCVVLayout);
				LinearLayout deleteCVVLayout = (LinearLayout)cardItem.findViewById(R.id.deleteCVVLayout);
				LinearLayout addCVVLayout = (LinearLayout)cardItem.findViewById(R.id.addCVVLayout);
				LinearLayout debitCardLayout = (LinearLayout)cardItem.findViewById(R.id.cardBackContentDebit);
				LinearLayout creditCardLayout = (LinearLayout)cardItem.findViewById(R.id.cardBackContentCredit);

				if ((card.getCardType() == 0 ||
						  card.getCardType() == 1)
							&& !card.isCardlessAccount()) {
					if ((card.getSecurityCode() != null) && session.getIsLoggedIn()) {
						addCVVLayout.setVisibility(View.GONE);
						deleteCVVLayout.setVisibility(View.VISIBLE);
						showCVVLayout.setVisibility(View.GONE);

						securityCodeCreditTextView.setText(card.getSecurityCode());
						securityCodeDebitTextView.setText(card.getSecurityCode());
						securityCodeCreditTextView.setVisibility(View.VISIBLE);
						securityCodeDebitTextView.setVisibility(View.VISIBLE);
						securityCodeLabelCreditTextView.setVisibility(View.VISIBLE);
						securityCodeLabelDebitTextView.setVisibility(View.VISIBLE);
					} else if ((card.getSecurityCode() != null) && !session.getIsLoggedIn()) {
						addCVVLayout.setVisibility(View.GONE);
						deleteCVVLayout.setVisibility(View.GONE);
						showCVVLayout.setVisibility(View.VISIBLE);

						securityCodeCreditTextView.setVisibility(View.INVISIBLE);
						securityCodeDebitTextView.setVisibility(View.INVISIBLE);
						securityCodeLabelCreditTextView.setVisibility(View.INVISIBLE);
						securityCodeLabelDebitTextView.setVisibility(View.INVISIBLE);
					} else if (card.getSecurityCode() == null) {
						addCVVLayout.setVisibility(View.VISIBLE);
						deleteCVVLayout.setVisibility(View.GONE);
						showCVVLayout.setVisibility(View.GONE);

						securityCodeCreditTextView.setVisibility(View.INVISIBLE);
						securityCodeDebitTextView.setVisibility(View.INVISIBLE);
						securityCodeLabelCreditTextView.setVisibility(View.INVISIBLE);
						securityCodeLabelDebitTextView.setVisibility(View.INVISIBLE);
					}
				} else {
					addCVVLayout.setVisibility(View.GONE);
					deleteCVVLayout.setVisibility(View.GONE);

					showCVVLayout.setVisibility(View.GONE);
					securityCodeLabelDebitTextView.setVisibility(View.INVISIBLE);
					securityCodeDebitTextView.setVisibility(View.INVISIBLE);
				}
				debitCardLayout.setContentDescription(getDescriptionForBackOfCard(card));
				creditCardLayout.setContentDescription(getDescriptionForBackOfCard(card));
				cardBack.invalidate();
				cardItem.invalidate();
			}
			cardCarouselLinearLayout.invalidate();
		}
	}

	/**
	 * State 3 empties both lists and the codes, sets the shared session to null and finishes the
	 * host activity; setSecurityCodeData creates a new session if it runs later.
	 */
	@Override
	public void onSessionStateChange(int fromState, int toState, long timeStateChanged) {
		if (3 == toState) {

			if (shownCardList != null && !shownCardList.isEmpty()) {
				shownCardList.clear();
			}

			if (completeCardList != null && !completeCardList.isEmpty()) {
				completeCardList.clear();
			}

			if (securityCodes != null && !securityCodes.isEmpty()) {
				securityCodes.clear();
			}

			if (session != null) {
				session = null;
			}

			// Close wallet for this session state
			getActivity().finish();
		}
	}

	/**
	 * The findItem check stops repeated prepare calls from adding the three items again; selecting
	 * them is handled elsewhere.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (menu.findItem(R.id.mobile_wallet_menu_transaction_history) == null) {
			menu.add(0, R.id.mobile_wallet_menu_transaction_history, 0, R.string.transaction_history);
			menu.add(0, R.id.mobile_wallet_menu_zelle_faq, 0, R.string.zelle_faq);
			menu.add(0, R.id.mobile_wallet_menu_learn_more, 0, R.string.learn_more);
		}
	}

	public void launchTransactions(){
		Intent intent = new Intent(BaseApplicationSession.getInstance(), P2PTransactionsHistoryActivity.class);
		getActivity().startActivity(intent);
	}

	/**
	 * Opens WebActivity with the FAQ title and URL taken from string resources.
	 */
	public void launchFaq() {
		Intent intent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
		intent.putExtra("title", getString(R.string.mobile_wallet_zelle_faq_title));
		intent.putExtra("Url", getString(R.string.mobile_wallet_zelle_faq_url));
		startActivity(intent);
	}

	/**
	 * Concatenates name, logo text, number, ". ", name on card, the optional expiry and the press
	 * hint. Type 2 drops the name on card, type 3 drops it and the logo text, and cardless
	 * accounts drop the number.
	 */
	private String getDescriptionForFrontOfCard(MobileWalletCardCarouselDO card, String cardLogo) {
		String cardName = getString(R.string.mobile_wallet_card_display_name, card.getCardDisplayName());
		String nameOnCard = card.getNameOnCard();
		String cardNumber = card.getCardNumber();
		switch(card.getCardType()) {
			case 2:
				nameOnCard = "";
				break;
			case 3:
				nameOnCard = "";
				cardLogo = "";
				break;
		}

		if(card.isCardlessAccount()) {
			cardNumber = "";
		}

		String description;
		if (!TextUtils.isEmpty(card.getExpirationDate())) {
			String expirationDate = getString(R.string.mobile_wallet_exp_date, card.getExpirationDate());
			description = cardName + cardLogo
					+ cardNumber + ". " + nameOnCard
					+ expirationDate + getString(R.string.mobile_wallet_press_to_see_details);
		}
		else {
			description = cardName + cardLogo
					+ cardNumber + ". " + nameOnCard +
					getString(R.string.mobile_wallet_press_to_see_details);
		}
		return description;
	}

	/**
	 * Type 0 reads balance and credit line, type 2 a payoff amount, and other types a balance with
	 * account and routing numbers. The code is appended only when non-empty and logged in, so this
	 * description never includes it while locked.
	 */
	private String getDescriptionForBackOfCard(MobileWalletCardCarouselDO card) {
		String cardName = getString(R.string.mobile_wallet_card_name, card.getCardDisplayName());
		String secondRow = "";
		String securityCode = "";
		String balance;

		switch(card.getCardType()) {
			case 0:
				balance = getString(R.string.mobile_wallet_current_balance, card.getCurrentBalance());
				secondRow = getString(R.string.mobile_wallet_accessible_credit,
						card.getCreditLimit(), card.getAvailableCredit());
				break;
			case 2:
				balance = getString(R.string.mobile_wallet_payoff_amount, card.getCurrentBalance());
				break;
			default:
				balance = getString(R.string.mobile_wallet_accessible_balance, card.getCurrentBalance());
				secondRow = getString(R.string.mobile_wallet_account_and_routing_numbers,
						card.getAccountNumber(), card.getRoutingNumber());
				break;
		}

		if (!TextUtils.isEmpty(card.getSecurityCode()) && session.getIsLoggedIn()) {
			securityCode = ". Security Code: " + card.getSecurityCode();
		}

		return cardName + balance + secondRow + securityCode
				+ getString(R.string.mobile_wallet_press_to_see_front_of_card);
	}
}
