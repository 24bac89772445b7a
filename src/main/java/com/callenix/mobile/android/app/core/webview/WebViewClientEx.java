/*
 * Intercepts navigation and page events for the app's web screens. shouldOverrideUrlLoading tests
 * each URL against an ordered chain of substring checks. The first match posts a numbered Message
 * to the handler from setHandler, starts a native activity, or reloads the view with an amended
 * URL; URLs that match nothing go to the base client. onPageStarted records the mobile form of the
 * URL as requestedURL and asks AuthenticationManager whether login is needed, and urlAfterAuth
 * lets a later successful login reload that page. onPageFinished hides the progress UI and injects
 * JavaScript that reports page flags back through JSInterface, while the static connectionFailed
 * flag decides whether both callbacks run their authentication steps.
 */
package com.callenix.mobile.android.app.core.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.BestValueVehicleDO;
import com.callenix.mobile.android.app.bank.scancheck.ScanCheckActivity;
import com.callenix.mobile.android.app.bank.storefront.utils.StoreFrontLicenseCapture;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.session.WebCacheManifestHelper;
import com.callenix.mobile.android.app.core.webview.utils.JSInterface;
import com.callenix.mobile.android.app.corp.location.IWebViewLocationInvoker;
import com.callenix.mobile.android.app.pnc.claims.auto.inspections.InspectionLocationActivity;
import com.callenix.mobile.android.app.pnc.claims.auto.photoinspection.util.PhotoInspectionDecisionUtil;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthDelegate;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.EML;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.util.ProtocolHandler;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.web.BaseWebViewClient;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

import org.apache.http.NameValuePair;

public class WebViewClientEx extends BaseWebViewClient {
	
	/**
	 * Describes the implementation an activity must support to implement authentication handling for {@link WebViewClientEx} instances
	 */
	public static interface WebViewClientExAuthDelegate {
		/**
		 * Called when the authentication flow fails as indicated by the reason
		 * @param reason
		 */
		public void handleWebViewClientAuthenticationFailure(AuthenticationDiscontinuanceReason reason);
	}

	/**
	 * Set true in shouldOverrideUrlLoading for non-market builds with the WCM toolset enabled.
	 * Nothing in this class clears it, so from then on every onPageFinished posts 2001.
	 */
	public boolean doAfterPageLoad = false;
	private ProgressDialog progressDialog;
	/**
	 * Mobile form of the last started page URL that was not an auth redirect. It is the page
	 * reloaded after a successful login.
	 */
	private String requestedURL;
	/**
	 * Stays null from the constructor until setHandler runs, so setHandler must come before any
	 * URL whose branch posts a message.
	 */
	protected Handler handler;
	/**
	 * Made visible at page start unless hidden for that page, and made invisible at page finish.
	 */
	private ProgressBar progressBar;
	/**
	 * This field and the four after it are filled by bestVehicleUrlParse and kept between calls,
	 * so a parameter missing from a later URL keeps its earlier value.
	 */
	private String vehicleMakeName = null;
	private String vehicleModelName = null;
	private String vehicleMakeChromeId = null;
	private String vehicleModelChromeId = null;
	private String vehicleYear = null;
	BestValueVehicleDO vehicleDataObj = null;
	private boolean autoIDCardOverridden = false;  // determines if we have overridden the auto idcard flow.
	/**
	 * Cleared at every page start, then set by a nativeSpinner=false URL or by
	 * setProgressIndicator("none").
	 */
	private boolean hideProgressBar = false;
	private boolean showInterstitial = false;
	private String interstitialText = null;
	/**
	 * True by default, which makes the title-scraping script run on every resource load and every
	 * page finish.
	 */
	private boolean scrapeH1 = true;
	
	/**
	 * The view from the last onPageStarted that ran the auth check, kept so the auth callbacks can
	 * reach it after the method returns.
	 */
	private WebView webView = null;
	/**
	 * Non-empty only after handleAuthenticationRequired; handleAuthenticationSuccess reloads
	 * requestedURL only in that state and then sets this to null.
	 */
	private String urlAfterAuth = "";

	/**
	 * Static, so one failed load affects every instance. onReceivedError sets it, and
	 * onLoadResource and onPageFinished clear it.
	 */
	protected static boolean connectionFailed = false;
	

	/**
	 * The given URL is stored in mobile form through setRequestedURL.
	 */
	public WebViewClientEx(Activity activityContext, ProgressBar progressBarIn, String url) {
		super(activityContext);
		this.setRequestedURL(url);
		this.progressBar = progressBarIn;
		this.handler = null;
		Logger.v("WebViewClientEx constructor called....");
	}
	
