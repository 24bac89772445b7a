/*
 * Plays the animated scenes of an onboarding flow inside one RelativeLayout: a tag logo, three
 * charm images, five category tiles, a card-linked logo and four card tiles. The host activity
 * drives the scenes by calling the public methods in order. The fragment reports back through
 * OnboardingAnimationCallbackInterface, which onAttach requires the activity to implement.
 * onCreateView binds every view and places the charms once the first global layout gives the
 * parent a height. Methods that centre or position views read the parent's width and height, so
 * they need that layout to have finished. Some end listeners chain further animations: the
 * categories charm fans out the category tiles and the card-linked logo fans out the cards, with
 * one shared flag suppressing the chain after a cancel.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments.onboarding;

import android.animation.Animator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.callenix.mobile.android.inf.utils.SizeUtils;

/**
 * Fragment that handles displaying the animations of the onboarding flow screens.
 */
public class MobileWalletOnboardingAnimationFragment extends Fragment
{
    /**
     * Container whose width and height drive centring, the bottom resting position and the
     * above-top and below-bottom targets; both are zero until it has been laid out.
     */
    private RelativeLayout animationParent;
    private ImageView cardLinkedLogo;
    
    private ImageView usaaLogo;
    private ImageView charm1;
    private ImageView charm2;
    private ImageView charm3;
    private LinearLayout category1;
    private LinearLayout category2;
    private LinearLayout category3;
    private LinearLayout category4;
    private LinearLayout category5;
    private RelativeLayout card1;
    private RelativeLayout card2;
    private RelativeLayout card3;
    private RelativeLayout card4;
    
    /**
     * Shared interpolators. The overshoot one, with tension 1, makes landings and slides pass
     * their target slightly before settling. The linear one gives fly-outs a constant speed.
     */
    private OvershootInterpolator overshootInterpolator;
    private LinearInterpolator linearInterpolator;
    
    /**
     * Set by onAnimationCancel, then read and cleared by onAnimationEnd, which the framework also
     * calls after a cancel; it lets an end handler tell a cancelled run from a finished one. The
     * categories-charm drop-in and the card-linked-logo fade-in share this one flag.
     */
    private boolean animationCancelled = false;
    /**
     * Bottom resting Y of the charms, computed in the first layout callback as parent height minus
     * 105dp; the drop-down methods recompute the same value as their target.
     */
    private float initialY;
    
    /**
     * Callback interface for notifying of events.
     */
    public interface OnboardingAnimationCallbackInterface
    {
        /**
         * Called when the charm has finished dropping down to the bottom of the screen.
         */
        void charmDropFinished();
        
        /**
         * Called when the charm has been raised up to the top of the screen.
         */
        void charmRaiseFinished();
        
        /**
         * Completes the onboarding flow.
         */
        void completeOnboarding();
    }
    
    /**
     * The attached activity, cast in onAttach. The drop-down and raise end handlers and
     * completeOnboarding all call through it, so they need the fragment to be attached first.
     */
    private OnboardingAnimationCallbackInterface callbackListener;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View viewHolder = inflater.inflate(R.layout.mobile_wallet_onboarding_animation, container, false);
        
        animationParent = (RelativeLayout) viewHolder.findViewById(R.id.onboardingAnimationLayout);
        usaaLogo = (ImageView) viewHolder.findViewById(R.id.onboardingAnimationTagLogo);
        
        charm1 = (ImageView) viewHolder.findViewById(R.id.onboardingAnimationCharm1);
        charm2 = (ImageView) viewHolder.findViewById(R.id.onboardingAnimationCharm2);
        charm3 = (ImageView) viewHolder.findViewById(R.id.onboardingAnimationCharm3);
        
        category1 = (LinearLayout) viewHolder.findViewById(R.id.onboardingAnimationCategory1);
        category2 = (LinearLayout) viewHolder.findViewById(R.id.onboardingAnimationCategory2);
        category3 = (LinearLayout) viewHolder.findViewById(R.id.onboardingAnimationCategory3);
        category4 = (LinearLayout) viewHolder.findViewById(R.id.onboardingAnimationCategory4);
        category5 = (LinearLayout) viewHolder.findViewById(R.id.onboardingAnimationCategory5);
        
        cardLinkedLogo = (ImageView) viewHolder.findViewById(R.id.onboardingAnimationCardLinkedLogo);
        
