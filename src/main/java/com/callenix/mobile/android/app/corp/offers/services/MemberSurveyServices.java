/*
 * Asks the mobile offers service for one offer in a single web zone, and opens the survey screen
 * for each offer returned. handleMobileOffers checks the login state, demo mode and the static
 * flag. doGetMobileOffers then builds the nested request (request, treatment type, web zone) and
 * hands it to the shared invoker asynchronously, with this instance as delegate. The invoker later
 * calls onResponse, which starts one survey activity per offer, or onErrorResponse.
 */
package com.callenix.mobile.android.app.corp.offers.services;

import android.content.Intent;

import com.callenix.mobile.android.app.corp.offers.MemberSurveyActivity;
import com.callenix.mobile.android.app.corp.offers.dataobjects.GetMobileOffersRequestDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.GetMobileOffersResponseDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.MobileOfferDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.TreatmentTypeDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.WebZoneDO;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Requests the member survey offers once per session and launches the survey screen for each offer returned
 * 
 */
public class MemberSurveyServices implements IClientServicesDelegate {
    
    /**
     * Static and public, so it is shared by every caller. It is set once the request is sent,
     * whether or not the call later succeeds.
     */
    public static boolean surveyShown = false;

    public MemberSurveyServices() {
    }
    
    public static void handleMobileOffers(){
        // All three must hold: logged-on UI shown, no survey requested yet, and not in demo mode.
        if (AuthenticationManager.getInstance().shouldShowLoggedOnUI()
                && !surveyShown && !BaseApplicationSession.getInstance().isDemoMode()){
            MemberSurveyServices service = new MemberSurveyServices();
            service.doGetMobileOffers();
            // Set as soon as the request is handed off, before any reply arrives, so a repeat call
            // in the meantime does nothing.
            surveyShown = true;
        }
    }
    
    /**
     * Set the values in the getOfferRequest, ends with ClientServicesInvoke invokes the service through the client
     * services proxy
     */
    private void doGetMobileOffers() {

        GetMobileOffersRequestDO offersRequest = new GetMobileOffersRequestDO();
        TreatmentTypeDO treatmentType = new TreatmentTypeDO();
        WebZoneDO webZones = new WebZoneDO();
        // The offer count and zone name are passed as strings. These values equal the WebZoneDO
        // defaults, so the request is the same with or without these setters.
        webZones.setOfferCount("1");
        treatmentType.setOfferType("bnr");
        webZones.setName("MobileSurveyZone");
        WebZoneDO[] zone = new WebZoneDO[] { webZones };
        treatmentType.setWebZones(zone);
        TreatmentTypeDO[] treatmentTypes = new TreatmentTypeDO[] { treatmentType };
        offersRequest.setTreatmentTypes(treatmentTypes);
        offersRequest.setIsLogContact("true");
        offersRequest.setPageName("MobileAppLogonSurvey");

        USAAServiceRequest req = new USAAServiceRequest();
        req.setOperationName("getMobileOffers");
        req.setServiceURL("/inet/entMobileOffersService/MobileOffersService");
        req.setOperationVersion("1");
        req.setRequestParameter("getOffersRequest", offersRequest);
        // Tells the invoker which class to build from the reply; onResponse casts
        // getResponseObject to this same type.
        req.setResponseObjectType(GetMobileOffersResponseDO.class);

        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        // Returns before the reply arrives. The result comes back later through onResponse or
        // onErrorResponse on this instance.
        invoker.processRequestAsynchronously(req, (IClientServicesDelegate)this);

    }

    /*
     * (non-Javadoc)
     * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onResponse(com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest,
     * com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
     */
    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
        GetMobileOffersResponseDO responseDO = (GetMobileOffersResponseDO)response.getResponseObject();
        // A null response object or a null offers array shows nothing, and an empty array starts
        // no activity.
        if (responseDO != null && responseDO.getOffers() != null) {
            BaseApplicationSession baseSession = BaseApplicationSession.getInstance();
            ArrayList<MobileOfferDO> offers = new ArrayList<MobileOfferDO>(Arrays.asList(responseDO.getOffers()));
            // Each offer gets its own intent, so two offers open two survey screens.
            for (int i = 0; i < offers.size(); i++) {
                Intent intent = new Intent(baseSession, MemberSurveyActivity.class);
                intent.putExtra("URL", offers.get(i).getLocation());
                intent.putExtra("offerID", offers.get(i).getOfferId());
                // The screen is started from the session object rather than from an activity, and
                // Android requires this flag for a start like that.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                baseSession.startActivity(intent);
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onErrorResponse(com.callenix.mobile.android.inf.services.dataobjects.
     * USAAServiceRequest, com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
     */
    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex) {
        // Errors are only logged, and surveyShown stays true, so handleMobileOffers does not send
        // the request again.
        Logger.e("Member Survey recieved an error response{}");
    }

}
