/*
 * A retained fragment with no view that sends help-solution and disambiguation service requests
 * asynchronously and routes each reply to the host activity by the request's operation name.
 * getSolutions chooses the operation and service path from whether the user has ever authenticated
 * and whether this is the initial intent. disambiguationServiceRequestWithConversationManager
 * sends an enrichment request built from the given slots. Replies come back through onResponse and
 * onErrorResponse, which clear the in-progress flag and call the matching host callback. Because
 * the instance survives configuration changes while onAttach rebinds the delegate, a reply to a
 * request started before a rotation reaches the activity attached after it.
 */
package com.callenix.mobile.android.app.common.help;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.callenix.mobile.android.app.common.help.dataobjects.ContextEnrichment;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionEnrichmentOption;
import com.callenix.mobile.android.app.common.help.dataobjects.EVASolutionsResponse;
import com.callenix.mobile.android.app.common.help.dataobjects.EnrichmentResponse;
import com.callenix.mobile.android.app.common.help.dataobjects.SlotInfo;
import com.callenix.mobile.android.app.common.help.dataobjects.Slots;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;

public class HelpGetSolutionsTaskFragment extends Fragment implements IClientServicesDelegate
{
   private static final String TAG = HelpGetSolutionsTaskFragment.class.getSimpleName();

   /**
    * Set just before a solutions request is sent and cleared when a response arrives; the
    * enrichment request does not set it.
    */
   private boolean isRequestInProgress = false;
   /**
    * The host activity, bound in onAttach, to which every response is forwarded.
    */
   private HelpGetSolutionsTaskFragmentsCallbacks delegate;

   /**
    * Callbacks the host activity must implement; onResponse and onErrorResponse choose among them
    * by operation name.
    */
   public interface HelpGetSolutionsTaskFragmentsCallbacks
   {
      public void handleEVASolutionsResponse(USAAServiceRequest sRequest, USAAServiceResponse sResponse);

      public void handleEVASolutionsonErrorResponse(USAAServiceRequest sRequest, USAAServiceInvokerException exception);
      
      public void handleEVAdisambiguationResponse(USAAServiceRequest sRequest, USAAServiceResponse sResponse);
      
      public void handleEVAdisambiguationErrorResponse(USAAServiceRequest sRequest, USAAServiceInvokerException exception);
      
      void disambiguationServiceRequestWithSelectedEnrichmentOption(EVASolutionEnrichmentOption evaSolutionEnOption);
      
      public void handleMemberProfileResponse(USAAServiceRequest sRequest, USAAServiceResponse sResponse);

   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);

      // The check runs at attach time, so a host without the callbacks fails at once instead of
      // when the first response arrives.
      if (!(activity instanceof HelpGetSolutionsTaskFragmentsCallbacks))
      {
         throw new ClassCastException("Activity must implement HelpGetSolutionsTaskFragmentsCallbacks!");
      }

      delegate = (HelpGetSolutionsTaskFragmentsCallbacks) activity;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      Log.i(TAG, "onCreate(Bundle)");

      super.onCreate(savedInstanceState);

