package com.callenix.mobile.android.app.bank.homecircle;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowZoomButtonsController;

/** Robolectric's zoom controller builds no zoom controls, so the map screens' setZoomSpeed would meet none: the speed is kept here. */
@Implements(ZoomButtonsController.class)
public class ZoomControllerShadow extends ShadowZoomButtonsController {

	long zoomSpeed;

	@Implementation
	protected void setZoomSpeed(long speed) {
		zoomSpeed = speed;
	}
}
