package com.callenix.mobile.android.inf.location.internal;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.IGeocodingDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.lang.ref.WeakReference;

/**
 * This class provides geocoding capability to the library by calling the
 * mobile geocoding web service and passing the resulting coordinates to the
 * delegate.
 */
public class GeocodingService implements IClientServicesDelegate {
	private static String APP_ID = "YOUR_APP_ID";
	private WeakReference<IGeocodingDelegate> delegateRef;
	private Coordinates coordinates;
	/**
	 * Reported when the response holds no coordinates; onErrorResponse replaces it with
	 * SERVICE_REQ_FAILED.
	 */
	private LocationError geocodingError = LocationError.GEOCODING_FAILED;
	public static int MAX_RETRIES = 10;

	/**
	 * Constructor sets up the reference to the delegate.
	 * 
	 * @param delegate
	 */
	public GeocodingService(IGeocodingDelegate delegate) {
		delegateRef = new WeakReference<IGeocodingDelegate>(delegate);
	}
	
	/**
	 * Sends an asynchronous request for the coordinates of the given address.
	 * Empty address parts are left out of the request.
	 */
	public void getCoordinates(String street, String city, String state, String zip) {
		USAAServiceRequest geoCodingRequest = new USAAServiceRequest();
		geoCodingRequest.setServiceURL("/inet/ent_mobile_services/MobileGeocodingService");
		geoCodingRequest.setOperationName("getCoordinatesByAddress");
		geoCodingRequest.setOperationVersion("1");
		geoCodingRequest.setResponseObjectType(Coordinates.class);
		geoCodingRequest.setRequestParameter("appId", APP_ID);
		if (!TextUtils.isEmpty(street))
			geoCodingRequest.setRequestParameter("street", street);
		if (!TextUtils.isEmpty(city))
			geoCodingRequest.setRequestParameter("city", city);
		if (!TextUtils.isEmpty(state))
			geoCodingRequest.setRequestParameter("state", state);
		if (!TextUtils.isEmpty(zip))
			geoCodingRequest.setRequestParameter("postal", zip);
		// A country is added only when the postal code is the sole part given, e.g. a zip alone
		// sends postal plus country "usa".
		if (TextUtils.isEmpty(street) && TextUtils.isEmpty(city) && TextUtils.isEmpty(state) && !TextUtils.isEmpty(zip))
			geoCodingRequest.setRequestParameter("country", "usa");
		
		// Results come back to this instance through onResponse or onErrorResponse.
		ClientServicesInvoker.getInstance().processRequestAsynchronously(geoCodingRequest, this);

	}

	/**
	 * Update the local reference to the geolocation information. Once the
	 * service has parsed this information, and it has been translated to a
	 * local object, then we can pass off the received object to the delegate.
	 * 
	 * @param usaaServiceRequest
	 * @param usaaServiceResponse
	 */
	@Override
	public void onResponse(USAAServiceRequest usaaServiceRequest, USAAServiceResponse usaaServiceResponse) {
		// The request declared Coordinates as its response type; a null response object ends in
		// geocodingFailed.
		geocodingError = LocationError.GEOCODING_FAILED;
		coordinates = (Coordinates)usaaServiceResponse.getResponseObject();
		updateDelegate();
	}
	
	/**
	 * Passes the coordinates, or the error if none were found, to the delegate.
	 */
	protected void updateDelegate() {
		// Weakly held, so a collected delegate gets nothing. The reference is never cleared, so
		// every response reaches a live delegate.
		IGeocodingDelegate delegate = delegateRef.get();

		if (delegate != null) {
			if (delegate instanceof Activity || delegate instanceof Fragment) {
				Activity delegateActivity = null;

				// If this is an activity, run the updates on the UI thread
				if (delegate instanceof Activity) {
					delegateActivity = ((Activity) delegate);
				} else if (delegate instanceof Fragment) {
					// Must check that the fragment is still attached to an Activity.
					delegateActivity = ((Fragment) delegate).getActivity();

					// For a detached fragment the result is dropped.
					if (delegateActivity == null) {
						return;
					}
				}

				final IGeocodingDelegate finalizedDelegate = delegate;

				if (coordinates == null) {
					delegateActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finalizedDelegate.geocodingFailed(geocodingError);
						}
					});
				} else {
					// Copied into a final local so the Runnable delivers the value read now, even
					// if a later response changes the field.
					final Coordinates finalizedCoordinates = coordinates;
					delegateActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							finalizedDelegate.geocodingSuccessful(finalizedCoordinates);
						}
					});
				}

			} else {
				if (coordinates == null) {
					delegate.geocodingFailed(geocodingError);
				} else {
					delegate.geocodingSuccessful(coordinates);
				}
			}
		}

	}

	/**
	 * Callback from the client services invoker if there was any problem with
	 * the request we sent out.
	 */
	@Override
	public void onErrorResponse(USAAServiceRequest usaaServiceRequest, USAAServiceInvokerException usaaServiceInvokerExep) {
			// Any issues with the request will return an error to the consumer. 
			geocodingError = LocationError.SERVICE_REQ_FAILED;
			coordinates = null;
			updateDelegate();
	}
}
