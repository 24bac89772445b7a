package com.callenix.mobile.android.inf.services;

import android.content.Intent;

import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.dataobjects.MemberProfileManagerDO;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * Member Profile information
 * 
 */
public class MemberProfileManager implements IClientServicesDelegate {

	/** The one and only instance of the Member Profile manager */
	private static MemberProfileManager instance = null;
	
	/** Member profile response object */
	MemberProfileManagerDO memberProfile;
	
	/** Protected constructor */
	protected MemberProfileManager() {
		Logger.v("Initialize MemeberProfile");
		// Constructing the manager starts the profile request, so the first getInstance() triggers
		// a network fetch.
		initialize();
	}

	/**
	 * Initialize the member profile by making the request the first time
	 */
	private synchronized void initialize() {
		if (null == memberProfile) {
			// A fresh instance holds no profile, so every construction sends a request.
			serviceRequestForMemberProfile();
		}
	}

	/**
	 * Returns the Member Profile manager global instance
	 */
	public static MemberProfileManager getInstance() {
		if (null == instance) {
			// After clearMemberProfile() resets the instance, the next call builds a new manager
			// and fetches again.
			instance = new MemberProfileManager();
		}
		return instance;
	}

	/**
	 * Returns the current member profile. Note: profile may not be fetched yet. Depending on timing, this issue should be handled by caller.
	 */
	public MemberProfileManagerDO getMemberProfileDO() {
			return memberProfile;
	}

	/**
	 * Clear out the member profile, without asking for a new one
	 */
	static void clearMemberProfile() {
		// Dropping the instance makes the next getInstance() issue a new request. A late response
		// for the old request updates only the old object.
		instance = null;
	}

	/**
	 * Make request to fetch the member profile
	 */
	private void serviceRequestForMemberProfile() {
		ClientServicesInvoker clientServicesInvoker = ClientServicesInvoker
				.getInstance();
		// USAAServiceRequest properties
		
		USAAServiceRequest usaaServiceRequest = new USAAServiceRequest();
		// SERVICE_URL
		usaaServiceRequest
				.setServiceURL("/inet/ent_mobile_services/MemberProfileService");
		// WA_OP
		usaaServiceRequest
				.setOperationName(
						"getMemberProfile");
		// WA_VER
		usaaServiceRequest
				.setOperationVersion(
						"2");
		// RESPONSE OBJECT TYPE
		usaaServiceRequest
				.setResponseObjectType(MemberProfileManagerDO.class);
		
		// CALL PROCESS REQ ASYNC, IMPLEMENTING IClientservices CALLBACKS
		clientServicesInvoker.processRequestAsynchronously(usaaServiceRequest,
				this);
	}

	/**
	 * Handle response for Member Profile Request
	 */
	private void handleRequestForMemberProfile(USAAServiceRequest request,
			USAAServiceResponse response) {
		// Anything other than a MemberProfileManagerDO, including a null response, leaves the
		// previous profile unchanged.
		if (response != null && response.getResponseObject() instanceof MemberProfileManagerDO) {
			memberProfile = (MemberProfileManagerDO) response
					.getResponseObject();
			
		}
		
		return;
	}

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
	 */
	@Override
	public void onResponse(final USAAServiceRequest request,
			final USAAServiceResponse response) {
		if (request.getOperationName().equals("getMemberProfile")) {
			// The broadcast is sent even when no profile was stored, so receivers must check
			// getMemberProfileDO() for null.
			handleRequestForMemberProfile(request, response);
			// broadcast intent indicating the MemberProfileDataObject is available
			broadcastMemberProfile();
		}

	}

	/* (non-Javadoc)
	 * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onErrorResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
	 */
	@Override
	public void onErrorResponse(final USAAServiceRequest request,
			final USAAServiceInvokerException exception) {
		if (request.getOperationName().equals("getMemberProfile")) {
			Logger.v("MemberProfile request failed: " + exception);
			// broadcast so receivers learn the request returned; getMemberProfileDO() stays null
			broadcastMemberProfile();
		}
	}
	
	/**
	 * Broadcast an intent indicating the member profile request has returned
	 */
	public void broadcastMemberProfile() {
		Logger.v("Broadcast MemberProfile");
		
		Intent broadCast = new Intent();
		// Listeners must register for exactly this action string.
		broadCast.setAction("com.callenix.mobile.android.inf.services.memberprofile");
		BaseApplicationSession.getInstance().sendBroadcast(broadCast);
		
	}
	

}
