/*
 * Runs a loading animation of three images that fly in from the bottom with an overshoot, step
 * onto a circle around the layout's centre, and then spin. On older platforms a plain progress bar
 * shows instead. Positions are measured once in a global-layout listener, because view sizes are
 * zero before layout. The spin is a Handler loop that moves each image 7 degrees per step. It runs
 * while shouldUpdateTheta is true, a flag cleared by loadingComplete, interruptLoading and
 * onDestroyView. loadingComplete flies the images back to their start points before calling the
 * host, which must implement the callback interface checked in onAttach.
 */
package com.callenix.mobile.android.app.corp.wallet.fragments;

import android.animation.Animator;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.callenix.mobile.android.inf.accessibility.AccessibilityCompatibility;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.SizeUtils;

public class MobileWalletLoadingFragment extends Fragment
{
	private LoadingAnimationCallbackInterface callbackListener;
	private RelativeLayout loadingParent;
	private View viewHolder;
	private ImageView charm1, charm2, charm3;
	private int parentCenterX;
	private int parentCenterY;
	/**
	 * The three start angles are 120 degrees apart. Every step adds 7 to each, so the spacing
	 * holds as they spin.
	 */
	private double degree1 = 0;
	private double degree2 = 120;
	private double degree3 = 240;
	private double theta1;
	private double theta2;
	private double theta3;
	private float charm1RotateX;
	private float charm1RotateY;
	private float charm2RotateX;
	private float charm2RotateY;
	private float charm3RotateX;
	private float charm3RotateY;
	private int initialX1;
	private int initialX2;
	private int initialX3;
	private int initialY;
	private int currentOrientation;
	private boolean shouldUpdateTheta;
	/**
	 * Set when the step onto the circle is cancelled. It blocks the spin from starting once, then
	 * resets itself.
	 */
	private boolean animationCancelled = false;
	private boolean spinInterrupted = false;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		
		
		viewHolder = inflater.inflate(R.layout.mobilewallet_loading_layout, container, false);
		
		getActivity().getActionBar().setTitle(getString(R.string.mob_wallet_shopkey));
		
		loadingParent = (RelativeLayout) viewHolder.findViewById(R.id.wallet_loading_parent);
		
		charm1 = (ImageView) viewHolder.findViewById(R.id.mob_wallet_loading_charm1);
		charm2 = (ImageView) viewHolder.findViewById(R.id.mob_wallet_loading_charm2);
		charm3 = (ImageView) viewHolder.findViewById(R.id.mob_wallet_loading_charm3);
		ProgressBar progressBar = (ProgressBar) viewHolder.findViewById(R.id.mobile_wallet_loading_progress_bar);
		
