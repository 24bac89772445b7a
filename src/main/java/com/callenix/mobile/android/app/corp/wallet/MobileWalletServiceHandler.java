/*
 * Sends requests to the merchant offers service and routes each asynchronous result back to the
 * screen that asked for it. Each public request method builds a USAAServiceRequest naming the
 * adapter path, an operation and version 2. It hands the request to the shared
 * ClientServicesInvoker with this object as delegate and returns at once. The invoker later calls
 * onResponse or onErrorResponse, which choose a branch by comparing the request's operation name
 * without regard to case, then pass the typed result, or null on failure, to the listeners stored
 * by attach and attachDetail. attach must run before most requests, since the main listener is
 * used without a null check, while the detail listener is optional.
 */
package com.callenix.mobile.android.app.corp.wallet;

import android.os.Handler;

import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletAcquisitionRequestDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletOfferResponseDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveAcquisitionStatusResponseDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletRetrieveRebatesResponseDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSaveOfferRequestDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSearchOffersRequestDO;
import com.callenix.mobile.android.app.corp.wallet.dataobjects.MobileWalletSearchOffersResponseDO;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;

public class MobileWalletServiceHandler implements IClientServicesDelegate {
	
	/**
	 * Receives the outcomes of the search, acquisition status, rebates and favorites calls, where
	 * a null response object means the call failed; closeWalletDueToError is sent only when an
	 * error arrives for an operation this class does not recognise.
	 */
	public interface ServiceHandlerCallbackInterface {
		void retrieveOffersComplete(MobileWalletSearchOffersResponseDO responose, String errorMessage);
		void retrieveAcquistionStatusComplete(MobileWalletRetrieveAcquisitionStatusResponseDO responose);
		void closeWalletDueToError();
		void retrieveRebatesComplete(MobileWalletRetrieveRebatesResponseDO responose);
		void retrieveFavoritesComplete(MobileWalletSearchOffersResponseDO responose);
		void currentlyPerformingSearch(boolean isPerformingSearch);
	}
	
	/**
	 * Receives only the outcome of saveMerchantOffer: true when the service returned a response
	 * object, false otherwise or on error.
	 */
	public interface DetailServiceHandlerCallbackInterface {
		void saveOfferComplete(boolean success);
	}
	
	/**
	 * Set by attach; receives every result except save-offer outcomes.
	 */
	private ServiceHandlerCallbackInterface callbackListener;
	/**
	 * Set by attachDetail; while it is null, save-offer results are logged on error and otherwise
	 * dropped.
	 */
	private DetailServiceHandlerCallbackInterface detailCallbackListener;
	
	/**
	 * Make the Mobile Wallet searchMerchantOffers service call.
	 * @param searchRequestDO
	 */
	public void retrieveMerchantOffers(final MobileWalletSearchOffersRequestDO searchRequestDO) {
		// Tells the listener a search is in progress before the request leaves, so this throws if
		// attach has not been called yet.
		callbackListener.currentlyPerformingSearch(true);
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/ent_merchant_offers/MerchantOffersAdapter");
		request.setOperationName("searchMerchantOffers");
		request.setOperationVersion("2");
		request.setRequestParameter("searchOffersRequest", searchRequestDO);
		request.setResponseObjectType(MobileWalletSearchOffersResponseDO.class);
		// Returns immediately; the result arrives through onResponse or onErrorResponse under the
		// operation name searchMerchantOffers.
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}
	
