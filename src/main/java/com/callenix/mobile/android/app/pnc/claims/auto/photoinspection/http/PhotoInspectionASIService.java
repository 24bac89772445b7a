package com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.http;

import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.dataobject.SnapSheetToken;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;

/**
 * PhotoInspection ASI Service starts the workitem by calling the ASI Services.
 */
public class PhotoInspectionASIService {
	/**
	 * Makes a call to the ASI Authentication Service for PhotoInspection.
	 * 
	 * @param delegate
	 *            the delegate
	 * @param lossNumber
	 *            the loss number
	 */
	public static void getSnapSheetToken(IClientServicesDelegate delegate, String lossNumber) {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/pc_claims_status/ClaimsPhotoInspectionService");
		request.setOperationName("authenticateMember");
		request.setOperationVersion("1");

		request.setRequestParameter("lossNr", lossNumber);
		// The result is parsed as a SnapSheetToken and delivered to the delegate later. This
		// method returns before any response arrives.
		request.setResponseObjectType(SnapSheetToken.class);

		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, delegate);
	}

	/**
	 * Makes a call to the ASI Service that starts the PhotoInspection work item.
	 * 
	 * @param delegate
	 *            the delegate
	 * @param lossNumber
	 *            the loss number
	 * @param claimID
	 *            the external claim id
	 */
	public static void updateWorkItemStart(IClientServicesDelegate delegate, String lossNumber, String claimID) {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/pc_claims_status/ClaimsPhotoInspectionWorkItemUpdateService");
		request.setOperationName("startWorkItem");
		request.setOperationVersion("1");
		request.setRequestParameter("lossNr", lossNumber);
		request.setRequestParameter("externalClaimId", claimID);

		// The startWorkItem reply is also mapped to SnapSheetToken.
		request.setResponseObjectType(SnapSheetToken.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, delegate);
	}
}
