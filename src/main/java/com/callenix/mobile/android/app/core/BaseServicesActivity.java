package com.callenix.mobile.android.app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceAggregateResponse;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

import java.util.Iterator;
import java.util.Map;

/**
 * Adds support to make service calls through a client services invoker.
 */
public abstract class BaseServicesActivity extends BaseActivity implements IClientServicesDelegate
{
    /** The progress dialog shown during service request calls */
    protected ProgressDialog progressDialog;

    /** An instance of a ClientServicesInvoker with the delegate is set to this instance */
    protected ClientServicesInvoker invoker;

    /** Whether the current request has been cancelled */
    private boolean isCancelled = false;
    
    /**
     * A method that constructs a service request to one of our servers.
     * 
     * @param url The valid URL of the service end point
     * @param operationName The service operation name
     * @param operationVersion The operation version assigned to this request
     * @param params The various parameters passed to the service for this
     *            request
     * @param classType The type of class we want the response parsed into.
     * @return The USAAServiceRequest built
     */
    protected USAAServiceRequest getServiceRequest(String url, String operationName, String operationVersion, Map<String, String> params, Class<?> classType)
    {
        // Passes a null request ID, so getAggregateServiceRequest skips any request built through
        // this overload.
        return getServiceRequest(url, operationName, operationVersion, null, params, classType);
    }
    
    /**
     * A method that constructs a service request to one of our servers.
     * 
     * @param requestID An identifier for the request
     * @param url The valid URL of the service end point
     * @param operationName The service operation name
     * @param operationVersion The operation version assigned to this request
     * @param params The various parameters passed to the service for this
     *            request
     * @param classType The type of class we want the response parsed into.
     * @return The USAAServiceRequest built
     */
    protected USAAServiceRequest getServiceRequest(String url, String operationName, String operationVersion, String requestID, Map<String, String> params, Class<?> classType)
    {
        // reset is cancelled
        isCancelled = false;
        
        // The cancelled flag is cleared above, so the response to a request built after a cancel
        // is processed again.
        USAAServiceRequest request = new USAAServiceRequest();
        request.setRequestID(requestID);
        request.setServiceURL(url);
        request.setOperationName(operationName);
        request.setOperationVersion(operationVersion);

        // loop through the params and add them to the request
        if (params != null)
        {
            // Each entry is copied as stored. A null map adds no parameters.
            for (Iterator<String> iter = params.keySet().iterator(); iter.hasNext();)
            {
                String key = iter.next();
                request.setRequestParameter(key, params.get(key));
            }
        }

        // Sets the type the response is parsed into
        request.setResponseObjectType(classType);

        return request;
    }
    
    /**
     * A method that constructs an aggregate service request from a list of service requests.
     * Requests without a request ID are skipped.
     * @param requests A list of a service request objects
     * @return An instance of a aggregate request object that encapsulates a list of requests 
     */
    protected USAAServiceAggregateRequest getAggregateServiceRequest (USAAServiceRequest...requests)
    {
        USAAServiceAggregateRequest aggrequest = new USAAServiceAggregateRequest();
        
        if (requests != null)
        {
            for (USAAServiceRequest request : requests)
            {
                // The request ID is the key in the aggregate, so requests with a null or empty ID
                // are left out of it.
                if (!StringFunctions.isNullOrEmpty(request.getRequestID()))
                {
                    aggrequest.addRequest(request.getRequestID(), request);
                }
            }
        }
        // Never null: an empty aggregate is returned when requests is null or no request has an
        // ID.
        return aggrequest;
    }

