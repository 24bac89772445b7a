/*
 * Shows wallet offers in a ListView that switches between a local list and an online list. Each
 * list is kept as a master list read from the fragment arguments plus a display copy handed to the
 * adapter. One touch listener, shared by the rows, lets a row slide left to reveal a panel behind
 * it, or on a tap lifts the offer into a detail view using a single overlay view. Favoriting
 * copies the offer into that same overlay, shrinks it toward a charm position supplied by the host
 * activity, then animates the remaining rows from their recorded tops to their new tops. The host
 * activity must implement OfferListCallbackInterface, which receives scroll, favorite and detail
 * events and drives the charm and action bar.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateInterpolator;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.callenix.mobile.android.usaa.R;
import com.callenix.mobile.android.app.corp.wallet.adapters.MobileWalletOfferListAdapter;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletCategoryDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.inf.accessibility.AccessibilityCompatibility;
import com.callenix.mobile.android.inf.utils.SizeUtils;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MobileWalletOfferListFragment extends Fragment
{
	/**
	 * The host activity, cast in onAttach; every animation and scroll event reports through it.
	 */
	private OfferListCallbackInterface callbackListener;
	private FrameLayout listFragmentLayout;
	private ListView offerListView;
	private RelativeLayout loadingView;
	/**
	 * Chooses the header spacer height in setHeaderHeight: 175dp while the search bar shows, 120dp
	 * otherwise.
	 */
	private boolean showingSearchBar = false;
	private MobileWalletOfferListAdapter offerListAdapter;
	/**
	 * Master lists hold every offer from the arguments; removeOffer edits them, and the display
	 * lists below are rebuilt from them as fresh copies.
	 */
	private ArrayList<MobileWalletOfferResponseDO> onlineOffersMasterList;
	private ArrayList<MobileWalletOfferResponseDO> localOffersMasterList;
	private ArrayList<MobileWalletOfferResponseDO> onlineOffersDisplayList;
	private ArrayList<MobileWalletOfferResponseDO> localOffersDisplayList;
	private TextView blankRowText;
	private ViewGroup blankHeader;
	/**
	 * True when the adapter shows the local display list, false when it shows the online one; this
	 * also selects the empty-view wording.
	 */
	private boolean localFilterActive;
	private LinearLayout noOfferLayout;
	private ImageView noOfferSubImageView;
	private TextView noOfferSubTextView;
	private ProgressBar footerProgressBar;
	/**
	 * A single overlay row, filled by setUpMovingOffer, that stands in for a real row while it
	 * flies to the detail position or into the charm.
	 */
	private View movingOffer;
	/**
	 * The real row hidden under the overlay during the detail-view flow;
	 * restoreOfferFromDetailView and favoriteOfferFromDetailView show it again, so they rely on
	 * animateOfferForDetailView having set it.
	 */
	private View behindOfferView;
	/**
	 * The real row hidden under the overlay during the favorite-drop flow, set by
	 * animateOfferIntoFavoritesCharm.
	 */
	private View behindOfferViewDrop;
	private MobileWalletOfferResponseDO movingOfferDO;
	private ImageView quickFavorite;
	private MobileWalletCategoryDO activeCategoryFilter;
	/**
	 * Set once a drag passes the touch slop and cleared when the settle animation ends, so a tap
	 * is never read as a swipe mid-animation.
	 */
	private boolean mSwiping = false;
	/**
	 * Blocks a second ACTION_DOWN while one row is already pressed, so only one pointer drives a
	 * row at a time.
	 */
	private boolean mItemPressed = false;
	
	/**
	 * Set when a tap starts the detail animation and cleared only by detailViewAnimationFinished,
	 * so further taps cannot start a second detail animation before the host reports completion.
	 */
	private boolean currentlyAnimatingForDetailView = false;
	
	/**
	 * Caches the overlay's child views; setUpMovingOffer builds one and stores it as the overlay's
	 * tag.
	 */
	static class MotionViewHolder
	{
		public NetworkImageView brandImageView;
		public TextView offerTextView;
		public TextView offerStoreName;
		public TextView categoryTextView;
		public TextView expDateTextView;
		public TextView distanceTextView;
		public LinearLayout featuredIndicator;
		public LinearLayout acceptedIndicator;
	}
	
	/**
	 * Adapter item id mapped to the row's top in pixels, recorded just before a favorite and read
	 * on the next pre-draw to animate rows into their new positions.
	 */
	private Map<Long, Integer> mItemIdTopMap = new HashMap<Long, Integer>();
	
	/**
	 * Attached to each row's front view by the adapter. A horizontal drag past the touch slop
	 * slides the row left only, and release snaps it open or closed. A plain tap opens the detail
	 * view.
	 */
	private OnTouchListener touchListener = new OnTouchListener()
	{
		float mDownX;
		private int mSwipeSlop = -1;

		@Override
		public boolean onTouch(final View v, MotionEvent event)
		{
			// The slop is read lazily on the first event because getActivity is only reliable once
			// the fragment is attached.
			if (mSwipeSlop < 0)
			{
				mSwipeSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();
			}
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					if (mItemPressed)
					{
						return false;
					}
					else
					{
						mItemPressed = true;
						mDownX = event.getX();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					v.setTranslationX(0);
					mItemPressed = false;
					break;
				case MotionEvent.ACTION_MOVE:
				{
					// Adding the current translation converts the event x, which is relative to
					// the moved view, back to the position where the finger started.
					float x = event.getX() + v.getTranslationX();
					float deltaX = x - mDownX;
					float deltaXAbs = Math.abs(deltaX);
					if (!mSwiping)
					{
						if (deltaXAbs > mSwipeSlop)
						{
							mSwiping = true;
							// Once a swipe is recognised, the ListView is stopped from taking the
							// gesture over as a vertical scroll.
							offerListView.requestDisallowInterceptTouchEvent(true);
						}
					}
					if (mSwiping)
					{
						// Only leftward drags move the row; a rightward drag is tracked but leaves
						// it where it is.
						if (deltaX < 0)
						{
							v.setTranslationX(x - mDownX);
						}
					}
					break;
				}
				case MotionEvent.ACTION_UP:
				{
					if (mSwiping)
					{
						float x = event.getX() + v.getTranslationX();
						float deltaX = x - mDownX;
						float deltaXAbs = Math.abs(deltaX);
						float fractionCovered;
						final float endX;
						// Past 103dp, a leftward release snaps to exactly -103dp (open), and a
						// rightward one snaps to 0. Shorter drags always return to 0.
						if (deltaXAbs > SizeUtils.dpToPx(getActivity(), 103))
						{
							fractionCovered = deltaXAbs / v.getWidth();
							if (deltaX < 0)
							{
								endX = -(SizeUtils.dpToPx(getActivity(), 103));
							}
							else
							{
								endX = 0;
							}
						}
						else
						{
							// Animate back to starting position
							fractionCovered = 1 - (deltaXAbs / v.getWidth());
							endX = 0;
						}
						// Duration shrinks with the distance still to travel. For example, a 400px
						// leftward drag on a 1000px row gives fraction 0.4 and 150ms. A 50px drag
						// that snaps back gives fraction 0.95 and about 12ms.
						long duration = (int) ((1 - fractionCovered) * 250);
						// Keeping the list disabled until onAnimationEnd stops new touches or
						// scrolls from fighting the settle animation.
						offerListView.setEnabled(false); // disable ListView
															// during animation
						v.animate().setDuration(duration).translationX(endX)
								.setListener(new AnimatorListener()
								{
									@Override
									public void onAnimationStart(Animator animation)
									{
									}

									@Override
									public void onAnimationRepeat(Animator animation)
									{
									}

									@Override
									public void onAnimationEnd(Animator animation)
									{
										mSwiping = false;
										offerListView.setEnabled(true);
										// The RelativeLayout held in the row's tag is enabled only
										// while the row stays slid open, so it cannot react while
										// covered.
										if (endX == 0)
										{
											((RelativeLayout) v.getTag()).setEnabled(false);
										}
										else
										{
											((RelativeLayout) v.getTag()).setEnabled(true);
										}
									}

									@Override
									public void onAnimationCancel(Animator animation)
									{
									}
								});
					}
					else if (!currentlyAnimatingForDetailView)
					{
						// Without a swipe, ACTION_UP counts as a tap: the adapter item under this
						// view is looked up and its parent row is animated into the detail view.
						MobileWalletOfferResponseDO offer = (MobileWalletOfferResponseDO) offerListView
								.getItemAtPosition(offerListView.getPositionForView(v));
						animateOfferForDetailView(offer, (View) v.getParent());
					}
					mItemPressed = false;
					break;
				}
				default:
				{
					return false;
				}
			}
			return true;
		}
	};

	/**
	 * Packs both offer lists and the location into the arguments Bundle, so they are available to
	 * onCreate and survive fragment recreation. The List parameters are cast to ArrayList, so
	 * callers must pass ArrayList instances or the cast throws.
	 */
	public static MobileWalletOfferListFragment newInstance(List<MobileWalletOfferResponseDO> localOffersList,
			List<MobileWalletOfferResponseDO> onlineOffersList, Location currentLocation)
	{
		MobileWalletOfferListFragment offersListFragment = new MobileWalletOfferListFragment();

		Bundle args = new Bundle();

		args.putParcelableArrayList("localOffersList", (ArrayList<MobileWalletOfferResponseDO>) localOffersList);
		args.putParcelableArrayList("onlineOffersList", (ArrayList<MobileWalletOfferResponseDO>) onlineOffersList);
		args.putParcelable("currentLocation", currentLocation);
		// The flag starts false; pendingUnfavorite sets it, and onCreateView consumes it once.
		args.putBoolean("pendingUnfavorite", false);

		offersListFragment.setArguments(args);

		return offersListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// onAttach runs before onCreate in the fragment lifecycle, so callbackListener is already
		// set when it is passed to the adapter here.
		processMasterOfferList();

		// The adapter starts on the local display list, matching the local filter set just below.
		offerListAdapter = new MobileWalletOfferListAdapter(getActivity(), localOffersDisplayList, callbackListener, touchListener);

		localFilterActive = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Header and footer are added before setAdapter, which older ListView versions require.
		View viewHolder = inflater.inflate(R.layout.corp_wallet_list_fragment, container, false);

		listFragmentLayout = (FrameLayout) viewHolder.findViewById(R.id.listFragmentLayout);
		offerListView = (ListView) viewHolder.findViewById(R.id.corp_mobile_wallet_list);

		movingOffer = viewHolder.findViewById(R.id.movingOffer);

		blankHeader = (ViewGroup) inflater.inflate(R.layout.corp_mobile_wallet_blank_header, null);
		ViewGroup blankFooter = (ViewGroup) inflater.inflate(R.layout.corp_mobile_wallet_blank_footer, null);
		footerProgressBar = (ProgressBar) blankFooter.findViewById(R.id.offerListFooterProgressBar);
		
		final TextView footerText = (TextView) blankFooter.findViewById(R.id.offerListLoadMoreText);
		// A 150dp blank footer leaves scroll room below the last offer.
		footerText.setLayoutParams(new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				SizeUtils.dpToPx(getActivity(), 150))));

		blankRowText = (TextView) blankHeader.findViewById(R.id.offerListLoadMoreText);
		
		// setHeaderHeight needs blankRowText, so it can only run from this point on;
		// onConfigurationChanged and updateHeaderHeightForSearchBar depend on the view having been
		// created.
		setHeaderHeight();
		
		// Adding the header with isSelectable false shifts every adapter position by one in the
		// ListView. The position arithmetic in the favorite animations accounts for this.
		offerListView.addHeaderView(blankHeader, null, false);
		offerListView.addFooterView(blankFooter, null, false);
		offerListView.setAdapter(offerListAdapter);
		
		loadingView = (RelativeLayout) viewHolder.findViewById(R.id.loadingView);
		noOfferSubTextView = (TextView) viewHolder.findViewById(R.id.noOfferSubText);
		noOfferSubImageView = (ImageView) viewHolder.findViewById(R.id.noOfferSubIcon);
		noOfferLayout = (LinearLayout) viewHolder.findViewById(R.id.noOfferLayout);
		offerListView.setEmptyView(viewHolder.findViewById(R.id.noOfferLayout));
		
		// A pending unfavorite shows the loading view in place of an empty-list message. The flag
		// is then reset so only this one view creation sees it.
		boolean pendingUnfavoriteSetEmpty = getArguments().getBoolean("pendingUnfavorite");
		if (pendingUnfavoriteSetEmpty)
		{
			showLoadingView();
			hideEmptyView();
			
			getArguments().putBoolean("pendingUnfavorite", false);
		}
		
		// Uses the remembered category, which is null until updateEmptyView has received one, and
		// the location from the arguments.
		updateEmptyView(activeCategoryFilter, (Location) getArguments().getParcelable("currentLocation"));
		
		offerListView.setOnScrollListener(new OnScrollListener()
		{
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// Any state other than idle, whether touch scroll or fling, reports scrolling
				// started.
				if (scrollState == 0) // SCROLL_STATE_IDLE
				{
					callbackListener.listScrollingStopped();
				}
				else
				{
					callbackListener.listScrollingStarted();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				//Do nothing currently...
			}
		});

		return viewHolder;
	}

	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try
		{
			// Failing the cast rethrows with the activity named, so a host that does not implement
			// the interface fails at attach time.
			callbackListener = (OfferListCallbackInterface) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OfferListCallbackInterface");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	    super.onConfigurationChanged(newConfig);
	    // Recomputes the header spacer on rotation and other configuration changes.
	    setHeaderHeight();
	}
	
	/**
	 * Switches to the local list and resets the adapter's id map, so stale ids from the other list
	 * are not reused.
	 */
	public void setLocalFilter()
	{
		localFilterActive = true;
		refreshListData();
		if (offerListAdapter != null)
		{
			offerListAdapter.resetIdMap();
		}
	}

	public void setOnlineFilter()
	{
		localFilterActive = false;
		refreshListData();
		if (offerListAdapter != null)
		{
			offerListAdapter.resetIdMap();
		}
	}

	/**
	 * Hands the adapter a fresh copy of the active display list; nothing changes if that list or
	 * the adapter is still null.
	 */
	@SuppressWarnings("unchecked")
	private void refreshListData()
	{
		ArrayList<MobileWalletOfferResponseDO> refreshedList = null;
		if (localFilterActive)
		{
			if (localOffersDisplayList != null)
			{
				refreshedList = new ArrayList<>(localOffersDisplayList);
			}
		}
		else
		{
			if (onlineOffersDisplayList != null)
			{
				refreshedList = new ArrayList<>(onlineOffersDisplayList);
			}
		}
		
		if (refreshedList != null && offerListAdapter != null)
		{
			offerListAdapter.setData(refreshedList);
			offerListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes every master entry whose instore offer id matches the offer's, case-insensitively.
	 * It searches the local list for INSTORE or BOTH offers, and the online list for ONLINE or
	 * BOTH offers. Both display lists are then rebuilt from the masters and the adapter is
	 * refreshed. For other usage types, nothing is removed but the lists are still rebuilt.
	 */
	public void removeOffer(MobileWalletOfferResponseDO offer)
	{
		if (offer.getUsageType().equalsIgnoreCase("INSTORE") || offer.getUsageType().equalsIgnoreCase("BOTH"))
		{
			Iterator<MobileWalletOfferResponseDO> itr = localOffersMasterList.iterator();
		
			while (itr.hasNext())
			{
				MobileWalletOfferResponseDO listOffer = itr.next();
			
				if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId()))
				{
					itr.remove();
				}
			}
		}
		
		if (offer.getUsageType().equalsIgnoreCase("ONLINE") || offer.getUsageType().equalsIgnoreCase("BOTH"))
		{
			Iterator<MobileWalletOfferResponseDO> itr = onlineOffersMasterList.iterator();
			
			while (itr.hasNext())
			{
				MobileWalletOfferResponseDO listOffer = itr.next();
			
				if (offer.getInstoreOfferId().equalsIgnoreCase(listOffer.getInstoreOfferId()))
				{
					itr.remove();
				}
			}
		}
		
		onlineOffersDisplayList = new ArrayList<>(onlineOffersMasterList);
		localOffersDisplayList = new ArrayList<>(localOffersMasterList);
		
		refreshListData();
	}
	
	public void updateHeaderHeightForSearchBar(boolean showingSearchBar)
	{
		this.showingSearchBar = showingSearchBar;
		setHeaderHeight();
	}
	
	public void setHeaderHeight()
	{
		if (showingSearchBar)
		{
			ViewGroup.LayoutParams params = blankRowText.getLayoutParams();
			params.height = SizeUtils.dpToPx(getActivity(), 175);
			blankRowText.setLayoutParams(params);
		}
		else
		{
			ViewGroup.LayoutParams params = blankRowText.getLayoutParams();
			params.height = SizeUtils.dpToPx(getActivity(), 120);
			blankRowText.setLayoutParams(params);
		}
	}
	
	/**
	 * Slides every open row back to 0. With dropAfterClose, the first row found open gets a
	 * listener that starts the favorite drop when it closes, so the drop runs only if at least one
	 * row is still open. performInstantly cuts the duration from 250ms to 1ms.
	 */
	public void closeListItems(boolean dropAfterClose, boolean performInstantly)
	{
		View child;
		int animationDuration = 250;
		
		if (performInstantly)
		{
			animationDuration = 1;
		}
		
		View frontView;
		boolean firstAnimation = true;
		for (int i = 0; i < offerListView.getChildCount(); i++)
		{
			child = offerListView.getChildAt(i);
			frontView = null;
			
			// Rows without these views, such as the header and footer, throw here; the exception
			// is swallowed, and frontView stays whatever was found before the throw.
			try
			{
				frontView = child.findViewById(R.id.offerListItemContent);
				((RelativeLayout) child.findViewById(R.id.corp_mobile_wallet_list_item_hidden)).setEnabled(false);
			}
			catch (Exception e)
			{
				// do nothing
			}
			
			if (frontView != null)
			{
				if (frontView.getTranslationX() != 0)
				{
					if (firstAnimation)
					{
						if (dropAfterClose)
						{
							frontView.animate().translationX(0).setDuration(animationDuration).setListener(new AnimatorListener()
							{
								@Override
								public void onAnimationStart(Animator animation)
								{
								}
			
								@Override
								public void onAnimationRepeat(Animator animation)
								{
								}
			
								@Override
								public void onAnimationEnd(Animator animation)
								{
									offerDropIntoHeartAnimation();
								}
			
								@Override
								public void onAnimationCancel(Animator animation)
								{
								}
							});
						}
						else
						{
							frontView.animate().translationX(0).setDuration(animationDuration).setListener(null);
						}
						
						firstAnimation = false;
					}
					else
					{
						frontView.animate().translationX(0).setDuration(animationDuration).setListener(null);
					}
				}
			}
		}
	}
	
	/**
	 * Records the current top of each visible row except the header and the favorited row, keyed
	 * by adapter item id. It remembers the row and offer, then closes open rows so the drop
	 * animation can start.
	 */
	public void animateOfferIntoFavoritesCharm(MobileWalletOfferResponseDO offer, View view)
	{
		View child;
		long itemId;
		int firstVisiblePosition = offerListView.getFirstVisiblePosition();
		for (int i = 0; i < offerListView.getChildCount(); i++)
		{
			// Child 0 is the header only when the first visible position is 0; skipping it keeps
			// the header out of the map.
			if (firstVisiblePosition != 0 || i != 0)
			{
				child = offerListView.getChildAt(i);
				if (!child.equals(view))
				{
					// Subtracting one converts a ListView position to an adapter position because
					// of the header. For example, first visible position 4 and child 2 give
					// adapter position 5.
					int position = firstVisiblePosition + i - 1;
					itemId = offerListAdapter.getItemId(position);
					if (itemId != 999999)
					{
						mItemIdTopMap.put(itemId, child.getTop());
					}
				}
			}
		}
		
		behindOfferViewDrop = view;
		movingOfferDO = offer;
		
		closeListItems(true, false);
	}
	
	/**
	 * Fills the overlay from the offer and places it over the hidden row. It shrinks the overlay
	 * to 10% while moving it to 30dp above the charm's y over 800ms, after a 100ms delay, with an
	 * anticipate curve. On completion it restores the overlay, notifies the host, and animates the
	 * remaining rows into place.
	 */
	private void offerDropIntoHeartAnimation()
	{
		setUpMovingOffer(movingOfferDO);
		
		movingOffer.setVisibility(View.VISIBLE);
		behindOfferViewDrop.setVisibility(View.INVISIBLE);
		
		callbackListener.growFavoritesCharm();

		movingOffer.setY(behindOfferViewDrop.getY());
		
		movingOffer.animate().scaleX(0.1f).scaleY(0.1f).setDuration(800).y(callbackListener.getCharmY(3) - SizeUtils.dpToPx(getActivity(), 30)).setStartDelay(100).setInterpolator(new AnticipateInterpolator()).setListener(new AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				//do nothing
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
				//do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				movingOffer.setVisibility(View.GONE);
				movingOffer.setScaleX(1f);
				movingOffer.setScaleY(1f);
				
				behindOfferViewDrop.setVisibility(View.VISIBLE);
				
				callbackListener.shrinkFavoriteCharm();
				
				// The host handles the favorite here and may change the list, so the row positions
				// are compared only on the next pre-draw.
				callbackListener.listItemFavorited(movingOfferDO);
				
				final ViewTreeObserver observer = offerListView.getViewTreeObserver();
				// Runs once, after the list is laid out again. Each row is first offset back to
				// its recorded old top, then animated to 0 over 150ms, so rows appear to slide
				// into the gap.
				observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
				{
					@Override
					public boolean onPreDraw()
					{
						// Removing the listener first keeps this from running on every later
						// frame.
						observer.removeOnPreDrawListener(this);
						View child;
						int top;
						long itemId;
						boolean firstAnimation = true;
						
						final int firstVisiblePosition = offerListView.getFirstVisiblePosition();
						for (int i = 0; i < offerListView.getChildCount(); i++)
						{
							if (firstVisiblePosition != 0 || i != 0)
							{
								child = offerListView.getChildAt(i);
								int position = firstVisiblePosition + i - 1;
								itemId = offerListAdapter.getItemId(position);
								if (itemId != 999999)
								{
									Integer startTopInteger = mItemIdTopMap.get(itemId);
									top = child.getTop();
									if (startTopInteger != null)
									{
										if (!startTopInteger.equals(top))
										{
											int delta = startTopInteger - top;
											child.setTranslationY(delta);
											child.animate().setDuration(150).translationY(0).setListener(null);
											
											if (firstAnimation)
											{
												// Only the first moved row re-enables the list when
												// it finishes; all moves share the same 150ms
												// duration.
												child.animate().setListener(new AnimatorListener()
												{
													@Override
													public void onAnimationStart(
															Animator animation)
													{
														//do nothing
													}
			
													@Override
													public void onAnimationRepeat(
															Animator animation)
													{
														//do nothing
													}
			
													@Override
													public void onAnimationEnd(
															Animator animation)
													{
														offerListView.setEnabled(true);
													}
			
													@Override
													public void onAnimationCancel(
															Animator animation)
													{
														//do nothing
													}
												});
												
												firstAnimation = false;
											}
										}
									}
									else
									{
										// Animate new views along with the others. The catch is that we need to
										// offset the views vertically by the size of the moving unfavorited item
									
										final int childHeight = child.getHeight() + offerListView.getDividerHeight();
										// A row with no recorded top is new. It starts one row
										// height plus one divider away and slides in: from below
										// for i>0, and from above for child 0. For example, a
										// 200px row with a 2px divider starts 202px below its
										// place.
										int delta = Integer.valueOf(top + (i > 0 ? childHeight : -childHeight)) - top;
										child.setTranslationY(delta);
										child.animate().setDuration(150).translationY(0).setListener(null);
										
										if (firstAnimation)
										{
											child.animate().setListener(new AnimatorListener()
											{
												@Override
												public void onAnimationStart(
														Animator animation)
												{
													//do nothing
												}
		
												@Override
												public void onAnimationRepeat(
														Animator animation)
												{
													//do nothing
												}
		
												@Override
												public void onAnimationEnd(
														Animator animation)
												{
													offerListView.setEnabled(true);
												}
		
												@Override
												public void onAnimationCancel(
														Animator animation)
												{
													//do nothing
												}
											});
											
											firstAnimation = false;
										}
									}
								}
							}
						}
						// The map is cleared so the next favorite starts fresh.
						mItemIdTopMap.clear();
						return true;
					}
				});
				
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				//do nothing
			}
		});
		
		// The quick-favorite image on the real row is swapped immediately, while the drop is still
		// running.
		quickFavorite = ((ImageView) behindOfferViewDrop.findViewById(R.id.quickFavorite));
		quickFavorite.setImageResource(R.drawable.corp_wallet_quick_favorite_animation);
	}

	/**
	 * Copies the offer's logo, texts and indicators into the overlay's subviews so it looks like
	 * the row it covers. It reuses the same overlay view each time, which is why every field is
	 * reset.
	 */
	private void setUpMovingOffer(MobileWalletOfferResponseDO offer)
	{
		MotionViewHolder viewHolder = new MotionViewHolder();
		viewHolder.brandImageView = (NetworkImageView) movingOffer.findViewById(R.id.offerInfoLogoView);
		viewHolder.offerTextView = (TextView) movingOffer.findViewById(R.id.offerInfoOfferTextView);
		viewHolder.offerStoreName = (TextView) movingOffer.findViewById(R.id.offerInfoStoreName);
		viewHolder.categoryTextView = (TextView) movingOffer.findViewById(R.id.offerInfoCategoryTextView);
		viewHolder.expDateTextView = (TextView) movingOffer.findViewById(R.id.offerInfoExpDateTextView);
		viewHolder.distanceTextView = (TextView) movingOffer.findViewById(R.id.offerInfoDistanceTextView);
		viewHolder.featuredIndicator = (LinearLayout) movingOffer.findViewById(R.id.offerInfoStarIndicator);
		viewHolder.acceptedIndicator = (LinearLayout) movingOffer.findViewById(R.id.offerInfoSavedIndicator);
		
		movingOffer.setTag(viewHolder);
		
		viewHolder.categoryTextView.setVisibility(View.VISIBLE);
		viewHolder.distanceTextView.setVisibility(View.VISIBLE);
		
		ImageLoader mImageLoader = VolleySingleton.getInstance(getActivity()).getImageLoader();

		// Cleared first, so an offer without a usable logo URL does not show the previous offer's.
		viewHolder.brandImageView.setImageUrl(null, mImageLoader);
		if (!StringFunctions.isNullOrEmpty(offer.getBigLogoUrl()))
		{
			// Only values containing http: or https: are loaded. Those containing noimage.jpg get
			// a fixed placeholder image, and anything else leaves the logo empty.
			if (offer.getBigLogoUrl().contains("http:") || offer.getBigLogoUrl().contains("https:"))
			{
				if (offer.getBigLogoUrl().contains("noimage.jpg"))
				{
					viewHolder.brandImageView.setImageUrl("https://content.example/mcontent/static_assets/Media/misc_thumb_mobileOffersLogo_imageNotAvailable.png", mImageLoader);
				}
				else
				{
					viewHolder.brandImageView.setImageUrl(offer.getBigLogoUrl(), mImageLoader);
				}
			}
		}
		
		viewHolder.offerTextView.setText(offer.getRebateText());
		viewHolder.offerStoreName.setText(offer.getMerchantDisplayName());
		// Only the first category is shown; a category named ONLINE shows as blank.
		if (offer.getCategories() != null && offer.getCategories().get(0) != null)
		{
			if (offer.getCategories().get(0).getName().equalsIgnoreCase("ONLINE"))
			{
				viewHolder.categoryTextView.setText("");
			}
			else
			{
				viewHolder.categoryTextView.setText(offer.getCategories().get(0).getName());
			}
		}
		else
		{
			viewHolder.categoryTextView.setText("");
		}
		
		if (offer.isFeatured())
		{
			viewHolder.featuredIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.featuredIndicator.setVisibility(View.GONE);
		}
		
		if (offer.getStatus().equalsIgnoreCase("ASSIGNED"))
		{
			viewHolder.acceptedIndicator.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.acceptedIndicator.setVisibility(View.GONE);
		}
		
		
		String desiredDate;
		// A daysLeft of 999 shows the raw expiry string without the expires wording. A value of 2
		// or 1 uses the day-after-tomorrow or tomorrow string. Any other value reformats the
		// expiry from MM/dd/yyyy to abbreviated month and day in the default locale, falling back
		// to the raw string if parsing fails.
		if (offer.getDaysLeft() == 999)
		{
			desiredDate = offer.getExpiryDate();
		}
		else if (offer.getDaysLeft() == 2)
		{
			desiredDate = getString(R.string.corp_mobile_wallet_expires_dayAfterTomorrow);
		}
		else if (offer.getDaysLeft() == 1)
		{
			desiredDate = getString(R.string.corp_mobile_wallet_expires_tomorrow);
		}
		else
		{
			final SimpleDateFormat currentDateFormat = new SimpleDateFormat("MM/dd/yyyy");
			try
			{
				Date currentDate = currentDateFormat.parse(offer.getExpiryDate());
				final SimpleDateFormat desiredDateFormat = new SimpleDateFormat("MMM dd");
				desiredDate = desiredDateFormat.format(currentDate);
			}
			catch (ParseException e)
			{
				desiredDate = offer.getExpiryDate();
			}
		}
		
		if (offer.getDaysLeft() == 999)
		{
			viewHolder.expDateTextView.setText(desiredDate);
			viewHolder.expDateTextView.setContentDescription(desiredDate + ". ");
		}
		else
		{
			viewHolder.expDateTextView.setText(String.format(getString(R.string.corp_mobile_wallet_expires), desiredDate));
			viewHolder.expDateTextView.setContentDescription(String.format(getString(R.string.corp_mobile_wallet_expiresDescription), desiredDate));
		}
		
		if (offer.willExpire())
		{
			viewHolder.expDateTextView.setTextColor(getActivity().getResources().getColor(R.color.red_color));
		}
		else
		{
			viewHolder.expDateTextView.setTextColor(Color.parseColor("#808080"));
		}
		
		// With a distance, the text gets a mi suffix and the expiry is left-aligned beside it.
		// Without one, the distance is hidden and the expiry moves right.
		if (!StringFunctions.isNullOrEmpty(offer.getDistance()))
		{
			viewHolder.distanceTextView.setVisibility(View.VISIBLE);
			viewHolder.expDateTextView.setGravity(Gravity.LEFT);
			viewHolder.distanceTextView.setText(offer.getDistance() + " mi");
		}
		else
		{
			viewHolder.distanceTextView.setVisibility(View.GONE);
			viewHolder.expDateTextView.setGravity(Gravity.RIGHT);
		}
		
		// If there is neither a category label nor a distance, both fields are hidden.
		if (StringFunctions.isNullOrEmpty(viewHolder.categoryTextView.getText().toString()) && 
				StringFunctions.isNullOrEmpty(offer.getDistance()))
		{
			viewHolder.categoryTextView.setVisibility(View.GONE);
			viewHolder.distanceTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the tap guard even if v is null. The overlay covers the row, pulses to 105% over 100ms,
	 * then moves below the action bar at the top of the fragment over 300ms. The host is asked to
	 * show the detail as that move starts, not after it ends.
	 */
	protected void animateOfferForDetailView(MobileWalletOfferResponseDO offer, View v)
	{
		currentlyAnimatingForDetailView = true;
		if (v != null)
		{
			behindOfferView = v;
			movingOfferDO = offer;
			setUpMovingOffer(movingOfferDO);

			movingOffer.setVisibility(View.VISIBLE);
			behindOfferView.setVisibility(View.INVISIBLE);
			movingOffer.setY(behindOfferView.getY());
			
			callbackListener.hideActionBarTabs();
			callbackListener.hideSearchBar(false);

			movingOffer.animate().scaleX(1.05f).scaleY(1.05f).setDuration(100).setStartDelay(0).setInterpolator(null)
					.setListener(new AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					//do nothing
				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{
				    //do nothing
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					AccessibilityCompatibility.announceForAccessibility(movingOffer, getResources().getString(R.string.corp_mobile_wallet_offerDetailOpened));
					
					// The move target is the fragment view's top plus the action bar height, so
					// getActivity().getActionBar() must not be null here.
					movingOffer.animate().y(getView().getTop() + getActivity().getActionBar().getHeight()).setDuration(300).setStartDelay(0).setListener(null).setInterpolator(null);
					
					callbackListener.showOfferDetail(movingOfferDO, false);
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{
				    //do nothing
				}
			});
		}
	}

	/**
	 * Reverses the detail lift. It scales the overlay back to full size over 100ms, moves it to
	 * the hidden row's y over 300ms, then hides the overlay and shows the row. Finally it restores
	 * tabs, search bar and subtitle through the host.
	 */
	public void restoreOfferFromDetailView(MobileWalletOfferResponseDO offer)
	{
		movingOffer.animate().scaleX(1f).scaleY(1f).setDuration(100).setStartDelay(0).setInterpolator(null)
				.setListener(new AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				//do nothing
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
				//do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				movingOffer.animate().y(behindOfferView.getY()).setDuration(300).setStartDelay(0).setInterpolator(null).setListener(new AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						//do nothing
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{
						//do nothing
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						movingOffer.setVisibility(View.GONE);
						movingOffer.setScaleX(1f);
						movingOffer.setScaleY(1f);

						behindOfferView.setVisibility(View.VISIBLE);
						
						callbackListener.showActionBarTabs();
						callbackListener.showSearchBarIfSearchActive(false);
						
						callbackListener.updateSubtitleText();
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
						//do nothing
					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				//do nothing
			}
		});
	}

	/**
	 * Shows the real row at once and shrinks the overlay into the charm. This uses the same 800ms
	 * anticipate drop as the list favorite, but with a 200ms delay and no row re-layout.
	 */
	public void favoriteOfferFromDetailView(MobileWalletOfferResponseDO offer)
	{
		behindOfferView.setVisibility(View.VISIBLE);
		
		callbackListener.growFavoritesCharm();

		movingOffer.animate().scaleX(0.1f).scaleY(0.1f).setDuration(800).y(callbackListener.getCharmY(3) - SizeUtils.dpToPx(getActivity(), 30)).setStartDelay(200).setInterpolator(new AnticipateInterpolator()).setListener(new AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				AccessibilityCompatibility.announceForAccessibility(movingOffer, getResources().getString(R.string.corp_mobile_wallet_offerDetailClosed));
			}

			@Override
			public void onAnimationRepeat(Animator animation)
			{
				//do nothing
			}

			@Override
			public void onAnimationEnd(Animator animation)
			{
				movingOffer.setVisibility(View.GONE);
				movingOffer.setScaleX(1f);
				movingOffer.setScaleY(1f);
				
				callbackListener.showActionBarTabs();

				callbackListener.shrinkFavoriteCharm();
				
				callbackListener.updateSubtitleText();
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				//do nothing
			}
		});
		
	}
	
	/**
	 * Stores the new lists in the arguments so later reads and recreation see them. It rebuilds
	 * the display copies and points the adapter at the active one. Unlike refreshListData, it
	 * passes the display list itself rather than a copy.
	 */
	public void replaceMasterOfferList(List<MobileWalletOfferResponseDO> localOffersList, List<MobileWalletOfferResponseDO> onlineOffersList)
	{
		getArguments().putParcelableArrayList("localOffersList", (ArrayList<MobileWalletOfferResponseDO>) localOffersList);
		getArguments().putParcelableArrayList("onlineOffersList", (ArrayList<MobileWalletOfferResponseDO>) onlineOffersList);
		
		processMasterOfferList();
		
		if (localFilterActive)
		{
			offerListAdapter.setData(localOffersDisplayList);
		}
		else
		{
			offerListAdapter.setData(onlineOffersDisplayList);
		}
		
		offerListAdapter.notifyDataSetChanged();
		offerListAdapter.resetIdMap();
	}
	
	/**
	 * Reads both master lists from the arguments and makes each display list a separate copy. Both
	 * lists must be present, because copying a null list throws.
	 */
	@SuppressWarnings("unchecked")
	private void processMasterOfferList()
	{
			onlineOffersMasterList = getArguments().<MobileWalletOfferResponseDO>getParcelableArrayList("onlineOffersList");
			localOffersMasterList = getArguments().<MobileWalletOfferResponseDO>getParcelableArrayList("localOffersList");
			
			onlineOffersDisplayList = new ArrayList<>(onlineOffersMasterList);
			localOffersDisplayList = new ArrayList<>(localOffersMasterList);
	}
	
	/**
	 * Sets a flag in the arguments that the next onCreateView consumes to show the loading view.
	 */
	public void pendingUnfavorite()
	{
		getArguments().putBoolean("pendingUnfavorite", true);
	}
	
	/**
	 * The null check allows calls before the view exists; the change is also announced to
	 * accessibility services.
	 */
	public void showLoadingView()
	{
		if (loadingView != null)
		{
			loadingView.setVisibility(View.VISIBLE);
			AccessibilityCompatibility.announceForAccessibility(loadingView, "Page Loading");
		}
	}
	
	public void hideLoadingView()
	{
		if (loadingView != null)
		{
			loadingView.setVisibility(View.GONE);
			AccessibilityCompatibility.announceForAccessibility(loadingView, "Page Loading Complete");
		}
	}
	
	/**
	 * Only works once the view exists and the fragment is added. A non-null category is remembered
	 * for later calls. With a named category, the message and icon depend on the local or online
	 * filter. Without a name or category, the nearby message is shown when a location is known or
	 * local offers exist, with the generic message otherwise. When no category is given, the
	 * online filter also selects the nearby message.
	 */
	public void updateEmptyView(MobileWalletCategoryDO category, Location currentLocation)
	{
		if (noOfferSubTextView != null && noOfferLayout != null && noOfferSubImageView != null && isAdded())
		{
			noOfferLayout.setVisibility(View.VISIBLE);

			if (category != null)
			{
				activeCategoryFilter = category;

				if (StringFunctions.isNullOrEmpty(category.getCategoryDisplayName()))
				{
					if (currentLocation != null || !localOffersDisplayList.isEmpty())
					{
						noOfferSubTextView.setText(getString(R.string.corp_mobile_wallet_noNearbyCategoryOffers));
						noOfferSubImageView.setImageResource(R.drawable.corp_wallet_quick_favorite_bw);

					}
					else
					{
						noOfferSubTextView.setText(R.string.corp_mobile_wallet_noOffers_text);
						noOfferSubImageView.setImageResource(R.drawable.corp_wallet_quick_favorite_bw);
					}
				}
				else
				{
					if (localFilterActive)
					{
						noOfferSubTextView.setText(String.format(getString(R.string.corp_mobile_wallet_noNearbyOffers_subText), category.getCategoryDisplayName()));
						noOfferSubImageView.setImageResource(category.getCategoryIconResourceID());
					}
					else
					{
						noOfferSubTextView.setText(String.format(getString(R.string.corp_mobile_wallet_noOnlineOffers_subText), category.getCategoryDisplayName()));
						String.format(getString(R.string.corp_mobile_wallet_noOnlineOffers_subText), category.getCategoryDisplayName());
						noOfferSubImageView.setImageResource(category.getCategoryIconResourceID());
					}
				}
			}
			else
			{
				if (currentLocation != null || !localOffersDisplayList.isEmpty() || !localFilterActive)
				{
					noOfferSubTextView.setText(getString(R.string.corp_mobile_wallet_noNearbyCategoryOffers));
					noOfferSubImageView.setImageResource(R.drawable.corp_wallet_quick_favorite_bw);
				}
				else
				{
					noOfferSubTextView.setText(R.string.corp_mobile_wallet_noOffers_text);
					noOfferSubImageView.setImageResource(R.drawable.corp_wallet_quick_favorite_bw);
				}
			}
		}
	}
	
	public void hideEmptyView()
	{
		if (noOfferLayout != null)
		{
			// INVISIBLE rather than GONE keeps the empty layout's space.
			noOfferLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showFooterProgressBar()
	{
		if (footerProgressBar != null)
		{
			footerProgressBar.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideFooterProgressBar()
	{
		if (footerProgressBar != null)
		{
			footerProgressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * isAdded guards against calls after the fragment is detached.
	 */
	public void hideLayout()
	{
		if (isAdded())
		{
			listFragmentLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showLayout()
	{
		if (isAdded())
		{
			listFragmentLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Called by the host when the detail transition is done; until then, taps on rows are ignored.
	 */
	public void detailViewAnimationFinished()
	{
		currentlyAnimatingForDetailView = false;
	}
	
	/**
	 * Implemented by the host activity, which onAttach enforces. getCharmY supplies the target y
	 * for the favorite drops, and the grow, shrink and tab methods bracket each overlay animation.
	 */
	public interface OfferListCallbackInterface
	{
		public void listItemFavorited(MobileWalletOfferResponseDO offerListItemDO);
		public void listItemUnfavorited(MobileWalletOfferResponseDO offerListItemDO, View animationTargetView);
		public void listScrollingStopped();
		public void listScrollingStarted();
		public void loadMoreOffers();
		public void growFavoritesCharm();
		public void shrinkFavoriteCharm();
		public float getCharmY(int type);
		public void showOfferDetail(MobileWalletOfferResponseDO offer, boolean itemFavoriteClicked);
		public void offerSpeedFavorited(MobileWalletOfferResponseDO offer, View animationTargetView);
		public void hideActionBarTabs();
		public void hideSearchBar(boolean hideKeyboard);
		public void showSearchBarIfSearchActive(boolean showKeyboard);
		public void updateSubtitleText();
		public void showActionBarTabs();
	}
}
