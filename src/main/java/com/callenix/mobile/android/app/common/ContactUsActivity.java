/*
 * Routes a member either to a VoIP contact screen or to the web contact-us page. onCreate takes
 * one of three entry paths. A call intent, whether passed directly or looked up from UserAction,
 * first fetches a VoIP context. A deep-link entry decodes its URL parameters. A native user action
 * builds an activity key and looks up its app, page and message values. Each eligible path ends in
 * an asynchronous member profile request. Its callback opens ContactUSAAActivity for pilot members
 * and otherwise falls back to web contact-us, as do ineligibility and errors.
 */
package com.callenix.mobile.android.app.common;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callenix.mobile.android.app.common.dataobjects.MemberProfile;
import com.callenix.mobile.android.app.common.dataobjects.VoipContext;
import com.callenix.mobile.android.app.common.help.utils.Utils;
import com.callenix.mobile.android.app.core.BaseServicesActivity;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.SharedPrefsHelper;
import com.callenix.mobile.android.usaa.R;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class ContactUsActivity extends BaseServicesActivity implements GetVoipContext.VoipServiceDelegate
{
   /**
    * Set from the VOIP_CALL_INTENT extra or by reverse lookup from UserAction; when non-null,
    * onCreate fetches a VoIP context instead of checking eligibility.
    */
   private String memberIntent;
   /**
    * Key built by constructContactUsActivity, for example "Foo" from UserAction "Foo{x}" plus
    * AccountType "Bank" gives "FooBank"; it stays null on call-intent and deep-link entries.
    */
   private String activity;
   /**
    * Filled by populateActivityInfoPairs with activity keys and
    * "<activity>.appid"/".pageid"/".message" entries; a "disabled" key switches off every activity
    * in isActivityVoIPActive.
    */
   private HashMap<String, String> contextualActivities = new HashMap<String, String>();
   /**
    * appId, pageId, message and contentId values copied into the ContactUSAAActivity bundle;
    * onCreate replaces the whole map with the deep-link map or the result of decodePairsNative.
    */
   private HashMap<String, String> parameters = new HashMap<String, String>();
   /**
    * Both are opened in saveCallBackNumberDetails; only the default callback type is written
    * through this editor.
    */
   private SharedPreferences callbackNumbers_Pref;
   private SharedPreferences.Editor prefsEditor;
   /**
    * Set only when the profile response arrives; isMemberInPilot and saveCallBackNumberDetails
    * read it, so they must run after that point.
    */
   private MemberProfile memberProfile;
   /**
    * Set by updateVoipContext; when non-null the launch intent carries it and the
    * activity/parameter extras are left out.
    */
   private VoipContext voipContext;
   
   @Override
   public void onCreate(Bundle savedInstanceState)
   {
	   // Window features must be requested before setContentView, which setUp calls; requesting
	   // afterwards makes Android throw.
	   this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	   super.onCreate(savedInstanceState);
      setUp();
      Intent intent = getIntent();
      
      // The direct extra wins over UserAction; if Utils.getCallIntent returns null, control falls
      // through to the eligibility branch below.
      if (intent != null && intent.getStringExtra("VOIP_CALL_INTENT") != null)
      {
         memberIntent = intent.getStringExtra("VOIP_CALL_INTENT");
         Logger.i("Member intent : " + memberIntent);
      }
      else if(intent != null && intent.getStringExtra("UserAction") != null)
      {
         memberIntent = Utils.getCallIntent(this, intent);
         Logger.i("Member intent (by reverse look up): " + memberIntent);
      }
      
      // Call-intent entries skip the VoIP config check; the GetVoipContext callbacks
      // (updateVoipContext or errorRetrievingVoipContext) continue the flow.
      if(memberIntent != null) {
         final GetVoipContext serviceInvoker = new GetVoipContext(this);
         serviceInvoker.getVoipContext(memberIntent);
      } else {
         // The config lookup defaults to true, so a missing VOIP/isEnabled property counts as
         // enabled.
         if (!isVoIPActive())
         {
            ContactUsVoIPUtilities.handleNotEligibleForVoIP(clickTrail, getApplicationContext());
            finish();
         }
         else
         {
            try
            {
               if (isURLEntry(intent))
               {
                  // The deep-link map becomes the parameters field itself, so decodePairsUrl
                  // decodes its values in place.
                  parameters = (HashMap<String, String>) intent.getSerializableExtra("DeepDiveParams");
                  decodePairsUrl(parameters);
                  // An "intent" parameter sends the deep link down the same VoIP-context path as a
                  // call intent.
                  if(parameters.containsKey("intent")) {
                     final GetVoipContext serviceInvoker = new GetVoipContext(this);
                     serviceInvoker.getVoipContext(parameters.get("intent"));
                  } else {
                     String pageId = parameters.get("pageId");
                     
                     if (pageId != null)
                     {
                        // A matching properties entry overrides appId, message and contentId and
                        // adds callBackPhoneNumber as "true" or "false"; with no entry, the values
                        // from the URL stay.
                        MSRIntentProperties.Entry msrIntentPropertiesEntry = retrieveValuesFromMSRIntentProperties(pageId);
                        if (msrIntentPropertiesEntry != null)
                        {
                           parameters.put("appId", msrIntentPropertiesEntry.getAppId());
                           parameters.put("message", msrIntentPropertiesEntry.getMessage());
                           parameters.put("contentId", msrIntentPropertiesEntry.getContentId());
                           parameters.put("callBackPhoneNumber", String.valueOf(msrIntentPropertiesEntry.isCallBackNumberFlag()));
                        }
                        
                        processURL();
                     }
                     else
                     {
                        // A deep link with neither intent nor pageId cannot be routed, so it goes
                        // to web contact-us.
                        ContactUsVoIPUtilities.handleNotEligibleForVoIP(clickTrail, getApplicationContext());
                        finish();
                     }
                  }
               }
               else
               {
                  activity = constructContactUsActivity(getIntent());
                  // Null means UserAction was empty; the member goes straight to the web page.
                  if (activity == null)
                  {
                     startWebBasedContactUs();
                  }
                  else
                  {
                     // decodePairsNative also fills contextualActivities, which processNative
                     // needs for its eligibility check, so it must run first.
                     parameters = decodePairsNative();
                     processNative();
                  }
               }
            }
            catch (UnsupportedEncodingException e)
            {
               // handleError shows an alert whose button leads to web contact-us.
               handleError("We're currently unable to route you to a representative.");
            }
         }
      }
   }
      
   /**
    * Loads MSRIntentProperties from the app assets on every call; any exception is logged and null
    * is returned, which onCreate treats as no entry.
    */
   private MSRIntentProperties.Entry retrieveValuesFromMSRIntentProperties(String pageId)
   {
      MSRIntentProperties  msrIntentProperties;
      MSRIntentProperties.Entry entry = null;
      
      try
      {
         msrIntentProperties = new MSRIntentProperties(getAssets());
         entry = msrIntentProperties.getProperties(pageId);
      }
      catch (Exception ex)
      {        
         Logger.e(ex);
     
      }
      return entry;
   }

   private boolean isURLEntry(Intent intent)
   {
      return (intent.getSerializableExtra("DeepDiveParams") != null);
   }
   
   // when deep link entry is from URL
   private void processURL()
   {	   
	   serviceRequestForMemberProfile();
   }

   // when entry is from a native user action
   private void processNative()
   {
      // A key naming this activity itself finishes without routing anywhere.
      if (!TextUtils.isEmpty(activity) && activity.equals("ContactUsActivity"))
      {
         finish();
         return;
      }
      
      // Eligible only if the key is present in contextualActivities and no "disabled" key exists.
      if (!isActivityVoIPActive(activity))
      {
         ContactUsVoIPUtilities.handleNotEligibleForVoIP(clickTrail, getApplicationContext());
         finish();
      }
      else
      {
    	  serviceRequestForMemberProfile();
      }
   }

   private String constructContactUsActivity(Intent intent)
   {
      String activity = null;
      
      // An empty UserAction is logged and returns null, which sends onCreate to the web page.
      if (TextUtils.isEmpty(intent.getStringExtra("UserAction")))
      {
         Logger.eml(this.getClass() + ":We're currently unable to route you to a representative.");
      }
      else
      {
         activity = intent.getStringExtra("UserAction");
         // Only the text before the first "{" is kept, and AccountType (if any) is appended to it.
         int index = activity.indexOf("{");
         if (index != -1)
         {
            activity = activity.substring(0, index);
         }
         String accountType = intent.getStringExtra("AccountType");
         if (!TextUtils.isEmpty(accountType))
         {
            activity = activity.concat(accountType);
         }
      }
      
      return activity;
   }
   
   /**
    * Seeds callback defaults the first time, detected by the absence of the callback prefs file at
    * a fixed path. On that first run the type is set to "Mobile" and the number is set to the
    * profile's primary cell phone. If the file exists, the commit writes nothing new.
    */
   public void saveCallBackNumberDetails( )
   {
	   File callbackFile = new File("/data/data/com.callenix.mobile.android.usaa/shared_prefs/callback.xml");
	   
	   if(callbackFile.exists())
	   {
		   callbackNumbers_Pref = getActivity().getSharedPreferences("callback", Context.MODE_PRIVATE);
		   prefsEditor = callbackNumbers_Pref.edit();		   
	   }
	   else 
	   {
		   callbackNumbers_Pref = getActivity().getSharedPreferences("callback", Context.MODE_PRIVATE);
		   prefsEditor = callbackNumbers_Pref.edit();

		   prefsEditor.putString("default_Callback_Type", "Mobile");
		   // The number goes through SharedPrefsHelper, not through prefsEditor, so the commit
		   // below persists only the type.
		   SharedPrefsHelper.writeStringSharedPref("callback", "default_Callback_Number", memberProfile.getPrimaryCellPhone());		  
	   }
	   
	   prefsEditor.commit();
   }

   /**
    * A null pilot list gives false; otherwise the member must carry "express_auth_native_android".
    */
   private boolean isMemberInPilot()
   {
      return (memberProfile.getPilots() != null)
    		  && (Arrays.asList(memberProfile.getPilots()).contains("express_auth_native_android"));
   }

   private boolean isActivityVoIPActive(String activity)
   {      
      return !TextUtils.isEmpty(activity) && contextualActivities.containsKey(activity) && !(contextualActivities.containsKey("disabled"));        
   }

   private boolean isVoIPActive()
   {
      return ClientConfigurationManager.getInstance().getBooleanProperty("VOIP", "isEnabled", true);
   }
   
   /**
    * Uses the client config property voip/<activity> when present, parsed as a JSON object of
    * string pairs; otherwise falls back to the msrintent.properties asset. A failed asset load is
    * logged and leaves the map empty, which later makes the activity ineligible.
    */
   private void populateActivityInfoPairs()
   {
      Resources resources = getResources();
      AssetManager assetManager = resources.getAssets();
      Properties activityProperties = new Properties();
      
      ClientConfigurationManager ccm=ClientConfigurationManager.getInstance();
      if ( (ccm.getProperty("voip", activity, null )) != null) 
      {
    	  String cmmproperties = ccm.getProperty("voip", activity, null);

    	  Gson gson = new Gson(); 
    	  Type elementType = new TypeToken<HashMap<String,String>>(){}.getType(); 
    	  HashMap<String, String> map= gson.fromJson(cmmproperties, elementType); 

          Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
          
          while (it.hasNext()) 
          {	        	  
              Map.Entry<String, String> pairs = it.next();
              contextualActivities.put(pairs.getKey(), pairs.getValue());
          }
      } 
      else
      {
          InputStream activitiesPropertiesFile = null;
          try
          {
             activitiesPropertiesFile = assetManager
	            .open("msrintent.properties");
             activityProperties.load(activitiesPropertiesFile);
          }
          catch (Exception e)
          {
	         Logger.e(e);
          }
          finally
          {
             // The stream is closed even when load throws; close failures are only logged.
             if (activitiesPropertiesFile != null)
             {
                try
                {
                   activitiesPropertiesFile.close();
                }
                catch (Exception e)
                {
                   Logger.e(e);
                }
             }
          }
	      
	      // Every property name and value is copied across, including the "<activity>.appid"-style
	      // keys read by decodePairsNative.
	      for (String key : activityProperties.stringPropertyNames())
	      {
	         String value = activityProperties.getProperty(key);
	         contextualActivities.put(key, value);
	      }
      }
   }

   @Override public void onPause()
   {
      super.onPause();
      
   }

   @Override public void onStop()
   {
      super.onStop();
      
   }
   
   @Override public void onResume()
   {
      super.onResume();
   }
   
   private void setUp()
   {
	   // Resets the voip_call_status flag to false each time the activity is created, before any
	   // routing.
	   SharedPrefsHelper.writeBooleanSharedPref("voip_call_status", false);
      setContentView(R.layout.contact_usaa_activity_inf);
   }

   /**
    * Always opens the public level-zero contact page, whatever the login state, unlike
    * ContactUsVoIPUtilities.handleNotEligibleForVoIP.
    */
   private void startWebBasedContactUs()
   {
      clickTrail = ClickTrail.getInstance(R.string.vanity_contactUSAAActivity, R.string.VIPSRandCallTypePrefix);
      clickTrail.logClicktrail("contactUSAAActivity", "voip", "voip_showRegularContactUsSelected");
      
      Intent contactUsIntent = new Intent(getApplicationContext(), WebActivity.class);
      String contactUSUrl = "/inet/ent_contactus/CpLevelZeroContactUs?channel=mobileMember&ContactUsPageId=PublicMobileContactUs";
      contactUsIntent.putExtra("Url", contactUSUrl);
      contactUsIntent.putExtra("title", "Contact Us");
      startActivity(contactUsIntent);
      finish();
   }

   /**
    * The result arrives asynchronously in processResponse or onErrorResponse, because this
    * activity is passed as the callback.
    */
   private void serviceRequestForMemberProfile()
   {
      invoker = ClientServicesInvoker.getInstance();
      USAAServiceRequest usaaServiceRequest = new USAAServiceRequest();

      // This is the URL the request should be sent to
      usaaServiceRequest.setServiceURL("/inet/ent_mobile_services/MemberProfileService");

      // This is the name of the service operation
      usaaServiceRequest.setOperationName("getMemberProfile");

      usaaServiceRequest.setOperationVersion("1");

      usaaServiceRequest.setResponseObjectType(MemberProfile.class);

      // Send off the request
      invoker.processRequestAsynchronously(usaaServiceRequest, this);
   }

   /**
    * Needs a response holding a MemberProfile, otherwise it reports an error. Pilot members get
    * callback defaults saved and are sent to ContactUSAAActivity. Other members go to web
    * contact-us. The progress dialog is dismissed after either branch.
    */
   private void handleRequestForMemberProfile(USAAServiceRequest request, USAAServiceResponse response)
   {
		   if (response != null && response.getResponseObject() instanceof MemberProfile)
		   {
			  memberProfile = (MemberProfile) response.getResponseObject();
			  
		      if (isMemberInPilot())
		      {	         
		    	 saveCallBackNumberDetails(); 
		         Bundle contactUsBundle = new Bundle();
		         // Without a VoIP context, the routing values go in as extras; any of them may be
		         // null, for example contentId on the native path.
		         if(voipContext == null){
		         contactUsBundle.putString("activity", activity);
		         contactUsBundle.putString("appid", parameters.get("appId"));
		         contactUsBundle.putString("pageid", parameters.get("pageId"));
		         contactUsBundle.putString("usermessage", parameters.get("message"));
		         contactUsBundle.putString("contentid", parameters.get("contentId"));
		         }
		         contactUsBundle.putParcelable("member_profile", memberProfile);
		         
		         final Intent EvaContactUs = new Intent(getActivity().getApplicationContext(), ContactUSAAActivity.class);
		         EvaContactUs.putExtras(contactUsBundle);
		         
		         // The VoIP context replaces the routing extras and uses a fully qualified extra
		         // key.
		         if(voipContext != null) {
		        	 EvaContactUs.putExtra("com.callenix.mobile.android.app.voipContext", voipContext);
		         }

		         startActivity(EvaContactUs);
		         finish();
		 }
		 else
		 {
		    ContactUsVoIPUtilities.handleNotEligibleForVoIP(clickTrail, getApplicationContext());
		    finish();
		 }

		 if (progressDialog != null)
		 {
		    progressDialog.dismiss();
		 }
	}
	else
	{
	      handleError("We failed to get a response from the server when requesting the users member profile");
	}
	}

   // Response callback will be received here
   @Override public void processResponse(USAAServiceRequest callbackRequest, USAAServiceResponse callbackResponse)
   {
      // Only getMemberProfile responses are handled; any other operation is ignored.
      if (callbackRequest.getOperationName().equals("getMemberProfile"))
      {
         handleRequestForMemberProfile(callbackRequest, callbackResponse);
      }
   }
   
   @Override public void onErrorResponse(USAAServiceRequest originalUSAARequest, USAAServiceInvokerException callbackException)
   {      
      // The server message is only logged by handleError; the user sees the generic unavailable
      // text.
      if (callbackException != null)
      {
         handleError("We received an error from the server, That error message is as follows: " + callbackException.getMessage());
      }
      else
      {
         handleError("We received an error from the server, That error message was null");
      }
   }

   /**
    * Decodes each value as UTF-8, for example "a%20b+c" becomes "a b c". When given the parameters
    * map itself, values of existing keys are replaced; this does not change the map's structure,
    * so putting while iterating does not throw.
    */
   private void decodePairsUrl(HashMap<String, String> paramPair) throws UnsupportedEncodingException
   {
      Iterator<Map.Entry<String, String>> it = paramPair.entrySet().iterator();
      
      while (it.hasNext()) 
      {
          Map.Entry<String, String> pairs = it.next();
          parameters.put(pairs.getKey(), URLDecoder.decode(pairs.getValue(), "UTF-8"));
      }
   }

   /**
    * Looks up "<activity>.appid", ".pageid" and ".message" in contextualActivities, for example
    * "FooBank.appid"; missing keys give null values, and contentId is always null.
    */
   private HashMap<String, String> decodePairsNative() throws UnsupportedEncodingException
   {
      populateActivityInfoPairs();
      HashMap<String, String> parameters = new HashMap<String, String>();
      
      parameters.put("appId", contextualActivities.get(activity.concat(".appid")));
      parameters.put("pageId", contextualActivities.get(activity.concat(".pageid")));
      parameters.put("message", contextualActivities.get(activity.concat(".message")));
      parameters.put("contentId", null);
      
      return parameters;
   }

   /**
    * Error handling
    * 
    * @param errorMessage
    */
   private void handleError(String errorMessage)
   {
      // Without a host activity, the error is only logged; no dialog appears and nothing routes
      // onward.
      if (progressDialog != null)
      {
         progressDialog.dismiss();
      }
      
      if (!TextUtils.isEmpty(errorMessage))
      {
         Logger.eml(this.getClass() + ":" + errorMessage);
      }
      
      if (getActivity() != null)
      {
         // The button listener ignores which button was pressed and always opens the web contact
         // page.
         DialogHelper.showAlertDialog(getActivity(),"",getString(R.string.contact_us_service_unavailable),-1,
               new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
              startWebBasedContactUs();
            }
         });
      }
   }

   @Override public void onSaveInstanceState(Bundle b)
   {
      super.onSaveInstanceState(b);
   }

   @Override protected void onRestoreInstanceState(Bundle savedInstanceState)
   {
      super.onRestoreInstanceState(savedInstanceState);
   }

   @Override
   public void updateVoipContext(VoipContext voipContext) {
      // Stored before the profile request because handleRequestForMemberProfile reads it to choose
      // the launch extras.
      this.voipContext = voipContext;
      
      serviceRequestForMemberProfile();
   }

   @Override
   public void errorRetrievingVoipContext(int responseCode) {
      Logger.eml("Error fetching VOIP context:  " + responseCode);
      ContactUsVoIPUtilities.handleNotEligibleForVoIP(clickTrail, getApplicationContext());
      finish();
   }

   @Override
   public void errorRetrievingVoipContext(Exception exception) {
      Logger.eml("Error fetching VOIP context:  " + exception);
      ContactUsVoIPUtilities.handleNotEligibleForVoIP(clickTrail, getApplicationContext());
      finish();
   }
  
}
