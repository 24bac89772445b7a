/*
 * Runs three floating image buttons ("charms") inside one container. charm1 opens the map, charm2
 * the categories and charm3 the favorites, as their click handlers show. The host activity must
 * implement CharmCallbackInterface, which onAttach checks. Clicks are reported to the host through
 * that interface, and the host also calls the public methods to show, fade, hide, reset, raise,
 * bounce and resize the charms. onCreateView must run before any other method that touches the
 * charm views. Each animation disables all three charms while it runs and re-enables them when it
 * ends, so taps during a move are ignored. The raised Y position (initialY) and the map/favorites
 * toggle flag (favoritesCharmShowing) are shared across these methods.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.inf.accessibility.AccessibilityCompatibility;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DeviceProperties;
import com.callenix.mobile.android.inf.utils.SizeUtils;

public class MobileWalletCharmFragment extends Fragment {
    /**
     * Callbacks the host activity receives when a charm is tapped; onAttach stores the activity as
     * this listener.
     */
    public interface CharmCallbackInterface {
        public void noGoogleAPIsInstalled();
        public void showMapView();
        public void showCategoriesView();
        public void showFavoritesView();
        public void toggleFavoritesOnMap();
    }
    /**
     * Set in onAttach before any view exists, and used by every click handler without a null
     * check.
     */
    private CharmCallbackInterface callbackListener;   
    
    /**
     * Y (top edge) of a raised charm: the container height minus SizeUtils.dpToPx(activity, 105).
     * It is first set after layout and recomputed from the measured height before each raise,
     * reset or switch.
     */
    private float initialY;
    private RelativeLayout charmParent;
    private ImageView charm1;
    private ImageView charm2;
    private ImageView charm3;
    /**
     * True while charm3 is raised in the map-view toggle. switchFavoritesCharmAndMapCharm flips
     * it, and resetCharms sets it back to true.
     */
    private boolean favoritesCharmShowing = true;    
    
    /**
     * Receives the "Tapped_…Charm" events logged by the click handlers.
     */
    private ClickTrail clickTrail;
    
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The trail is obtained before inflation, so it exists by the time any click listener can
        // run.
        clickTrail = ClickTrail.getInstance(R.string.wallet_charmContainer_eventFlow_eventFlowPath, R.string.wallet_charmContainer_eventFlow_eventTitle);
        
        View viewHolder = inflater.inflate(R.layout.wallet_fragment_charm, container, false);
        charmParent = (RelativeLayout) viewHolder.findViewById(R.id.wallet_charm_container);
        charm1 = (ImageView) viewHolder.findViewById(R.id.wallet_floatingButton1);
        charm3 = (ImageView) viewHolder.findViewById(R.id.wallet_floatingButton3);
        charm2 = (ImageView) viewHolder.findViewById(R.id.wallet_floatingButton2);
        
       
        // Starting layout: charm1 is shifted left and charm2 right by the same offset T =
        // dpToPx(125), while charm3 stays centered at translationX 0. The drop and raise methods
        // move the charms relative to these offsets.
        charm1.setTranslationX(-SizeUtils.dpToPx(getActivity(), 125));
        charm2.setTranslationX(SizeUtils.dpToPx(getActivity(), 125));

        /** calculate the charm container height and position the charms appropriately */
        charmParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The container height is only known after layout, so Y is set here. For example,
                // a 1000 px container and a 105 dp value of 315 px give initialY = 685 for all
                // three charms.
                initialY = charmParent.getHeight() - (SizeUtils.dpToPx(getActivity(), 105));
                charm1.setY(initialY);
                charm2.setY(initialY);
                charm3.setY(initialY);
                
		        // The listener removes itself after its first call, so later layout passes don't
		        // snap animated charms back to initialY. removeOnGlobalLayoutListener exists only
		        // from JELLY_BEAN on, so older releases use the deprecated name.
		        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
		        	@SuppressWarnings("deprecation")
					ViewTreeObserver obs = charmParent.getViewTreeObserver();
		        	obs.removeGlobalOnLayoutListener(this);
            }
            else {
        		ViewTreeObserver obs = charmParent.getViewTreeObserver();
	        	obs.removeOnGlobalLayoutListener(this);
            }
            }
        	 
        });

        // The list-view click handlers are installed first. setOnClickListener makes a view
        // clickable, so the setClickable(false) calls below must come after this to leave the
        // hidden charms untappable.
        setCharmClickListenersForListView(null);  
      
        
        /** we use alpha to hide the charms, so that they still participate in layout (so they appear at the bottom even if they're invisible, for example) */
        charm1.setAlpha(0.0f);
        charm2.setAlpha(0.0f);
        charm3.setAlpha(0.0f);
        // A view with alpha 0 still receives touches, so each invisible charm is also made
        // unclickable until showCharms or showCharmsInstantly runs.
        charm1.setClickable(false);
        charm2.setClickable(false);
        charm3.setClickable(false);        
        
        return viewHolder;
    }

    /**
     * Drops charm3 and closes the gap by sliding charm1 and charm2 toward the center.
     */
    private void dropDownFavoritesCharm() {

        // translate the favorites charm down
        charm3.animate().y((charmParent.getHeight())).setDuration(200).setInterpolator(new LinearInterpolator())
        .setListener(null);
        
        
        // Math.abs takes the size of each current offset. From the start layout with T = 375 and
        // dpToPx(63) = 189, charm1 goes from -375 to -186 and charm2 from 375 to 186.
        final int originalX1 = (int)Math.abs(charm1.getTranslationX());
        final int originalX2 = (int)Math.abs(charm2.getTranslationX());
        
        // setListener(null) clears any listener left on this view's shared property animator by an
        // earlier call, so a stale disable/enable pair doesn't fire here.
        charm1.animate().translationX(-originalX1 + SizeUtils.dpToPx(getActivity(), 63)).setDuration(500).setListener(null).setInterpolator(new OvershootInterpolator());
        // Only charm2's slide carries the listener, so the charms are disabled and re-enabled
        // once, over this 500 ms move.
        charm2.animate().translationX((originalX2 - (SizeUtils.dpToPx(getActivity(), 63)))).setDuration(500)
        .setInterpolator(new OvershootInterpolator()).setListener(new AnimatorListener() {

            @Override
            public void onAnimationStart(Animator arg0) {            	
                disableCharms();
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
            }

            @Override
            public void onAnimationEnd(Animator arg0) {            	
                enableCharms();                
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
            }            
        });                
    }
    
    /**
     * Drops charm1 (map) and slides charm2 and charm3 left by dpToPx(63) to fill its place.
     */
    private void dropDownMapCharm() {

        // translate the map charm down
        charm1.animate().y((charmParent.getHeight())).setDuration(200).setInterpolator(new LinearInterpolator())
        .setListener(new AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
				disableCharms();				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				enableCharms();				
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}        	
        });
        
        // From the start layout, originalX1 is T and originalX2 is 0. charm2 therefore ends at T -
        // d, and charm3 at -d, where d = dpToPx(63).
        final int originalX1 = (int)Math.abs(charm2.getTranslationX());
        final int originalX2 = (int)Math.abs(charm3.getTranslationX());
        
        charm2.animate().translationX(originalX1 - (SizeUtils.dpToPx(getActivity(), 63))).setDuration(500)
        .setListener(null).setInterpolator(new OvershootInterpolator());
        
        // charm3's slide is posted 250 ms later on a Handler, which staggers it behind charm2's.
        // The offsets are captured as finals first because the Runnable reads them later.
        new Handler().postDelayed(new Runnable(){

			@Override
			public void run() {
		        charm3.animate().translationX(originalX2 - SizeUtils.dpToPx(getActivity(), 63)).setDuration(500)
		        .setListener(null).setInterpolator(new OvershootInterpolator());
		
			}
        }, 250);

    }


    
    /**
     * Undoes dropDownMapCharm for charm1 and charm2 only: charm1 rises back to initialY and charm2
     * moves right by dpToPx(63). charm3 keeps whatever translation it has.
     */
    public void raiseUpMapCharm() {
        initialY = charmParent.getMeasuredHeight() - (SizeUtils.dpToPx(getActivity(), 105));
        // After dropDownMapCharm, charm2 sits at T - d, so adding d restores T. For example, 186 +
        // 189 = 375.
        final int originalX = (int)Math.abs(charm2.getTranslationX());
        
        charm2.animate().translationX(originalX + (SizeUtils.dpToPx(getActivity(), 63))).setDuration(500).setListener(null).setInterpolator(new OvershootInterpolator());
        charm1.animate().y(initialY).setDuration(500).setInterpolator(new OvershootInterpolator()).setListener(new AnimatorListener(){

            @Override
            public void onAnimationStart(Animator arg0) {
                disableCharms();            
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                enableCharms();                
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                
            }            
            
        });
    }

    /**
     * Animates all three charms back to the start layout and resets favoritesCharmShowing to true.
     */
    public void resetCharms() {
        initialY = charmParent.getMeasuredHeight() - (SizeUtils.dpToPx(getActivity(), 105));

        
        // View.animate() returns the same animator for a view, so the translationX and y calls on
        // one charm merge into a single 500 ms move.
        charm1.animate().translationX(-(SizeUtils.dpToPx(getActivity(), 125))).setDuration(500).setListener(null).setInterpolator(new OvershootInterpolator());
        charm1.animate().y(initialY).setDuration(500).setListener(null).setInterpolator(new OvershootInterpolator());
        
        charm2.animate().translationX(SizeUtils.dpToPx(getActivity(), 125)).setDuration(500).setListener(null).setInterpolator(new OvershootInterpolator());
        charm2.animate().y(initialY).setDuration(500).setListener(null).setInterpolator(new OvershootInterpolator());
        
        charm3.animate().translationX(0).setDuration(500).setListener(null).setInterpolator(new OvershootInterpolator());
        // Only charm3's move carries the disable/enable listener; all three moves share the same
        // 500 ms duration.
        charm3.animate().y(initialY).setDuration(500).setInterpolator(new OvershootInterpolator()).setListener(new AnimatorListener(){

            @Override
            public void onAnimationStart(Animator arg0) {
                disableCharms();            
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {

            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                enableCharms();                
            }

            @Override
            public void onAnimationCancel(Animator arg0) {

            }

        });

        favoritesCharmShowing = true;
    }
    
    

    /**
     * Fades all three charms to full opacity over 400 ms and makes them clickable at once, not
     * when the fade ends.
     */
    public void showCharms() {
        charm1.animate().alpha(1).setDuration(400).setInterpolator(null).setListener(null);
        charm2.animate().alpha(1).setDuration(400).setInterpolator(null).setListener(null);
        charm3.animate().alpha(1).setDuration(400).setInterpolator(null).setListener(null);
        
        charm1.setClickable(true);
        charm2.setClickable(true);
        charm3.setClickable(true);
    }
    
    /**
     * Same end state as showCharms, with no animation.
     */
    @SuppressWarnings("deprecation")
    public void showCharmsInstantly() {
        charm1.setAlpha(1.0f);
        charm2.setAlpha(1.0f);
        charm3.setAlpha(1.0f);
        
        charm1.setClickable(true);
        charm2.setClickable(true);
        charm3.setClickable(true);
    }    
    
    
    /**
     * Dims the charms to 30% opacity and blocks taps, while keeping them in view.
     */
    public void fadeCharms() {
        charm1.animate().alpha(.3f).setDuration(400).setInterpolator(null).setListener(null);
        charm2.animate().alpha(.3f).setDuration(400).setInterpolator(null).setListener(null);
        charm3.animate().alpha(.3f).setDuration(400).setInterpolator(null).setListener(null);
        
        charm1.setClickable(false);
        charm2.setClickable(false);
        charm3.setClickable(false);
    }    
    
    /**
     * Fades to fully transparent over 400 ms. The views stay in layout and become unclickable at
     * once.
     */
    public void hideCharms() {
    	
        charm1.animate().alpha(0.0f).setDuration(400).setInterpolator(null).setListener(null);
        charm2.animate().alpha(0.0f).setDuration(400).setInterpolator(null).setListener(null);
        charm3.animate().alpha(0.0f).setDuration(400).setInterpolator(null).setListener(null);
        
        charm1.setClickable(false);
        charm2.setClickable(false);
        charm3.setClickable(false);
    }
    
    
    @SuppressWarnings("deprecation")
    public void hideCharmsInstantly() {
    	// The views are set only in onCreateView, so a call before then does nothing instead of
    	// throwing.
    	if ((charm1 != null) && (charm2 != null) && (charm3 != null)) {
    	    	
	        charm1.setAlpha(0.0f);
	        charm2.setAlpha(0.0f);
	        charm3.setAlpha(0.0f);
	        
	        charm1.setClickable(false);
	        charm2.setClickable(false);
	        charm3.setClickable(false);    	
    	}
    }
    
    
    /**
     * setEnabled(false) stops click handling without changing clickability. The animation
     * listeners pair this with enableCharms at the end. A cancelled animation runs neither hook,
     * so the charms then stay disabled until enableCharms runs again.
     */
    public void disableCharms() {
        charm1.setEnabled(false);
        charm2.setEnabled(false);
        charm3.setEnabled(false);
    }

    public void enableCharms() {
        charm1.setEnabled(true);
        charm2.setEnabled(true);
        charm3.setEnabled(true);
    }
    
    
    /**
     * Shakes charm3 vertically around its current translationY with shrinking swings.
     */
    @SuppressLint("NewApi")
	public void bounceFavoritesCharm() {
        final float y = charm3.getTranslationY();
        // There are eight evenly spaced keyframes: y, then ±25, ±12 and ±5 dp, then back to y.
        // Over 750 ms with a linear interpolator, each of the seven segments lasts about 107 ms,
        // and the charm ends exactly where it started.
        ObjectAnimator bounceAnimation = 
                ObjectAnimator.ofFloat(charm3, "translationY", y, y - SizeUtils.dpToPx(getActivity(), 25),
                        y + (SizeUtils.dpToPx(getActivity(), 25)), 
                        y - SizeUtils.dpToPx(getActivity(), 12),
                        y + (SizeUtils.dpToPx(getActivity(), 12)),                         
                        y - SizeUtils.dpToPx(getActivity(), 5),
                        y + (SizeUtils.dpToPx(getActivity(), 5)),                         
                        y);
        bounceAnimation.setDuration(750);
        bounceAnimation.setInterpolator(new LinearInterpolator());
        bounceAnimation.addListener(new AnimatorListener(){
            
            @Override
            public void onAnimationStart(Animator arg0) {
                disableCharms();                
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                enableCharms();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                
            }            
        });
        
        bounceAnimation.start();        
    }          
    
        
    
    /** this is a bounce animation performed on the category charm */
    @SuppressLint("NewApi")
    public void bounceCategoriesCharm() {
        final float y = charm2.getTranslationY();
        
        // The first keyframe is the current offset y.
        @SuppressWarnings("deprecation")
		ObjectAnimator bounceAnimation = ObjectAnimator.ofFloat(charm2, "translationY", y, y - SizeUtils.dpToPx(getActivity(), 25),
                        y + (SizeUtils.dpToPx(getActivity(), 25)), 
                        y - SizeUtils.dpToPx(getActivity(), 12),
                        y + (SizeUtils.dpToPx(getActivity(), 12)),                         
                        y - SizeUtils.dpToPx(getActivity(), 5),
                        y + (SizeUtils.dpToPx(getActivity(), 5)),                         
                        y);
        bounceAnimation.setDuration(750);
        bounceAnimation.setInterpolator(new LinearInterpolator());
        // This bounce matches the favorites bounce except that it starts 350 ms after start() is
        // called.
        bounceAnimation.setStartDelay(350);
        bounceAnimation.addListener(new AnimatorListener(){
            
            @Override
            public void onAnimationStart(Animator arg0) {
                disableCharms();            
            }

            @Override
            public void onAnimationRepeat(Animator arg0) {
                
            }

            @Override
            public void onAnimationEnd(Animator arg0) {
                enableCharms();
            }

            @Override
            public void onAnimationCancel(Animator arg0) {
                
            }           
        });
        
        bounceAnimation.start();        
    }
    
    
    /** switches the favoritesCharm and the mapCharm so that the user may toggle between seeing merchants and favorites on the map */
    private void switchFavoritesCharmAndMapCharm() {
        // The measured height is used so initialY follows any container resize since the first
        // layout.
        initialY = charmParent.getMeasuredHeight() - (SizeUtils.dpToPx(getActivity(), 105));
    	// When the flag is true, charm3 drops and charm1 slides right by d and then rises. When it
    	// is false, charm1 drops and then slides left by d while charm3 rises. The flag flips on
    	// each call.
    	if (favoritesCharmShowing) {
    		// Y equal to the container height puts the charm's top edge at the container's bottom
    		// edge.
    		charm3.animate().y((charmParent.getHeight()))
    			.setDuration(300)
    			.setInterpolator(null)
    			.setListener(null);
    		
    		// The rise is started from the end of the 100 ms slide, so charm1 moves sideways first
    		// and then up. The charms are disabled from the slide's start until the rise ends.
    		charm1.animate()    		
    			.setDuration(100)
    			.translationXBy(SizeUtils.dpToPx(getActivity(), 63))
    			.setInterpolator(null)
    			.setListener(new AnimatorListener(){

					@Override
					public void onAnimationStart(Animator animation) {
						disableCharms();
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// A new listener is set for the rise, because the view's animator still
						// holds the slide's listener; keeping it would start this rise again at
						// its end.
						charm1.animate().y(initialY)
							.setDuration(500)
							.setInterpolator(new OvershootInterpolator())
				        	.setListener(new AnimatorListener(){

								@Override
								public void onAnimationStart(Animator a) {
									
								}

								@Override
								public void onAnimationRepeat(Animator a) {
									
								}

								@Override
								public void onAnimationEnd(Animator a) {
									enableCharms();									
								}

								@Override
								public void onAnimationCancel(Animator a) {
									
								}   						
    						});						
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						
					} 					
    				
    			});
    		
    		// The flag is set at once, before the animations finish, so a quick second call takes
    		// the other branch.
    		favoritesCharmShowing = false;
    	}
    	else {
    		// This reverses the other branch's order: charm1 drops first and then shifts sideways,
    		// ending with the charms re-enabled.
    		charm1.animate().y((charmParent.getHeight()))
    			.setDuration(300)
    			.setInterpolator(null)
				.setListener(new AnimatorListener(){

					@Override
					public void onAnimationStart(Animator animation) {
						disableCharms();						
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						charm1.animate()
							.translationXBy(-SizeUtils.dpToPx(getActivity(), 63))
							.setDuration(100)
							.setInterpolator(null)
	    					.setListener(new AnimatorListener(){

								@Override
								public void onAnimationStart(Animator a) {
									
								}

								@Override
								public void onAnimationRepeat(Animator a) {
									
								}

								@Override
								public void onAnimationEnd(Animator a) {
									enableCharms();									
								}

								@Override
								public void onAnimationCancel(Animator a) {
									
								}    						
	    					});
						
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						
					} 					
    				
    			});
    		
    		// charm3 rises at the same time as charm1 drops, without its own listener.
    		charm3.animate().y(initialY)
	        	.setDuration(500)
	        	.setListener(null)
	        	.setInterpolator(new OvershootInterpolator());

    		favoritesCharmShowing = true;
    	}
    }
    
    
    
    /**
     * Handlers for the list view. Tapping map or favorites tells the host and then drops that
     * charm. Tapping categories only disables the charms, which stay disabled until a later
     * animation ends or enableCharms is called.
     */
    public void setCharmClickListenersForListView(final Location currentLocation) {
        // Map
        charm1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the Google APIs the host is told and nothing else happens: no
                // announcement, no animation and no click log.
                if (! DeviceProperties.hasGoogleApis())
                    callbackListener.noGoogleAPIsInstalled();
                else { 
	                AccessibilityCompatibility.announceForAccessibility(charm1, getString(R.string.wallet_charm_description_map));
	                callbackListener.showMapView();
	                dropDownMapCharm();
	                clickTrail.logSpotlightInfo("Tapped_MapCharm", "Offers_And_Discounts", "Enterprise", "");
                }
            }
        });
        
        // Categories
        charm2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                disableCharms();
                AccessibilityCompatibility.announceForAccessibility(charm2, getString(R.string.wallet_charm_description_categories));                
                callbackListener.showCategoriesView();
                clickTrail.logSpotlightInfo("Tapped_CategoriesCharm", "Offers_And_Discounts", "Enterprise", "");
            }
        }); 
        
        // Favorites
        charm3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityCompatibility.announceForAccessibility(charm3, getString(R.string.wallet_charm_description_favorites));               
                callbackListener.showFavoritesView();
                
                // The host is told before the drop starts.
                dropDownFavoritesCharm();
                
                clickTrail.logSpotlightInfo("Tapped_FavoritesCharm", "Offers_And_Discounts", "Enterprise", "");
            }
        });
    }        

    /**
     * Replaces the map and favorites handlers so that both toggle favorites on the map and swap
     * the two charms. charm2 keeps the handler set by setCharmClickListenersForListView.
     */
    public void setCharmClickListenersForMapView() {
        // Map --> Favorites
        charm1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	callbackListener.toggleFavoritesOnMap();
            	// The host is told first, then switchFavoritesCharmAndMapCharm picks its branch
            	// from favoritesCharmShowing.
            	switchFavoritesCharmAndMapCharm();
            
                clickTrail.logSpotlightInfo("Tapped_MapCharm", "Offers_And_Discounts", "Enterprise", "");
            }
        });
        
        // Favorites --> Map
        charm3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AccessibilityCompatibility.announceForAccessibility(charm3, getString(R.string.wallet_charm_description_favorites));                
                callbackListener.toggleFavoritesOnMap();
                
                switchFavoritesCharmAndMapCharm();
                
                clickTrail.logSpotlightInfo("Tapped_FavoritesCharm", "Offers_And_Discounts", "Enterprise", "");
            }           
        });        
    }


    /**
     * The cast fails fast at attach time, so the click handlers can call callbackListener later
     * without checks.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbackListener = (CharmCallbackInterface) activity;
        } catch (ClassCastException e) {
            // The error is logged and then rethrown with a message naming the activity.
            Logger.eml("Mobile Wallet {} must implement CharmCallbackInterface", activity.toString());
            //bail out app since we have developer issue
            throw new ClassCastException(activity.toString() + " must implement CharmCallbackInterface");
        }
    }
    
    /**
     * Builds charm2's image from the wallet_fab_btn_tag_selector_bg layer drawable, with the layer
     * whose id is wallet_tagDrawable replaced by the given drawable.
     */
    public void setCategoryCharmIcon(int drawableID){

        // swap the icon layer of the tag charm background for the given drawable
        LayerDrawable tagLayerDrawable = (LayerDrawable) this.getResources().getDrawable(R.drawable.wallet_fab_btn_tag_selector_bg);
        Drawable tag = this.getResources().getDrawable(drawableID);
        tagLayerDrawable.setDrawableByLayerId(R.id.wallet_tagDrawable, tag);
        charm2.setImageDrawable(tagLayerDrawable);
    }   
    
	/**
	 * Returns a charm's current Y (its layout top plus translationY), where 1 is the map charm, 2
	 * the categories charm and 3 the favorites charm. Any other number returns 0.
	 */
	public float getCharmY(int charm) {
		float y = 0f;
		
		switch (charm) {
			case 1: {
				y = charm1.getY();
				break;
			}
			case 2: {
				y = charm2.getY();
				break;
			}
			case 3: {
				y = charm3.getY();
				break;
			}
		}
	
		return y;
	}
	
	
	/**
	 * Scales charm3 to 1.5 times its size over 600 ms, disabling the charms until it ends.
	 */
	public void growFavoritesCharm() {
        charm3.animate().scaleX(1.5f).scaleY(1.5f).setDuration(600).setInterpolator(null).setListener(new AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
				disableCharms();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				enableCharms();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}    	
        });
	}
	
    
	/**
	 * Scales charm3 back to 1.0 over 200 ms.
	 */
	public void shrinkFavoritesCharm() {
        charm3.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200).setInterpolator(null).setListener(new AnimatorListener(){

			@Override
			public void onAnimationStart(Animator animation) {
				disableCharms();				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				enableCharms();
				// The bounce is chained after the shrink, so its keyframes start from the restored
				// size. Its own listener disables the charms again for its 750 ms.
				bounceFavoritesCharm();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}     	
        });
	}    
	
}