		// Older platforms fall back to a plain progress bar instead of the charm animation
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			charm1.setVisibility(View.INVISIBLE);
			charm2.setVisibility(View.INVISIBLE);
			charm3.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
		}
		
		currentOrientation = getActivity().getResources().getConfiguration().orientation;
		// A new entrance may spin again after an earlier interruptLoading.
		spinInterrupted = false;
		
		// The listener removes itself after its first run, so the entry animation is set up only
		// once per view.
		loadingParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout()
			{
				parentCenterX = loadingParent.getWidth() / 2;
				parentCenterY = loadingParent.getHeight() / 2;
				
				// Start points sit 105dp above the bottom edge: charm1 125dp left of centre,
				// charm2 125dp right, charm3 centred. All three use charm1's width.
				initialY = loadingParent.getHeight() - SizeUtils.dpToPx(getActivity(), 105);
				initialX1 = parentCenterX - (charm1.getWidth() / 2) - SizeUtils.dpToPx(getActivity(), 125);
				initialX2 = parentCenterX - (charm1.getWidth() / 2) + SizeUtils.dpToPx(getActivity(), 125);
				initialX3 = parentCenterX - (charm1.getWidth() / 2);
				
				charm1.setY(initialY);
				charm2.setY(initialY);
				charm3.setY(initialY);
				
				
				charm1.setX(initialX1);
				charm2.setX(initialX2);
				charm3.setX(initialX3);
				
				// This first call advances the angles to 7, 127 and 247 degrees, giving the circle
				// targets used when the fly-in ends.
				calculateSpinValues();
				
				AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();
				
				charm1.animate().x(parentCenterX - (charm1.getWidth() / 2)).y(parentCenterY - (charm1.getHeight() / 2))
						.setDuration(600).setInterpolator(interpolator).setListener(null);
				charm2.animate().x(parentCenterX - (charm2.getWidth() / 2)).y(parentCenterY - (charm2.getHeight() / 2))
					.setDuration(600).setInterpolator(interpolator).setListener(null);
				// Only charm3 carries a listener, so the next stage is chained on its end alone.
				charm3.animate().x(parentCenterX - (charm3.getWidth() / 2)).y(parentCenterY - (charm3.getHeight() / 2))
					.setDuration(600).setInterpolator(interpolator).setListener(new Animator.AnimatorListener() {
						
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
							// animate() returns the view's single ViewPropertyAnimator, so the x
							// and y calls for one charm set up one combined 250 ms move.
							charm1.animate().x(charm1RotateX).setDuration(250).setInterpolator(null).setListener(null);
							charm1.animate().y(charm1RotateY).setDuration(250).setInterpolator(null).setListener(null);
							charm2.animate().x(charm2RotateX).setDuration(250).setInterpolator(null).setListener(null);
							charm2.animate().y(charm2RotateY).setDuration(250).setInterpolator(null).setListener(null);
							charm3.animate().x(charm3RotateX).setDuration(250).setInterpolator(null).setListener(null);
							charm3.animate().y(charm3RotateY).setDuration(250).setInterpolator(null).setListener(new Animator.AnimatorListener() {
								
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
									// The spin starts only if this move finished normally and
									// interruptLoading was not called. Otherwise the cancel flag
									// is cleared for the next run.
									if(!animationCancelled && !spinInterrupted)
									{
										AccessibilityCompatibility.announceForAccessibility(viewHolder, "Page Loading");
										spinCharms();
									}
									else
									{
										animationCancelled = false;
									}
								}
								
								@Override
								public void onAnimationCancel(Animator animation)
								{	
									animationCancelled = true;
								}
							});
						}
						
						@Override
						public void onAnimationCancel(Animator animation)
						{									
						}
					});
				
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				{
					loadingParent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				else
				{
					loadingParent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			}
		});
		
		return viewHolder;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	    // Swaps the centre coordinates instead of measuring again. For example, a centre of (540,
	    // 960) becomes (960, 540), and initialY becomes 1080 minus 105dp.
	    if (currentOrientation != newConfig.orientation)
	    {
	    	int tempValue = parentCenterX;
	    	parentCenterX = parentCenterY;
	    	parentCenterY = tempValue;
	    	currentOrientation = newConfig.orientation;
	    	initialY = (parentCenterY * 2) - SizeUtils.dpToPx(getActivity(), 105);
	    	initialX1 = parentCenterX - (charm1.getWidth() / 2) - SizeUtils.dpToPx(getActivity(), 125);
	    	initialX2 = parentCenterX - (charm1.getWidth() / 2) + SizeUtils.dpToPx(getActivity(), 125);
	    	initialX3 = parentCenterX - (charm1.getWidth() / 2);
	    }
	    
	    super.onConfigurationChanged(newConfig);
	}
	
	private void spinCharms()
	{		
		shouldUpdateTheta = true;
		
		// Created with no arguments, so it uses the Looper of the thread calling spinCharms, which
		// is the thread running the animation callbacks. The empty message only triggers
		// handleMessage, which reads the shared fields.
		final Handler spinHandler = new Handler() {
	        @Override
	        public void handleMessage(Message message)
	        {
	            charm1.setX(charm1RotateX);
	            charm1.setY(charm1RotateY);
	            charm2.setX(charm2RotateX);
	        	charm2.setY(charm2RotateY);
	        	charm3.setX(charm3RotateX);
	        	charm3.setY(charm3RotateY);
	        }
	    };
				    
	    // Each run computes the next positions, has the handler apply them, and posts itself again
	    // 1 ms later. Once the flag is false, the next run simply stops reposting.
	    spinHandler.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	if(shouldUpdateTheta)
	        	{
	        		calculateSpinValues();
	        		Message message = new Message();
	        		spinHandler.sendMessage(message);
	        		spinHandler.postDelayed(this, 1);
	        	}
	        }
	    },1);
	    
		
	}
	
	private void calculateSpinValues()
	{
		// The angles grow without bound, which is harmless because cos and sin are periodic.
		// Radius is 45dp: at 7 degrees, theta is about 0.122 rad, giving an x offset of about
		// 0.993 × 45dp.
		degree1 += 7;
		theta1 = (degree1 / 180) * Math.PI;
		charm1RotateX = (float) ((parentCenterX - (charm1.getWidth() / 2)) + SizeUtils.dpToPx(getActivity(), 45) * Math.cos(theta1));
		charm1RotateY = (float) ((parentCenterY - (charm1.getHeight() / 2)) + SizeUtils.dpToPx(getActivity(), 45) * Math.sin(theta1));
		
		degree2 += 7;
		theta2 = (degree2 / 180) * Math.PI;
		charm2RotateX = (float) ((parentCenterX - (charm2.getWidth() / 2)) + SizeUtils.dpToPx(getActivity(), 45) * Math.cos(theta2));
		charm2RotateY = (float) ((parentCenterY - (charm2.getHeight() / 2)) + SizeUtils.dpToPx(getActivity(), 45) * Math.sin(theta2));
		
		degree3 += 7;
		theta3 = (degree3 / 180) * Math.PI;
		charm3RotateX = (float) ((parentCenterX - (charm3.getWidth() / 2)) + SizeUtils.dpToPx(getActivity(), 45) * Math.cos(theta3));
		charm3RotateY = (float) ((parentCenterY - (charm3.getHeight() / 2)) + SizeUtils.dpToPx(getActivity(), 45) * Math.sin(theta3));
	}
	
	public void loadingComplete()
	{
		// Stops the spin loop so it cannot move the charms during the exit animation.
		shouldUpdateTheta = false;
		AnticipateOvershootInterpolator interpolator = new AnticipateOvershootInterpolator();
		// Invisible charms mean the progress-bar fallback is showing, and a fragment no longer added
		// (a later search) has no window to run the exit animation in, so then the callback fires
		// at once.
		if(charm1.getVisibility() == View.VISIBLE && isAdded())
		{
			// Cancelling also fires onAnimationCancel if the step onto the circle is still
			// running, which keeps the spin from starting.
			charm1.animate().cancel();
			charm2.animate().cancel();
			charm3.animate().cancel();
			
			charm1.animate().x(initialX1).y(initialY).setDuration(600).setInterpolator(interpolator).setListener(null);
			charm2.animate().x(initialX2).y(initialY).setDuration(600).setInterpolator(interpolator).setListener(null);
			charm3.animate().x(initialX3).y(initialY).setDuration(600).setInterpolator(interpolator).setListener(new Animator.AnimatorListener() {
				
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
					AccessibilityCompatibility.announceForAccessibility(viewHolder, "Page Loading Complete");
					// The host is told only after the exit animation ends, not when it begins.
					callbackListener.loadingAnimationFinished();
				}
				
				@Override
				public void onAnimationCancel(Animator animation)
				{
				}
			});
		}
		else
		{						
			callbackListener.loadingAnimationFinished();
		}
	}
	
	public void interruptLoading()
	{
		// Stops spinning and blocks a pending spin start. Unlike loadingComplete, it neither
		// animates nor calls the host.
		shouldUpdateTheta = false;
		spinInterrupted = true;
	}
	
	@Override
	public void onDestroyView()
	{
		// Ends the spin loop so the posted runnable stops moving views once this view is torn
		// down.
		shouldUpdateTheta = false;
		super.onDestroyView();
	}
	

	
	@Override
	public void onAttach(Activity activity)
	{
		
		super.onAttach(activity);
		
		try
		{
			callbackListener = (LoadingAnimationCallbackInterface) activity;
		}
		catch (ClassCastException cce)
		{
			// The failure is logged before the exception is rethrown.
			Logger.eml("Mobile Wallet {} must implement LoadingAnimationCallbackInterface", activity.toString());
			throw new ClassCastException(activity.toString() + " must implement LoadingAnimationCallbackInterface");
		}
	}

	public interface LoadingAnimationCallbackInterface
	{
		void loadingAnimationFinished();
	}
}
