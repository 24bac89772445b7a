/*
 * Builds the AutoCircle home menu from five parallel string-array resources and sends each tapped
 * row to an activity, to a fragment, or first through a bank-product eligibility check.
 * onCreateView loads the arrays and starts the asynchronous main-page service call. It then drops
 * the "Sell a Vehicle" row when configuration disables it, loads a banner page into a footer web
 * view, and wires up the list. Service results come back through onResponse and onErrorResponse.
 * These either relabel the "Apply for a Loan" row from server data or, for "Find a Vehicle" and
 * "Sell a Vehicle", launch the destination only when the eligibility reply says true. The fields
 * position, selectedPosition, menuItemChanged and clickedOnBankProductEvent carry state between
 * these callbacks, the click listener and onResume.
 */
package com.callenix.mobile.android.app.bank.autocircle;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetACMainPageResponseObjectDO;
import com.callenix.mobile.android.app.bank.autocircle.common.services.dataobjects.GetBankProductEligibilityInfoDO;
import com.callenix.mobile.android.app.bank.loancalculator.LoanCalculatorsHubFragment;
import com.callenix.mobile.android.app.common.utils.WCMObjectActivity;
import com.callenix.mobile.android.app.core.UsaaListAdapter;
import com.callenix.mobile.android.app.core.webview.WebActivity;
import com.callenix.mobile.android.app.core.webview.utils.JSInterface;
import com.callenix.mobile.android.inf.authentication.AuthenticationDiscontinuanceReason;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.fragment.BaseFragmentInfrastructure;
import com.callenix.mobile.android.inf.logging.ClickTrail;
import com.callenix.mobile.android.inf.logging.ITaggablePage;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.logging.PageTypeDO;
import com.callenix.mobile.android.inf.services.ClientServicesInvoker;
import com.callenix.mobile.android.inf.services.IClientServicesDelegate;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceRequest;
import com.callenix.mobile.android.inf.services.dataobjects.USAAServiceResponse;
import com.callenix.mobile.android.inf.services.exceptions.USAAServiceInvokerException;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.URLConstructor;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 
 * This fragment provides a view to navigate other modules of AutoCircle service
 * 
 */
public class AutoCircleNavigationFragment extends BaseFragmentInfrastructure implements ITaggablePage, IClientServicesDelegate {
    /**
     * names, classes, links, bitmaps and subNames are parallel arrays: index i in each describes
     * the same menu row. Any removal or reordering must therefore be applied to all five at once,
     * or rows will launch the wrong class or URL.
     */
    private String[] names = null;
    private String[] classes = null;
    private String[] links = null;
    private String[] bitmaps = null;
    private String[] subNames = null;
    /**
     * Package-private so that VehicleImageHandler can set its bitmap and visibility directly.
     */
    ImageView vehicleImage = null;
    /**
     * Holds the most recent request only; checkBankProductEligibility and
     * mobileACMainPageInfoServiceRequest each overwrite it before invoking.
     */
    protected USAAServiceRequest serviceRequest = null;
    protected ClientServicesInvoker invoker = null;
    /**
     * Set when a "Find a Vehicle" or "Sell a Vehicle" row is tapped. It is cleared only when the
     * eligibility reply has started a destination, and while it stays true onResume repeats the
     * eligibility check.
     */
    private boolean clickedOnBankProductEvent = false;
    private ListView autoCircleList = null;
    /**
     * Index of the "Apply for a Loan" row, looked up in onResponse just before that row is
     * relabelled. It keeps Java's default of 0 until a main-page response arrives.
     */
    private int position;
    private View footerView = null;
    private ProgressBar progressBar = null;
    /**
     * Becomes true once the loan row's label is replaced by server text. From then on,
     * isApplyForLoan recognises that row by position instead of by name.
     */
    private boolean menuItemChanged = false;
    private UsaaListAdapter autoListAdapter;
    /**
     * Row index of the last Find/Sell tap. The eligibility reply arrives asynchronously, so
     * onResponse reads the row to launch from here.
     */
    private int selectedPosition;
    private WebView unicaAdWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes. onCreateView still runs
        // again and reloads the arrays from resources.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        View v = inflater.inflate(R.layout.auto_circle_home_body,null);
        getActivity().getActionBar().setTitle(R.string.module_name);
        names = getResources().getStringArray(R.array.auto_circle_names);
        classes = getResources().getStringArray(R.array.auto_circle_classes);
        links = getResources().getStringArray(R.array.auto_circle_urls);
        bitmaps = getResources().getStringArray(R.array.auto_circle_bitmaps);
        subNames = getResources().getStringArray(R.array.auto_circle_sub_names);
        progressBar = (ProgressBar) v.findViewById(R.id.auto_circle_menu_progress_bar);
        autoCircleList = (ListView)v.findViewById(R.id.auto_circle_home_list);
        footerView = inflater.inflate(R.layout.auto_circle_home_footer, null);
        // Adds the footer as not selectable, so taps on it never reach listItemListener. The
        // footer hosts both the disclosure web view and the banner web view.
        autoCircleList.addFooterView(footerView, null, false);

