/*
 * Turns a ZIP code or the device position into coordinates, then chains service calls and opens
 * the next car-buying screen. With a ZIP from the intent it calls the geocoding service directly;
 * without one it gets the device location, reverse-geocodes it to a postal code, and then calls
 * the geocoding service. Once coordinates arrive, a non-empty trim list requests preferred-vehicle
 * information, the find flow requests model information, and the used find flow goes straight to
 * the used vehicle search. A vehicle information response leads to the interest rate request, and
 * the rate response opens the vehicle details screen. Every asynchronous answer comes back through
 * processResponse, which dispatches on the operation name. The fields zipCode, xy and
 * vehicleInformationObj carry state between these callbacks.
 */
package com.callenix.mobile.android.app.bank.autocircle.carbuying;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.ZagSelectedVehicleDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetInterestRate_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetInterestRate_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetInterestRate_ResponseDataDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetUSAAInterestRate_FixedRateDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetVehicle_ResponseErrorsDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_ResponseBodyDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_ResponseDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.VehicleInformation_ResponseDataDO;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.corp.location.internal.LocatorService;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.Coordinates;
import com.callenix.mobile.android.inf.location.GeocodingFacade;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.IReverseGeocodingDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.location.LocationFacade;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.dataobjects.DisplayMessage;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

