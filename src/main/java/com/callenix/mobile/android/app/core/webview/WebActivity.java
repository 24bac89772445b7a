/*
 * Hosts one WebView that loads a page picked from intent extras, either as a built mobile URL, a
 * raw URL or a POST, and turns page events into native navigation. onCreate reads the display and
 * behavior extras, installs the chrome client, resolves requestedURL and calls loadURL. loadURL
 * then applies the settings, shows the progress dialog, builds a fresh page client and loads the
 * page; onNewIntent reuses that same path. The page client posts numbered messages to the handler,
 * which starts other activities, sets results, finishes, adds a menu task or runs extra script
 * after load. Location lookups go through a dialog fragment tagged "dialog", and file inputs hand
 * the WebView's callback to onActivityResult through mUploadMessage.
 */
package com.callenix.mobile.android.app.core.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Picture;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.callenix.mobile.android.app.R;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingLoginActivity;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.BestValueVehicleDO;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.BaseActivity;
import com.callenix.mobile.android.app.core.actionbar.UsaaActionBar;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenu;
import com.callenix.mobile.android.app.core.actionbar.dataobject.ActionBarMenuItem;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.utils.AndroidBug5497Workaround;
import com.callenix.mobile.android.app.core.webview.utils.JSInterface;
import com.callenix.mobile.android.app.corp.location.IWebViewLocationInvoker;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.app.corp.wallet.webclient.MobileWalletAcquisitionWebClientEx;
import com.callenix.mobile.android.app.eft.billpay.PayBillsTabActivity;
import com.callenix.mobile.android.app.eft.billpay.utils.PayBillsDetailsAddBillWebViewClientEx;
import com.callenix.mobile.android.app.eft.billpay.utils.PayBillsDetailsBillsTabWebViewClientEx;
import com.callenix.mobile.android.app.eft.billpay.utils.PayBillsDetailsManageWebViewClientEx;
import com.callenix.mobile.android.app.pnc.claims.ClaimsAssistanceNavigationActivity;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.clientconfig.ClientConfigurationManager;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.protocol.IUSAANavigationDelegate;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * Implements the location invoker, device location delegate and up-navigation delegate interfaces
 * so the page client and location services can call back into this activity.
 */
@SuppressLint("JavascriptInterface")
public class WebActivity extends BaseActivity implements IWebViewLocationInvoker, IDeviceLocationDelegate, IUSAANavigationDelegate {
		
		/**
		 * Found in onCreate and found again in setUpWebView; every load, the picture listener and
		 * all injected script go through this view.
		 */
		protected WebView webView = null;
		/**
		 * Null whenever no loading dialog is up; every dismiss path sets it back to null so
		 * showWebProgressDialog creates a new one next time.
		 */
		protected ProgressDialog webProgressDialog = null;
		/**
		 * Set to this in onCreate before loadURL, because the progress dialog and the close prompt
		 * are built with it.
		 */
		private Context context = null;
		/**
		 * Replaced on every load by setWebViewClient, so it always holds the client built with the
		 * URL of the latest load.
		 */
		protected WebViewClientEx webClient;
		/**
		 * Starts as an empty string and holds the last URL chosen for loading; isSocialMediaUrl
		 * and the same-URL check both read it.
		 */
		protected String requestedURL = new String();
		/**
		 * Filled only from PostData in loadURL and set to null right after the POST, so a later
		 * load without PostData extras issues a GET.
		 */
		protected String requestedPostData = new String();
		/**
		 * Read from extras together with alertMessage and alertTitle; if either the script or the
		 * message is present, the handler's 2001 case runs the script and shows the alert after
		 * the page loads.
		 */
		protected String additionalJS = new String();
		protected String alertMessage;
		protected String alertTitle;
		/**
		 * Taken from the "redirectURL" extra; while it is non-empty, the picture listener leaves
		 * the WebView's visibility alone.
		 */
		protected String returnActivity = null;
		/**
		 * Guards handler case 1014 so the payment task is added to navMenu only once per activity
		 * instance.
		 */
		private boolean isPaymentActivityTaskAdded = false;
		/** The tasks the pages add, shown in the options menu. */
		private ActionBarMenu navMenu = null;
		/**
		 * From the "webClientOverride" extra; setWebViewClient matches it case-insensitively, and
		 * a null or unknown name gives the default WebViewClientEx.
		 */
		protected String webClientName;
		/**
		 * Defaults to back; a "BackBehavior" extra replaces it only if it names a constant
		 * exactly.
		 */
		protected BackBehavior backBehavior = BackBehavior.back;
		private boolean interruptFlag = false;
		/**
		 * True when a non-empty "title" extra fixed the action bar title; then H1 scraping is off
		 * and no title delegate is exposed to the page.
		 */
		protected boolean hasPermanentTitle = false;
		protected boolean hideActionBar = false;
		/**
		 * From the "upPage" extra; getUpNavigationExtras picks the up screen from it.
		 */
		private String upPage;
		/** A callback for WebView which saves the still to be processed value.
		 * This is required due to passing parameter from openFile in workflow
		 * to onActivityResult and needs to be persisted throughout.
		 */
		private ValueCallback<Uri> mUploadMessage;