      // Calling the setRetainInstance causes the onDestroy() and onCreate()
      // methods NOT to be called whenever there is a configuration change,
      // such as when the device rotates.
      setRetainInstance(true);
   }

   /**
    * With HasAuthenticatedAtLeastOnce false (its default) and initialIntent true, the request is
    * getDefaultSolutions on QuestionAndAnswerService. If the user has authenticated before, or
    * this is a follow-up intent, it becomes getSolutions on ContextEnrichmentService. onResponse
    * matches both operation names.
    */
   public void getSolutions(String activeAgency, String groundMeaning, boolean initialIntent, boolean isNuanceConnected)
   {
      Logger.i("************************* Ground Meaning -------> " + groundMeaning + " ************************* ");
      String operationName = "getDefaultSolutions";
      String serviceURL = "/inet/ent_mobile_voice/QuestionAndAnswerService";
      if (SharedPrefsHelper.retrieveBooleanSharedPref("HasAuthenticatedAtLeastOnce", false)
            || !initialIntent)
      {
         operationName = "getSolutions";
         serviceURL = "/inet/ent_mobile_voice/ContextEnrichmentService";
      }

      // mark the request as in progress before calling the service
      isRequestInProgress = true;
      USAAServiceRequest sRequest = new USAAServiceRequest();
      sRequest.setRequestParameter("active_agency", activeAgency);

      sRequest.setServiceURL(serviceURL);
      sRequest.setOperationName(operationName);
      sRequest.setOperationVersion("2");
      sRequest.setEscapeHTMLCharacters(false);
      sRequest.setRequestParameter("isEVAConnected", isNuanceConnected);
      // The ground meaning is sent as the INTENTION slot of a context enrichment object, built by
      // getEnrichmentParams.
      sRequest.setRequestParameter("recog", getEnrichmentParams(groundMeaning));

      // Only follow-up intents are logged to the click trail, with the ground meaning appended to
      // the event name, e.g. eva_userSecondaryIntentIs followed by the meaning text.
      if (initialIntent == false)
      {
         ClickTrail.getInstance(R.integer.CLICKTRAIL_OBJECT_DB_ID, R.integer.CLICKTRAIL_SUBJECT_DB_ID).logClicktrail(
               "UsaaSpeechModel", "Enterprise",
               "eva_userSecondaryIntentIs" + groundMeaning);

         Logger.i("value of solutionIntent = " + groundMeaning);

      }
      sRequest.setRequestParameter("initialIntent", initialIntent);
      // Set the response object type expected
      sRequest.setResponseObjectType(EVASolutionsResponse.class);

      // Process the request asynchronously.
      ClientServicesInvoker sInvoker = ClientServicesInvoker.getInstance();
      // Any Throwable raised while submitting is logged and not rethrown to the caller.
      try
      {
         sInvoker.processRequestAsynchronously(sRequest, this);
      }
      catch (Throwable e)
      {
         Logger.eml("Error with processRequestAsynchronously", e);
      }

   }
   
   /**
    * Builds the recog parameter: a ContextEnrichment whose Slots object holds only an INTENTION
    * slot carrying the given grounded meaning.
    */
   private ContextEnrichment getEnrichmentParams(String groundMeaning)
   {
      ContextEnrichment enrichment = new ContextEnrichment();
      SlotInfo intention = new SlotInfo();
      Slots slotsDo = new Slots();
      
      intention.setGroundedMeaning(groundMeaning);
      slotsDo.setINTENTION(intention);
      enrichment.setSlots(slotsDo);
      return enrichment;
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onResponse (com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest,
    * com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse)
    */
   @Override
   public void onResponse(USAAServiceRequest sRequest, USAAServiceResponse sResponse)
   {
      // if delegate is not attached or is null, then return without doing anything
      if (delegate != null)
      {
         isRequestInProgress = false;
         // enrichContext replies go to the disambiguation handler, and both solution operations go
         // to the solutions handler. getMemberProfile replies go to the profile handler, and
         // replies for any other operation name are dropped.
         if (sRequest.getOperationName().equals("enrichContext"))
         {
            delegate.handleEVAdisambiguationResponse(sRequest, sResponse);
         }
         else if (sRequest.getOperationName().equals("getDefaultSolutions")
               || sRequest.getOperationName().equals("getSolutions"))
         {
            delegate.handleEVASolutionsResponse(sRequest, sResponse);
         }
         else if (sRequest.getOperationName().equals("getMemberProfile"))
         {
            delegate.handleMemberProfileResponse(sRequest, sResponse);
         }
      }
   }

   /*
    * (non-Javadoc)
    * 
    * @see com.callenix.mobile.android.inf.services.IClientServicesDelegate#onErrorResponse
    * (com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest, com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException)
    */
   @Override
   public void onErrorResponse(USAAServiceRequest sRequest, USAAServiceInvokerException ex)
   {
      // Unlike in onResponse, the flag is cleared before any check, even for operations that have
      // no error callback.
      isRequestInProgress = false;
      // Only "enrichContext", "getDefaultSolutions" and "getSolutions" errors reach the delegate.
      // Errors for other operations go nowhere.
      if (sRequest.getOperationName().equals("enrichContext"))
      {
         delegate.handleEVAdisambiguationErrorResponse(sRequest, ex);
      }
      else if (sRequest.getOperationName().equals("getDefaultSolutions")
            || sRequest.getOperationName().equals("getSolutions"))
      {
         delegate.handleEVASolutionsonErrorResponse(sRequest, ex);
      }
   }
   
   /**
    * Sends enrichContext, version 1, with the given slots as the recog parameter and expects an
    * EnrichmentResponse, which onResponse forwards to handleEVAdisambiguationResponse. With null
    * slots no request is sent and no callback fires.
    */
   public void disambiguationServiceRequestWithConversationManager(String activeAgency, Slots slots)
   {
      USAAServiceRequest sRequest = new USAAServiceRequest();
      sRequest.setOperationName("enrichContext");
      sRequest.setServiceURL("/inet/ent_mobile_voice/ContextEnrichmentService");
      sRequest.setOperationVersion("1");
      sRequest.setRequestParameter("active_agency", activeAgency);
      sRequest.setEscapeHTMLCharacters(false);
      
      if(slots != null)
      {
         ContextEnrichment enrichment= new ContextEnrichment();
         enrichment.setSlots(slots);
         sRequest.setRequestParameter("recog", enrichment);
                  sRequest.setResponseObjectType(EnrichmentResponse.class);
                  ClientServicesInvoker sInvoker = ClientServicesInvoker.getInstance();
                  try
                  {
                     sInvoker.processRequestAsynchronously(sRequest, this);
                     
                  }
                  catch (Throwable e)
                  {
                     Logger.eml("Error with processRequestAsynchronously", e);
                  }   
      }

   }

}