	/**
	 * Make the Mobile Wallet saveMerchantOffer service call for the selected offer.
	 * @param selectedOffer
	 */
	public void saveMerchantOffer(final MobileWalletOfferResponseDO selectedOffer) {
		// Only the vendor code, in-store offer id, saved flag and vendor attributes of the
		// selected offer are sent, and the saved flag is passed exactly as the offer holds it.
		MobileWalletSaveOfferRequestDO saveDO = new MobileWalletSaveOfferRequestDO();
		saveDO.setVendorId(selectedOffer.getVendorNameCode());
		saveDO.setInstoreOfferId(selectedOffer.getInstoreOfferId());
		saveDO.setOfferSaved(selectedOffer.isOfferSaved());
		saveDO.setVendorAttributes(selectedOffer.getVendorAttributes());

		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/ent_merchant_offers/MerchantOffersAdapter");
		request.setOperationName("saveMerchantOffer");
		request.setOperationVersion("2");
		request.setRequestParameter("offer", saveDO);
		// The response is typed as the request class; onResponse only checks whether any response
		// object came back, not its contents.
		request.setResponseObjectType(MobileWalletSaveOfferRequestDO.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}
	
	/**
	 * Make the Mobile Wallet retrieveAcquisitionStatus service call.
	 * @param acquisitionStatusRequestDO
	 */
	public void retrieveAcquisitionStatus(final MobileWalletAcquisitionRequestDO acquisitionStatusRequestDO) {
		/**
		 * Wait 1.5 seconds before requesting the acquisition status.
		 */
		android.os.Handler handler=new android.os.Handler();
	    // new Handler() binds to the Looper of the calling thread, so this method must be called
	    // on a thread that has one, such as the main thread; the service call then starts from
	    // that thread 1500 ms later.
	    handler.postDelayed(new Runnable() { 
			@Override
			public void run() {
				USAAServiceRequest request = new USAAServiceRequest();
				request.setServiceURL("/inet/ent_merchant_offers/MerchantOffersAdapter");
				request.setOperationName("retrieveAcquisitionStatus");
				request.setOperationVersion("2");
				request.setRequestParameter("acquisitionStatusRequest", acquisitionStatusRequestDO);
				request.setResponseObjectType(MobileWalletRetrieveAcquisitionStatusResponseDO.class);
				// The outer instance is passed as delegate because a plain this here would be the
				// Runnable, which does not implement IClientServicesDelegate.
				ClientServicesInvoker.getInstance().processRequestAsynchronously(request, MobileWalletServiceHandler.this);						
			}
	    }, 1500);
	}
	
	/**
	 * Make the Mobile Wallet retrieveFavouritedOffers service call.
	 * @param searchRequestDO
	 */
	public void retrieveFavoriteOffers(final MobileWalletSearchOffersRequestDO searchRequestDO) {
			USAAServiceRequest request = new USAAServiceRequest();
			request.setServiceURL("/inet/ent_merchant_offers/MerchantOffersAdapter");
			request.setOperationName("retrieveFavouritedOffers");
			request.setOperationVersion("2");
			request.setRequestParameter("searchOffersRequest", searchRequestDO);
			request.setResponseObjectType(MobileWalletSearchOffersResponseDO.class);
			// The result comes back under the operation name retrieveFavouritedOffers, the exact
			// spelling the dispatch branches compare against.
			ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}
	
	/**
	 * Make the Mobile Wallet retrieveMemberRebates service call.
	 */
	public void retrieveMemberRebates() {
		USAAServiceRequest request = new USAAServiceRequest();
		request.setServiceURL("/inet/ent_merchant_offers/MerchantOffersAdapter");
		request.setOperationName("retrieveMemberRebates");
		request.setOperationVersion("2");
		// This call sends no request parameter; the service receives only the operation name and
		// version.
		request.setResponseObjectType(MobileWalletRetrieveRebatesResponseDO.class);
		ClientServicesInvoker.getInstance().processRequestAsynchronously(request, this);
	}


	@Override
	public void onResponse(USAAServiceRequest request, USAAServiceResponse response) {
		// Branches match the operation names set by the request methods above, ignoring case; a
		// response for any other operation, or with a null request, falls through every branch and
		// is ignored.
		if (request != null && request.getOperationName().equalsIgnoreCase("searchMerchantOffers")) {
			MobileWalletSearchOffersResponseDO result = new MobileWalletSearchOffersResponseDO();
			result = (MobileWalletSearchOffersResponseDO) response.getResponseObject();
			String responseDisplayMessage = null;
			// Only the first display message is forwarded: with two messages the second one's text
			// is not passed on, and with none the listener gets null.
			if (response.getDisplayMessages() != null && response.getDisplayMessages().length > 0) {
				responseDisplayMessage = response.getDisplayMessages()[0].getMsgText();
			}
			callbackListener.retrieveOffersComplete(result, responseDisplayMessage);
		}
		else if (request != null && request.getOperationName().equalsIgnoreCase("retrieveAcquisitionStatus")) {
			// A FAILURE return code is reported as a null status, the same signal onErrorResponse
			// sends, so the listener handles both failure routes through one null check.
			if (response.getReturnCode() == USAAServiceResponse.FAILURE) {
				callbackListener.retrieveAcquistionStatusComplete(null);
			}
			else {
				MobileWalletRetrieveAcquisitionStatusResponseDO result = new MobileWalletRetrieveAcquisitionStatusResponseDO();
				result = (MobileWalletRetrieveAcquisitionStatusResponseDO) response.getResponseObject();            
				callbackListener.retrieveAcquistionStatusComplete(result);
			}
		}
		else if (request != null && request.getOperationName().equalsIgnoreCase("saveMerchantOffer")) {
			if (detailCallbackListener != null){
				// Success is judged only by whether a response object came back.
				if (response.getResponseObject() != null) {
					detailCallbackListener.saveOfferComplete(true);
				}
				else {
					detailCallbackListener.saveOfferComplete(false);
				}	
			}
		}
		else if (request != null && request.getOperationName().equalsIgnoreCase("retrieveFavouritedOffers")) {
			MobileWalletSearchOffersResponseDO result = new MobileWalletSearchOffersResponseDO();
			result = (MobileWalletSearchOffersResponseDO) response.getResponseObject();            
			callbackListener.retrieveFavoritesComplete(result);
		}
		else if (request != null && request.getOperationName().equalsIgnoreCase("retrieveMemberRebates")) {
			MobileWalletRetrieveRebatesResponseDO result = new MobileWalletRetrieveRebatesResponseDO();
			result = (MobileWalletRetrieveRebatesResponseDO) response.getResponseObject();            
			callbackListener.retrieveRebatesComplete(result);
		}
	}


	@Override
	public void onErrorResponse(USAAServiceRequest request,
			USAAServiceInvokerException exceptionCode) {
		/**
		 * If mobile wallet offer call fails, return null response object to be handled by caller.
		 */
		if (request != null && request.getOperationName() != null && request.getOperationName().equalsIgnoreCase("searchMerchantOffers")) {
			// In this method the operation name is checked for null before comparing, and each
			// recognised operation is logged and reported to its listener with a null result.
			Logger.eml("Mobile Wallet - searchMerchantOffers failed", exceptionCode);
			callbackListener.retrieveOffersComplete(null, null);
		}
		else if (request != null && request.getOperationName() != null && request.getOperationName().equalsIgnoreCase("retrieveAcquisitionStatus")) {
			Logger.eml("Mobile Wallet - retrieveAcquisitionStatus failed", exceptionCode);
			callbackListener.retrieveAcquistionStatusComplete(null);
		}
		else if (request != null && request.getOperationName() != null && request.getOperationName().equalsIgnoreCase("saveMerchantOffer")) {
			Logger.eml("Mobile Wallet - saveMerchantOffer failed", exceptionCode);
			// Without an attached detail listener the failure is only logged.
			if (detailCallbackListener != null) {
				detailCallbackListener.saveOfferComplete(false);
			}
		}
		else if (request != null && request.getOperationName() != null && request.getOperationName().equalsIgnoreCase("retrieveFavouritedOffers")) {
			Logger.eml("Mobile Wallet - retrieveFavouritedOffers failed", exceptionCode);
			callbackListener.retrieveFavoritesComplete(null);
		}
		else if (request != null && request.getOperationName() != null && request.getOperationName().equalsIgnoreCase("retrieveMemberRebates")) {
			Logger.eml("Mobile Wallet - retrieveMemberRebates failed", exceptionCode);
			callbackListener.retrieveRebatesComplete(null);
		}
		else {
			// This branch also receives errors whose request or operation name is null.
			Logger.eml("Mobile Wallet - unknown operation failed", exceptionCode);
			// An unknown operation failed, take the user out of the Mobile Wallet.
			callbackListener.closeWalletDueToError();
		}
	}

	/**
	 * Stores the single main listener, replacing any earlier one; results of requests already in
	 * flight go to whichever listener is attached when they return.
	 */
	public void attach(ServiceHandlerCallbackInterface caller)
    {
        try 
        {
            callbackListener = caller;
        } 
        catch (ClassCastException e) 
        {
            Logger.eml("Mobile Wallet {} must implement ServiceHandlerCallbackInterface", caller.toString());
            throw new ClassCastException(caller.toString() + " must implement ServiceHandlerCallbackInterface");
        }
    }
	
	/**
	 * Stores the single detail listener, replacing any earlier one, so save results go to
	 * whichever detail screen attached last.
	 */
	public void attachDetail(DetailServiceHandlerCallbackInterface caller) 
    {
        try 
        {
            detailCallbackListener = caller;
        } 
        catch (ClassCastException e) 
        {
            Logger.eml("Mobile Wallet {} must implement DetailServiceHandlerCallbackInterface", caller.toString());
            throw new ClassCastException(caller.toString() + " must implement DetailServiceHandlerCallbackInterface");
        }
    }

}