        // Shows the progress bar and hides the list until one of the response or error paths for
        // this operation makes the list visible again.
        mobileACMainPageInfoServiceRequest();

        // Defaults to true, so the sell row is kept when the configuration has no such property.
        boolean isSellEnabled =
                ClientConfigurationManager.getInstance().getBooleanProperty("autoCircle", "isSellEnabled", true);
        if (!isSellEnabled) {
            // Remove Sell a Vehicle List Item if it is disabled
            ArrayList<String> nameList = new ArrayList<String>(Arrays.asList(names));
            // The row is found by its visible label, and the same index is removed from every
            // parallel array. For example, with names [Find, Sell, Maintain], index 1 is dropped
            // from all five arrays, leaving two aligned rows.
            if (nameList.contains("Sell a Vehicle")) {
                int index = nameList.indexOf("Sell a Vehicle");
                nameList.remove(index);
                names = nameList.toArray(new String[nameList.size()]);

                ArrayList<String> classList = new ArrayList<String>(Arrays.asList(classes));
                classList.remove(index);
                classes = classList.toArray(new String[classList.size()]);

                ArrayList<String> linkList = new ArrayList<String>(Arrays.asList(links));
                linkList.remove(index);
                links = linkList.toArray(new String[linkList.size()]);

                ArrayList<String> bitmapList = new ArrayList<String>(Arrays.asList(bitmaps));
                bitmapList.remove(index);
                bitmaps = bitmapList.toArray(new String[bitmapList.size()]);

                ArrayList<String> subNameList = new ArrayList<String>(Arrays.asList(subNames));
                subNameList.remove(index);
                subNames = subNameList.toArray(new String[subNameList.size()]);

            }

        }
        // Must run after footerView is inflated, because the banner web view is looked up inside
        // the footer.
        launchWebViewBanner(v);
        // onResponse later overwrites elements of names and subNames and calls
        // notifyDataSetChanged on this adapter to redraw the relabelled row.
        autoListAdapter = new UsaaListAdapter(getActivity(), names, subNames, bitmaps);     
        autoCircleList.setAdapter(autoListAdapter);
        autoCircleList.setOnItemClickListener(listItemListener);
        // A "StartNewSearch" intent extra opens the find activity straight away, on top of this
        // menu.
        if(getActivity().getIntent().getBooleanExtra("StartNewSearch", false)){ 
            Intent intent = new Intent(getActivity().getApplicationContext(), AutoCircleFindActivity.class);
            startActivity(intent);
        }
          