	/**
	 * Serves a resource from the session's web cache when client caching is enabled and the exact
	 * URL is a key in the cache map. Returning null lets WebView fetch the resource normally.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
	    WebResourceResponse answer = null;

	    if (WebCacheManifestHelper.isClientWebCacheEnabled()) {

	        ApplicationSession session = ApplicationSession.getInstance();
	        try {
	            //Need to replace &amp; to & to handle invalid URL or malformed URL 
	            url = url.replace("&amp;", "&");
	            if (session.getWebViewSession().getResourceCacheMap().containsKey(url)) {
	                // TODO Need to fix this
	                // Need to find out how to get content type dynamically
	                FileInputStream is = session.getWebViewSession().getResourceForUrl(session, url);
	                // Every cache hit is answered as text/css in UTF-8, whatever the resource
	                // really is.
	                answer = new WebResourceResponse("text/css", "UTF-8", is);

	            }
	        } catch (Exception e) {
	            // Any failure is logged and null is returned, so the request falls back to the
	            // network.
	            Logger.eml("something blew up in webview", e);
	        }
	    }
	    return answer;
	}


	/**
	 * Sets the URL to return to, converted to its mobile form.
	 */
	public void setRequestedURL(String newURL) {
		// Only the converted URL is stored; the log line shows the raw input.
		requestedURL = URLConstructor.buildMobileURL(newURL);
		Logger.d("Setting requested URL: {}", newURL);
	}
	
	public void setHandler(Handler newHandler) {
		Logger.d("Setting handler ");
		handler = newHandler;
	}
	
	public void setScrapeH1(boolean setScrape) {
		scrapeH1 = setScrape;
	}

	/**
	 * Returning true stops WebView from loading the URL itself. The first matching test wins, e.g.
	 * a URL containing both StartMobileDeposit and the native home path posts 1015, because that
	 * test comes first.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String urlIn) {
		
		Logger.d("shouldOverrideUrlLoading passed in URL: {}", urlIn);

		String url = urlIn;
		
		// One Message shared by the branches; each branch sends it at most once, since a Message
		// cannot be queued twice.
		Message msg = new Message();
		
		/*
		 * Check if url is one of the JS commands we support
		 */
		if (!BaseApplicationSession.getInstance().isMarketBuild()){
			// Non-market builds only. The text after the prefix is decoded and posted as 1024; if
			// decoding fails, obj stays null and the message is still sent.
			if (url.startsWith("source://")) {
				msg.what = 1024;
				try {
					msg.obj = URLDecoder.decode(url, "UTF-8").substring("source://".length());
				} catch (UnsupportedEncodingException e) {
					Logger.e("UnsupportedEncodingException: failed to decode source " + e);
				}
				handler.sendMessage(msg);
				return true;
			}
		}

		/*
		 * check if we need to pop opinionlab survey
		 */
		if (ApplicationSession.getInstance().isPopOpinionLabSurveyEnabled()) {
			// Only marks the survey as pending; navigation continues through the rest of the
			// checks.
			if (url.contains("/inet/pages/cc-mobile-main-template")) {
				ApplicationSession.getInstance().setShouldPopOpinionLabSurvey(true);
			}
		}

		if (ApplicationSession.getInstance().isPopOpinionLabSurveyEnabled()) {
			// The survey landing page is not loaded; the handler gets 1021 with an empty string.
			if (url.contains("key=cc-mobile-survey-landing")) {
				Message m = new Message();
				m.what = 1021;
				m.obj = "";
				handler.sendMessage(m);
				return true;
			}
		}

		/*
		 * Check if this is a url we want to open in the native browser instead of webview.
		 */
		if (url.contains("mobileTomember=true") || url.contains("usaa-externalbrowser=true")) {

			// The intent is started from the application object rather than an activity, which is
			// why FLAG_ACTIVITY_NEW_TASK is set below.
			Intent browserIntent = new Intent(BaseApplicationSession.getInstance(), LaunchExternalBrowserActivity.class);
			browserIntent.setData(Uri.parse(url));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplicationSession.getInstance().startActivity(browserIntent);

			return true;
		}
		
		if (url.contains("StartMobileDeposit")) {
			// Mobile deposit is handed to the handler as an empty message 1015.
			handler.sendEmptyMessage(1015);
			return true;
		}

		/*
		 * check if this is a manage accounts link that needs to be overwritten
		 */
		if (url.contains("/inet/ent_accounts/MbEntManageAccounts") || url.contains("/inet/ent_manageAccounts/ManageAccountsApp")) {
			
			// Both manage-accounts paths go to the handler as 1011 instead of loading.
			msg.what = 1011;
			handler.sendMessage(msg);
			return true;
		} 