public class VehicleWaitActivity extends CarBuyingBaseActivity implements IDeviceLocationDelegate,
        IReverseGeocodingDelegate
{
    private static final String CLASS_NAME = VehicleWaitActivity.class.getSimpleName();
    /**
     * Kept so that alert dialogs raised inside response callbacks have an activity context.
     */
    private final Context context = this;
    private Thread locationThread = null;
    private TextView loadingText = null;
    /**
     * Comes from the POSTAL_CODE extra; when that is empty it is replaced by the postal code from
     * reverse geocoding.
     */
    private String zipCode = null;
    private String makeName;
    private String modelName;
    private String year = null;
    private String modelChromeId = null;
    private String chromeTrimIdList;
    private ZagSelectedVehicleDO selectedVehicle;
    /**
     * Starts at (0, 0), is set from the device fix on the locate-me path, and is then replaced by
     * the geocoding service result.
     */
    private Coordinates xy = new Coordinates(0.0, 0.0);
    private GetVehicle_ResponseErrorsDO errorData;
    private String flowType;
    private String findflow = "FindFlow";
    private String usedFindflow = "UsedFindFlow";
    /**
     * The 60-month rate string forwarded to the details screen; it is null when no fixed rates
     * came back and "0" after a return code of 1.
     */
    private String interestRate_60Months = null;
    /**
     * Stored from the vehicle information response and held until the rate response, then passed
     * on as "VehicleDetailObj".
     */
    private VehicleInformation_ResponseDataDO vehicleInformationObj;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        flowType = getIntent().getStringExtra("FlowType");
        zipCode = getIntent().getStringExtra("POSTAL_CODE");
        String pageTitle;
        // The used find flow gets a literal title; the other flows use the string resource.
        if(usedFindflow.equals(flowType)){
            pageTitle = "Find a Used Vehicle";
        }else{
            if(findflow.equals(flowType)){
                 modelChromeId = getIntent().getStringExtra("ModelChromeId");
                pageTitle = getString(R.string.find_vehicles_title_name);
            }else{
                // The default flow reads the trim list and the make, model and year sent by
                // VehicleLocationSearchActivity.
                chromeTrimIdList = getIntent().getStringExtra("chromeTrimId");
                makeName = getIntent().getStringExtra("MakeName");
                modelName = getIntent().getStringExtra("ModelName");
                year = getIntent().getStringExtra("Year");
                pageTitle = getString(R.string.find_vehicles_title_name);
            }
        }
        
        setTitle(pageTitle);
        
        setContentView(R.layout.autocircle_loading_text);
        // Link screen vars to layout
        loadingText = (TextView) findViewById(R.id.loading_text_view);
        Logger.i(CLASS_NAME,"MakeName=" + makeName);
        Logger.i(CLASS_NAME,"ModelName=" + modelName);	
        Logger.i(CLASS_NAME,"Year=" + year);
        
        // An empty ZIP starts the locate-me chain: locationFound, then reverseGeocodingSuccessful,
        // then getLocationCoordinates.
        if(StringFunctions.isNullOrEmpty(zipCode)){
            clickTrail.logSpotlightInfo("Search_By_Zip_Or_Location", "Auto_Circle_Locate_Me_Selected", "Bank", "");
            loadingText.setText("Obtaining Your Location ...");
            LocationFacade.getInstance().getDeviceLocation(this);
        }else{
            Logger.i(CLASS_NAME,"Attempting to retrieve coordinates");
            // A known ZIP skips device location and goes straight to the geocoding service with
            // only the postal part filled in.
            getLocationCoordinates("", "", "", zipCode);
        }
    }// end onCreate
    
    /**
     * Builds the geocoding request; each address part is sent only when it is non-empty, and the
     * Coordinates response is handled in processResponse.
     */
    private void getLocationCoordinates(String street,String city,String state,String zip)
    {
        USAAServiceRequest usaaRequest = new USAAServiceRequest();
        usaaRequest.setServiceURL("/inet/ent_mobile_services/MobileGeocodingService");
        usaaRequest.setOperationName("getCoordinatesByAddress");
        usaaRequest.setOperationVersion("1");
        usaaRequest.setResponseObjectType(Coordinates.class);
        usaaRequest.setRequestParameter("appId", LocatorService.APP_ID);
        
        if(!StringFunctions.isNullOrEmpty(street)){
            usaaRequest.setRequestParameter("street", street);	
        }
        
        if(!StringFunctions.isNullOrEmpty(city)){
            usaaRequest.setRequestParameter("city", city);	
        }
        
        if(!StringFunctions.isNullOrEmpty(state)){
            usaaRequest.setRequestParameter("state", state);	
        }
        
        if(!StringFunctions.isNullOrEmpty(zip)){
            usaaRequest.setRequestParameter("postal", zip);	
        }
        
        // The country is added only when the ZIP is the sole part given: ("", "", "", "12345")
        // sends postal and country, while any non-empty street, city or state leaves country out.
        if(StringFunctions.isNullOrEmpty(street) &&
           StringFunctions.isNullOrEmpty(city) &&
           StringFunctions.isNullOrEmpty(state) &&
           !StringFunctions.isNullOrEmpty(zip)){
            usaaRequest.setRequestParameter("country", "usa");
        }
        
        ClientServicesInvoker.getInstance().processRequestAsynchronously(usaaRequest, this);
    }
    
    /**
     * Sets the Coordinates/location information in zagSelectedVehicleDO
     */
    private void setMemberCoordinate()
    {
        // Used only on the used find path, just before leaving for the used search; it writes the
        // lead ZIP, program id and coordinates into the session's selected vehicle.
        ApplicationSession session = (ApplicationSession) this.getApplicationContext();
        selectedVehicle = session.getZagSelectedVehicle();
        selectedVehicle.setLeadZipCode(zipCode);
        selectedVehicle.setProgramId("3");
        selectedVehicle.setCoordinates(xy);
    }
    
    /**
     * Stores the location in the selected vehicle and opens the vehicle
     * details screen with the given interest rate
     */
    private void startVehicleDetailsActivity(String steeingString)
    {   
    	// Writes the same session fields as setMemberCoordinate plus the search ZIP, so later
    	// screens read the resolved location from the session.
    	ApplicationSession session = (ApplicationSession) this.getApplicationContext();
		selectedVehicle = session.getZagSelectedVehicle();
		selectedVehicle.setLeadZipCode(zipCode);
		selectedVehicle.setProgramId("3");
		selectedVehicle.setCoordinates(xy);
		selectedVehicle.setSearchZipCode(zipCode);
    	
        Logger.i(CLASS_NAME,"About to call Car Hub Intent...");
        
        Intent startVehicleDetailsActivity = new Intent(getApplicationContext(),
                CarBuyingVehicleDetailsActivity.class);
        startVehicleDetailsActivity.putExtra("FlowType", flowType);
        
        if(findflow.equals(flowType)){
            startVehicleDetailsActivity.putExtra("ModelChromeId", modelChromeId);
        }else{
            // Every flow other than find forwards the trim list, including the used find flow,
            // where it is null.
            startVehicleDetailsActivity.putExtra("chromeTrimId", chromeTrimIdList);
        }
        // The rate string may be null when the response held no fixed rates.
        startVehicleDetailsActivity.putExtra("USAAInterestRates", steeingString);
        startVehicleDetailsActivity.putExtra("POSTAL_CODE", zipCode);
        startVehicleDetailsActivity.putExtra("VehicleDetailObj", vehicleInformationObj);

        startActivity(startVehicleDetailsActivity);
        // Finishing removes the wait screen, so going back from the details screen skips it.
        finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back returns to the location search screen; FLAG_ACTIVITY_CLEAR_TOP brings an existing
        // instance of it forward and clears the activities above it instead of stacking a new one.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if(locationThread != null){
                locationThread.interrupt();
            }
            
            Intent intent = new Intent(getApplicationContext(),
                    VehicleLocationSearchActivity.class);
            intent.putExtra("ModelChromeId", modelChromeId);
            intent.putExtra("FlowType", flowType);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            
            return true;
        }
        else
        {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Requests preferred-vehicle data by make, model, year and trim list for the resolved ZIP; it
     * is chosen whenever the trim list is non-empty.
     */
    private void getPreferredVehicleInformationServiceModelID(){
    	USAAServiceRequest usaaRequest = new USAAServiceRequest();
    	String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
    	"isAdapterFromEntWSMobile", "false");
    	// Any configured value other than "false", compared without case, selects the
    	// ent_mobile_services path; a missing property defaults to "false".
    	if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
    		usaaRequest.setServiceURL("/inet/bk_auto_circle/ZagGetPreferredVehicleInformationFromModelIdAdapter");
  }else{
		  usaaRequest.setServiceURL("/inet/ent_mobile_services/ZagGetPreferredVehicleInformationFromModelIdAdapter");
  }

    	usaaRequest.setOperationName("ZagGetPreferredVehicleInformationFromModelId");
    	usaaRequest.setOperationVersion("1");
    	usaaRequest.setLoggingParameter("wa_exp", "app_android_v1.2");
    	usaaRequest.setRequestParameter("make", makeName);
    	usaaRequest.setRequestParameter("model", modelName);
    	usaaRequest.setRequestParameter("year", year); 
    	usaaRequest.setRequestParameter("chromeTrimIdList", chromeTrimIdList);
    	usaaRequest.setRequestParameter("postalCode", zipCode);  	
    	usaaRequest.setRequestParameter("programId", "3"); 
    	usaaRequest.setRequestParameter("includeOptions", "true");
    	// Its response type matches the model-id request, so processResponse handles both in one
    	// branch.
    	usaaRequest.setResponseObjectType(VehicleInformation_ResponseDO.class);
    	try	{
    		invoker = ClientServicesInvoker.getInstance();
    		invoker.processRequestAsynchronously(usaaRequest, this);
    	}catch (Exception vnfe)	{
    		Logger.eml("ZagGetVehicleInformationFromModelId Service Exception - " + CLASS_NAME, vnfe);
    	}
    }

    /**
     * Requests vehicle data by chrome model id for the resolved ZIP; it is used in the find flow
     * when no trim list is present.
     */
    private void getVehicleInformationServiceModelID(){
    	USAAServiceRequest usaaRequest = new USAAServiceRequest();
    	String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
    			"isAdapterFromEntWSMobile", "false");
    	if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
    		usaaRequest.setServiceURL("/inet/bk_auto_circle/ZagGetVehicleInformationFromModelIdAdapter");
    	}else{
    		usaaRequest.setServiceURL("/inet/ent_mobile_services/ZagGetVehicleInformationFromModelIdAdapter");
    	}

    	usaaRequest.setOperationName("ZagGetVehicleInformationFromModelId");
    	usaaRequest.setOperationVersion("2");
    	usaaRequest.setLoggingParameter("wa_exp", "app_android_v1.2");
    	usaaRequest.setRequestParameter("chromeModelId", modelChromeId);
    	usaaRequest.setRequestParameter("postalCode", zipCode);  	
    	usaaRequest.setRequestParameter("programId", "3"); 
    	usaaRequest.setRequestParameter("includeOptions", "true");
    	usaaRequest.setResponseObjectType(VehicleInformation_ResponseDO.class);
    	try	{
    		invoker = ClientServicesInvoker.getInstance();
    		invoker.processRequestAsynchronously(usaaRequest, this);
    	}catch (Exception vnfe)	{
    		Logger.eml("ZagGetVehicleInformationFromModelId Service Exception - " + CLASS_NAME, vnfe);
    	}
    }
    
    /**
     * Requests the current rates with no request parameters; its response opens the details
     * screen.
     */
    private void makeInterestRateServiceCall(){
    	ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();
        // build service request to auto circle interest rates service
        USAAServiceRequest usaaRequest = new USAAServiceRequest();
        
        String isAdapterFromEntWSMobile = ClientConfigurationManager.getInstance().getProperty("bank",
                		"isAdapterFromEntWSMobile", "false");
        if("false".equalsIgnoreCase(isAdapterFromEntWSMobile)){
        	usaaRequest.setServiceURL("/inet/bk_auto_circle/ZAGGetCurrentUSAAInterestRatesAdapter");
        }else{
        	usaaRequest.setServiceURL("/inet/ent_mobile_services/ZAGGetCurrentUSAAInterestRatesAdapter");
        }
        
        usaaRequest.setOperationName("ZAGGetCurrentUSAAInterestRates");
        usaaRequest.setOperationVersion("1");
        usaaRequest.setLoggingParameter("wa_exp", "app_android_v1.2");
        usaaRequest.setResponseObjectType(GetInterestRate_ResponseDO.class);
        
        try{
            invoker.processRequestAsynchronously(usaaRequest, this);
        }catch (Exception vnfe){
            Logger.eml("ZAGGetCurrentUSAAInterestRates Service Exception - " + CLASS_NAME, vnfe);
        }
    }
    
    /**
     * Handles the responses of the geocoding, vehicle information and
     * interest rate services.
     */
     @Override
     public void processResponse(USAAServiceRequest request, USAAServiceResponse response)
     {
         // The success branch needs a non-null response object and the SUCCESS code; inside it the
         // operation name picks the handler.
         if (response != null && response.getResponseObject() != null
                 && response.getReturnCode() == USAAServiceResponse.SUCCESS)
         {
             if ("ZAGGetCurrentUSAAInterestRates".equals(request.getOperationName()))
             {
                 Logger.i("VehicleWait", "Interest Rates retrieved");
                 GetInterestRate_ResponseDO interestRateResponse = (GetInterestRate_ResponseDO) response.getResponseObject();
                 GetInterestRate_ResponseBodyDO responseBody = interestRateResponse.getBody();
                 GetInterestRate_ResponseDataDO responseData = responseBody.getData();
                 // Only the 60-month new-auto fixed rate is read; when those rates are absent,
                 // null is forwarded.
                 GetUSAAInterestRate_FixedRateDO rates = responseData.getNewAutoAaFixedRates();
                 if(rates != null){
                 	interestRate_60Months = rates.getMonth60();
                 }
                 startVehicleDetailsActivity(interestRate_60Months);
             }
             else if ("getCoordinatesByAddress".equals(request.getOperationName())&&response.getResponseObject() instanceof Coordinates)
             {
                 Logger.i("location coordinates found! about to execute vehicle service... " + flowType);
                 this.xy = (Coordinates) response.getResponseObject();
                 
                 // A non-empty trim list is tested before the flow type, so it decides the next
                 // request even in the find flow.
                 if (!StringFunctions.isNullOrEmpty(chromeTrimIdList)) {
                     getPreferredVehicleInformationServiceModelID();
                 } else if (findflow.equals(flowType)) {
                     getVehicleInformationServiceModelID();
                 } else if (usedFindflow.equals(flowType)) {
                    setMemberCoordinate();
                    Logger.i("VehicleWaitActivity", "Found location, sending to Used Vehicle Search");
                     Intent usedVehicleSearchActivity = new Intent(getApplicationContext(),
                             CarBuyingUsedVehicleSearchActivity.class);
                     // The used search receives the ZIP under the "tlocation" key.
                     usedVehicleSearchActivity.putExtra("tlocation", zipCode);
                     usedVehicleSearchActivity.putExtra("FlowType", flowType);

                     usedVehicleSearchActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                     startActivity(usedVehicleSearchActivity);
                     finish(); 
                 }
             }
             else if ("ZagGetPreferredVehicleInformationFromModelId".equals(request.getOperationName())
             		|| "ZagGetVehicleInformationFromModelId".equals(request.getOperationName()))
             {
            	 VehicleInformation_ResponseDO vehicleInformationResponse = (VehicleInformation_ResponseDO) response.getResponseObject();
            	 VehicleInformation_ResponseBodyDO responseBody = vehicleInformationResponse.getBody();
            	 // Only the first error entry is examined, and a numeric rc above zero counts as
            	 // an error: rc "12" shows a dialog, while "0" or an empty rc falls through and
            	 // keeps the data.
            	 GetVehicle_ResponseErrorsDO[] responseErrorData = responseBody.getErrs();
            	 if (responseErrorData != null)
            	 {
            		 GetVehicle_ResponseErrorsDO responseError = responseErrorData[0];
            		 if(responseError != null)
            		 {
            			 String errorCode = responseError.getRc();
            			 String externalErrorCodeMsg = responseError.getDisplaymsg();
            			 String sysMsg = responseError.getSysmsg();
            			 if (!StringFunctions.isNullOrEmpty(errorCode)
            					 &&Integer.parseInt(errorCode) > 0)
            			 {
            				 //Vehicle Service Errors
            				 if(!StringFunctions.isNullOrEmpty(sysMsg)
            						 && sysMsg.equalsIgnoreCase("No matching data found"))
            				 {
            					 DialogHelper.showAlertDialog(
            							 context,
            							 "Error",
            							 "The vehicle you requested is not available in the ZIP specified. Please modify your search and try again.",
            							 android.R.drawable.ic_dialog_alert,
            							 new DialogInterface.OnClickListener() {
            								 public void onClick(
            										 DialogInterface dialog, int which) {
            									 finish();
            								 }
            							 });
            					 // Returning stops the chain, and the dialog's button closes the
            					 // screen.
            					 return;
            				 }
            				 else if (!StringFunctions.isNullOrEmpty(externalErrorCodeMsg))
            				 {
            					 DialogHelper.showAlertDialog(context, "Error",
            							 externalErrorCodeMsg,
            							 android.R.drawable.ic_dialog_alert,
            							 new DialogInterface.OnClickListener()
            					 {
            						 public void onClick(DialogInterface dialog, int which)
            						 {
            							 finish();
            						 }
            					 });
            					 return;
            				 }
            				 else
            				 {
            					 DialogHelper.showAlertDialog(context, "Error",
            							 "Unable to process request at this time, please try again later.",
            							 android.R.drawable.ic_dialog_alert,
            							 new DialogInterface.OnClickListener()
            					 {
            						 public void onClick(DialogInterface dialog, int which)
            						 {
            							 finish();
            						 }
            					 });
            					 return;
            				 }
            			 }
            		 }
            	 }
            	 vehicleInformationObj = responseBody.getData();
            	 
		         Logger.i(CLASS_NAME,"Attempting InterestRateService Call");
		         // Rates are requested only after vehicle data is stored, so the details screen
		         // receives both.
		         makeInterestRateServiceCall();
             }
         }
         else if(response != null && 1 == response.getReturnCode() && "ZAGGetCurrentUSAAInterestRates".equals(request.getOperationName())){
             errorData = (GetVehicle_ResponseErrorsDO) response.getResponseObject();
             interestRate_60Months = "0";
             if(!"0".equals(errorData.getRc())){
                 startVehicleDetailsActivity(interestRate_60Months);
             }else{
                 finish();
             }
         }
         else if (response != null && request != null) {
	            DisplayMessage[] messagesList = response.getDisplayMessages();
	            if(messagesList != null && messagesList.length > 0 && messagesList[0] != null 
	                    && !StringFunctions.isNullOrEmpty(messagesList[0].getMsgText())){
	                DialogHelper.showToastMessage(messagesList[0].getMsgText());
	            }else{
	                DialogHelper.showToastMessage("Submission UnSuccessful");
	            }
	            finish();
         }
     }

    @Override
    public void locationFound(Location location)
    {
        Logger.i(CLASS_NAME, "Location Found");
        Location lastKnownLocation = location;
        // The device fix becomes coordinates, which are reverse-geocoded to get a postal code for
        // the geocoding request.
        xy = new Coordinates(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        GeocodingFacade.getInstance().getAddress(this, xy);
    }

    @Override
    public void locationNotAvailable(LocationError paramLocationError)
    {
        // With no device location the search cannot go on, so the screen closes after the toast.
        DialogHelper.showToastMessage(getResources().getString(R.string.vehpref_location_not_available));
        finish();
    }

    @Override
    public void reverseGeocodingSuccessful(Address paramAddress)
    {
        // The ZIP is replaced only when an address came back; a null or empty postal code leads to
        // the error toast.
        if(paramAddress != null){
            zipCode = paramAddress.getPostalCode();
        }
        
        if(!StringFunctions.isNullOrEmpty(zipCode) && paramAddress != null){
            getLocationCoordinates("", "", "", zipCode);
        }else{
            DialogHelper.showToastMessage(getResources().getString(R.string.vehpref_location_not_available));
            finish();
        }
    }

    @Override
    public void reverseGeocodingFailed(LocationError paramLocationError)
    {
        // A failed reverse lookup is handled the same way as a missing device location.
        DialogHelper.showToastMessage(getResources().getString(R.string.vehpref_location_not_available));
        finish();
    }
}