        return v;
    }

    /**
     * Configures the footer banner web view, attaches the URL-intercepting and progress clients,
     * and loads the banner resource built by URLConstructor.
     */
    private void launchWebViewBanner(View view) {

        unicaAdWebView = (WebView) footerView.findViewById(R.id.unica_ad);
        // The progress bar is looked up in the main layout, while the web view itself lives in the
        // footer.
        ProgressBar webViewProgressBar = (ProgressBar) view.findViewById(R.id.unica_ad_progress_bar);
        setWebViewSettings(unicaAdWebView);

        String urlToLoad = URLConstructor
                .buildMobileURL(getResources().getString(R.string.loan_calculators_unica_web_banner_ad));

        unicaAdWebView.setWebViewClient(new UnicaWebViewClient());
        unicaAdWebView.setWebChromeClient(new WebChromeClientEx(webViewProgressBar));
        unicaAdWebView.loadUrl(urlToLoad);

    }

    /**
     * Intercepts only URLs containing "entOfferRespLogging" and opens them in WebActivity.
     * Returning false for every other URL lets the web view load them in place.
     */
    private class UnicaWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (url.contains("entOfferRespLogging")) {
                launchUnicaWebActivity(view, url);
                handled = true;
            }
            return handled;

        }

        /**
         * Adds no behaviour; it only defers to the default handling.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Shows the given progress bar while the banner loads and hides it when loading completes.
     */
    private class WebChromeClientEx extends WebChromeClient {
        private ProgressBar progressBar;

        public WebChromeClientEx(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // A bar is only switched from INVISIBLE, never from GONE. Example: at 30 with the bar
            // invisible, it becomes visible; at 100 it returns to invisible.
            if (newProgress != 100 && progressBar.getVisibility() == View.INVISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (newProgress == 100) {

                progressBar.setVisibility(View.INVISIBLE);

            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        // No cache is used, existing cache, history and form data are cleared, and form data and
        // passwords are not saved, so each visit fetches the banner afresh. JavaScript is enabled,
        // and a JSInterface object is exposed to page scripts under the name "JSInterface".
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setSaveFormData(false);
        settings.setSavePassword(false);
        webView.clearCache(true);
        webView.clearHistory();
        webView.clearFormData();
        webView.addJavascriptInterface(new JSInterface(), "JSInterface");

    }

    private void launchUnicaWebActivity(WebView view, String url) {

        // Hands the intercepted URL to WebActivity through the "Url" extra.
        Intent wcmIntent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
        wcmIntent.putExtra("Url", url);
        startActivity(wcmIntent);

    }

    /**
     * Routes a tapped row by its label. The loan row logs a click trail and launches directly.
     * Find and Sell first go through the asynchronous eligibility check. Any other row logs when
     * its label is known and then launches.
     */
    public AdapterView.OnItemClickListener listItemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
            ClickTrail clickTrail = ClickTrail.getInstance(R.array.clicktrail_whitelist, R.array.clicktrail_labels);
            // Checked first so that the loan row still matches after its label has been replaced
            // by server text.
            if (isApplyForLoan(position)) 
            {
                clickTrail.logSpotlightInfo("Auto_Circle_Main", "Auto_Circle_Apply_For_A_Loan", "Bank", "");
                
                try {
                    launchNextActivity(position);
                }catch(Exception e){
                    Logger.e("====CLASS CAST Exception = ", e);
                }
            
	        } else if("Find a Vehicle".equals(names[position]) || "Sell a Vehicle".equals(names[position]))
            {
                // The launch is deferred to onResponse, so the row index and a pending flag are
                // stored for the reply and for onResume.
                selectedPosition = position;
                clickedOnBankProductEvent = true;
                checkBankProductEligibility();
            } 
            else 
            { 
	            // Rows whose label matches none of these three are launched without a click-trail
	            // entry.
	            if ("Maintain".equals(names[position])) {
	                clickTrail.logSpotlightInfo("Auto_Circle_Main", "Auto_Circle_Maintain", "Bank", "");
	            } else if ("Get Insurance Quote".equals(names[position])) {
	                clickTrail.logSpotlightInfo("Auto_Circle_Main", "Auto_Circle_Get_A_Quote", "Bank", "");
	            } else if ("Loan Calculators".equals(names[position])) {
                    clickTrail.logSpotlightInfo("Auto_Circle_Main", "Auto_Circle_Loan_Calculators", "Bank", "");
                } 
	            launchNextActivity(position);
	        }
            }catch(Exception e){
                // Catches anything thrown while routing, including ClassNotFoundException from
                // launchNextActivity, and only logs it.
                Logger.e("====CLASS CAST Exception = ", e);
            }

        }
    };
    
    @Override
    public void onResume() {
        // Two independent checks follow: a pending Find/Sell tap, and a loan row that has not yet
        // been relabelled.
        super.onResume();
        
        // Repeats the eligibility call while a Find/Sell tap has not yet led to a destination, for
        // example after returning from an error screen.
        if (clickedOnBankProductEvent && (names[selectedPosition].equals("Find a Vehicle") || names[selectedPosition].equals("Sell a Vehicle"))) {
            checkBankProductEligibility();
        }
        
        // Until the first main-page response, position is 0. If row 0 is "Apply for a Loan" and
        // has not been relabelled, the main-page request is sent again.
        if (!menuItemChanged && names[position].equals("Apply for a Loan")) {
            mobileACMainPageInfoServiceRequest();
        }
    }
    

    /**
     * Method to launch next activity
     * 
     * @throws ClassNotFoundException
     */
    public void launchNextActivity(int position) throws ClassNotFoundException {

        String resourcePath;
        // Logged-out users tapping the loan row are sent to the live application resource instead
        // of the row's own link.
        if (isApplyForLoan(position) && !AuthenticationManager.getInstance().shouldShowLoggedOnUI()) {
            resourcePath = getResources().getString(R.string.loan_calculators_auto_loan_application_live);
        }
        else {
            resourcePath = links[position];
        }

        // This row replaces the current fragment in fragment_container with the loan calculators
        // hub. Adding it to the back stack lets Back return here. resourcePath is not used on this
        // path.
        if (names[position].equals("Loan Calculators")) {

            Fragment fragment = LoanCalculatorsHubFragment.newInstance("Loan Calculators",0);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, "-1");
            transaction.addToBackStack(null);
            transaction.commit();
        }
        else {
            // Each classes entry is a class name relative to com.callenix.mobile.android.app, so
            // an entry X resolves to com.callenix.mobile.android.app.X. If no such class exists,
            // Class.forName throws ClassNotFoundException.
            String link = URLConstructor.buildMobileURL(resourcePath);
            Intent intent = new Intent();
            intent.setClass(getActivity().getApplicationContext(),
                    Class.forName("com.callenix.mobile.android.app." + classes[position]));
            intent.putExtra("Url", link);
            // Only the sell row adds the "FlowType" extra, telling the shared target activity
            // which flow to run.
            if ("Sell a Vehicle".equals(names[position])) {
                intent.putExtra("FlowType", "Sell Vehicles");
            }

            startActivity(intent);
        }
    }

    /**
     * Matches the loan row either by its original label or, once relabelled, by the stored
     * position. Example: the loan row at index 2 gets server text, so names[2] no longer matches,
     * but menuItemChanged is true and position is 2, so index 2 still returns true.
     */
    private boolean isApplyForLoan(int index) {
        return names[index].equals("Apply for a Loan") || (menuItemChanged && index == position);
    }

    public void checkBankProductEligibility() {

        // Any value equal to "false", ignoring case, and the default both choose the
        // bk_auto_circle adapter path; any other value chooses ent_mobile_services. The reply is
        // delivered to this fragment's onResponse or onErrorResponse.
        String isAdapterFromEntWSMobile =
                ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
            serviceRequest =
                    USAAServiceRequest.createServiceRequest("/inet/bk_auto_circle/BkProductEligibilityAdapter",
                            "checkBankProductEligibility", "1",
                            null,
                            GetBankProductEligibilityInfoDO.class);
        }
        else {
            serviceRequest =
                    USAAServiceRequest.createServiceRequest("/inet/ent_mobile_services/BkProductEligibilityAdapter",
                            "checkBankProductEligibility", "1",
                            null,
                            GetBankProductEligibilityInfoDO.class);
        }
        invoker = ClientServicesInvoker.getInstance();
        invoker.processRequestAsynchronously(serviceRequest, this);

    }

    @Override
    public void onResponse(USAAServiceRequest request, USAAServiceResponse serviceResponse) {

        /*
         * The fragment might not have been attached to the Activity. Yet the response might be received. So, during
         * this time avoid any operation
         */
        if (getActivity() != null && !getActivity().isFinishing()) {
            // A null response only restores the list; no dialog is shown for either operation.
            if (serviceResponse == null) {
                Logger.e("Response is null");
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                    autoCircleList.setVisibility(View.VISIBLE);
                }
            } else {
                // error received from the server
                if (request.getOperationName().equals("checkBankProductEligibility") 
                        && serviceResponse.getResponseObject() == null) {
                    // An eligibility reply without a response object shows an error dialog whose
                    // button navigates back out of this screen.
                    Logger.eml("AutoCircleNavigationActivity - " + request.getOperationName() + "service call failed");
                    if (getActivity() != null) {
                        DialogHelper.showAlertDialog(getActivity(), "", "Error Retrieving Data", -1, new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (getActivity() != null) {
                                    getActivity().onBackPressed();
                                }
                            }
                        });
                    }
                }

                if (request.getOperationName().equals("checkBankProductEligibility") 
                        && serviceResponse.getResponseObject() != null) {
                    GetBankProductEligibilityInfoDO getBankProductEligibilityInfoDO =
                            (GetBankProductEligibilityInfoDO) serviceResponse.getResponseObject();
                    // Eligibility is compared to "true" ignoring case. The pending flag is cleared
                    // only after launchNextActivity returns; if it throws, the flag stays set and
                    // the next onResume retries the check.
                    if (getBankProductEligibilityInfoDO.getEligibility().equalsIgnoreCase("true")) {
                        try {
                            launchNextActivity(selectedPosition);
                            clickedOnBankProductEvent = false;
                        } catch (ClassNotFoundException e) {
                            Logger.e("====CLASS CAST Exception = ", e);
                        } catch (Exception ex) {
                            Logger.e("== Exception = ", ex);
                        }

                    } else {
                        Intent wcmIntent;
                        // Not eligible: a WCM URL from the reply is opened with
                        // "?lookAndFeel=Android" appended. Without one, WCMObjectActivity shows
                        // the "product_or_service_unavailable" content. Either way the pending
                        // flag is cleared so onResume stops re-checking.
                        if (getBankProductEligibilityInfoDO.getWcmURL() != null) {
                            wcmIntent = new Intent(getActivity().getApplicationContext(), WebActivity.class);
                            wcmIntent.putExtra("Url", getBankProductEligibilityInfoDO.getWcmURL() + "?lookAndFeel=Android");
                        } else {
                            wcmIntent = new Intent(getActivity().getApplicationContext(), WCMObjectActivity.class);
                            wcmIntent.putExtra("key", "product_or_service_unavailable");
                        }
                        startActivity(wcmIntent);
                        clickedOnBankProductEvent = false;
                    }
                }

                if (request.getOperationName().equals("MobileACMainPageInfoService") && serviceResponse.getResponseObject() != null) {
                    GetACMainPageResponseObjectDO getACMainPageResponseObject =
                            (GetACMainPageResponseObjectDO) serviceResponse.getResponseObject();
                    if (getACMainPageResponseObject != null) {
                        // The index is taken from names as it stands at reply time, after any
                        // sell-row removal. The same index is used to overwrite both the label and
                        // its sub-label.
                        position = new ArrayList<String>(Arrays.asList(names)).indexOf("Apply for a Loan");
                        names[position] = getACMainPageResponseObject.getApplyAutoLoanText();
                        subNames[position] = getACMainPageResponseObject.getApplyAutoLoanSubText();
                        WebView disclosureWebView =  (WebView) footerView.findViewById(R.id.auto_circle_home_footer_web_view);
                        WebSettings webSettings = disclosureWebView.getSettings();
                        webSettings.setDefaultTextEncodingName("utf-8");
                        String disclosureHTML = getACMainPageResponseObject.getDisclosure();
                        // The disclosure HTML from the reply is rendered in the footer web view
                        // with a null base URL and UTF-8 encoding.
                        disclosureWebView.loadDataWithBaseURL(null, disclosureHTML, "text/html", "utf-8", null);
                        autoListAdapter.notifyDataSetChanged();
                        // Set only after the row is relabelled, so isApplyForLoan and onResume
                        // switch to matching by position from this point on.
                        menuItemChanged = true;
                    }

                    // Whether or not the reply carried data, the main-page progress bar is hidden
                    // and the list is shown.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        autoCircleList.setVisibility(View.VISIBLE);
                    }
                } else if (request.getOperationName().equals("MobileACMainPageInfoService") && serviceResponse.getResponseObject() == null) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);                       
                        autoCircleList.setVisibility(View.VISIBLE);
                    }
                }

            }
        }

    }

    @Override
    public void onErrorResponse(USAAServiceRequest request, USAAServiceInvokerException serviceInvokerException) {
        /*
         * The fragment might not have been attached to the Activity. Yet the response might be received. So, during
         * this time avoid any operation
         */
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (serviceInvokerException != null) {
                // Handle the cancelled events
                if (serviceInvokerException.getMessage().contains(AuthenticationDiscontinuanceReason.AUTHENTICATION_EVENT_CANCELLED.toString())) {
                    // Cancelled authentication is detected by the exception message containing the
                    // enum's name. The list is restored, and the error is forwarded, with a null
                    // request, to the host activity when it is also a service delegate.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        autoCircleList.setVisibility(View.VISIBLE);
                    }
                    if (getActivity() instanceof IClientServicesDelegate) {
                        ((IClientServicesDelegate) getActivity()).onErrorResponse(null, serviceInvokerException);
                    }
                } else if (request.getOperationName().equals("checkBankProductEligibility")) {
                    // A failed eligibility call shows the same error dialog as an empty reply,
                    // whose button navigates back.
                    Logger.eml("AutoCircleNavigationActivity - " + request.getOperationName() + "service call failed",
                            serviceInvokerException);
                    DialogHelper.showAlertDialog(getActivity(), "", "Error Retrieving Data", -1, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    });
                } else if (request.getOperationName().equals("MobileACMainPageInfoService")) {
                    // A failed main-page call only restores the list and logs; the menu keeps its
                    // resource labels.
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        autoCircleList.setVisibility(View.VISIBLE);
                    }
                    Logger.eml("AutoCircleNavigationActivity - " + request.getOperationName() + "service call failed",
                            serviceInvokerException);
                } else {
                    // handle any other error which may occur
                    DialogHelper.showAlertDialog(getActivity(), "", "Response failed. Please check your connection.", -1, new android.content.DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (getActivity() != null) {
                                getActivity().onBackPressed();
                            }
                        }
                    });
                }

            } else if (request.getOperationName().equals("MobileACMainPageInfoService") && progressBar != null) {
                // A null exception for the main-page call still hides the progress bar so that the
                // list is not left invisible.
                progressBar.setVisibility(View.GONE);
                autoCircleList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Service request to get MobileACMainPageInfoService
     */
    private void mobileACMainPageInfoServiceRequest() {

        // The list is hidden here and is only shown again by the main-page branches in onResponse
        // and onErrorResponse.
        progressBar.setVisibility(View.VISIBLE);
        autoCircleList.setVisibility(View.INVISIBLE);
        String isAdapterFromEntWSMobile =
                ClientConfigurationManager.getInstance().getProperty("bank", "isAdapterFromEntWSMobile", "false");
        // The adapter path is chosen with the same configuration rule as
        // checkBankProductEligibility.
        if ("false".equalsIgnoreCase(isAdapterFromEntWSMobile)) {
            serviceRequest =
                    USAAServiceRequest.createServiceRequest("/inet/bk_auto_circle/ACMobileAdapter",
                            "MobileACMainPageInfoService", "1", null, GetACMainPageResponseObjectDO.class);
        }
        else {
            serviceRequest =
                    USAAServiceRequest.createServiceRequest("/inet/ent_mobile_services/ACMobileAdapter",
                            "MobileACMainPageInfoService", "1", null, GetACMainPageResponseObjectDO.class);
        }
        invoker = ClientServicesInvoker.getInstance();
        invoker.processRequestAsynchronously(serviceRequest, this);

    }
    
    /* (non-Javadoc)
     * @see com.callenix.mobile.android.inf.logging.ITaggablePage#getPageInfo()
     */
    @Override
    public PageTypeDO getPageInfo() {
        // Fixed page-tagging values that identify this screen as "auto_circle_main" for logging.
        PageTypeDO pt = new PageTypeDO("adv", "ent",
                "ent", "n_a",
                "n_a", "n_a",
                "auto_circle_main");
        return pt;
    }
    
}