		/*
		 * Override loading the More Services page and instead launch the services from my account activity.
		 */
		if (url.contains("ViewMoreServicesMobileTask")) {
			// Message 1013 is also what the Finish and unflagged modal/close cases and
			// FinishAfterProtocolLaunch send.
			msg.what = 1013;
			handler.sendMessage(msg);
			return true;
		}		
		/*
		 * Return to the native home screen.
		 */
		if (url.contains("/inet/ent_home/MbCpHome")) {
			// The web home page is replaced by message 1012.
			msg.what = 1012;
			handler.sendMessage(msg);
			return true;
		}
		
		// Substring tests, so any URL whose text contains oob anywhere, not just the custom
		// scheme, goes to the social media handler.
		if(url.contains("usaa://") || url.contains("oob")){
		    // launch all social sharing activities..
		    launchSocialMediaActivity(url);
		    return true;
		}

		// Must run before the photo test below, because the text target=Photo is also contained in
		// target=PhotoInspection.
		if (url.contains("PcMILS?action=executeTask&target=PhotoInspection")) {
			//launching photo Inspection :
			Logger.v("SnapSheet : launching photo Inspection: url " + url);
			launchClaimsPhotoInspectionActivity(url);
			return true;
		}

		if (url.contains("PcMILS?action=executeTask&target=Photo") || 
				url.contains("PcMELRAuto?action=executeTask&target=Photo") ||
				url.contains("PcClaimsAppraisalMobile?action=executeTask&target=Photo") ||
				url.contains("PcMELRProperty?action=executeTask&target=Photo")) {
			//launching photo :
			Logger.v("SnapSheet : launching photo : url " + url);
			launchClaimsPhotoActivity(url);
			return true;
		}
		
		if (url.contains("PcMILS?action=executeTask&target=Map")){
			// Map targets of this claims servlet open the native inspection location screen with
			// the full URL.
			InspectionLocationActivity.launchInspectionsActivity(url, activityContext);
			return true;
		}

		// Must run before the app-scheme branch, because this URL also starts with usaaapp.
		if (url.contains("usaaapp://launch/ScanCheck")) {
			launchScanCheckActivity(view, url);
			return true;
		}
		
