package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.callenix.mobile.android.app.core.webview.WebPopupActivity;
import com.callenix.mobile.android.app.corp.wallet.MobileWalletServiceHandler;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletMemberCardDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.inf.accessibility.AccessibilityCompatibility;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.notification.utils.NotificationHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.SizeUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;
import com.callenix.mobile.android.inf.utils.VolleySingleton;
import com.callenix.mobile.android.usaa.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MobileWalletOfferDetailFragment extends Fragment implements
		MobileWalletServiceHandler.DetailServiceHandlerCallbackInterface {

	private MobileWalletServiceHandler serviceHandler;
	private OfferDetailsCallbackInterface callbackListener;

	private LayoutInflater viewInflater;
	private ViewGroup viewGroupContainer;
	private View viewHolder;

	private MobileWalletOfferResponseDO offer;
	private ArrayList<MobileWalletMemberCardDO> cardList;
	private boolean showHeaderInEntryAnimation;

	// Global view references
	private TextView expDateTextView;
	private TextView categoryTextView;
	private TextView textBullet2;
	private TextView textField2;
	private TextView textBullet3;
	private LinearLayout firstTextElement;
	private TextView acceptButtonText;
	private ImageView tagIcon;
	private LinearLayout acceptButton;
	private LinearLayout buttonSlideContainer;
	private LinearLayout linkCompleteBottomSection;
	private FrameLayout allSetFrame;
	private LinearLayout favoriteButton;
	private TextView favoriteButtonText;
	private ImageView inFavoritesHeart;
	private RelativeLayout addToFavoritesHeart;
	private ImageView downArrow;
	private Button shopOnlineButton;
	private TextView allSetText;
	private TextView termsConditionsText;
	private Button notificationsButton;
	private TextView timeOfPurchaseText;
	private TextView howToRedeemText;
	private ScrollView detailFragmentLayout;

	// Container for the linked cards list
	private LinearLayout linkedCardsLayout;

	// Boolean to toggle the rotation of tag icon when accepting the offer
	private boolean cancelTagRotation = false;

	// Boolean to toggle what text and image to show when offer activation
	// finishes
	private boolean saveDidSucceed = false;

	// Counts repeated rotations of the tag icon so the animation can be
	// cancelled once the save has completed.
	private int rotationCount = 0;

	public static MobileWalletOfferDetailFragment newInstance(
			MobileWalletOfferResponseDO offer,
			List<MobileWalletMemberCardDO> cardList,
			boolean showHeaderInEntryAnimation) {
		MobileWalletOfferDetailFragment detailFragment = new MobileWalletOfferDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("offer", offer);
		// cardList must be an ArrayList or null. Any other List type makes this cast throw
		// ClassCastException.
		args.putParcelableArrayList("cardList", (ArrayList<? extends Parcelable>) cardList);
		args.putBoolean("showHeader", showHeaderInEntryAnimation);
		detailFragment.setArguments(args);
		return detailFragment;
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

		Animation anim;
		final View topSection = getView().findViewById(R.id.relativeTopSection);

		// Set correct animations based on direction of transition
		if (enter) {
			// Animate expanding the view

			anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.anim_offerdetail_scale_up);
			anim.setInterpolator(null);
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Runs when the scale-up ends. The header is shown, and the category and
					// expiry texts, set to alpha 0 during the build, fade in after 200 ms. Only
					// then is the activity told the detail view is ready.
					if (topSection != null) {
						// Do everything in here that we need to do when
						// animation ends
						topSection.setVisibility(View.VISIBLE);
						categoryTextView.animate().alpha(100).setDuration(1000)
								.setStartDelay(200).setListener(null);
						expDateTextView.animate().alpha(100).setDuration(1000)
								.setStartDelay(200).setListener(null);
						// Signal done with animation
						callbackListener.hideBehindViews();
						callbackListener.detailViewAnimationFinished();
					}
				}
			});
		} else {
			// Hide topSection when we are exiting the fragment
			if (!showHeaderInEntryAnimation) {
				if (topSection != null) {
					topSection.setVisibility(View.INVISIBLE);
				}
			}
			anim = AnimationUtils.loadAnimation(getActivity(),
					R.anim.anim_offerdetail_scale_down);
			anim.setAnimationListener(null);
			anim.setInterpolator(null);
		}
		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Save arguments so that they can be used anywhere in fragment
		viewInflater = inflater;
		viewGroupContainer = container;
		// Cleared so a view from an earlier onCreateView is never returned. buildMainDetailView
		// must assign it in both branches.
		viewHolder = null;
		// Get arguments passed into Fragment
		offer = getArguments().getParcelable("offer");
		cardList = getArguments().getParcelableArrayList("cardList");
		showHeaderInEntryAnimation = getArguments().getBoolean("showHeader");

		// Instantiate service handler
		serviceHandler = new MobileWalletServiceHandler();
		serviceHandler.attachDetail(this);

		// Call helper method to build the Detail view
		buildMainDetailView();

		viewHolder.setFocusable(true);
		viewHolder.requestFocus();

		return viewHolder;
	}

	private void buildMainDetailView() {
		// getVendorNameCode() must not be null. "EDO" selects the featured layout, which keeps its
		// views in fields through setupGlobalViewReferences. The other layout mostly uses locals
		// and leaves those fields unset.
		if (!(offer.getVendorNameCode().equalsIgnoreCase("EDO"))) {
			// Inflate the xml Fragment layout
			this.viewHolder = viewInflater.inflate(
					R.layout.mobilewallet_offerdetail_fragmentlayout,
					viewGroupContainer, false);

			// Set view references to xml objects
			View topSection = viewHolder.findViewById(R.id.relativeTopSection);
			// The header is drawn 5% larger around its pivot, so a section 200 px wide appears 210
			// px wide.
			topSection.setScaleX((float) 1.05);
			topSection.setScaleY((float) 1.05);

			if (!showHeaderInEntryAnimation) {
				topSection.setVisibility(View.INVISIBLE);
			}
			LinearLayout offerBottomBar = (LinearLayout) viewHolder
					.findViewById(R.id.lineartBottomBar);

			// Padding is 25 dp left and right and 5 dp top and bottom, converted to pixels for the
			// screen density.
			offerBottomBar.setPadding(SizeUtils.dpToPx(getActivity(), 25),
					SizeUtils.dpToPx(getActivity(), 5),
					SizeUtils.dpToPx(getActivity(), 25),
					SizeUtils.dpToPx(getActivity(), 5));

			ImageLoader mImageLoader = VolleySingleton.getInstance(
					getActivity()).getImageLoader();

			NetworkImageView brandImageView = (NetworkImageView) viewHolder
					.findViewById(R.id.networkImageLogo);
			// The logo is loaded only for a non-empty URL containing "http:" or "https:";
			// otherwise the image view keeps what the layout gives it. A URL containing
			// "noimage.jpg" is swapped for a fixed placeholder image.
			if (!StringFunctions.isNullOrEmpty(offer.getBigLogoUrl())
					&& (offer.getBigLogoUrl().contains("http:") || offer
							.getBigLogoUrl().contains("https:"))) {
				if (offer.getBigLogoUrl().contains("noimage.jpg")) {
					brandImageView
							.setImageUrl(
									"https://content.example/mcontent/static_assets/Media/misc_thumb_mobileOffersLogo_imageNotAvailable.png",
									mImageLoader);
				} else {
					brandImageView.setImageUrl(offer.getBigLogoUrl(),
							mImageLoader);
				}
			}

			// Create and set references to xml views
			TextView offerTextView = (TextView) viewHolder
					.findViewById(R.id.textViewOffer);
			offerTextView.setText(offer.getRebateText());
			TextView offerStoreName = (TextView) viewHolder
					.findViewById(R.id.textViewStore);
			offerStoreName.setText(offer.getMerchantDisplayName());
			categoryTextView = (TextView) viewHolder
					.findViewById(R.id.textViewGeneral);
			// Depending on the type of the offer, set text for the
			// General category textview accordingly.
			if (offer.getUsageType().equalsIgnoreCase("INSTORE")) {
				categoryTextView.setText(getString(R.string.mobilewallet_in_store_only_fragment_trailer_text));
				categoryTextView
						.setContentDescription(getString(R.string.mobilewallet_in_store_only_detail_cd));
			} else if (offer.getUsageType().equalsIgnoreCase("ONLINE")) {
				categoryTextView.setText(getString(R.string.mobilewallet_online_only_fragment_trailer_text));
				categoryTextView
						.setContentDescription(getString(R.string.mobilewallet_online_only_detail_cd));
			} else if (offer.getUsageType().equalsIgnoreCase("BOTH")) {
				categoryTextView.setText(getString(R.string.mobilewallet_in_store_online_fragment_trailer_text));
				categoryTextView
						.setContentDescription(getString(R.string.mobilewallet_in_store_online_detail_cd));
			} else {
				categoryTextView.setText("");
			}

			// Set gravity to left; the text fades in once the animation
			// completes.
			categoryTextView.setGravity(Gravity.LEFT);
			categoryTextView.setAlpha(0);

			expDateTextView = (TextView) viewHolder
					.findViewById(R.id.textViewExpDate);
			expDateTextView.setText(offer.getExpiryDate());
			expDateTextView.setGravity(Gravity.RIGHT);
			expDateTextView.setAlpha(0);

			TextView distanceTextView = (TextView) viewHolder
					.findViewById(R.id.textViewDistance);
			distanceTextView.setText("");
			distanceTextView.setVisibility(View.GONE);

			// Make shop online button clickable
			LinearLayout shopOnlineButton = (LinearLayout) viewHolder
					.findViewById(R.id.buttonShopOnline);

			// Set top text to always display
			TextView specialInstructionsText = (TextView) viewHolder
					.findViewById(R.id.textSpecialInstructions);
			TextView bottomText1 = (TextView) viewHolder
					.findViewById(R.id.textSubtext1);
			TextView offerDetailText = (TextView) viewHolder
					.findViewById(R.id.offerDetailsText);
			TextView callToActionText = (TextView) viewHolder
					.findViewById(R.id.offerDispatchText);
			specialInstructionsText.setText(offer.getSpecialInstructions());
			bottomText1.setText(offer.getLegalFooter());
			offerDetailText.setText(offer.getOfferDetailsStep1());
			callToActionText
					.setText(offer.getOfferDetailsStep3()
							+ getString(R.string.mobilewallet_shop_online_fragment_pointer_label));

			shopOnlineButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// This layout opens the merchant URL in WebPopupActivity with the member-shop
					// web client. The featured layout sends it to the external browser instead.
					Intent intent = new Intent(getActivity(),
							WebPopupActivity.class);
					intent.putExtra("Url", offer.getMerchantUrl());
					intent.putExtra("title",
							getString(R.string.mobilewallet_shop_online_fragment_webClient_Title));
					intent.putExtra("webClientOverride",
							"WebViewClientMemberShop");
					startActivity(intent);
				}
			});

			// Get references to views that we need when footer link is clicked
			favoriteButton = (LinearLayout) viewHolder
					.findViewById(R.id.linearLayoutToggleFavorite);
			favoriteButtonText = (TextView) viewHolder
					.findViewById(R.id.textToggleRemoveFavorite);
			inFavoritesHeart = (ImageView) viewHolder
					.findViewById(R.id.tagInFavoritesHeart);
			addToFavoritesHeart = (RelativeLayout) viewHolder
					.findViewById(R.id.tagAddToFavoritesHeart);

			// Toggle the favorite button if the offer is not saved.
			if (offer.isOfferSaved() == false) {
				toggleFavoriteButton();
			}

			// Call helper method to setup listener for footer button.
			setupFavoriteButtonClickListener();
		} else {
			// Inflate the featured offer details layout
			this.viewHolder = viewInflater.inflate(
					R.layout.mobilewallet_featuredofferdetail_fragmentlayout,
					viewGroupContainer, false);

			ImageLoader mImageLoader = VolleySingleton.getInstance(
					getActivity()).getImageLoader();

			// Must run before any field view below is used, because the rest of this branch relies
			// on those fields.
			this.setupGlobalViewReferences();

			View topSection = viewHolder.findViewById(R.id.relativeTopSection);
			NetworkImageView brandImageView = (NetworkImageView) viewHolder
					.findViewById(R.id.networkImageLogo);
			TextView offerTextView = (TextView) viewHolder
					.findViewById(R.id.textViewOffer);
			TextView offerStoreName = (TextView) viewHolder
					.findViewById(R.id.textViewStore);
			TextView distanceTextView = (TextView) viewHolder
					.findViewById(R.id.textViewDistance);
			TextView textField1 = (TextView) viewHolder
					.findViewById(R.id.textField1);
			TextView textField3 = (TextView) viewHolder
					.findViewById(R.id.textField3);
			TextView legalText = (TextView) viewHolder
					.findViewById(R.id.legalText);
			TextView legalText2 = (TextView) viewHolder
					.findViewById(R.id.legalText2);
			TextView linkedText = (TextView) viewHolder
					.findViewById(R.id.linkedHeader);
			LinearLayout offerBottomBar = (LinearLayout) viewHolder
					.findViewById(R.id.lineartBottomBar);
			LinearLayout featuredIndicator = (LinearLayout) viewHolder
					.findViewById(R.id.featuredIndicatorLayout);
			LinearLayout acceptedIndicator = (LinearLayout) viewHolder
					.findViewById(R.id.acceptedIndicatorLayout);

			topSection.setScaleX((float) 1.05);
			topSection.setScaleY((float) 1.05);

			if (!showHeaderInEntryAnimation) {
				topSection.setVisibility(View.INVISIBLE);
			}

			offerBottomBar.setPadding(SizeUtils.dpToPx(getActivity(), 25),
					SizeUtils.dpToPx(getActivity(), 5),
					SizeUtils.dpToPx(getActivity(), 25),
					SizeUtils.dpToPx(getActivity(), 5));
			if (!StringFunctions.isNullOrEmpty(offer.getBigLogoUrl())
					&& (offer.getBigLogoUrl().contains("http:") || offer
							.getBigLogoUrl().contains("https:"))) {
				if (offer.getBigLogoUrl().contains("noimage.jpg")) {
					brandImageView
							.setImageUrl(
									"https://content.example/mcontent/static_assets/Media/misc_thumb_mobileOffersLogo_imageNotAvailable.png",
									mImageLoader);
				} else {
					brandImageView.setImageUrl(offer.getBigLogoUrl(),
							mImageLoader);
				}
			}
			offerTextView.setText(offer.getRebateText());
			offerStoreName.setText(offer.getMerchantDisplayName());

			// Fill textViews with appropriate text content
			textField1.setText(offer.getOfferDetailsStep1()
					+ getResources().getString(R.string.mobileapp_shared_period));
			textField2.setText(offer.getLongDescription());
			textField3.setText(offer.getOfferDetailsStep3());

			// Fill the legal text views.
			if (!StringFunctions.isNullOrEmpty(offer.getLegalFooter())) {
				linkedText.setText(getResources().getString(
						R.string.featured_offer_footnote)
						+ getResources().getString(
								R.string.mobileapp_shared_period));
				legalText.setText(getResources().getString(
						R.string.mobileapp_shared_period)
						+ offer.getLegalFooter());
			}
			if (!StringFunctions.isNullOrEmpty(offer.getSpecialInstructions())) {
				legalText2.setText(getResources().getString(
						R.string.singaporesfc_url_space)
						+ offer.getSpecialInstructions());
			}

			timeOfPurchaseText.setText(offer.getCaveat());
			// Fill the expiry date
			expDateTextView.setGravity(Gravity.RIGHT);
			expDateTextView.setAlpha(0);

			String desiredDate;
			// A value of 999 keeps the raw expiry string, and 2 and 1 use fixed strings. Any other
			// value is parsed as MM/dd/yyyy and shown as MMM dd, with the month name in the
			// default locale. A string that does not parse falls back to the raw value.
			if (offer.getDaysLeft() == 999) {
				desiredDate = offer.getExpiryDate();
			} else if (offer.getDaysLeft() == 2) {
				desiredDate = getString(R.string.dayafterdayaftertomorrow);
			} else if (offer.getDaysLeft() == 1) {
				desiredDate = getString(R.string.dayaftertomorrow);
			} else {
				SimpleDateFormat currentDateFormat = new SimpleDateFormat(
						"MM/dd/yyyy");
				try {
					Date currentDate = currentDateFormat.parse(offer
							.getExpiryDate());
					SimpleDateFormat desiredDateFormat = new SimpleDateFormat(
							"MMM dd");
					desiredDate = desiredDateFormat.format(currentDate);
				} catch (ParseException e) {
					desiredDate = offer.getExpiryDate();
				}
			}

			// Format the Expiry Date text differently if expiry date is already
			// provided.
			if (offer.getDaysLeft() == 999) {
				expDateTextView.setText(desiredDate);
				expDateTextView.setContentDescription(desiredDate + ". ");
			} else {
				expDateTextView.setText(String.format(
						getString(R.string.expiration_date), desiredDate));
				expDateTextView
						.setContentDescription(String
								.format(getString(R.string.expiration_date_cd),
										desiredDate));
			}

			// A null status makes the activity close the wallet, but the build still runs to its
			// end. The later "ASSIGNED" check puts the constant first so it tolerates null.
			if (offer.getStatus() != null) {
				// An already accepted offer goes straight to the post-activation layout, with no
				// slide animation.
				if (offer.getStatus().equalsIgnoreCase("ASSIGNED")) {
					// Hide the first line of text
					hideFirstInstructionText();
					// Hide the accept button view
					acceptButton.setVisibility(View.GONE);
					// Show the post-activation buttons
					howToRedeemText.setVisibility(View.INVISIBLE);
					buttonSlideContainer.setVisibility(View.VISIBLE);
					linkCompleteBottomSection.setVisibility(View.VISIBLE);
				} else {
					// Make the accept button view visible
					acceptButton.setVisibility(View.VISIBLE);
					// Hide the post-activation buttons
					buttonSlideContainer.setVisibility(View.GONE);
					linkCompleteBottomSection.setVisibility(View.GONE);
				}
			} else {
				Logger.eml("Mobile Wallet - Offer Status is null");
				// callbackListener is set in onAttach, which runs before onCreateView.
				this.callbackListener.closeWalletDueToError();
			}

			if (offer.isFeatured()) {
				featuredIndicator.setVisibility(View.VISIBLE);
			} else {
				featuredIndicator.setVisibility(View.GONE);
			}

			if ("ASSIGNED".equalsIgnoreCase(offer.getStatus())) {
				// Set the icon indicating that the user has accepted the offer
				acceptedIndicator.setVisibility(View.VISIBLE);
			} else {
				acceptedIndicator.setVisibility(View.GONE);
			}

			// Toggle the favorite button display based on the favorite status
			if (offer.isOfferSaved() == false) {
				toggleFavoriteButton();
			}

			// Offers that are not in-store only show the shop-online button and its message.
			// In-store only offers show the all-set text instead.
			if (offer.getUsageType().equalsIgnoreCase("INSTORE")) {
				shopOnlineButton.setVisibility(View.GONE);
				allSetText.setVisibility(View.VISIBLE);
				// Hide shop online message
				legalText2.setVisibility(View.GONE);
			} else {
				shopOnlineButton.setVisibility(View.VISIBLE);
				allSetText.setVisibility(View.GONE);
				// Show shop online message
				legalText2.setVisibility(View.VISIBLE);
			}

			// Depending on the type of the offer, set text for the
			// General category textview accordingly.
			if (offer.getUsageType().equalsIgnoreCase("INSTORE")) {
				categoryTextView.setText(getString(R.string.mobilewallet_in_store_only_fragment_trailer_text));
				categoryTextView
						.setContentDescription(getString(R.string.mobilewallet_in_store_only_detail_cd));
			} else if (offer.getUsageType().equalsIgnoreCase("ONLINE")) {
				categoryTextView.setText(getString(R.string.mobilewallet_online_only_fragment_trailer_text));
				categoryTextView
						.setContentDescription(getString(R.string.mobilewallet_online_only_detail_cd));
			} else if (offer.getUsageType().equalsIgnoreCase("BOTH")) {
				categoryTextView.setText(getString(R.string.mobilewallet_in_store_online_fragment_trailer_text));
				categoryTextView
						.setContentDescription(getString(R.string.mobilewallet_in_store_online_detail_cd));
			} else {
				categoryTextView.setText("");
			}

			// Set gravity to left; the text fades in once the animation
			// completes.
			categoryTextView.setGravity(Gravity.LEFT);
			categoryTextView.setAlpha(0);

			// Distance is not shown for this offer type.
			distanceTextView.setVisibility(View.GONE);

			// Set the color of expDateTextView
			if (offer.willExpire()) {
				// Offers flagged by willExpire() get red expiry text; the rest use mid gray.
				expDateTextView.setTextColor(getActivity().getResources()
						.getColor(R.color.darker_red));
			} else {
				expDateTextView.setTextColor(Color.parseColor("#808080"));
			}

			this.setupLinkedCards();
			this.setupActivateClickListener();
			this.setupFavoriteButtonClickListener();
			this.setupNotificationsButtonClickListener();
			this.setupShopOnlineClickListener();
			this.setupTermsConditionsClickListener();
		}
	}

	private void setupGlobalViewReferences() {
		expDateTextView = (TextView) viewHolder
				.findViewById(R.id.textViewExpDate);
		categoryTextView = (TextView) viewHolder
				.findViewById(R.id.textViewGeneral);
		firstTextElement = (LinearLayout) viewHolder
				.findViewById(R.id.layoutFirstText);
		textBullet2 = (TextView) viewHolder.findViewById(R.id.textField1Bullet);
		textField2 = (TextView) viewHolder.findViewById(R.id.textField2);
		textBullet3 = (TextView) viewHolder.findViewById(R.id.textField2Bullet);
		tagIcon = (ImageView) viewHolder.findViewById(R.id.imageAcceptTag);
		acceptButtonText = (TextView) viewHolder.findViewById(R.id.textAccept);
		acceptButton = (LinearLayout) viewHolder
				.findViewById(R.id.buttonAcceptOffer);
		buttonSlideContainer = (LinearLayout) viewHolder
				.findViewById(R.id.ButtonSlideContainer);
		linkCompleteBottomSection = (LinearLayout) viewHolder
				.findViewById(R.id.linearLayoutLinkCompleteBottomBar);
		allSetFrame = (FrameLayout) viewHolder
				.findViewById(R.id.frameAllSetContainer);
		favoriteButton = (LinearLayout) viewHolder
				.findViewById(R.id.linearLayoutToggleFavorite);
		favoriteButtonText = (TextView) viewHolder
				.findViewById(R.id.textToggleRemoveFavorite);
		inFavoritesHeart = (ImageView) viewHolder
				.findViewById(R.id.tagInFavoritesHeart);
		addToFavoritesHeart = (RelativeLayout) viewHolder
				.findViewById(R.id.tagAddToFavoritesHeart);
		downArrow = (ImageView) viewHolder.findViewById(R.id.downArrow);
		shopOnlineButton = (Button) viewHolder
				.findViewById(R.id.buttonShopOnline);
		allSetText = (TextView) viewHolder.findViewById(R.id.textAllSet);
		notificationsButton = (Button) viewHolder
				.findViewById(R.id.buttonNotifications);
		termsConditionsText = (TextView) viewHolder
				.findViewById(R.id.footer_link1_text);
		timeOfPurchaseText = (TextView) viewHolder
				.findViewById(R.id.textSubtext2);
		linkedCardsLayout = (LinearLayout) viewHolder
				.findViewById(R.id.linkedCardsList);
		howToRedeemText = (TextView) viewHolder.findViewById(R.id.textRedeem);
		detailFragmentLayout = (ScrollView) viewHolder
				.findViewById(R.id.relativeWholeLayout);
	}

	private void setupShopOnlineClickListener() {
		shopOnlineButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Built on the application session context. The merchant URL becomes the intent
				// data for LaunchExternalBrowserActivity.
				Intent i = new Intent(
						BaseApplicationSession.getInstance(),
						LaunchExternalBrowserActivity.class);
				// set the data
				Uri data = Uri.parse(offer.getMerchantUrl());
				i.setData(data);
				startActivity(i);
			}
		});
	}

	private void setupLinkedCards() {
		if (cardList != null) {
			// Populate linkedCardsList with linked cards returned by service
			// call.
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// Views are inserted at index i so the on-screen order follows cardList. Each row
			// shows "*" plus the card extension. A null cardList leaves the list empty.
			for (int i = 0; i < cardList.size(); i++) {
				// Inflate the child view, add it to the list layout
				View view = (FrameLayout) inflater.inflate(
						R.layout.mobilewallet_list_memberCardDetail,
						null);

				TextView cardText = (TextView) view
						.findViewById(R.id.textView_cardNum);
				cardText.setText("*" + cardList.get(i).getCardExtension());
				cardText.setContentDescription(String.format(
						getString(R.string.cardEnding_cd),
						cardList.get(i).getCardExtension()));

				linkedCardsLayout.addView(view, i);

			}
		}
	}

	private void setupActivateClickListener() {
		acceptButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callbackListener.toggleActivationIsProcessing();

				// Need to set object to service handler to send info to
				// server.
				offer.setOfferSaved(true);
				serviceHandler.saveMerchantOffer(offer);
				cancelTagRotation = false;
				rotationCount = 0;
				rotateTagIcon(v);
				acceptButtonText
						.setText(getString(R.string.mobilewallet_offer_accepting_status));
				acceptButton.setBackgroundColor(0xff436378);
				// Disabled so the accept cannot be sent twice; saveOfferComplete enables it again.
				acceptButton.setEnabled(false);
			}
		});
	}

	private void setupFavoriteButtonClickListener() {
		// Wire show/hide favorite button
		favoriteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (offer.isOfferSaved()) {

					// Create dialog to notify user of action to be taken.
					DialogHelper.confirmActionDialog(
							getActivity(),
							getResources().getString(
									R.string.mobilewallet_favorite_removal_dialog_title),
							getResources().getString(
									R.string.mobilewallet_favorite_removal_dialog_message),
							getResources().getString(
									R.string.mobilewallet_favorite_dialog_cancel_text),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Close dialog
									dialog.dismiss();
								}

							},
							getResources()
									.getString(
											R.string.mobilewallet_favorite_dialog_remove_text),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									// Swap favorite button contents
									toggleFavoriteButtonWithAnimation();
									// Mark the offer as not saved.
									offer.setOfferSaved(false);
									// Save the offer
									serviceHandler.saveMerchantOffer(offer);

									callbackListener
											.toggleActivationIsProcessing();
								}

							}, null);
				} else {
					// Announce that the item has been favorited by AT
					AccessibilityCompatibility.announceForAccessibility(v,
							getResources().getString(
									R.string.offer_detail_favorite_announce));
					// Swap favorite button contents
					toggleFavoriteButtonWithAnimation();
					// Need to set object to service handler to
					// send info to server.
					offer.setOfferSaved(true);
					serviceHandler.saveMerchantOffer(offer);
					callbackListener.toggleActivationIsProcessing();
				}

			}

		});
	}

	/**
	 * The favorite state on screen is kept only in the button text, so every call flips it and the
	 * check decides which way. Two calls leave it as it was.
	 */
	private void toggleFavoriteButton() {
		if (((String) favoriteButtonText.getText())
				.equalsIgnoreCase(getString(R.string.mobilewallet_offer_add_to_favorites))) {
			favoriteButtonText.setText(getResources().getString(
					R.string.mobilewallet_mark_as_favorite));
			favoriteButtonText
					.setContentDescription(getString(R.string.mobilewallet_offer_texttoggled_string_done_cd));

			// Show the favorites heart
			inFavoritesHeart.setVisibility(View.VISIBLE);
			addToFavoritesHeart.setVisibility(View.GONE);
		} else {
			favoriteButtonText
					.setText(getString(R.string.mobilewallet_offer_add_to_favorites));
			favoriteButtonText
					.setContentDescription(getString(R.string.mobilewallet_offer_texttoggled_string_cd));

			// Show the add-to-favorites heart
			inFavoritesHeart.setVisibility(View.GONE);
			addToFavoritesHeart.setVisibility(View.VISIBLE);
		}
	}

	private void toggleFavoriteButtonWithAnimation() {
		// Assume we are adding to Favorites. If we are actually removing, make
		// sure to set boolean to false in
		// the change to toggle the favorite/addToFavorite hearts.
		boolean addedToFavorites = true;

		ObjectAnimator scaleUpX;
		ObjectAnimator scaleUpY;

		// Toggle the text of the favorite button textView and set the animation
		// objects accordingly.
		if (favoriteButtonText.getText().toString()
				.equalsIgnoreCase(getString(R.string.mobilewallet_offer_add_to_favorites))) {
			favoriteButton
					.setContentDescription(getString(R.string.mobilewallet_offer_favorite_added_cd));
			favoriteButtonText.setText(getResources().getString(
					R.string.mobilewallet_mark_as_favorite));
			// Scale goes from 1.0 up to 1.3 and back, then a smaller second beat to 1.1, over 1000
			// ms. That is six segments of about 167 ms each before the AccelerateInterpolator
			// bends the timing.
			scaleUpX = ObjectAnimator.ofFloat(addToFavoritesHeart, "scaleX",
					1.0f, 1.1f, 1.2f, 1.3f, 1.0f, 1.1f, 1.0f);
			scaleUpY = ObjectAnimator.ofFloat(addToFavoritesHeart, "scaleY",
					1.0f, 1.1f, 1.2f, 1.3f, 1.0f, 1.1f, 1.0f);
			// The offer is being added to Favorites
			addedToFavorites = true;
		} else {
			favoriteButtonText
					.setText(getString(R.string.mobilewallet_offer_add_to_favorites));
			favoriteButton
					.setContentDescription(getString(R.string.mobilewallet_offer_favorite_removed_cd));
			scaleUpX = ObjectAnimator.ofFloat(inFavoritesHeart, "scaleX", 1.0f,
					1.1f, 1.2f, 1.3f, 1.0f, 1.1f, 1.0f);
			scaleUpY = ObjectAnimator.ofFloat(inFavoritesHeart, "scaleY", 1.0f,
					1.1f, 1.2f, 1.3f, 1.0f, 1.1f, 1.0f);
			// The offer is being removed from Favorites
			addedToFavorites = false;
		}

		// Set duration of both animations
		scaleUpX.setDuration(1000);
		scaleUpY.setDuration(1000);
		scaleUpX.setInterpolator(new AccelerateInterpolator());
		scaleUpY.setInterpolator(new AccelerateInterpolator());

		// Animate scaling of the heart
		final AnimatorSet heartBeat = new AnimatorSet();
		heartBeat.play(scaleUpX).with(scaleUpY);

		// Local copy used to toggle the hearts when the animation ends
		final boolean adding = addedToFavorites;
		heartBeat.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (adding) {
					// Show the favorites heart and hide the add-to-favorites
					// heart.
					inFavoritesHeart.setVisibility(View.VISIBLE);
					addToFavoritesHeart.setVisibility(View.GONE);
				} else {
					inFavoritesHeart.setVisibility(View.GONE);
					addToFavoritesHeart.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});

		heartBeat.start();
	}

	private void rotateTagIcon(final View v) {
		// Rotate tag icon using its rotation property
		float dest = 360; // Determine if we need to rotate clockwise or
							// counter-clockwise
		if (tagIcon.getRotation() == 360) { // If rotation property value is at
											// 360 degrees, set dest to 0 to
											// rotate counter-clockwise.
			dest = 0;
		}
		ObjectAnimator rotation1 = ObjectAnimator.ofFloat(tagIcon, "rotation",
				dest);
		// Allow animation to speed up and then slow down
		rotation1.setInterpolator(new AccelerateDecelerateInterpolator());
		rotation1.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				// Announce to AT that the offer is being accepted
				AccessibilityCompatibility.announceForAccessibility(v,
						getResources().getString(R.string.mobilewallet_offer_accept_activity_cd));
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				rotationCount++;

				// Once the save has completed, stop the repeating rotation
				// after more than 2 repeats.
				if (cancelTagRotation && (rotationCount > 2)) {
					// cancel() makes the animator call onAnimationCancel and then onAnimationEnd,
					// so the result text is set from here. Both counters are reset so the next
					// rotation starts fresh.
					animation.cancel();
					cancelTagRotation = false;
					rotationCount = 0;
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Update the activation button based on the activation success.
				if (isAdded()) {
					// saveDidSucceed is read only when the spin ends, so it must already hold the
					// result passed to saveOfferComplete. The spin is only cancelled after
					// cancelTagRotation is set in that same call.
					if (saveDidSucceed) {
						// Announce to user that offer added
						AccessibilityCompatibility.announceForAccessibility(v,
								getResources().getString(
										R.string.mobilewallet_offer_accepted));

						acceptButtonText
								.setText(getString(R.string.mobilewallet_offer_accepted_status));
						acceptButton.setBackgroundColor(0xff1c5279);
						// Shows the accepted text for 1000 ms before the slide. The fragment may
						// be removed during that wait, hence the second isAdded check.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Confirm that fragment is still added
								if (isAdded()) {
									// Animate button slide out and other
									// happenings in our Detail View
									performActivationCompleteAnimation();
								}
							}
						}, 1000);
					} else {
						acceptButtonText
								.setText(getString(R.string.mobilewallet_offer_errored_status));
						acceptButton.setBackgroundColor(0xff1c5279);
					}
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		rotation1.setDuration(1000);
		rotation1.setRepeatCount(Animation.INFINITE);
		rotation1.start();
	}

	private void performActivationCompleteAnimation() {

		if (favoriteButtonText.getText().toString()
				.equalsIgnoreCase(getString(R.string.mobilewallet_offer_add_to_favorites))) {
			toggleFavoriteButton();
		}

		// Initially position the container one button width to the right, then
		// slide it in while the accept button slides out to the left.
		buttonSlideContainer.setTranslationX(acceptButton.getWidth());
		buttonSlideContainer.setVisibility(View.VISIBLE);
		buttonSlideContainer.animate().translationX(0)
				.setListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						// Translate the acceptButton offscreen
						acceptButton.animate()
								.translationX(-acceptButton.getWidth())
								.setListener(null);
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Hide the button when animation is complete
						acceptButton.setVisibility(View.GONE);
						// The accept button is GONE now. Its translation goes back to 0 so it is
						// not still offscreen if it is shown again.
						acceptButton.setTranslationX(0); // Make sure that the
															// translation is
															// reset
						// Perform a 'token' heart beat on the favorite icon
						final ObjectAnimator scaleUpX = ObjectAnimator
								.ofFloat(inFavoritesHeart, "scaleX", 1.0f, 1.1f,
										1.2f, 1.3f, 1.0f, 1.1f, 1.0f);
						final ObjectAnimator scaleUpY = ObjectAnimator
								.ofFloat(inFavoritesHeart, "scaleY", 1.0f, 1.1f,
										1.2f, 1.3f, 1.0f, 1.1f, 1.0f);
						// Set duration of both animations
						scaleUpX.setDuration(1000);
						scaleUpY.setDuration(1000);
						scaleUpX.setInterpolator(new AccelerateInterpolator());
						scaleUpY.setInterpolator(new AccelerateInterpolator());

						// Animate scaling of the heart
						final AnimatorSet heartBeat = new AnimatorSet();
						heartBeat.play(scaleUpX).with(scaleUpY);
						heartBeat.addListener(new AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								hideFirstInstructionText();
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Set the offset of linkCompleteBottomSection to
								// the negative height of allSetFrame so that
								// we can translate the section into view.
								linkCompleteBottomSection
										.setTranslationY(-allSetFrame.getHeight());
								linkCompleteBottomSection
										.setVisibility(View.VISIBLE);
								// Animate the linkCompleteBottomSection linear
								// layout
								linkCompleteBottomSection.animate()
										.translationY(0)
										.setListener(new AnimatorListener() {
											@Override
											public void onAnimationStart(
													Animator animation) {
											}

											@Override
											public void onAnimationRepeat(
													Animator animation) {
											}

											@Override
											public void onAnimationEnd(
													Animator animation) {
												// Bounce the down arrow
												final ObjectAnimator bounceArrow = ObjectAnimator
														.ofFloat(downArrow,
																"translationY",
																SizeUtils.dpToPx(
																		getActivity(),
																		0),
																SizeUtils
																		.dpToPx(getActivity(),
																				10),
																-SizeUtils
																		.dpToPx(
																				getActivity(),
																				3),
																SizeUtils
																		.dpToPx(getActivity(),
																				3),
																SizeUtils
																		.dpToPx(
																				getActivity(),
																				0));
												// Set duration of the
												// animation
												bounceArrow.setDuration(800);
												bounceArrow
														.setInterpolator(new LinearInterpolator());
												bounceArrow.start();
											}

											@Override
											public void onAnimationCancel(
													Animator animation) {
											}

										});

							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});

						heartBeat.start();

					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

				});
	}

	/**
	 * Once the first step is collapsed, the remaining bullets are renumbered 1 and 2.
	 */
	private void hideFirstInstructionText() {
		// Collapse the layout holding the first instruction
		firstTextElement.setVisibility(View.GONE);
		// Hide the 'How To Redeem" title at top of screen.
		howToRedeemText.setVisibility(View.INVISIBLE);
		// Set the textView for the bullet points accordingly.
		textBullet2.setText("1");
		textBullet3.setText("2");
	}

	// Requires the activity that creates an instance of the fragment to
	// implement the callback interface.
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This GUARANTEES the implementation of the custom callback on the
		// parent activity.
		try {
			// onAttach runs before onCreateView, so every later use of callbackListener can rely
			// on it. An activity without the interface fails here with a message naming it.
			callbackListener = (OfferDetailsCallbackInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OfferDetailsCallbackInterface");
		}
	}

	@Override
	public void onStop() {
		// Notify the callback that the detail fragment has stopped
		callbackListener.detailFragmentStopped(offer);

		super.onStop();
	}

	@Override
	public void saveOfferComplete(boolean didSucceed) {

		// Enable the button again for user to interact
		if (acceptButton != null) {
			acceptButton.setEnabled(true);
		}

		// Toggle the display of the activation indicator
		callbackListener.toggleActivationIsProcessing();
		// Lets the tag rotation stop at its next eligible repeat; see onAnimationRepeat in
		// rotateTagIcon.
		cancelTagRotation = true;

		saveDidSucceed = didSucceed;
		// On failure, the saved flag and the favorite display are both flipped back, so they match
		// the state from before the request.
		if (saveDidSucceed == false) {
			// Toggle the textView and set up safety return to pre-requests
			// state.
			if (offer.isOfferSaved()) {
				DialogHelper.showAlertDialog(getActivity(), "",
						getString(R.string.mobilewallet_offer_removeerrormsg),
						0);

				offer.setOfferSaved(false);
				toggleFavoriteButton();
			} else {
				DialogHelper.showAlertDialog(getActivity(), "",
						getString(R.string.mobilewallet_offer_addingerrormsg),
						0);
				// Toggle the textView and set up safety return to pre-requests
				// state.
				offer.setOfferSaved(true);
				toggleFavoriteButton();
			}
		} else {
			// Set the offer object status to ASSIGNED (accepted)
			offer.setStatus("ASSIGNED");
		}
	}

	public interface OfferDetailsCallbackInterface {
		public void toggleActivationIsProcessing();

		public void detailViewAnimationFinished();

		public void detailFragmentStopped(MobileWalletOfferResponseDO offer);

		public void closeWalletDueToError();

		public void hideBehindViews();
	}

	public void setupNotificationsButtonClickListener() {
		notificationsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebPopupActivity.class);
				String notificationsUUIDVendor = NotificationHelper
						.addUuidAndVendor("/inet/ent_messagecenter/EntAlerts?action=INIT");
				intent.putExtra("Url", notificationsUUIDVendor);
				intent.putExtra("title",
						getString(R.string.mobilewallet_notifications_webClient_Title));
				intent.putExtra("webClientOverride",
						"MobileWalletWebClientEx");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Show the header right away after a configuration change.
		super.onConfigurationChanged(newConfig);
		final View topSection = getView().findViewById(R.id.relativeTopSection);
		if (topSection != null) {
			topSection.setVisibility(View.VISIBLE);
		}
	}

	public void setupTermsConditionsClickListener() {
		termsConditionsText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getActivity().getApplicationContext(),
						USAADownloadManager.class);
				// The terms URL is handed to USAADownloadManager, which is started as an activity,
				// with the content type set to PDF.
				i.putExtra("UrlToDownload", offer.getTermsConditionsURL());
				i.putExtra("ContentType", "application/pdf");
				startActivity(i);
			}
		});
	}

	public void hideLayout() {
		detailFragmentLayout.setVisibility(View.GONE);
	}

	public void showLayout() {
		detailFragmentLayout.setVisibility(View.VISIBLE);
	}

}