        card1 = (RelativeLayout) viewHolder.findViewById(R.id.onboardingAnimationCard1);
        card2 = (RelativeLayout) viewHolder.findViewById(R.id.onboardingAnimationCard2);
        card3 = (RelativeLayout) viewHolder.findViewById(R.id.onboardingAnimationCard3);
        card4 = (RelativeLayout) viewHolder.findViewById(R.id.onboardingAnimationCard4);
        
        linearInterpolator = new LinearInterpolator();
        overshootInterpolator = new OvershootInterpolator(1f);
        
        // Always display the tag logo at the top
        showTagLogo();
        
        // Offsets the map charm 125dp left and the categories charm 125dp right of their laid-out
        // positions; slideLeftMapCharm and slideRightCategoriesCharm animate back to these same
        // translations.
        charm1.setTranslationX(-SizeUtils.dpToPx(getActivity(), 125));
        charm2.setTranslationX(SizeUtils.dpToPx(getActivity(), 125));
        
        // The parent's height is zero until the first layout pass, so the bottom position is
        // computed in a global layout callback. The listener removes itself so that later layouts,
        // such as those the setLayoutParams calls below request, do not reset the charms' Y again.
        animationParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Example: if the parent is 1920px tall and dpToPx returns 315 for 105dp, initialY
                // is 1605, so each charm's top edge sits 315px above the parent's bottom edge.
                initialY = animationParent.getHeight() - SizeUtils.dpToPx(getActivity(), 105);
                
                // All three charms share the same bottom Y; their horizontal placement comes from
                // the layout plus the translations set above.
                charm1.setY(initialY);
                charm2.setY(initialY);
                charm3.setY(initialY);
                
                // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older devices
                // need the deprecated removeGlobalOnLayoutListener, which does the same job.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
                {
                    animationParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                else
                {
                    animationParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        
        return viewHolder;
    }
    
    /**
     * Shows the tag logo, should only be used for the first animation.
     */
    public void showTagLogo()
    {
        // Places the logo 65dp above the shared top position from the integer resource. For
        // example, a resource value of 120 puts it at 55dp, converted to pixels.
        usaaLogo.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp) - 65)));
        // Starts fully transparent so the one-second animation always fades it in, even if the
        // view was already opaque.
        usaaLogo.setAlpha(0f);
        usaaLogo.animate().alpha(1f).setDuration(1000);
    }
    
    /**
     * Fades the tag logo back in at full size.
     */
    public void fadeInTagLogo()
    {
        // Reverses fadeOutTagLogo, restoring full opacity and scale from the half-size,
        // transparent state.
        usaaLogo.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500);
    }
    
    /**
     * Fades the tag logo out of the first screen.
     */
    public void fadeOutTagLogo()
    {
        // Shrinks to half size while fading out; fadeInTagLogo undoes this state.
        usaaLogo.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(500);
    }
    
    /**
     * Drops the map charm in from the top of the page.
     */
    @SuppressWarnings("deprecation")
    public void dropInMapCharm()
    {
        // Anchors the charm to the parent's top and clears the bottom anchor; a subject of 0
        // removes a rule. setLayoutParams then requests a new layout. The raise methods apply the
        // same anchoring, and the drop-down methods apply the reverse.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm1.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        charm1.setLayoutParams(layoutParams);
        
        // Starts 115dp above the parent's top edge, at one and a half times its size. This is the
        // same height the fly-out methods send charms back to.
        charm1.setY(-SizeUtils.dpToPx(getActivity(), 115));
        charm1.setScaleX(1.5f);
        charm1.setScaleY(1.5f);
        // Centres horizontally using integer division; for a 1080px parent and a 301px charm, x =
        // 540 - 150 = 390.
        charm1.setX((animationParent.getWidth() / 2) - (charm1.getWidth() / 2));
        // API levels below 16 get INVISIBLE here and 16 or higher get VISIBLE; the branch chooses
        // only the visibility, and the animation below runs on both.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            charm1.setVisibility(View.INVISIBLE);
        }
        else
        {
            charm1.setVisibility(View.VISIBLE);
        }

        // Lands on the shared top position with a slight overshoot. setListener(null) clears any
        // listener a previous call left on this view's ViewPropertyAnimator, which keeps its
        // listener and interpolator between animate() calls.
        charm1.animate()
        .y(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))))
        .setInterpolator(overshootInterpolator)
        .setDuration(600)
        .setListener(null);
    }
    
    /**
     * Fly the current map charm out of the page, off the top.
     */
    public void flyOutMapCharm()
    {
        // Returns the charm to the start height used by dropInMapCharm at a constant speed; with
        // the listener cleared, no callback fires.
        charm1.animate()
        .y(-SizeUtils.dpToPx(getActivity(), 115))
        .setDuration(500)
        .setInterpolator(linearInterpolator)
        .setListener(null);
    }
    
    /**
     * Drops the map charm down to the bottom of the page.
     */
    @SuppressWarnings("deprecation")
    public void dropDownMapCharm()
    {
        // Reverses the drop-in anchoring: bottom rule on, top rule off.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm1.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        charm1.setLayoutParams(layoutParams);
        
        // Shrinks the charm back from one and a half to normal size as it drops; a null
        // interpolator selects the framework default.
        charm1.animate().scaleX(1f).scaleY(1f)
        .setDuration(250)
        .setInterpolator(null)
        .setListener(null);
        
        // The target is computed the same way as initialY in onCreateView, so the charm lands
        // where it was first placed; the end listener reports the landing to the activity.
        charm1.animate()
        .y(animationParent.getHeight() - SizeUtils.dpToPx(getActivity(), 105))
        .setInterpolator(overshootInterpolator)
        .setDuration(600)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // onAnimationEnd also follows onAnimationCancel, so this listener reports the drop
                // on cancellation as well.
                callbackListener.charmDropFinished();
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                // no-op
            }
        });
    }
    
    /**
     * Raises the map charm to the top of the page.
     */
    @SuppressWarnings("deprecation")
    public void raiseUpMapCharm()
    {
        // Same top anchoring as dropInMapCharm, applied before rising.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm1.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        charm1.setLayoutParams(layoutParams);
        
        // Restores the one-and-a-half scale the charm had after dropping in.
        charm1.animate().scaleX(1.5f).scaleY(1.5f)
        .setDuration(250)
        .setInterpolator(null);
        
        // Moves the charm to the shared top position, where dropInMapCharm lands it, and reports
        // arrival through charmRaiseFinished.
        charm1.animate()
        .y(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))))
        .setInterpolator(null)
        .setDuration(500)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                callbackListener.charmRaiseFinished();
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                // no-op
            }
        });
        
    }
    
    /**
     * Drops the categories charm in from the top of the page.
     */
    @SuppressWarnings("deprecation")
    public void dropInCategoriesCharm()
    {
        // Same sequence as dropInMapCharm, but for the categories charm and with an end listener
        // that chains into fanOutCategories.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm2.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        charm2.setLayoutParams(layoutParams);
        
        charm2.setY(-SizeUtils.dpToPx(getActivity(), 115));
        charm2.setX((animationParent.getWidth() / 2) - (charm2.getWidth() / 2));
        charm2.setScaleX(1.5f);
        charm2.setScaleY(1.5f);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            charm2.setVisibility(View.INVISIBLE);
        }
        else
        {
            charm2.setVisibility(View.VISIBLE);
        }
        
        charm2.animate()
        .y(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))))
        .setInterpolator(overshootInterpolator)
        .setDuration(600)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // onAnimationEnd runs after a cancel too, so the flag set in onAnimationCancel
                // keeps a cancelled drop-in from fanning out the categories.
                if(!animationCancelled)
                {
                    fanOutCategories();
                }
                // Reset on every end so the next animation that uses the shared flag starts from
                // false.
                animationCancelled = false;
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                animationCancelled = true;
            }
        });
    }
    
    /**
     * Fly the categories charm out of the page, off the top.
     */
    public void flyOutCategoriesCharm()
    {
        // Like flyOutMapCharm; the null listener also detaches the fan-out listener that
        // dropInCategoriesCharm left on this animator.
        charm2.animate()
        .y(-SizeUtils.dpToPx(getActivity(), 115))
        .setDuration(500)
        .setInterpolator(linearInterpolator)
        .setListener(null);
    }
    
    /**
     * Drops the categories charm down to the bottom of the page.
     */
    @SuppressWarnings("deprecation")
    public void dropDownCategoriesCharm()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm2.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        charm2.setLayoutParams(layoutParams);
        
        charm2.animate().scaleX(1f).scaleY(1f)
        .setDuration(250)
        .setInterpolator(null)
        .setListener(null);
        
        // Same landing position and charmDropFinished callback as dropDownMapCharm.
        charm2.animate()
        .y(animationParent.getHeight() - SizeUtils.dpToPx(getActivity(), 105))
        .setInterpolator(overshootInterpolator)
        .setDuration(600)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                callbackListener.charmDropFinished();
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                // no-op
            }
        });
    }
    
    /**
     * Raises the categories charm to the top of the page.
     */
    @SuppressWarnings("deprecation")
    public void raiseUpCategoriesCharm()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm2.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        charm2.setLayoutParams(layoutParams);
        
        charm2.animate().scaleX(1.5f).scaleY(1.5f)
        .setDuration(250)
        .setInterpolator(null)
        .setListener(null);
        
        charm2.animate()
        .y(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))))
        .setInterpolator(null)
        .setDuration(500)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Notifies the activity first, then fans the category tiles out again from the top
                // position.
                callbackListener.charmRaiseFinished();
                
                fanOutCategories();
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                // no-op
            }
        });
    }
    
    /**
     * Slides the map charm to the left side.
     */
    public void slideLeftMapCharm()
    {
        // translationX is an absolute offset from the laid-out left edge, so this returns the map
        // charm to the -125dp offset set in onCreateView; slideRightMapCharm moves it back to 0.
        charm1.animate().translationX(-SizeUtils.dpToPx(getActivity(), 125))
        .setInterpolator(overshootInterpolator)
        .setDuration(500)
        .setListener(null);
    }
    
    /**
     * Slides the map charm to the right side.
     */
    public void slideRightMapCharm()
    {
        charm1.animate().translationX(0)
        .setInterpolator(overshootInterpolator)
        .setDuration(500)
        .setListener(null);
    }
    
    /**
     * Slides the categories charm to the left side.
     */
    public void slideLeftCategoriesCharm()
    {
        // Moves the categories charm to offset 0, away from the +125dp offset that onCreateView
        // and slideRightCategoriesCharm apply.
        charm2.animate().translationX(0)
        .setInterpolator(overshootInterpolator)
        .setDuration(500)
        .setListener(null);
    }
    
    /**
     * Slides the categories charm to the right side.
     */
    public void slideRightCategoriesCharm()
    {
        charm2.animate().translationX(SizeUtils.dpToPx(getActivity(), 125))
        .setInterpolator(overshootInterpolator)
        .setDuration(500)
        .setListener(null);
    }
    
    /**
     * Drops the favorites charm in from the top of the page.
     */
    @SuppressWarnings("deprecation")
    public void dropInFavoritesCharm()
    {
        // Same steps as dropInMapCharm for the favorites charm, with no end listener.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm3.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        charm3.setLayoutParams(layoutParams);
        
        charm3.setY(-SizeUtils.dpToPx(getActivity(), 115));
        charm3.setX((animationParent.getWidth() / 2) - (charm3.getWidth() / 2));
        charm3.setScaleX(1.5f);
        charm3.setScaleY(1.5f);
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
        {
            charm3.setVisibility(View.INVISIBLE);
        }
        else
        {
            charm3.setVisibility(View.VISIBLE);
        }
        
        charm3.animate()
        .y(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))))
        .setInterpolator(overshootInterpolator)
        .setDuration(600)
        .setListener(null);
    }
    
    /**
     * Fly the favorites charm out of the page, off the top.
     */
    public void flyOutFavoritesCharm()
    {
        // Sends the favorites charm up to its drop-in start height at constant speed.
        charm3.animate()
        .y(-SizeUtils.dpToPx(getActivity(), 115))
        .setDuration(500)
        .setInterpolator(linearInterpolator)
        .setListener(null);
    }
    
    /**
     * Drops the favorites charm down to the bottom of the page.
     */
    @SuppressWarnings("deprecation")
    public void dropDownFavoritesCharm()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm3.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        charm3.setLayoutParams(layoutParams);
        
        charm3.animate().scaleX(1f).scaleY(1f)
        .setDuration(250)
        .setInterpolator(null)
        .setListener(null);
        
        // Same landing position and charmDropFinished callback as the other drop-down methods.
        charm3.animate()
        .y(animationParent.getHeight() - SizeUtils.dpToPx(getActivity(), 105))
        .setInterpolator(overshootInterpolator)
        .setDuration(600)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                callbackListener.charmDropFinished();
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                // no-op
            }
        });
    }
    
    /**
     * Raises the favorites charm to the top of the page.
     */
    @SuppressWarnings("deprecation")
    public void raiseUpFavoritesCharm()
    {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) charm3.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        charm3.setLayoutParams(layoutParams);
        
        charm3.animate().scaleX(1.5f).scaleY(1.5f)
        .setDuration(250)
        .setInterpolator(null)
        .setListener(null);
        
        // Same top position and charmRaiseFinished callback as the other raise methods.
        charm3.animate()
        .y(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))))
        .setInterpolator(null)
        .setDuration(500)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                callbackListener.charmRaiseFinished();
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                // no-op
            }
        });
    }
    
    /**
     * Drops the three charms below the visible screen area.
     */
    public void dropOutCharms()
    {
        // Setting each charm's top edge to the parent's height puts the charm just below the
        // bottom edge. setListener(null) detaches any listener an earlier call left on each
        // animator.
        charm1.animate()
            .y(animationParent.getHeight())
            .setDuration(300)
            .setListener(null)
            .setInterpolator(null);
        charm2.animate()
            .y(animationParent.getHeight())
            .setDuration(300)
            .setListener(null)
            .setInterpolator(null);
        charm3.animate()
            .y(animationParent.getHeight())
            .setDuration(300)
            .setListener(null)
            .setInterpolator(null);
    }
    
    /**
     * Fans out the categories from the center of the page.
     */
    private final void fanOutCategories()
    {
        // Each tile starts transparent, centred horizontally and at the shared top position, then
        // fades in while moving by a relative offset. xBy and yBy add to the position set just
        // before, so the end layout depends on these start values.
        category1.setAlpha(0);
        category1.setX((animationParent.getWidth() / 2) - (category1.getWidth() / 2));
        category1.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        category1.setVisibility(View.VISIBLE);
        
        // Category 1 moves 90dp left and 40dp up. The others go straight up 75dp, up-right,
        // down-right and down-left, giving five points around the centre.
        category1.animate()
        .alpha(1).xBy(-SizeUtils.dpToPx(getActivity(), 90))
        .yBy(-SizeUtils.dpToPx(getActivity(), 40))
        .setDuration(500);
        
        category2.setAlpha(0);
        category2.setX((animationParent.getWidth() / 2) - (category2.getWidth() / 2));
        category2.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        category2.setVisibility(View.VISIBLE);
        
        category2.animate()
        .alpha(1)
        .yBy(-SizeUtils.dpToPx(getActivity(), 75))
        .setDuration(500);
        
        category3.setAlpha(0);
        category3.setX((animationParent.getWidth() / 2) - (category3.getWidth() / 2));
        category3.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        category3.setVisibility(View.VISIBLE);
        
        category3.animate()
        .alpha(1).xBy(SizeUtils.dpToPx(getActivity(), 90))
        .yBy(-SizeUtils.dpToPx(getActivity(), 40))
        .setDuration(500);
        
        category4.setAlpha(0);
        category4.setX((animationParent.getWidth() / 2) - (category4.getWidth() / 2));
        category4.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        category4.setVisibility(View.VISIBLE);
        
        category4.animate()
        .alpha(1)
        .xBy(SizeUtils.dpToPx(getActivity(), 80))
        .yBy(SizeUtils.dpToPx(getActivity(), 30))
        .setDuration(500);
        
        category5.setAlpha(0);
        category5.setX((animationParent.getWidth() / 2) - (category5.getWidth() / 2));
        category5.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        category5.setVisibility(View.VISIBLE);
        
        category5.animate()
        .alpha(1)
        .xBy(-SizeUtils.dpToPx(getActivity(), 80))
        .yBy(SizeUtils.dpToPx(getActivity(), 30))
        .setDuration(500);
    }
    
    /**
     * Animates the categories off the screen via slide up.
     */
    public void dismissCategories()
    {
        // Sends each tile to 115dp above the parent's top edge, the same height the charms fly out
        // to, over 500ms.
        category1.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
        category2.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
        category3.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
        category4.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
        category5.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
    }
    
    /**
     * Fades in the card linked logo; once the animation is completed, starts the cards animation.
     */
    public void fadeInCardLinkedLogo()
    {
        // Placed at the shared top position and made transparent before being shown, so the fade
        // starts from zero.
        cardLinkedLogo.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        cardLinkedLogo.setAlpha(0f);
        cardLinkedLogo.setVisibility(View.VISIBLE);
        
        // Scaling back to 1 undoes the half size left by fadeOutCardLinkedLogo. The end listener
        // chains into fanOutCards unless a cancel set the shared flag.
        cardLinkedLogo.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(500)
        .setListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // no-op
            }
            
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Same cancel guard as in dropInCategoriesCharm, using the same animationCancelled
                // field.
                if(!animationCancelled)
                {
                    fanOutCards();
                }
                animationCancelled = false;
            }
            
            @Override
            public void onAnimationCancel(Animator animation)
            {
                animationCancelled = true;
            }
        });
    }
    
    /**
     * Fades out the card linked logo.
     */
    public void fadeOutCardLinkedLogo()
    {
        // Clearing the listener keeps this fade-out's end from triggering fanOutCards, which
        // fadeInCardLinkedLogo attached to the same animator.
        cardLinkedLogo.animate().alpha(0f).scaleX(0.5f).scaleY(0.5f).setDuration(500).setListener(null);
    }
    
    /**
     * Fans out the cards from the center of the page.
     */
    private final void fanOutCards()
    {
        // Same start pattern as fanOutCategories: transparent, centred, at the top position, then
        // moved by relative offsets.
        card1.setAlpha(0);
        card1.setX((animationParent.getWidth() / 2) - (card1.getWidth() / 2));
        card1.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        card1.setVisibility(View.VISIBLE);
        
        // Card 1 ends 82dp left and 55dp down; card 2 ends 80dp left and 36dp up; card 3 ends 85dp
        // right and 60dp up; card 4 ends 100dp right and 30dp down.
        card1.animate()
        .alpha(1).xBy(-SizeUtils.dpToPx(getActivity(), 82))
        .yBy(SizeUtils.dpToPx(getActivity(), 55))
        .setDuration(500);
        
        card2.setAlpha(0);
        card2.setX((animationParent.getWidth() / 2) - (card2.getWidth() / 2));
        card2.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        card2.setVisibility(View.VISIBLE);
        
        card2.animate()
        .alpha(1)
        .xBy(-SizeUtils.dpToPx(getActivity(), 80))
        .yBy(-SizeUtils.dpToPx(getActivity(), 36))
        .setDuration(500);
        
        card3.setAlpha(0);
        card3.setX((animationParent.getWidth() / 2) - (card3.getWidth() / 2));
        card3.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        card3.setVisibility(View.VISIBLE);
        
        card3.animate()
        .alpha(1).xBy(SizeUtils.dpToPx(getActivity(), 85))
        .yBy(-SizeUtils.dpToPx(getActivity(), 60))
        .setDuration(500);
        
        card4.setAlpha(0);
        card4.setX((animationParent.getWidth() / 2) - (card4.getWidth() / 2));
        card4.setY(SizeUtils.dpToPx(getActivity(), (getResources().getInteger(R.integer.mobile_wallet_onboarding_animation_top_dp))));
        card4.setVisibility(View.VISIBLE);
        
        card4.animate()
        .alpha(1)
        .xBy(SizeUtils.dpToPx(getActivity(), 100))
        .yBy(SizeUtils.dpToPx(getActivity(), 30))
        .setDuration(500);
    }
    
    /**
     * Animates the cards off the screen via slide up.
     */
    public void dismissCards()
    {
        // Sends every card to 115dp above the parent's top edge over 500ms.
        card1.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
        card2.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
        card3.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
        card4.animate().y(-SizeUtils.dpToPx(getActivity(), 115)).setDuration(500);
    }
    
    /**
     * Notifies the callback listener that the onboarding flow is completed.
     */
    public void completeOnboarding()
    {
        // Requires onAttach to have run, since callbackListener is set only there.
        callbackListener.completeOnboarding();
    }
    
    /**
     * Captures the host as the callback target before the view is created, so every later callback
     * goes to this activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            callbackListener = (OnboardingAnimationCallbackInterface) activity;
        }
        catch (ClassCastException cce)
        {
            // Rethrows with the host's toString and the name of the required interface, so the
            // message identifies which activity is missing the interface.
            throw new ClassCastException(activity.toString() + " must implement OnboardingAnimationCallbackInterface");
        }
    }
}
