package com.callenix.mobile.android.inf.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A fragment on the back stack that the user can dismiss by flinging its view sideways, like the
 * Back key. onDismiss() is called before it goes (also by a host that pops it on Back) and slides
 * the view out.
 */
public class SwipeFragment extends BaseFragmentInfrastructure {

	private static final int MIN_FLING_VELOCITY_DP = 400;

	private boolean dismissed = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		dismissed = false;
		final float minVelocity = MIN_FLING_VELOCITY_DP * view.getResources().getDisplayMetrics().density;
		final GestureDetector detector = new GestureDetector(view.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						if (Math.abs(velocityX) > minVelocity && Math.abs(velocityX) > 2 * Math.abs(velocityY)) {
							dismissBySwipe(velocityX > 0);
							return true;
						}
						return false;
					}
				});
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return detector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Called when the fragment is being dismissed: slides its view out. The caller removes it.
	 */
	public void onDismiss() {
		onDismiss(true);
	}

	private void onDismiss(boolean toRight) {
		dismissed = true;
		View view = getView();
		if (view != null) {
			int width = view.getWidth();
			view.animate().translationX(toRight ? width : -width).alpha(0f).start();
		}
	}

	private void dismissBySwipe(boolean toRight) {
		if (dismissed) {
			return;
		}
		onDismiss(toRight);
		FragmentManager manager = getFragmentManager();
		if (manager != null) {
			manager.popBackStack();
		}
	}
}