    /**
     * {@inheritDoc}
     */
    public final void onResponse(USAAServiceRequest request, USAAServiceResponse response)
    {
        // make sure we handle the unwrapping of our aggregate request -- recursively call
        // onResponse for each service response
        if (request instanceof USAAServiceAggregateRequest)
        {
            // unwrap the requests that were sent in the aggregate request and ensure that
            // onResponse gets each request paired with its response
            USAAServiceAggregateRequest aggRequest = (USAAServiceAggregateRequest) request;
            // This cast relies on an aggregate request always being answered with an aggregate
            // response. Any other type throws ClassCastException.
            USAAServiceAggregateResponse aggResponse = (USAAServiceAggregateResponse) response;
            
            if (aggRequest != null && aggResponse != null)
            {
                // Each inner request re-enters onResponse with the response stored under its own
                // ID. Dialog dismissal, the cancel check and processResponse then run once per
                // inner request.
                for (USAAServiceRequest singleRequest : aggRequest.getRequests())
                {
                    // unwrap each individual request and pass on the response for that request
                    onResponse(singleRequest, aggResponse.getResponse(singleRequest.getRequestID()));
                }
            }
        }
        else
        {
            // make sure we kill our progress dialog
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }

            // The dialog is dismissed before this check, so it closes whether or not the response
            // is used.
            if (this.isRequestCancelled())
            {
                Logger.i("Cancelling request...");
                // make sure we don't allow any more listening when cancelling
                this.invoker = null;
                this.progressDialog = null;
                // A cancelled response never reaches processResponse. The invoker and dialog
                // references are dropped before the activity finishes.
                this.finish();
            }
            else
            {
                // Let the BaseService call the abstract processResponse method
                // which should process the response from the service
                // and update the view accordingly.
                processResponse(request, response);
    
                // log if the request failed
                if (response != null && response.isFailed())
                {
                    // Failures are logged only after processResponse has run, and only for a
                    // non-null failed response.
                    request.logFailedRequest(response, null);
                }
            }
        }
    }
    
    /**
     * parses the main response
     * @param request the service invoker request
     * @param response the service invoker response
     */
    public abstract void processResponse(USAAServiceRequest request, USAAServiceResponse response);

    /**
     * {@inheritDoc}
     */
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException ex)
    {
    	// Only an exception whose message contains the cancelled-authentication reason finishes
    	// without an alert. Every other error, including a null exception, goes to the alert
    	// branch.
    	if(ex != null && ex.getMessage() != null && ex.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString()))
    	{
    		Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
    		getActivity().finish();
    	}
    	else
    	{
	        if (getActivity() != null && !getActivity().isFinishing()) {
	            // No alert is shown once the activity is finishing. The alert's click listener
	            // finishes the activity.
	            DialogHelper.showAlertDialog(getActivity(), "", "Response failed. Please check your connection.", -1, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (getActivity() != null) {
							getActivity().finish();
						}
					}
				});
	        }
    	}
    }
    
    /**
     * Gets a boolean value that indicates whether the response of the current
     * request should be ignored.
     * 
     * @return A boolean value that indicates if a user implicitly or explicitly
     * has cancelled a request.
     */
    public boolean isRequestCancelled()
    {
        return isCancelled;
    }

    public void cancelRequest()
    {
        // The flag is set only while an invoker is held. With no invoker this call has no effect.
        if (this.invoker != null)
        {
            // mark the request so its response is ignored when it arrives
            this.isCancelled = true;
        }
    }

    /**
     * Marking the request cancelled here means a response arriving after destruction skips
     * processResponse.
     */
    @Override
    protected void onDestroy()
    {
        // make sure we mark this as cancelled on activity destruction
        isCancelled = true;
        // regardless of finishing or not, drop the invoker
        if (invoker != null)
        {
            invoker = null;
        }

        // make sure we kill progress dialogs
        if (progressDialog != null)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
                progressDialog = null;
            }

            progressDialog = null;
        }

        super.onDestroy();
    }

    /** Listens for cancel events from a progress dialog */
    private final DialogInterface.OnCancelListener progressDialogCancelListener = new DialogInterface.OnCancelListener()
    {
        public void onCancel(DialogInterface dialog)
        {
            // Cancelling the dialog marks the request cancelled and finishes at once, without
            // waiting for the response.
            cancelRequest();
            finish();
        }

    };

    /**
     * Creates a progress dialog for use during a service request in an activity.
     * 
     * @param title The title of the dialog
     * @param message The message of the service request
     * @return The ProgressDialog created.
     */
    public ProgressDialog createServiceRequestProgressDialog(String title, String message)
    {
    	return createServiceRequestProgressDialog(this, title, message);
    }
    
    public ProgressDialog createServiceRequestProgressDialog(Context ctx, String title, String message)
    {
    	// The dialog is indeterminate and cancelable. It is returned but not stored in
    	// progressDialog, so onResponse and dismissProgressDialog close it only if the caller
    	// assigns it there.
    	ProgressDialog dialog = ProgressDialog.show(ctx, title, message, true, true, progressDialogCancelListener);

    	return dialog;
    }
    
    /**
     * Dismisses the progress bar if valid
     */
    protected void dismissProgressDialog()
    {
        if (this.progressDialog != null)
        {
            this.progressDialog.dismiss();
            // Clearing the reference makes repeated calls harmless.
            this.progressDialog = null;
        }
    }

}
