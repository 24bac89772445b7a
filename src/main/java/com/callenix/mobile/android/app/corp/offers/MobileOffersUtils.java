package com.callenix.mobile.android.app.corp.offers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.corp.offers.dataobjects.GetMobileOffersRequestDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.MobileOfferDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.MobileOffersDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.TreatmentTypeDO;
import com.callenix.mobile.android.app.corp.offers.dataobjects.WebZoneDO;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;

/**
 * This class contains a bunch of utility methods for working with mobile offers.
 *
 */
public class MobileOffersUtils {
	
	/**
	 * This method builds the request for offers.
	 * @param delegate - The custom delegate that will handle the logic for when the request is returned
	 * @param pageName - The page name
	 * @param webZoneName - The name of the web zone.
	 * @param offerType - The offer type.
	 * @param numOffers - The number of offers.
	 */
	public static void makeOffersRequest(IClientServicesDelegate delegate, String pageName, String webZoneName, String offerType, int numOffers) {
		
		// The request always carries exactly one treatment type with exactly one web zone.
		GetMobileOffersRequestDO request = new GetMobileOffersRequestDO();
        TreatmentTypeDO treatmentType = new TreatmentTypeDO();
        treatmentType.setOfferType(offerType);
        WebZoneDO[] webZones = new WebZoneDO[1];
        WebZoneDO wZone = new WebZoneDO();
        // The count is sent as text, so 3 becomes "3".
        wZone.setOfferCount(numOffers + "");
        wZone.setName(webZoneName);
        webZones[0] = wZone;
        treatmentType.setWebZones(webZones);
        TreatmentTypeDO[] treatmentTypeList = new TreatmentTypeDO[1];
        treatmentTypeList[0] = treatmentType;
        request.setTreatmentTypes(treatmentTypeList);
        request.setIsLogContact("true");
        request.setPageName(pageName);

        ClientServicesInvoker invoker = ClientServicesInvoker.getInstance();

        USAAServiceRequest srb = new USAAServiceRequest();
        srb.setServiceURL("/inet/entMobileOffersService/MobileOffersService");
        srb.setOperationName("getMobileOffers");
        srb.setResponseObjectType(MobileOffersDO.class);
        srb.setOperationVersion("1");
        srb.setRequestParameter("getOffersRequest", request);
        ServiceRequestHelper.setWaRefLoggingParameter(srb);
        
        // The response goes to delegate later, so this method returns before any offers arrive.
        invoker.processRequestAsynchronously(srb, delegate);
		
	}
	
	/**
     * Sets up the Jelly Bean Ad screen based on the stored jelly bean offer.
     *
     * @param adView - The View containing the ad.
     */
    public static void setUpJellyBeanOfferAd(View adView) {

        // Get the offer entry.
        MobileOfferDO[] offers = ApplicationSession.getInstance().getJellyBeanOffers();
        // Only the first stored offer is shown. With no offers or no view, nothing is changed.
        if (offers == null || offers.length == 0 || offers[0] == null || adView == null)
            return;
        MobileOfferDO offer = offers[0];

        TextView mainText = (TextView) adView.findViewById(R.id.offers_jb_ad_text);
        TextView subText = (TextView) adView.findViewById(R.id.offers_jb_ad_subtext);
        // Offer text takes precedence over markup. The sub text is set only when the main text is.
        if (!TextUtils.isEmpty(offer.getOfferText())) {
            mainText.setText(offer.getOfferText().trim());
            if (!TextUtils.isEmpty(offer.getOfferSubtext()))
            	subText.setText(offer.getOfferSubtext().trim());
        } else {
        	/* Without offer text, the markup is parsed:
        	 * <a> tag data goes into the main text field,
        	 * text from the <a> end tag to the paragraph end tag goes into the sub text field
        	 */
        	if (!TextUtils.isEmpty(offer.getMarkup())
        			&& offer.getMarkup().contains("<a")
        			&& offer.getMarkup().contains("</a>")) {
        		// substring throws when "</a>" comes before "<a". The fields
        		// then keep whatever was set before the exception.
        		try {
	            	// For example, "<p><a href='x'>Save now</a> on rates</p>" yields "<a
	            	// href='x'>Save now" here. That gives "Save now" as the main text and "on
	            	// rates" as the sub text.
	            	String html = offer.getMarkup().substring(offer.getMarkup().indexOf("<a"), offer.getMarkup().indexOf("</a>"));
	            	if (!TextUtils.isEmpty(html)
	            			&& html.contains(">")
	            			&& html.length() > (html.indexOf(">") + 1)) {
	            		html = html.substring(html.indexOf(">") + 1).trim();
	            		if (!TextUtils.isEmpty(html)) {
	            			mainText.setText(html);
	            		}
	            	}
	            	
	            	if (offer.getMarkup().indexOf("</p>", offer.getMarkup().indexOf("</a>")) >= 0) {
	        			html = offer.getMarkup().substring(offer.getMarkup().indexOf("</a>"), offer.getMarkup().indexOf("</p>", offer.getMarkup().indexOf("</a>")));
	                	if (!TextUtils.isEmpty(html)) {
	                		// Line breaks are removed so the sub text shows as a single line.
	                		html = html.replace("</a>", "").replace("\r", "").replace("\n", "").trim();
	                		if (!TextUtils.isEmpty(html)) {
		                		subText.setText(html);
	                		}
	                	}
	            	}
                } catch (IndexOutOfBoundsException ex) {
                	if (ex != null) {
                		Logger.e(ex);
                	}
                }
            }
        }
    	
    }