		// Every URL in this branch returns true, whether or not any sub-case acts on it.
		if (url.startsWith("usaaclient") || (url.startsWith("usaaapp"))) {
			
			if (url.contains("GoalDetail")) { // this should really be generic but for now...
				
				String[] parmSplit = url.split("=", 2);
				
				try {
					if(parmSplit.length>1) {
						String goalDetailUrl = URLDecoder.decode(parmSplit[1], "UTF-8");
						String goalDetailScheme = Uri.parse(goalDetailUrl).getScheme();
						if ("http".equalsIgnoreCase(goalDetailScheme) || "https".equalsIgnoreCase(goalDetailScheme)) {
							view.loadUrl(goalDetailUrl);
							Logger.i("goalDetailUrl = " + goalDetailUrl);
						} else {
							Logger.i("goalDetailUrl not loaded, unsupported scheme: " + goalDetailScheme);
						}
					}
				} catch (UnsupportedEncodingException e) {
					Logger.i(e.toString());
				}
				
			} else {

				if(url.contains("modal/close")) {
					// updateAccounts=true takes precedence; none of the other flags are checked
					// then.
					if(url.contains("updateAccounts=true")) {
						msg.what = 1016;
						handler.sendMessage(msg);
					} else {
						if(url.contains("Reload=true")) {
							// Independent of the flags below, so it can combine with any of them.
							ApplicationSession.getInstance().setShouldReloadMyAccounts(true);
						}
						if(url.contains("Finish=true")) {
							msg.what = 1013;
							handler.sendMessage(msg);
						} else if (url.contains("GoBack=true")){
							view.clearCache(false);
							view.goBack();
						} else if (url.contains("GoBack=false")){
							view.clearCache(false);
							// Moves to the first history entry, e.g. current index 3 gives
							// goBackOrForward(-3) and lands on entry 0; clearHistory then drops
							// the rest.
							view.goBackOrForward(-view.copyBackForwardList().getCurrentIndex()); // remove everything from the history stack
							view.clearHistory(); // remove the current page
						} else {
							// No recognized flag behaves like Finish=true.
							msg.what = 1013;
							handler.sendMessage(msg);
						}
					}
					
				} else if (url.contains("alert/untrack")) {
					
					// Final copy so the anonymous listener can use the view.
					final WebView tempView = view;

					DialogHelper.confirmActionDialog(activityContext, "Stop Tracking", "Are you sure you want to stop tracking this goal?", "Stop Tracking",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di,int which) {
									// Confirming clicks a hidden button on the page, leaving the
									// actual untrack action to the page's own script.
									tempView.loadUrl("javascript:document.getElementById('hiddenButton').click()");
								}
							}, "Cancel", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface di,int which) {
									di.cancel();
								}
							}, null);
					
				} else  {
					
					try {				
						Logger.i("invoking protocol handler");
						// Any other app URL is dispatched through ProtocolHandler; exceptions are
						// logged, so the method still returns true.
						ProtocolHandler.handleRequest(url, false, R.array.deep_link_aliases);
					} catch(Exception e) {
						Logger.e("Exception: "+ e);
					}
					// Checked after the dispatch, so the protocol target is launched before the
					// handler is told to finish.
					if(url.contains("FinishAfterProtocolLaunch=true")) {
						msg.what = 1013;
						handler.sendMessage(msg);
					}
				}
			}

			return true;
		}	
		/*
		 * Look for any of the Auto, Home and Life Claims flows to determine if the mobile
		 * layer tag needs to be added to the url.  If it is missing, add it in.
		 */		
		if ((url.contains("/inet/pc_claims_status/PcMILS") || url.contains("/inet/pc_claims_ext/PcClaimsHomeMobile")) 
				&& !url.contains("intver=")
				&& !url.contains("/inet/pc_claims_ext/PcClaimsHomeMobile?action=executeTask&target=ClaimsAssistance")) {
			// The tag joins with & when a query exists and with ? otherwise, e.g. .../PcMILS
			// becomes .../PcMILS?intver=7 and .../PcMILS?a=1 becomes .../PcMILS?a=1&intver=7; the
			// intver= guard above keeps a tagged URL from being tagged again.
			String buildURL;
			if(url.contains("?")) {
				buildURL = url + "&intver=7";
			} else {
				buildURL = url + "?intver=7";
			}

			// Reloaded with the shared request headers instead of letting WebView continue.
			loadURL(view, buildURL);
			return true;
		}
		
		// The guard checks intVer= with a capital V, matching what is appended below; the test is
		// case-sensitive.
		if (url.contains("/inet/gas_pc_pas/MbAutoIdCardsServlet?action=INIT") && !url.contains("intVer=")) {
			String newUrl = URLConstructor.buildMobileURL(url);
			if (newUrl.contains("?")) {				
				newUrl = newUrl + "&intVer=1";
			} else {
				newUrl = newUrl + "?intVer=1";
			}
			autoIDCardOverridden = true;
			loadURL(view, newUrl);
			return true;

		} else if (url.contains("app=McGlossary")){
			
			// Glossary links go to the handler as 1006 with the URL.
			Logger.v("Glossary Term Override");
			msg.obj = url;
			msg.what = 1006;
			handler.sendMessage(msg);
			
			return true;

		} else if (url.contains("/inet/pc_claims_ext/PcClaimsHomeMobile?action=executeTask&target=ClaimsAssistance")) {
			
			// Claims assistance is excluded from the tagging test above, so it reaches this branch
			// and posts 1007.
			Logger.v("Return to Native Claims Override");
			msg.obj = url;
			msg.what = 1007;
			handler.sendMessage(msg);
			
			return true;

		} else if (url.contains("/inet/ent_utils/McStaticPages?key=g_old_USAA_Documents_Online_Work_Enterprise_USAA_Documents_Online") ||
				url.contains("/inet/ent_utils/McStaticPages?key=help_evp") || url.contains("inet/pages/help_evp")) {
			
			// These help and document pages share message 1006 with the glossary branch.
			Logger.v("Auto loan override");
			msg.obj = url;
			msg.what =  1006;
			handler.sendMessage(msg);
			
			return true;


		} else if (url.contains("/inet/pages/mobile_product_or_service_unavailable")) {
			
			// If none of the three sub-cases matches, control falls through to the location check
			// and the base client.
			Logger.v("best value vehicle override");
			
			if (url.contains("action=auto_preferred_popup")) {
				handler.sendEmptyMessage(1009);
				return true;
				
			} else if (url.contains("vehicleMakeName")) {
				// Fills vehicleDataObj before it is attached to message 1008.
				bestVehicleUrlParse(url);

				Message m = new Message();
				m.what = 1008;
				m.obj = vehicleDataObj;
				handler.sendMessage(m);
				
				return true;
				
			} else if (url.contains("/inet/enc/ent_addacct/AdaptiveAddAccountApplication/ChooseAccountTypePage?clientID=BkEnterpriseDepositApp&fundsMovementFlag=From&accountTypes=DDA,SDA")) {
				// Reloads the same URL, now with the shared headers.
				loadURL(view, url);
				return true;
			}
		} else if (url.contains("/inet/ent_membereligibility/CpModularPersonalInfo?") && !url.contains("&idCapture=")){
			// add the license capture capability to the url
			view.loadUrl(StoreFrontLicenseCapture.appendLicenseCaptureCapability(url));
			return true;
		}
		
		// Intercepted only when the view's context implements IWebViewLocationInvoker; otherwise
		// the URL falls through.
		if (url.contains("locReq=true")) {
			Logger.d(" location require url contains : "+url);
			
			// let the view's context resolve the location for this url
			if (view.getContext() instanceof IWebViewLocationInvoker) {
				((IWebViewLocationInvoker) view.getContext()).invokeGeoLocationRequestForUrl(url);
				return true;
			}
		}

		if (!BaseApplicationSession.getInstance().isMarketBuild() && BaseApplicationSession.getInstance().isWcmToolsetEnabled()) {
			doAfterPageLoad = true;
		}

		// Only URLs that matched none of the tests above reach the base client.
		return super.shouldOverrideUrlLoading(view, url);
	}


	/**
	 * Decodes the whole URL and takes the query only when it splits into exactly two parts on ?,
	 * e.g. a?b=1&c=2 gives [b=1, c=2]. A decoded URL holding a second ? yields an empty array.
	 */
	private void launchClaimsPhotoInspectionActivity(String url) {
		Logger.v("SnapSheet: Launching photo inspection.");

		String[] params = new String[0];

		try {
			url = URLDecoder.decode(url,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.eml("UnsupportedEncodingException in WebViewClientEx.launchClaimsPhotoActivity()",e);
		}

		String[] urlParams = url.split("\\?");
		if (urlParams.length == 2) {
			params = urlParams[1].split("\\&");
		}

		Intent intent = PhotoInspectionDecisionUtil.createIntent(params, activityContext);

		// Started from the activity passed in at construction.
		activityContext.startActivity(intent);
	}


	/**
	 * The result comes back to the activity's onActivityResult with request code 100.
	 */
	private void launchScanCheckActivity(WebView view, String url){
		// launch ScanCheck Activity
		Intent i = new Intent(activityContext, ScanCheckActivity.class);
		if (activityContext instanceof WebActivity)
			((WebActivity)activityContext).startActivityForResult(i, 100);
		else
			activityContext.startActivityForResult(i, 100);
	}

	/**
	 * Reads only the five known vehicle names from the query and URL-decodes each; other names are
	 * ignored. It then builds a fresh BestValueVehicleDO from the fields.
	 */
	public void bestVehicleUrlParse(String url) {
		Logger.d("URL passed in: {}", url);
		String[] params = new String[0];

		String[] urlParams = url.split("\\?");
		if (urlParams.length == 2) {
			params = urlParams[1].split("\\&");
		} 
		
		Iterator<NameValuePair> iter = StringFunctions.splitNameValues(params).iterator();
		while (iter.hasNext()) {
			try {
				NameValuePair pair = iter.next();
				String pairName = pair.getName();
				if ("vehicleMakeName".equals(pairName)) {
					vehicleMakeName = URLDecoder.decode(pair.getValue(), "UTF-8");	
				} else if ("vehicleModelName".equals(pairName)) {
					vehicleModelName = URLDecoder.decode(pair.getValue(), "UTF-8");
				} else if ("vehicleYear".equals(pairName)) {
					vehicleYear = URLDecoder.decode(pair.getValue(), "UTF-8");
				} else if ("vehicleMakeChromeId".equals(pairName)) {
					vehicleMakeChromeId = URLDecoder.decode(pair.getValue(), "UTF-8");
				} else if ("vehicleModelChromeId".equals(pairName)) {
					vehicleModelChromeId = URLDecoder.decode(pair.getValue(), "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				// A failed decode is logged and the loop goes on with the remaining pairs.
				EML.errorWithStackTrace("800000",
						"UnsupportedEncodingException in WebViewClientEx.bestVehicleUrlParse()",e.getStackTrace());
			}
		}
		
		// A new object on every call replaces the previous one.
		vehicleDataObj = new BestValueVehicleDO();
		vehicleDataObj.setVehicleMakeName(vehicleMakeName);
		if (vehicleModelName !=null) {
			// Converts a %20 still left after decoding, e.g. a double-encoded Civic%2520LX decodes
			// to Civic%20LX and becomes Civic LX.
			vehicleDataObj.setVehicleModelName(vehicleModelName.replace("%20", " "));
		}
		
		vehicleDataObj.setVehicleModelChromeId(vehicleModelChromeId);
		vehicleDataObj.setVehicleMakeChromeId(vehicleMakeChromeId);
		vehicleDataObj.setVehicleYear(vehicleYear);
		
	}
	
	/**
	 * The handler parameter hides the field of the same name. The challenge is answered only for
	 * one host name, compared ignoring case; all other hosts are cancelled.
	 */
	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,String host, String realm) {
		if ("content-staging.example".equalsIgnoreCase(host)) {
			handler.proceed("<username>", "<password>");
		} else {
			handler.cancel();
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.e("onReceivedError::url = " + failingUrl + ", errorCode = " + errorCode + " desc = " + description);
		// The next onPageStarted skips the auth check until a resource load or page finish clears
		// this flag.
		connectionFailed = true;
		// Reads the system airplane-mode setting, defaulting to 0 when it is missing; 1 swaps the
		// WebView's description for a fixed message.
		int airplaneMode = Settings.System.getInt(ApplicationSession.getInstance().getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 0);
		String airplaneMsg = description;
        if (airplaneMode == 1) {
           airplaneMsg = "Airplane mode enabled. Please disable Airplane " +
           		"mode to view this content.";
        }
		DialogHelper.showToastMessage(airplaneMsg);
	}
	
	/**
	 * True for a non-null URL containing acf=1 or the login redirect page, e.g. x?acf=1. Such URLs
	 * never replace requestedURL, so the reload after login returns to the page the user asked
	 * for.
	 */
	boolean isAuthRedirect(String redirectUrl) {
		return ( (redirectUrl != null) && ( redirectUrl.indexOf("acf=1") >= 0 || redirectUrl.indexOf("ec_login_redirect.jsp") >= 0));
	}
	
	@Override
	public void onPageStarted(WebView view, String urlIn, Bitmap favicon) {
		
		Logger.d("OnPageStarted::Return URL: {}", requestedURL);
		
		String url = urlIn;
		
		final AuthenticationManager am = AuthenticationManager.getInstance();
		am.logCookiesForUrl(urlIn);
			
		// Reset before reading nativeSpinner so a hide request from the previous page does not
		// carry over.
		resetProgressIndicatorToDefault();
		
		if(urlIn.contains("nativeSpinner=false")) {
			hideProgressBar = true;
		}
		
		// progress bar handling.... 
		if(progressBar != null && !hideProgressBar) {
			progressBar.setVisibility(View.VISIBLE);
		}
		
		// Posts 1013 and stops the load, but the rest of the method still runs for this URL.
		if(urlIn.contains("ViewMoreServicesMobileTask")) {
			Message msg = new Message();
			msg.what = 1013;
			handler.sendMessage(msg);
			
			view.stopLoading();
		}
		
		url = URLConstructor.buildMobileURL(urlIn);
		Logger.d("onPageStartedUrl: {}", url);
		
		if(!isAuthRedirect(url)){
			this.requestedURL = url;
		}

		// After a failed connection the auth check is skipped and webView is not updated.
		if(!connectionFailed){
			webView  = view;
			// Perform authentication check
			am.willHandleWebViewRequest(url, new AuthDelegate() {
				
				@Override
				public void handleAuthenticationSuccess() {
					// Reloads only if authentication had been required before; setting
					// urlAfterAuth to null allows one reload.
					if(webView != null && !StringFunctions.isNullOrEmpty(urlAfterAuth)){
						urlAfterAuth = null;
						webView.loadUrl(requestedURL);
					}
				}
				
				@Override
				public void handleAuthenticationRequired() {
					// Stops the protected page and remembers it for the reload after login.
					webView.stopLoading();
					urlAfterAuth = requestedURL;
				}
				
				@Override
				public void handleAuthenticationNotRequired() {
					
				}
				
				@Override
				public void handleAuthenticationFailure(AuthenticationDiscontinuanceReason reason) {
					if(webView != null) {
						webView.stopLoading();
					}
					if(reason.equals(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED)){
						Logger.i("Authenication Event Cancelled: {}", AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString());
					}

					// Lets an activity implementing WebViewClientExAuthDelegate decide what to do;
					// any other activity is finished.
					if(activityContext != null){
						if(activityContext instanceof WebViewClientExAuthDelegate){
							((WebViewClientExAuthDelegate)activityContext).handleWebViewClientAuthenticationFailure(reason);
						} else {
							activityContext.finish(); // Let the activity finish by default if we don't get a chance to try to handle the event resolution.
						}
					}
				}
			});
		}
		
		// then call my super...
		super.onPageStarted(view, url, favicon);
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		
		// Any resource that loads counts as a working connection again.
		connectionFailed = false;
		Logger.d("onLoadResource url: {}", url);
		
		// then call my super...
		super.onLoadResource(view,url);
		
		// pop opinionlab survey
		if (ApplicationSession.getInstance().isPopOpinionLabSurveyEnabled()) {
			if (ApplicationSession.getInstance().getShouldPopOpinionLabSurvey()) {
				// The cancel button of the credit card flow ends the pending survey and marks the
				// flow cancelled, which makes the next onPageFinished clear history.
				if (url.contains("/inet/bk_cco/BkCCOApp/")) {
					if (url.contains("offscreenChild:container:content:cancelButtonPanel")) {
						ApplicationSession.getInstance().setShouldPopOpinionLabSurvey(false);
						ApplicationSession.getInstance().setCreditCardProcessCanceled(true);
					}
				}
			}
			
		}
		
		// App-scheme resources are dispatched the same way as navigations in
		// shouldOverrideUrlLoading.
		if(url.startsWith("usaaclient") || (url.startsWith("usaaapp"))) {
			try {				
				ProtocolHandler.handleRequest(url, false, R.array.deep_link_aliases);
			} catch(Exception e) {
				Logger.e("Exception: "+ e);
			}
			if(url.contains("FinishAfterProtocolLaunch=true")) {
				Message msg = new Message();
				msg.what = 1013;
				handler.sendMessage(msg);
			}
		}
		
		if (scrapeH1){
			// Prefers the data-clientconfig-pagetitle attribute of #ccPageTitle, otherwise takes
			// the first h1's text and hides that h1. It does nothing unless the page defines
			// actionBarTitleDelegate.
			loadURL(view, "javascript:if(typeof actionBarTitleDelegate!=='undefined'){" +
					"var title=null;" +
					"var spanTitleTag=document.getElementById('ccPageTitle');" +
					"if(spanTitleTag!=null){title=spanTitleTag.getAttribute('data-clientconfig-pagetitle')}" +
					"if(title==null){" +
					"var h1s=document.getElementsByTagName('h1');" +
					"if(h1s.length>0){title=h1s[0].innerText;h1s[0].style.display='none'}" +
					"}" +
					"if(title!=null){actionBarTitleDelegate.setTitle(title)}" +
					"}");
		}
	}
	
	@Override
	public void onPageFinished(WebView view, String urlIn) {
		Logger.d("OnPageFinished::Return URL: {}", requestedURL);

		Logger.d("OnPageFinished::Current URL: {}", urlIn);
		String url = urlIn;
	
		if (ApplicationSession.getInstance().isCreditCardProcessCanceled()) {
			ApplicationSession.getInstance().setCreditCardProcessCanceled(false);
			// Uses the view saved at page start, so going back cannot return into the cancelled
			// flow.
			webView.clearHistory();
		}

		if (!connectionFailed) {            

			// Process request if no authentication necessary
			if (AuthenticationManager.getInstance()
					.handleWebViewOnPageFinished(url)) {
				return;
			}
		}
		if(progressBar != null) {
			progressBar.setVisibility(View.INVISIBLE);
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.hide();
		}
		
		if (scrapeH1){
			// Runs the title script again now that the full document is available.
			loadURL(view,
					"javascript:if(typeof actionBarTitleDelegate!=='undefined'){"
					+ "var title=null;"
					+ "var spanTitleTag=document.getElementById('ccPageTitle');"
					+ "if(spanTitleTag!=null){title=spanTitleTag.getAttribute('data-clientconfig-pagetitle')}"
					+ "if(title==null){"
					+ "var h1s=document.getElementsByTagName('h1');"
					+ "if(h1s.length>0){title=h1s[0].innerText;h1s[0].style.display='none'}"
					+ "}"
					+ "if(title!=null){actionBarTitleDelegate.setTitle(title)}"
					+ "}");
		}

		/*
		 * Notify the handler when the bill pay page has finished loading.
		 */
		if (url.contains("/inet/ent_multipay/MbBillPay")) {
			// Posted only for the bill pay page.
			handler.sendEmptyMessage(1014);
		}

		if (doAfterPageLoad) {
			handler.sendEmptyMessage(2001);
		}
		
		/*
		 * If we failed before, reset the flag to false so it will function properly going forward
		 */
		if (connectionFailed) {
			// Cleared here so the next page start runs its auth check again.
			connectionFailed = false;
		}
		
		/*
		 * Whenever the loaded page changes we need to ensure the onPageFinished is called so we can determine the whether the back button has
		 * been overridden or not by adding the asynchronous javascript call that will enable the backButtonOverride if the backButtonOverride html-data
		 * element is found in the HTML response.
		 */
		loadURL(view, "javascript:var x = (document.getElementById('backEnabled') != null);" +
				"window.JSInterface.backButtonOverride(x.toString());");

		// Reports whether the page has a hideNativeHeader element, as the string true or false.
		loadURL(view, "javascript:var x = (document.getElementById('hideNativeHeader') != null);" +
				"window.JSInterface.hideNativeHeader(x.toString());");
		
		// Passes the close-confirmation text and button labels from #ccmessageonclose to
		// JSInterface; without that element all three are empty strings.
		loadURL(view, "javascript:var messageOnCloseText='';var messageOnCloseYes='';var messageOnCloseNo='';var messageOnCloseTag=document.getElementById('ccmessageonclose');"
				+ "if(messageOnCloseTag!=null){"
				+ "messageOnCloseText=messageOnCloseTag.getAttribute('data-clientconfig-messageonclose');"
				+ "messageOnCloseYes=messageOnCloseTag.getAttribute('data-clientconfig-yes-label');"
				+ "messageOnCloseNo=messageOnCloseTag.getAttribute('data-clientconfig-no-label')"
				+ "}"
				+ "window.JSInterface.setMessageOnCloseTextLabel(messageOnCloseText);window.JSInterface.setMessageOnCloseYesLabel(messageOnCloseYes);window.JSInterface.setMessageOnCloseNoLabel(messageOnCloseNo);");

		Message msg = new Message();
		// Chooses 1016 when JSInterface last recorded the header div as found, otherwise 1017.
		if( JSInterface.isHideNativeHeaderDivFound() ) {
			msg.what = 1016;
		} else {
			msg.what = 1017;
		}
		
		// The one send in this method guarded against a missing handler.
		if (handler != null) {
			handler.sendMessage(msg);
		} else {
			Logger.eml("WebViewClientEx.loadURL(): No handler defined for url: " + url);
		}

		super.onPageFinished(view, url);
	}
	
	/**
	 * Only posts 1010 with the URL; the handler performs the launch.
	 */
	public void launchSocialMediaActivity(String url){
		Message msg = new Message();
		msg.obj = url;
		msg.what = 1010;
		handler.sendMessage(msg);
	}
		
	
	/**
	 * Like the inspection launch, but first removes the routing parameters, e.g.
	 * X?action=executeTask&target=Photo&claim=9 leaves params [claim=9].
	 */
	public void launchClaimsPhotoActivity(String url){

		String[] params = new String[0];

		try {
			url = URLDecoder.decode(url,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.eml("UnsupportedEncodingException in WebViewClientEx.launchClaimsPhotoActivity()",e);
		}

		url = url.replace("action=executeTask&target=Photo&", "");

		String[] urlParams = url.split("\\?");
		if (urlParams.length == 2) {
			params = urlParams[1].split("\\&");
		}

		Intent intent = PhotoInspectionDecisionUtil.createIntent(params, activityContext);

		activityContext.startActivity(intent);
	}
	
	/**
	 * Loads URL with headers that are common for our request.  Calls the standard loadUrl([URL]) method.
	 * @param view WebView
	 * @param url URL
	 */
	private void loadURL(WebView view, String url) {
		// Used for page URLs and for javascript: snippets alike, each passing the shared header
		// map.
		view.loadUrl(url, ServiceRequestHelper.getUSAAHttpHeaders());
	}
	
	/**
	 * Method that provides information from CCO pages regarding whether we should show no modal dialog, a toaster, or an interstitial.
	 * @param treatment
	 * @param treatmentText
	 */
	public void setProgressIndicator(String treatment, String treatmentText) {
		// Any treatment other than none or major changes nothing. Values set here last until the
		// next onPageStarted resets them.
		if ("none".equals(treatment)) {
			hideProgressBar = true;
		}
		
		if ("major".equals(treatment)) {
			showInterstitial = true;
			interstitialText = treatmentText;
		}
	}
	
	/**
	 * Method used to reset the progress indicator to its default state.
	 */
	private void resetProgressIndicatorToDefault() {
		// Called at the start of every page so each page begins with the spinner shown and no
		// interstitial.
		hideProgressBar = false;
		showInterstitial = false;
		interstitialText = null;
	}

}