		/**
		 * back lets the back key step through WebView history under the conditions in onKeyDown;
		 * close makes the back key finish the activity.
		 */
		public static enum BackBehavior {
			back,
			close
		}
		
		/**
		 * Reads every display extra first, then resolves requestedURL, and only then calls
		 * loadURL, because building the page client needs the final URL and the title flag.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			
			super.onCreate(savedInstanceState);
			String permTitle = getIntent().getStringExtra("title");
			hideActionBar = getIntent().getBooleanExtra("HideActionBar", false);
			boolean showOnlyProgressBar = getIntent().getBooleanExtra("ShowOnlyProgressBar", false);
			additionalJS = getIntent().getStringExtra("jsToLoad");
			alertMessage = getIntent().getStringExtra("alertMsg");
			alertTitle = getIntent().getStringExtra("alertTitle");
			webClientName = getIntent().getStringExtra("webClientOverride");
			
			// Orientation is fixed before the layout is set, and only when ForceLandscape is true.
			if (getIntent().getBooleanExtra("ForceLandscape", false)) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			
			setContentView(R.layout.web_activity);
					
			// The workaround is on unless the client configuration sets the property to false;
			// true is the default when the property is missing.
			if (ClientConfigurationManager.getInstance().getBooleanProperty(
					"enterprise/nativeInf", "AndroidBug5497Workaround", true)) {
				AndroidBug5497Workaround.assistActivity(this);
			}
			
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			this.closeTaskOnLogoff = true;
			this.returnOnCloseActivity = MyUSAAActivity.class;
			
			// Must come before loadURL, since showWebProgressDialog builds its dialog from
			// context.
			context = this;
			
			// Deep dive intents can carry HideActionBar as text; getBooleanExtra returns its
			// default for a String extra, so the text value is parsed here and overrides the
			// earlier read.
			if (getIntent().getBooleanExtra("isDeepDive", false)) {
				String hideActionBarStringVal = getIntent().getStringExtra("HideActionBar");
				if (null != hideActionBarStringVal) {
					hideActionBar = Boolean.parseBoolean(hideActionBarStringVal);
				}
			}
			
			if (hideActionBar && getActionBar() != null) {
				getActionBar().hide();
			}
			
			// Boolean.parseBoolean ignores case, so "TRUE" and "true" both switch to resize mode,
			// while a missing or other value leaves the window's mode as it is.
			String shouldAdjustSoftInputStringVal = getIntent().getStringExtra("adjustResize");
			if (null != shouldAdjustSoftInputStringVal && Boolean.parseBoolean(shouldAdjustSoftInputStringVal)){
			    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			
			webView = (WebView)findViewById(R.id.web_view);
			// The chrome client gets a back reference to this activity so openFileChooser can
			// store the upload callback and start the picker for result.
			UsaaWebChromeClient chromeClient = new UsaaWebChromeClient(actionBar);
			chromeClient.webActivity = this;
			webView.setWebChromeClient(chromeClient);
			webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			
			returnActivity = getIntent().getStringExtra("redirectURL");
			// valueOf is case-sensitive and throws for unknown names, so "Close" or "exit" is
			// logged and the default back stays in place.
			String backBehaviorValue = getIntent().getStringExtra("BackBehavior");
			if (backBehaviorValue != null) {
				try {
					this.backBehavior = WebActivity.BackBehavior.valueOf(backBehaviorValue);
				} catch (Exception e) {
					Logger.w("Bad BackBehavior value found:{}", backBehaviorValue);
				}
			}
			
			// Url wins over RawUrl; Url goes through buildMobileURL and any webFragmentParams map
			// is appended, while RawUrl is used as given.
			if (getIntent().getStringExtra("Url") != null) {
		        this.requestedURL = URLConstructor.buildMobileURL(getIntent().getStringExtra("Url"));
		        if (getIntent().getSerializableExtra("webFragmentParams") != null) {
		        	this.requestedURL = URLConstructor.addParameters(this.requestedURL, (HashMap<String, String>) getIntent().getSerializableExtra("webFragmentParams"));
		        }
		         
		    } else if (getIntent().getStringExtra("RawUrl") != null) {
		        this.requestedURL = getIntent().getStringExtra("RawUrl");
             
		    }  else if ( !TextUtils.isEmpty(this.requestedURL) && getIntent().hasExtra("Url") && !TextUtils.isEmpty(getIntent().getStringExtra("Url"))){
		        
		        // if this resource was previously loaded and loaded again a second time, check to see if the URL/location request has changed
		        // If there is a change in the load request then load the newest request.
		        String tempRequestedURL = URLConstructor.buildMobileURL(getIntent().getStringExtra("Url"));
		        if (getIntent().getSerializableExtra("webFragmentParams") != null) {
		        	tempRequestedURL = URLConstructor.addParameters(tempRequestedURL, (HashMap<String, String>) getIntent().getSerializableExtra("webFragmentParams"));
		        }
		        // the same url is not loaded a second time
			    if(requestedURL.equalsIgnoreCase(tempRequestedURL))
			        return;
			    //otherwise we need to capture the new request and load that instead.
			    else
			        this.requestedURL = tempRequestedURL;
			}
			// An empty or missing title leaves hasPermanentTitle false, which lets
			// setWebViewSettings expose the title delegate.
			if (!TextUtils.isEmpty(permTitle)) {
				this.getActionBar().setTitle(permTitle);
				hasPermanentTitle = true;
			} else {
				hasPermanentTitle = false;
			}
			
			upPage = getIntent().getStringExtra("upPage");

	        // loadURL resolves the URL again from the same intent, then sets up and loads the
	        // WebView.
	        loadURL();
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			// Request code 100 injects the scanned routing number, account number and status into
			// the page, then clears the session data so later results don't reuse them.
			if (requestCode == 100) {
				ApplicationSession session = ApplicationSession.getInstance();
				
				webView.loadUrl("javascript: USAA.ec.prefillAccountData({routingNumber: '" + session.getScanCheckUploadResponse().getRoutingNumber() +
								"', accountNumber: '" + session.getScanCheckUploadResponse().getAccountNumber() + "', status: '" +
								session.getScanCheckUploadResponse().getStatus() + "'});");				

				session.getScanCheckUploadResponse().clearData();
			}
			// Request code 1 is the file picker started by openFileChooser; a cancel or empty
			// result still passes null to the callback, and clearing the field ends that upload.
			if (requestCode == 1) {
                Uri result = null;
                if (data != null && resultCode == RESULT_OK) {
                    result = data.getData();
                }
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            }
		}
		
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			// Each task added to navMenu becomes a plain menu item; its click hands the original
			// ActionBarMenuItem, not the new item, to onOptionsItemSelected so the instanceof
			// check and getUrl work.
			boolean result = super.onCreateOptionsMenu(menu);
			// Each task a page added is chosen like an action bar drop down task.
			if (navMenu != null) {
				for (final MenuItem task : navMenu.getItems()) {
					menu.add(task.getTitle()).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
						@Override
						public boolean onMenuItemClick(MenuItem item) {
							return onOptionsItemSelected(task);
						}
					});
				}
			}
			return result;
		}
		
		@Override
		public boolean onOptionsItemSelected(MenuItem menuItem) {

			// Only an ActionBarMenuItem titled "Payment Activity" is handled here, by loading its
			// URL in this WebView; anything else goes to the base activity.
			if (menuItem instanceof ActionBarMenuItem) {
				
				ActionBarMenuItem item = (ActionBarMenuItem)menuItem;

				if (menuItem.getTitle().equals("Payment Activity")) {
					webView.loadUrl(URLConstructor.buildMobileURL(item.getUrl()));
					animateDropDownClosed();
					return true;
				}
			}

			return super.onOptionsItemSelected(menuItem);
		}
		
		@Override
        protected void onNewIntent(Intent intent) {
                super.onNewIntent(intent);  
                // With no Url or RawUrl, a progress treatment only updates the current client's
                // indicator; without one, the view is cleared, the intent is replaced and the page
                // reloads from it.
                String treatment = intent.getStringExtra("loadProgressTreatment");
                String treatmentText = intent.getStringExtra("loadProgressText");
                if (StringFunctions.isNullOrEmpty(intent.getStringExtra("RawUrl")) && StringFunctions.isNullOrEmpty(intent.getStringExtra("Url"))) {
                    if (!StringFunctions.isNullOrEmpty(treatment)) {
                    	webClient.setProgressIndicator(treatment, treatmentText);
                    } else {
                        Logger.v("onNewIntent called");
                        webView.clearView();
                        setIntent(intent);
                        loadURL();
                    }
                } else {
                    // With a URL extra, a LaunchDeepDiveUrl of "true" loads from the new intent;
                    // otherwise loadURL() reads the activity's current intent, which this branch
                    // does not replace.
                    String deepDiveUrl = intent.getStringExtra("LaunchDeepDiveUrl");
                    if (Boolean.parseBoolean(deepDiveUrl)) {
                        loadURL(intent);
                    } else {
                        loadURL();
                    }
                }
        }
		
        /**
         *  Overriding finish to determine if the close message was enabled on the page.
         *  If it is, the user will be prompted.
         *  If it is not, we will skip the prompt.
         */
        @Override
        public void finish() {
            // Every finish call, including those from the handler and the progress dialog's
            // cancel, passes through this check; the yes button calls leave so the prompt is not
            // shown again.
            if (JSInterface.isMessageOnCloseEnabled()) {
                createMessageOnClose(
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dlog, int Button) {
                                leave();
                            }
                        });
            } else {
                super.finish();
            }
        }

        /** 
         *  Create the prompt dialog box if it is determined it needs to be created.
         *  @param CloseListener  DialogInterface.OnClickListener to process yes button work.
         */
        private void createMessageOnClose( DialogInterface.OnClickListener CloseListener) {
			// The button labels and message come from JSInterface; setButton is the positive
			// button and setButton2 the negative one, which only dismisses so the activity stays
			// open.
			AlertDialog alertDialog = new AlertDialog.Builder(context).create();			

			alertDialog.setMessage(JSInterface.getMessageOnCloseTextLabel());
			alertDialog.setButton(JSInterface.getMessageOnCloseYesButtonLabel(), CloseListener);
			alertDialog.setButton2(JSInterface.getMessageOnCloseNoButtonLabel(), 
			        new DialogInterface.OnClickListener() {
                		public void onClick(DialogInterface dialog, int Button) {
                            dialog.dismiss();
                		}
			        });
			alertDialog.show();
		}
		
        /** 
         *  Method when Yes button is pressed, super.finish will release activity.
         */
        private void leave() {
            // Calls the base finish directly, skipping the overridden finish and its close prompt.
            super.finish();
        }

		/**
		 * Applied on every load by setUpWebView: caching is off, JavaScript is on, and form data
		 * and passwords are not saved.
		 */
		@SuppressLint("SetJavaScriptEnabled")
		protected void setWebViewSettings(WebView webView) {
		
			WebSettings webSettings = webView.getSettings();
			
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setSaveFormData(false);
			webSettings.setSavePassword(false);
			// Clearing cache, history and form data on each setup means a fresh load starts with
			// no back history, so canGoBack is false until the user navigates.
			webView.clearCache(true);
			webView.clearHistory();
			webView.clearFormData();
			// Exposes JSInterface to page script; finish and onKeyDown read its close-prompt and
			// hidden back div flags.
			webView.addJavascriptInterface(new JSInterface(), "JSInterface");
			// The title delegate is exposed only when the title is not fixed and the action bar is
			// not hidden.
			if (!hasPermanentTitle) {
				if (!hideActionBar) {
					webView.addJavascriptInterface(new ActionBarTitleChangeDelegate(), "actionBarTitleDelegate");
				}
			}
		}
		
		/**
		 * Sets the interrupt flag and turns guest mode off when no logged on UI is shown.
		 */
		@Override
		public void onStop() {
			super.onStop();
			interruptFlag = true;
			if (!AuthenticationManager.getInstance().shouldShowLoggedOnUI() && AuthenticationManager.getInstance().isGuestModeEnabled()){
				AuthenticationManager.getInstance().setGuestModeEnabled(false);
			}
		}
		
		@Override
		public void onDestroy() {
			// Dismissing the dialog before the activity is destroyed keeps it from leaking its
			// window; nulling it stops the picture listener from touching it.
			if (webProgressDialog != null) {
				webProgressDialog.dismiss();
				webProgressDialog = null;
			}
			super.onDestroy();
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// With back behavior, the key goes back in WebView history only if there is history
			// and either the page flagged a hidden back div or the requested URL is a forum URL;
			// otherwise the base activity handles it.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
     
				if (backBehavior == BackBehavior.back
						&& webView.canGoBack()
						&& (JSInterface.isHiddenBackDivFound() || isSocialMediaUrl())) {
					
					webView.goBack();
					return true;
				} else if (backBehavior == BackBehavior.close) {
					finish();
					return true;
				}
			}
            return super.onKeyDown(keyCode, event);
        }
		
		/**
		 * Checks requestedURL, the last URL this activity loaded, against three fixed prefixes,
		 * not the page the user has since moved to.
		 */
		private boolean isSocialMediaUrl() {
			return requestedURL.startsWith("https://forum-dev.example") 
					|| requestedURL.startsWith("https://forum-stage.example")
					|| requestedURL.startsWith("https://forum.example");
		}
		
		/**
		 * Runs on every load: settings first, then the progress dialog, then a new page client
		 * that gets the title scraping flag and the handler before it is attached.
		 */
		protected void setUpWebView() {
		    webView = (WebView)findViewById(R.id.web_view);
			setWebViewSettings(webView);
			showWebProgressDialog();
			setWebViewClient();
			webClient.setScrapeH1(!hasPermanentTitle);
			webClient.setHandler(handler);
			webView.setWebViewClient(webClient);
		}

		protected void showWebProgressDialog() {
			// An existing dialog is reused; a new one is indeterminate and cancelable by the back
			// key but not by touches outside it.
			if (webProgressDialog == null) {
				webProgressDialog = ProgressDialog.show(context, "", getString(R.string.generic_loading_message), true, true);
			}
			webProgressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog stops the load and finishes the activity, so a user who backs
			// out of a slow load leaves the screen.
			webProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            public void onCancel(DialogInterface dialog) {
	                if (webProgressDialog != null) {
	                    webProgressDialog.dismiss();
	                    webProgressDialog = null;
	                }
	                webView.stopLoading();
	                Logger.d(" WebActivity", "onCreate::View dialog cancelled; returning to main selection activity.");
	                finish();
	            }
			});
		}

		protected void loadURL(Intent myIntent){
		    
		    // A null intent means the activity's current intent, which is how loadURL() and
		    // onCreate use this method.
		    if(myIntent == null)
		        myIntent = getIntent();
		    
		       // Order of precedence: Url, then RawUrl, then PostUrl with PostData (both
		       // non-empty), then the unchanged-URL check; if none match, the previous
		       // requestedURL is loaded again.
		       if(myIntent.getStringExtra("Url") != null){
                
                this.requestedURL = URLConstructor.buildMobileURL(myIntent.getStringExtra("Url"));
                // webFragmentParams and the unchanged-URL branch read getIntent(), not myIntent.
                if (getIntent().getSerializableExtra("webFragmentParams") != null) {
                    this.requestedURL = URLConstructor.addParameters(this.requestedURL, (HashMap<String, String>) getIntent().getSerializableExtra("webFragmentParams"));
                }
                
            } else if(myIntent.getStringExtra("RawUrl") != null){
                
                this.requestedURL = myIntent.getStringExtra("RawUrl");
                
            } else if (!StringFunctions.isNullOrEmpty(myIntent.getStringExtra("PostUrl")) && !StringFunctions.isNullOrEmpty(myIntent.getStringExtra("PostData"))) {

                this.requestedURL = myIntent.getStringExtra("PostUrl");
                this.requestedPostData = myIntent.getStringExtra("PostData");
            
            } else if ( !TextUtils.isEmpty(this.requestedURL) && getIntent().hasExtra("Url") && !TextUtils.isEmpty(getIntent().getStringExtra("Url"))){
            
                // if this resource was previously loaded and loaded again a second time, check to see if the URL/location request has changed
                // If there is a change in the load request then load the newest request.
                String tempRequestedURL = URLConstructor.buildMobileURL(getIntent().getStringExtra("Url"));
                if (getIntent().getSerializableExtra("webFragmentParams") != null) {
                    tempRequestedURL = URLConstructor.addParameters(tempRequestedURL, (HashMap<String, String>) getIntent().getSerializableExtra("webFragmentParams"));
                }
                // the same url is not loaded a second time
                if(requestedURL.equalsIgnoreCase(tempRequestedURL))
                    return;
                //otherwise we need to capture the new request and load that instead.
                else
                    this.requestedURL = tempRequestedURL;
            }

		    
		    // Must follow URL resolution, because the new page client is built with requestedURL.
		    this.setUpWebView();

			// Sets the flag on the fresh client; handler case 2001 clears it after running the
			// script and alert.
			if (!StringFunctions.isNullOrEmpty(this.additionalJS) || !StringFunctions.isNullOrEmpty(this.alertMessage))
				webClient.doAfterPageLoad = true;

			// The POST overrides the user agent and encodes the data with EncodingUtils; afterward
			// the post data is cleared and requestedURL is rebuilt through buildMobileURL so later
			// loads and the prefix check use it.
			if (!StringFunctions.isNullOrEmpty(requestedPostData)) {
				Logger.d("onCreate::Posting URL: " + this.requestedURL + ", Posting Data: " + this.requestedPostData);
				WebViewUtils.overrideUserAgentString(webView);
				webView.postUrl(requestedURL, EncodingUtils.getBytes(requestedPostData, "BASE64"));   
				requestedPostData = null;
				requestedURL = URLConstructor.buildMobileURL(requestedURL);
			} else {			
				Logger.d("onCreate::Loading URL: " + this.requestedURL);
			
				// A GET sends the extra headers from ServiceRequestHelper along with the URL.
				webView.loadUrl(this.requestedURL, ServiceRequestHelper.getUSAAHttpHeaders());
			}

			// attach a listener to the PictureListener so we know when the WebView has finished rendering the pages final layout
			webView.setPictureListener(new WebView.PictureListener(){
			    // Fires for every new picture; the first one shows the WebView unless
			    // returnActivity is set and dismisses the dialog, and later calls find the dialog
			    // already null.
			    public void onNewPicture(WebView view, Picture picture){
			    	if (StringFunctions.isNullOrEmpty(returnActivity)) { 
				    	webView.setVisibility(WebView.VISIBLE);
			    	}
			        
			        if(webProgressDialog != null){
			            webProgressDialog.dismiss();
			            webProgressDialog = null;
			        }
			        
			        view.invalidate();
			    }
			});

		}
	    
	    /**
	     * Loads from the activity's current intent.
	     */
	    protected void loadURL(){
	        loadURL(null);
	    }
		
		protected void setWebViewClient() {
			// equalsIgnoreCase with a null webClientName returns false, so a missing override
			// falls through to the default client.
			if("WebViewClientMemberShop".equalsIgnoreCase(webClientName)) {
				webClient = new WebViewClientMemberShop(WebActivity.this, progressBar, requestedURL);
			} else if("WebViewClientPayBillsDetailsManage".equalsIgnoreCase(webClientName)){
				webClient = new PayBillsDetailsManageWebViewClientEx(WebActivity.this, progressBar, requestedURL);
			} else if("WebViewClientPayBillsDetailsAddBill".equalsIgnoreCase(webClientName)) {
				webClient = new PayBillsDetailsAddBillWebViewClientEx(WebActivity.this, progressBar, requestedURL);
			} else if ("WebViewClientPayBillsTab".equalsIgnoreCase(webClientName)) {
				webClient = new PayBillsDetailsBillsTabWebViewClientEx(WebActivity.this, progressBar, requestedURL);
			} else if ("MobileWalletWebClientEx".equalsIgnoreCase(webClientName)) {
				webClient = new MobileWalletAcquisitionWebClientEx(WebActivity.this, progressBar, requestedURL);
			} 
			else {
				webClient = new WebViewClientEx(WebActivity.this, progressBar, requestedURL);
			}
		}
		
		 class ActionBarTitleChangeDelegate {}
		 		 
		 /**
		  * Static, so it holds the action bar and the activity through explicit fields;
		  * webActivity must be set before any file input is used.
		  */
		 public static class UsaaWebChromeClient extends WebChromeClient {
			 
		     private UsaaActionBar actionBar;
			 private WebActivity webActivity;
		     public UsaaWebChromeClient(UsaaActionBar actionBar) {
		         super();
		         this.actionBar = actionBar;
		     }
		     
		     @Override
		     public void onProgressChanged(WebView view, int newProgress) {
		         // Passes the page's load progress, 0 to 100, to the action bar's linear progress
		         // when an action bar exists.
		         super.onProgressChanged(view, newProgress);
		         if (null != actionBar) {
		             actionBar.setLinearProgress(newProgress);
		         }
		     }
		   
		     @Override
		     public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		    	 // Logs each page console message, then keeps the default handling.
		    	 Logger.i("jsconsole: " + consoleMessage.message());
		    	 return super.onConsoleMessage(consoleMessage);
		     }
		     
		     // Called by the WebView for a file input; lets the user pick an image
		     public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		    	 // Stores the callback for onActivityResult and starts a picker for images of any
		    	 // type with request code 1, which is the code onActivityResult checks.
		    	 webActivity.mUploadMessage = uploadMsg;
		    	 Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		    	 i.addCategory(Intent.CATEGORY_OPENABLE);
		    	 i.setType("image/*");
		    	 webActivity.startActivityForResult(Intent.createChooser(i,"File Chooser"), 1);
		     }
		     /**
		      * The WebView calls these overloads by signature; acceptType and capture are ignored,
		      * so every file input gets the image picker.
		      */
		     public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		    	 openFileChooser(uploadMsg);
		     }
		     public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		    	 openFileChooser(uploadMsg);
		     } 
		 }

		@Override
		public void locationFound(Location location) {
			
			// parse out parameters from the original request
			LocationProgressDialogFragment fragment =  (LocationProgressDialogFragment)getSupportFragmentManager().findFragmentByTag("dialog");
			// The fragment was shown under the tag "dialog" by invokeGeoLocationRequestForUrl;
			// flipping locReq to false keeps the reloaded page from asking for a location again.
			String url = fragment.getUrl().replace("locReq=true", "locReq=false");
			
			Map<String, String> parameters = new HashMap<String, String>();
			// String.valueOf of a double is never empty, so only the null check decides; a
			// location at 29.4, -98.5 adds lat "29.4" and lng "-98.5" to the URL.
			if (location != null && !TextUtils.isEmpty(String.valueOf(location.getLatitude())) &&
					!TextUtils.isEmpty(String.valueOf(location.getLongitude()))){
				parameters.put("lat", String.valueOf(location.getLatitude()));
				parameters.put("lng", String.valueOf(location.getLongitude()));
			}
			
			// relaunch the original request with updated parameters
			Logger.d("location found in web activity | constructing : " + URLConstructor.addParameters(url, parameters));
			// The location dialog is swapped for the loading dialog before the reload starts.
			fragment.dismiss();
			showWebProgressDialog();
			webView.loadUrl(URLConstructor.addParameters(url, parameters));
			
		}

		@Override
		public void locationNotAvailable(LocationError error) {
			
			// Reloads the same URL with locReq set to false and no coordinates, then shows the
			// error dialog and dismisses the location dialog.
			LocationProgressDialogFragment fragment =  (LocationProgressDialogFragment)getSupportFragmentManager().findFragmentByTag("dialog");
			
			String request;
			Logger.d("location Not Available");
			
			request = fragment.getUrl().replace("locReq=true", "locReq=false");
			
			webView.loadUrl(request);
			LocationErrorDialogHelper.showDialog(error);
			fragment.dismiss();
	
		}

		@Override
		public void invokeGeoLocationRequestForUrl(String url) {

			// show the location progress dialog for the request
			LocationProgressDialogFragment fragment =  LocationProgressDialogFragment.newInstance(url);
			// The "dialog" tag is how locationFound and locationNotAvailable find this fragment
			// and its URL again.
			fragment.show(getSupportFragmentManager(), "dialog");
			
		}

		@Override
		public Bundle getUpNavigationExtras(Bundle bundle) {
			
			// An upPage of "investmentcenter" opens the investments screen; any other value, null
			// included, opens the home buying screen.
			if ("investmentcenter".equals(upPage)) {
				bundle.putString("AutoLaunchScreen", getString(R.string.auto_launch_investments));
			} else {
				bundle.putString("AutoLaunchScreen", getString(R.string.auto_launch_home_buying));				
			}
			
			return bundle;
		}
	    
		/**
		 * Receives the numbered messages from the page client set in setUpWebView; msg.obj holds a
		 * String for 1005 to 1007 and a BestValueVehicleDO for 1008.
		 */
		protected Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Logger.v("handleMessaage Called...");
				Logger.v("what=" + msg.what);
				
				switch(msg.what) {
				// Opens the download activity for the URL in msg.obj with the content type set to
				// PDF.
				case 1005: {
						String url = (String)msg.obj;
						Intent i = new Intent(getApplicationContext(), USAADownloadManager.class);
						i.putExtra("UrlToDownload", url);
						i.putExtra("ContentType", "application/pdf");
						startActivity(i);					
						break;
					}
				case 1006: {
						Intent intent = new Intent(getApplicationContext(), GlossaryPopupActivity.class);
						intent.putExtra("GlossaryPopupURL", (String)msg.obj);
						startActivity(intent);
						break;
					}
				// Passes the URL under the glossary key to the claims activity and closes this
				// page.
				case 1007: {
					Intent intent = new Intent(getApplicationContext(), ClaimsAssistanceNavigationActivity.class);
	                intent.putExtra("GlossaryPopupURL", (String)msg.obj);
	                startActivity(intent);
	                finish();
	                break;
				}
				case 1008: {
						Intent j = new Intent(getApplicationContext(), CarBuyingLoginActivity.class);
						j.putExtra("BestValueVehicle", (BestValueVehicleDO)msg.obj);
						startActivity(j);
						break;
					}
				// Declares intent at switch scope without braces, so cases 1011, 1019, 1020 and
				// 1021 reuse it by assignment; putting braces here would break those cases.
				case 1009:
					Intent intent = new Intent(getApplicationContext(), GlossaryPopupActivity.class);
					intent.putExtra("GlossaryPopupURL", URLConstructor.buildMobileURL("/inet/pages/help_auto_loan_preferred_best_value"));
					startActivity(intent);
					break;
				case 1011:
					intent = new Intent(getApplicationContext(), MyUSAAActivity.class);
					intent.putExtra("AutoLaunchScreen", getString(R.string.auto_launch_my_accounts));
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					break;
				case 1012: {
						launchHomeScreen();
						finish();
						break;
					}
				case 1013: {
						Logger.v("Closing the Activity");
						finish();
						break;
					}
				case 1014: {
						// Adds the payment task once, then invalidateOptionsMenu rebuilds the menu
						// so onCreateOptionsMenu adds the new task.
						if (!isPaymentActivityTaskAdded) {
							navMenu = new ActionBarMenu(getApplicationContext());
							navMenu.addTask("Payment Activity", 0, null, "/inet/ent_multipay/MbPaymentActivity?action=INIT");
							isPaymentActivityTaskAdded = true;
							invalidateOptionsMenu();
						}
						break;
					}
                
                case 1015: {
                    // 1015 returns RESULT_OK with no data, 1016 adds update as the string "true",
                    // and 1020 and 1021 add RefreshAfterUpdate as a boolean true.
                    setResult(RESULT_OK);
                    finish();
                    break;
    
                }
                case 1016: {
                    Intent data = new Intent();
                    data.putExtra("update", "true");
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }
                case 1019: {
                    intent = new Intent(getApplicationContext(), PayBillsTabActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                case 1020: {
                    intent = new Intent();
                    intent.putExtra("RefreshAfterUpdate", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
                case 1021: {
                    intent = new Intent();
                    intent.putExtra("RefreshAfterUpdate", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                }
                case 2001:
					// additionalJS goes to loadUrl as is, so it runs as script only when it is a
					// javascript: URL; the alert uses the title and message from the intent.
					webClient.doAfterPageLoad = false;

					if (!StringFunctions.isNullOrEmpty(additionalJS))
						webView.loadUrl(additionalJS);

					if (!StringFunctions.isNullOrEmpty(alertMessage))
						DialogHelper.showAlertDialog(
								getActivity(),
								alertTitle,
								alertMessage,
								-1,
								"OK",
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();

									}
								}
								);
					break;

					
				}
			}
		};
	
}
