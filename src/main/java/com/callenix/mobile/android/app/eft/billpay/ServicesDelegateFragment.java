/*
 * Relays results of service calls to a Callbacks receiver and drops them if none is set. The
 * receiver comes either from setCallbacks or from the host activity when it implements Callbacks.
 * The host is taken in onAttach and again in onActivityCreated, replacing any receiver set
 * earlier.
 */
package com.callenix.mobile.android.app.eft.billpay;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

/**
 * The Class ServicesDelegateFragment.
 */
public class ServicesDelegateFragment extends Fragment implements IClientServicesDelegate {

    /** The call backs. */
    private Callbacks callBacks;

    /**
     * Sets the callbacks.
     * 
     * @param callBacks
     *            the new callbacks
     */
    public void setCallbacks(Callbacks callBacks) {
        // A null argument is ignored, so this cannot clear the receiver.
        if (callBacks != null) {
            this.callBacks = callBacks;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if ((getActivity() != null) && (getActivity() instanceof Callbacks)) {
            callBacks = (Callbacks) getActivity();
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        if ((activity != null) && (activity instanceof Callbacks)) {
            // This runs before onActivityCreated, so the host gets responses as soon as the
            // fragment is attached.
            callBacks = (Callbacks) activity;
        }

        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // Drop the host activity as callback so it is not kept after it goes away.
        if (callBacks == getActivity()) {
            // Only a receiver that is the activity itself is cleared; one set through setCallbacks
            // survives detach.
            callBacks = null;
        }

        super.onDetach();
    }

    @Override
    public void onResponse(USAAServiceRequest usaaRequest, USAAServiceResponse usaaResponse) {
        // Without a receiver the response is dropped, not queued.
        if (callBacks != null) {
            callBacks.onServiceResponse(usaaRequest, usaaResponse);
        }
    }

    @Override
    public void onErrorResponse(USAAServiceRequest usaaRequest, USAAServiceInvokerException ex) {
        if (callBacks != null) {
            callBacks.onServiceErrorResponse(usaaRequest, ex);
        }
    }

    /**
     * The Interface Callbacks.
     */
    public interface Callbacks {
        void onServiceResponse(USAAServiceRequest usaaRequest, USAAServiceResponse usaaResponse);

        void onServiceErrorResponse(USAAServiceRequest usaaRequest, USAAServiceInvokerException ex);
    }

}