    /**
     * Removes the header view from the application list view and the jelly bean header view.
     *
     * @param jellyBeanHeader - The header for the jelly bean ad.
     * @param list = The list that contains all the entitlements.
     */
    public static void removeJellyBeanOfferHeader(ViewGroup jellyBeanHeader, ListView list) {

        if (jellyBeanHeader != null && list != null) {
            // Removes every child of the header, not only the ad view.
            jellyBeanHeader.removeAllViews();
            list.invalidate();
        }
    }

    /**
     * Adds the header view to the application list view and the jelly bean header view.
     *
     * @param jellyBeanHeader - The header for the jelly bean ad.
     * @param list = The list that contains all the entitlements.
     */
    public static void addJellyBeanOfferHeader(ViewGroup jellyBeanHeader, ListView list, View jellyBeanView) {

        // A view may have only one parent, and Android throws when adding a view that still has
        // one. So it is detached first.
        if (jellyBeanView != null && jellyBeanView.getParent() != null && jellyBeanView.getParent() instanceof ViewGroup)
            ((ViewGroup)jellyBeanView.getParent()).removeView(jellyBeanView);
        removeJellyBeanOfferHeader(jellyBeanHeader, list);

        // When the header or list is null, the view is left detached and is not re-added.
        if (jellyBeanHeader != null && list != null)
            jellyBeanHeader.addView(jellyBeanView);
    }

    /**
     * Handles the click event on a list item.
     *
     * @param context - The context to launch from.
     * @param realTimeOffer - The {@link MobileOfferDO} with the URL to launch to and the offer id
     * @param pageName - The page name.
     */
    public static void offerAdClick(Context context, MobileOfferDO realTimeOffer, String pageName, String clickTrailName, String clickTrailOwner) {

        // realTimeOffer must not be null. Nothing happens when the offer has no location.
        if (!StringFunctions.isNullOrEmpty(realTimeOffer.getLocation())) {

            // The accept notice is sent before the page opens and is not awaited.
            MobileOffersUtils.postDisposeRequest(context, realTimeOffer.getOfferId(), pageName);
            Intent webActivity = new Intent(context, WebActivity.class);
            webActivity.putExtra("RawUrl", realTimeOffer.getLocation());

            // Logs the click trail
            if (!StringFunctions.isNullOrEmpty(clickTrailName)) {
                // The owner defaults to "Enterprise". Nothing is logged without a clickTrailName.
                String ownerName = "Enterprise";
                if (!StringFunctions.isNullOrEmpty(clickTrailOwner)) {
                    ownerName = clickTrailOwner;
                }
                ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels)
                        .logClicktrail(clickTrailName,ownerName, false);
            }

            context.startActivity(webActivity);
        }
    }

    /**
     * Sends a request to the server letting it know that an ad has been clicked.
     *
     * @param context - The context.
     * @param offerID - The offerID to send.
     * @param pageName - The page name.
     */
    private static void postDisposeRequest(Context context, String offerID, String pageName) {

        ClientServicesInvoker requestInvoker = ClientServicesInvoker.getInstance();

        USAAServiceRequest request = new USAAServiceRequest();
        request.setServiceURL("/inet/entMobileOffersService/MobileOffersService");
        request.setOperationName("postDispose");
        request.setResponseObjectType(MobileOffersDO.class);
        request.setOperationVersion("1");
        request.setRequestParameter("offerID", offerID);
        request.setRequestParameter("dispAction", "OfferAccepted");
        request.setRequestParameter("pageName", pageName);
        ServiceRequestHelper.setWaRefLoggingParameter(request);

        // No delegate is given, so the reply to the OfferAccepted notice is not handled.
        requestInvoker.processRequestAsynchronously(request, null);
    }
}
