/*
 * Requests the member profile asynchronously and stores a successful result in shared preferences;
 * the caller gets nothing back. Each requestMemberProfile call creates a fresh instance, which the
 * invoker then calls back.
 */
package com.callenix.mobile.android.app.common;

import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.common.help.utils.Utils;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

public class MemberProfileServices implements IClientServicesDelegate {

    public static void requestMemberProfile() {
        MemberProfileServices service = new MemberProfileServices();
        service.doGetMemberProfile();
    }

    private void doGetMemberProfile() {
        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        USAAServiceRequest req = new USAAServiceRequest();
        req.setServiceURL("/inet/ent_mobile_services/MemberProfileService");
        req.setOperationName("getMemberProfile");
        req.setOperationVersion("1");
        req.setResponseObjectType(MemberProfile.class);
        invoker.processRequestAsynchronously(req, this);
    }

    public void onResponse(USAAServiceRequest req, USAAServiceResponse res) {
        // The instanceof check also rejects a null response object, so only a real MemberProfile
        // is stored; any other response is dropped without notice.
        if (res != null && res.getResponseObject() instanceof MemberProfile) {
            MemberProfile memberProfile = (MemberProfile) res.getResponseObject();
            Utils.persistMemberProfileResponseInSharedPref(memberProfile);
        }

    }

    /**
     * Only a fixed message is logged, without the exception, and nothing is stored.
     */
    public void onErrorResponse(USAAServiceRequest req, USAAServiceInvokerException ex) {
        Logger.e("Member profile recieved an error response{}");

    }
}
