/*
 * Hosts a WebView inside a fragment that resolves its start URL from fragment arguments, loads it
 * by GET or POST, and reacts to page events. Events arrive as numbered messages on a shared
 * Handler that the web client receives in setUpWebView, and they open other activities, close the
 * screen or run follow-up work after a page load. onCreateView and onResume both compute
 * requestedURL, and onResume reloads only when the arguments now resolve to a different address.
 * Back presses, option menu items, geolocation requests, file choosers and activity results all
 * feed back into the same WebView. A debug toolset bar is wired up only when the session reports a
 * non-market build with the toolset enabled.
 */
package com.callenix.mobile.android.app.core.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Picture;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callenix.mobile.android.app.bank.autocircle.carbuying.CarBuyingLoginActivity;
import com.callenix.mobile.android.app.bank.autocircle.carbuying.services.dataobjects.BestValueVehicleDO;
import com.callenix.mobile.android.app.common.ListSelectionDelegate;
import com.callenix.mobile.android.app.common.MyUSAAActivity;
import com.callenix.mobile.android.app.common.popups.GlossaryPopupActivity;
import com.callenix.mobile.android.app.core.actionbar.UsaaActionBar;
import com.callenix.mobile.android.app.core.session.ApplicationSession;
import com.callenix.mobile.android.app.core.webview.utils.JSInterface;
import com.callenix.mobile.android.app.corp.location.IWebViewLocationInvoker;
import com.callenix.mobile.android.app.corp.location.LocationErrorDialogHelper;
import com.callenix.mobile.android.app.corp.myaccounts.MyAccountsDetailsActivity;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.location.IDeviceLocationDelegate;
import com.callenix.mobile.android.inf.location.LocationError;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.services.utils.ServiceRequestHelper;
import com.callenix.mobile.android.inf.utils.BackButtonOverrideDelegate;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.StringFunctions;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;
import com.callenix.mobile.android.inf.web.BaseWebFragment;
import com.callenix.mobile.android.inf.web.WebViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

/**
 * WebView fragment that also receives device location results and gets first say over the hardware
 * back button.
 */
@SuppressLint("JavascriptInterface")
public class WebFragment extends BaseWebFragment implements
		IWebViewLocationInvoker, IDeviceLocationDelegate, BackButtonOverrideDelegate {
	protected WebView webView = null;
	protected View view = null;
	protected String alertMessage, alertTitle;
	protected ProgressBar progressBar;
	protected WebViewClientEx webClient;
	/**
	 * Address the fragment loads; onResume compares it against the arguments to decide whether a
	 * reload is needed.
	 */
	protected String requestedURL = new String();
	/**
	 * Body sent with POST when set; loadURL clears it after posting it once.
	 */
	protected String requestedPostData = new String();
	/**
	 * Script passed to webView.loadUrl after a page finishes loading; a non-empty value makes
	 * loadURL request that after-load step.
	 */
	protected String additionalJS = new String();
	/**
	 * When set, the picture listener in loadURL does not make the WebView visible.
	 */
	protected String returnActivity = null;
	protected Class<?> returnOnCloseActivity;
	protected boolean closeTaskOnLogoff;
	/**
	 * Set by message 1014; onPrepareOptionsMenu adds its menu item once, using
	 * addedPaymentActivityToMenu as the guard.
	 */
	private boolean addPaymentActivityToMenu = false;
	/**
	 * Read from the BackBehavior argument in onCreateView and set to back when that argument is
	 * absent, so onBackPressed never sees null.
	 */
	private BackBehavior backBehavior = null;
	/**
	 * True when a title argument was applied to the action bar; it turns off H1 scraping and the
	 * title bridge object.
	 */
	protected boolean hasPermanentTitle = false;
	/**
	 * Whether the web view is shown with the action bar hidden.
	 */
	protected boolean hideActionBar = false;
	EditText urlEdit;
	LinearLayout webTest;
	ImageView wcmToolsetIconButton;

    // List selection delegate of the hosting activity.  Optional.
	private ListSelectionDelegate delegate;
	// Page source captured for the WCM toolset
	private String htmlSource;
	// Pending file chooser callback
	private ValueCallback<Uri> mUploadMessage;
	
	/**
	 * Stores the activity as the selection delegate only when it implements the interface, so
	 * onResume can skip the callback for other hosts.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof ListSelectionDelegate) {
			delegate = (ListSelectionDelegate) activity;
		}
		super.onAttach(activity);
	}
	
	public enum BackBehavior {
		back, close;
	}

	/**
	 * Same as the two-argument form with no back behavior, which later becomes BackBehavior.back.
	 */
	public static WebFragment newInstance(String url) {
		return newInstance(url, null);
	}

	/**
	 * BackBehavior is stored only when non-null, so a missing key means the default in
	 * onCreateView applies.
	 */
	public static WebFragment newInstance(String url, BackBehavior backBehavior) {
		WebFragment f = new WebFragment();
		Bundle args = new Bundle();
		args.putString("Url", url);
		if (backBehavior != null) {
			args.putSerializable("BackBehavior", backBehavior);
		}
		f.setArguments(args);
		return f;
	}

	/**
	 * Handler bound to the looper of the thread that creates the fragment; each message is dropped
	 * once the fragment has no activity, which keeps getActivity() non-null in every branch.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(WebFragment.this.getActivity()!=null){
				Logger.v("handleMessaage Called...");
				Logger.v("what=" + msg.what);
				switch (msg.what) {
				// Opens the download manager activity for the URL in msg.obj, labeled as PDF
				// content.
				case 1005:
					String url2 = (String) msg.obj;
					Intent i = new Intent(WebFragment.this.getActivity().getApplicationContext(),
							USAADownloadManager.class);
					i.putExtra("UrlToDownload", url2);
					i.putExtra("ContentType", "application/pdf");
					startActivity(i);
			
					break;
				// Shows the glossary popup for the URL carried in msg.obj.
				case 1006:
					Intent intent = new Intent(WebFragment.this.getActivity()
							.getApplicationContext(), GlossaryPopupActivity.class);
					intent
					.putExtra("GlossaryPopupURL", (String) msg.obj);
					startActivity(intent);
					break;
				// msg.obj must be a BestValueVehicleDO, or the cast throws.
				case 1008:
					Intent j = new Intent(WebFragment.this.getActivity()
							.getApplicationContext(), CarBuyingLoginActivity.class);
					j.putExtra("BestValueVehicle", (BestValueVehicleDO)msg.obj);
					startActivity(j);
					break;
				// Glossary popup for a fixed help page built with URLConstructor instead of a URL
				// from the message.
				case 1009:
					Intent k = new Intent(WebFragment.this.getActivity().getApplicationContext(), 
							GlossaryPopupActivity.class);
					k.putExtra("GlossaryPopupURL", URLConstructor.buildMobileURL("/inet/pages/help_auto_loan_preferred_best_value"));
					startActivity(k);
					break;
				case 1011: // close web view, return out of MyUSAA
					/*
					 * Need to determine calling Activity.  If it's been loaded from MyUSAA, we want to
					 * finish it, allowing MyUSAA to finish and return us to DaH
					 */
					if(WebFragment.this.getActivity() instanceof MyAccountsDetailsActivity){
						WebFragment.this.getActivity().onBackPressed();
					}
					else{
						Intent intent1 = new Intent(WebFragment.this.getActivity().getApplicationContext(), MyUSAAActivity.class);
						intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// launch onto MyAccounts
						intent1.putExtra("AutoLaunchScreen",
									WebFragment.this.getString(R.string.autoLaunchScreen_MyAccounts));
						
						startActivity(intent1);
						finish();
					}
					break;
				case 1012: // close web view, return out to DaH
					// Launches the home screen and then leaves through finish(), which may still
					// ask for confirmation first.
					BaseApplicationSession.getInstance().launchHomeScreen(WebFragment.this.getActivity());
					finish();
					break;
				case 1013:
					Logger.v("Closing the Activity");
					WebFragment.this.finish();
					break;
				case 1014: // show payment icon
					// Only sets the flag; the menu item appears the next time the options menu is
					// prepared.
					if (!addPaymentActivityToMenu) {
						addPaymentActivityToMenu = true;
					}
					break;
				case 1021:
					WebFragment.this.getActivity().onBackPressed();
					break;
				case 1024: // source code
					// Page source from the toolset HTML button; clearing doAfterPageLoad releases
					// the waiting background thread.
					htmlSource = msg.obj.toString();
					webClient.doAfterPageLoad = false;
					break;
				// After a page load this updates the toolset URL field and icon, runs
				// additionalJS, and shows the optional alert.
				case 2001: // page finished loading
					// Pull URL from webview and set on edit text
					if (!BaseApplicationSession.getInstance().isMarketBuild() && BaseApplicationSession.getInstance().isWcmToolsetEnabled()) {
						// Only http and https pages are shown in the URL field, and the toolset
						// icon reappears only while the toolset bar is hidden.
						if(webView.getUrl()!=null && webView.getUrl().startsWith("http")) {
							if(webTest.getVisibility()==View.GONE) {
								wcmToolsetIconButton.setVisibility(View.VISIBLE);
							}
							urlEdit.setText(webView.getUrl());
						}
					}
					
					// Clearing the flag here also ends the background wait used by the HTML
					// button.
					webClient.doAfterPageLoad = false;
					if (!StringFunctions.isNullOrEmpty(additionalJS)) {
						webView.loadUrl(additionalJS);
					}
					if (!StringFunctions.isNullOrEmpty(alertMessage)) {
						DialogHelper.showAlertDialog(WebFragment.this.getActivity(),
								alertTitle, alertMessage, -1, "OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
					}
					break;
				}
			}
		}
	};
	/**
	 * Guard that stops the payment item from being added again on later menu preparations.
	 */
	private boolean addedPaymentActivityToMenu = false;

	/**
	 * Works out requestedURL again from the arguments and reloads only when it changed. Example:
	 * onCreateView already loaded buildMobileURL of the Url argument, so here the third branch
	 * builds the same string, equalsIgnoreCase matches, and the method returns without loading a
	 * second time.
	 */
	@Override
	public void onResume(){
		if (delegate != null) {
			delegate.setListItemSelection(this);
		}
		if (TextUtils.isEmpty(requestedURL) && getArguments() != null
				&& getArguments().getString("Url") != null) {
			requestedURL = URLConstructor.buildMobileURL(getArguments()
					.getString("Url"));
            // Extra query parameters from the webFragmentParams argument are appended after the
            // mobile URL is built.
            if (getArguments() != null && getArguments().getSerializable("webFragmentParams") != null) {
                requestedURL = URLConstructor.addParameters(requestedURL, (HashMap<String, String>) getArguments().getSerializable("webFragmentParams"));
            }
		} else if (TextUtils.isEmpty(requestedURL) && getArguments() != null
				&& getArguments().getString("RawUrl") != null) {
			requestedURL = getArguments().getString("RawUrl");
		} else if (!TextUtils.isEmpty(requestedURL) && getArguments() != null && getArguments().containsKey("Url")
				&& !TextUtils.isEmpty(getArguments().getString("Url"))) {
			String tempRequestedURL = URLConstructor.buildMobileURL(getArguments()
					.getString("Url"));
            if (getArguments() != null && getArguments().getSerializable("webFragmentParams") != null) {
                tempRequestedURL = URLConstructor.addParameters(tempRequestedURL, (HashMap<String, String>) getArguments().getSerializable("webFragmentParams"));
            }

			if (requestedURL.equalsIgnoreCase(tempRequestedURL)) {
				super.onResume();
				return;
			} else {
				requestedURL = tempRequestedURL;
			}
		} else if (!TextUtils.isEmpty(requestedURL) && getArguments() != null
				&& requestedURL.equals(getArguments().getString("RawUrl"))) {
			super.onResume();
			return;
		}
    	loadURL();
    	super.onResume();

    }


    
	 /**
	  * Reads display and behavior options from the arguments, sets up the window and WebView,
	  * resolves requestedURL with the same branches as onResume, and then either loads it or
	  * restores saved WebView state.
	  */
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	       
		 if(getArguments() != null){
			 String permTitle = getArguments().getString("title");
			 hideActionBar = getArguments().getBoolean("HideActionBar", false);
			 // The return value is discarded, so this argument has no effect here.
			 getArguments().getBoolean("ShowOnlyProgressBar", false);
			 additionalJS = getArguments().getString("jsToLoad");
			 alertMessage = getArguments().getString("alertMsg");
			 alertTitle = getArguments().getString("alertTitle");
			 returnActivity = getArguments().getString("redirectURL");
			 backBehavior = (BackBehavior) getArguments().getSerializable("BackBehavior");
			 if (!TextUtils.isEmpty(permTitle) && getActivity() != null) {
				 hasPermanentTitle = true;
				 // Assumes the activity has an action bar; a null action bar here would throw.
				 getActivity().getActionBar().setTitle(permTitle);
			}
		 }
		 /* Set back behavior to actual back if none was set */
		 if (backBehavior == null) {
			 backBehavior = BackBehavior.back;
		 }
		 
		 view = inflater.inflate(R.layout.activity_webview, null);
		 // Logoff closes the task, and the return-on-close activity is fixed to the main account
		 // activity class.
		 closeTaskOnLogoff = true;
		 returnOnCloseActivity = MyUSAAActivity.class;
		 
		 // Deep dive web views may ask for the action bar to be hidden through
		 // the HideActionBar intent extra; it is only applied when present.
		 if (getActivity().getIntent().getBooleanExtra("isDeepDive", false)){
			 String hideActionBarStringVal = getActivity().getIntent().getStringExtra("HideActionBar");
			 if (hideActionBarStringVal != null){
				 hideActionBar = Boolean.parseBoolean(hideActionBarStringVal);
			 }
		 }
		 if (hideActionBar && getActivity().getActionBar() != null) {
			 getActivity().getActionBar().hide();
		 }
		
		// Resize the window for the soft keyboard if requested
		 String shouldAdjustSoftInputStringVal = getActivity().getIntent().getStringExtra("adjustResize");
		 // adjustResize arrives as a string extra and must parse to true before the window
		 // switches to resize mode.
		 if (shouldAdjustSoftInputStringVal != null 
				 && Boolean.parseBoolean(shouldAdjustSoftInputStringVal)){
			 getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		 }

		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		
		webView = (WebView) view.findViewById(R.id.webView1);
		
		// The chrome client gets this fragment so its file chooser can store the callback here and
		// start the chooser from here.
		webView.setWebChromeClient(new UsaaWebChromeClient(this));
		
		if (TextUtils.isEmpty(requestedURL) && getArguments() != null
				&& getArguments().getString("Url") != null) {
			requestedURL = URLConstructor.buildMobileURL(getArguments()
					.getString("Url"));
            if (getArguments() != null && getArguments().getSerializable("webFragmentParams") != null) {
                requestedURL = URLConstructor.addParameters(requestedURL, (HashMap<String, String>) getArguments().getSerializable("webFragmentParams"));
            }
		} else if (TextUtils.isEmpty(requestedURL) && getArguments() != null
				&& getArguments().getString("RawUrl") != null) {
			requestedURL = getArguments().getString("RawUrl");
		} else if (!TextUtils.isEmpty(requestedURL) && getArguments() != null && getArguments().containsKey("Url")
				&& !TextUtils.isEmpty(getArguments().getString("Url"))) {
			String tempRequestedURL = URLConstructor.buildMobileURL(getArguments()
					.getString("Url"));
            if (getArguments() != null && getArguments().getSerializable("webFragmentParams") != null) {
                tempRequestedURL = URLConstructor.addParameters(tempRequestedURL, (HashMap<String, String>) getArguments().getSerializable("webFragmentParams"));
            }

			// Same comparison as in onResume, but here requestedURL is only updated because
			// loading happens just below.
			if (requestedURL.equalsIgnoreCase(tempRequestedURL)) {
				// Do Nothing
			} else {
				requestedURL = tempRequestedURL;
			}
		}
		// WCM toolset test UI
		if (!BaseApplicationSession.getInstance().isMarketBuild() && BaseApplicationSession.getInstance().isWcmToolsetEnabled()) {
			initWebTest();
		}
		 // A fresh start loads requestedURL; on re-creation the WebView is set up again without
		 // clearing the restored history, which would otherwise be wiped.
		 if (savedInstanceState == null) {
	    		loadURL();
	    	}
	    	else{
	    		setUpWebView();
    			webView.restoreState(savedInstanceState);
	    	}
	    	
	    		    	
	    	return view;
	    }
	 
	 
	 
		/*
		 * WCM toolset test UI
		 */	 
	 private void initWebTest() {

		wcmToolsetIconButton = (ImageView) view.findViewById(R.id.wcmToolsetIcon);

		urlEdit = (EditText) view.findViewById(R.id.url_field);
		urlEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Returning true consumes the editor action; only the Go action is handled, and
	            // other actions fall through to default handling.
	            boolean handled = true; // if true, it needs to handle on its own

	            if (actionId == EditorInfo.IME_ACTION_GO) {
	            	webClient.doAfterPageLoad = true;
					// loadURL first reloads requestedURL and then this address, so the typed URL
					// is the one left showing.
					loadURL(urlEdit.getText().toString());
	            } else {
	            	handled = false;
	            }
	            return handled;
	        }
		});
		
		webTest = (LinearLayout) view.findViewById(R.id.web_test);
		wcmToolsetIconButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View wcmIcon) {

				// Opening the bar hides the icon, and the exit button reverses both.
				if (!BaseApplicationSession.getInstance().isMarketBuild()) {
					webTest.setVisibility(View.VISIBLE);
					webTest.requestFocus();
					wcmToolsetIconButton.setVisibility(View.GONE);
				}
			}
		});		

		ImageButton back = (ImageButton) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View backView) {

				if (webView.canGoBack()) {
					webClient.doAfterPageLoad = true;
					webView.goBack();
				}
			}
		});

		ImageButton forward = (ImageButton) view.findViewById(R.id.forward);
		forward.setOnClickListener(new View.OnClickListener() {
			public void onClick(View forwardView) {

				if (webView.canGoForward()) {
					webClient.doAfterPageLoad = true;
					webView.goForward();
				}
			}
		});

		ImageButton reload = (ImageButton) view.findViewById(R.id.reload);
		reload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View reload) {

				// Reloads whatever address is in the URL field rather than webView.reload(), so an
				// edited field is loaded.
				webClient.doAfterPageLoad = true;
				loadURL(urlEdit.getText().toString());
			}
		});

		ImageButton cookies = (ImageButton) view.findViewById(R.id.cookies);
		cookies.setOnClickListener(new View.OnClickListener() {
			public void onClick(View cookies) {
				
				WebViewToolsetCookiesFragment cookiesFragment = WebViewToolsetCookiesFragment.newInstance();
				cookiesFragment.setCookiesForUrl(webView.getUrl(), WebFragment.this);
				cookiesFragment.show(getFragmentManager(), null);
				
				
			}
		});
		
		ImageButton html = (ImageButton) view.findViewById(R.id.html);
		html.setOnClickListener(new View.OnClickListener() {
			public void onClick(View html) {
				final WebViewToolsetHtmlFragment htmlFragment = WebViewToolsetHtmlFragment.newInstance();
				if (!BaseApplicationSession.getInstance().isMarketBuild() && BaseApplicationSession.getInstance().isWcmToolsetEnabled()) {
				webView.loadUrl("javascript:this.document.location.href = 'source://' + encodeURI(document.documentElement.outerHTML);");
				webClient.doAfterPageLoad = true;
				
				// Wait for the page source to arrive, then hand it to the dialog
				new Thread(new Runnable() {
				    public void run() {
				    	try {
				    		while(webClient.doAfterPageLoad) {
				    					Thread.sleep(100);
				    	        }
							urlEdit.post(new Runnable() {
					    		
					    	    public void run() {
					    	    	htmlFragment.setHtml(htmlSource);
					    	        }
					    	 });
				    		}

				    	catch (InterruptedException e) { 
				    		Logger.log(Log.INFO, "WCM-Test", "Run method interrupted" + 
				     										 e); 
				    	} // end catch
						
					
				    }
				}).start();
				}
				// The dialog is shown at once, even before the source arrives.
				htmlFragment.show(getFragmentManager(), null);
			}
		});

		ImageButton exitTest = (ImageButton) view.findViewById(R.id.exit_button);
		exitTest.setOnClickListener(new View.OnClickListener() {
			public void onClick(View exitTest) {

				webTest.setVisibility(View.GONE);
				wcmToolsetIconButton.setVisibility(View.VISIBLE);
				wcmToolsetIconButton.requestFocus();
			}
		});
	}
	 
	/**
	 * Handles two request codes. Code 100 pushes the scanned check's routing number, account
	 * number and status into the page's prefill function and then clears the stored scan data.
	 * Code 1 completes the file chooser started by the chrome client.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		  
		if(requestCode == 100){					//check deposits via MobileCash result
			ApplicationSession session = ApplicationSession.getInstance();
				
			webView.loadUrl("javascript: USAA.ec.prefillAccountData({routingNumber: '" + session.getScanCheckUploadResponse().getRoutingNumber() 
					+ "', accountNumber: '" + session.getScanCheckUploadResponse().getAccountNumber() 
					+ "', status: '" + session.getScanCheckUploadResponse().getStatus() + "'});");
			
			session.getScanCheckUploadResponse().clearData();
		}
		
		if(requestCode == 1){ // file chooser result
			Uri result = null;
			@SuppressWarnings("unused")
			Activity facade=getActivity();
			// A cancelled chooser or a missing intent passes null to the callback.
			if (null == data || Activity.RESULT_OK != resultCode){
			} else{
				result = data.getData();
			}
			// The pending callback must be set when code 1 returns, and it is released right after
			// use so each chooser answers once.
			mUploadMessage.onReceiveValue(result);
			mUploadMessage=null;
		}
	}
	
	 /**
	  * Matches the item by its title, case-insensitively, because the item was added at runtime
	  * without a resource ID; a match loads the payment activity page in this WebView.
	  */
	 public boolean onOptionsItemSelected(MenuItem menuItem) {
			boolean handled = false;
			if (menuItem != null
					&& menuItem.getTitle() != null
					&& "Payment Activity".equalsIgnoreCase(menuItem.getTitle()
							.toString())) {
				webView.loadUrl(URLConstructor
						.buildMobileURL(
								"/inet/ent_multipay/MbPaymentActivity?action=INIT"));
				handled = true;
			} else {
				handled = super.onOptionsItemSelected(menuItem);
			}
			return handled;
	 }
	 
	 public void onPrepareOptionsMenu(Menu menu){
			super.onPrepareOptionsMenu(menu);
			if (addPaymentActivityToMenu && !addedPaymentActivityToMenu) {
				// The item ID is one more than the current item count, and the title is what
				// onOptionsItemSelected matches on.
				menu.add(0, menu.size() + 1, 0, "Payment Activity");
				addedPaymentActivityToMenu = true;
			}
	 }
	 
	/**
	 * When the JS bridge asks for a close message, leaving waits for the user to confirm;
	 * otherwise the fragment leaves right away.
	 */
	public void finish() {
		if (JSInterface.isMessageOnCloseEnabled()) {
			createMessageOnClose(new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					leaveFragment();
				}
			});
		} else {
			leaveFragment();
		}
	}
	

	/**
	 * The positive button runs the given listener and the negative button only dismisses, so the
	 * caller decides what happens on confirm.
	 */
	private void createMessageOnClose(
			DialogInterface.OnClickListener CloseListener) {

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
		alertDialog.setMessage(JSInterface.getMessageOnCloseTextLabel());
		alertDialog.setButton(JSInterface.getMessageOnCloseYesButtonLabel(),
				CloseListener);
		alertDialog.setButton2(JSInterface.getMessageOnCloseNoButtonLabel(),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertDialog.show();
	}
	
	/**
	 * Pops this fragment's back stack entry when one exists; otherwise the hosting activity is
	 * finished.
	 */
	private void leaveFragment() {
		FragmentManager fm = getFragmentManager();
		if (fm == null) {
			// Prevent NPE
			Logger.eml("FragmentManager in WebFragment was null, unable to popBackStack()");
		} else {
			if (fm.getBackStackEntryCount() > 0) {
				fm.popBackStack();
			} else {
				if(getActivity() != null){
					getActivity().finish();
				}
				
			}
		}
	}
	
	/**
	 * No caching, JavaScript on, form data and passwords not saved. The cache, history and form
	 * data are cleared on every call, so each loadURL starts the WebView with no back history.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setWebViewSettings(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings
				.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();
		webView.addJavascriptInterface(new JSInterface(), "JSInterface");
		// Support showing action bar web titles if the setup does not
		// have them hard coded
		// Or unless the action bar is supposed to be hidden
		if (!hasPermanentTitle && !hideActionBar) {
			webView.addJavascriptInterface(new ActionBarTitleChangeDelegate(), "actionBarTitleDelegate");
		}
	}
	
	/**
	 * JS bridge object exposed to pages as actionBarTitleDelegate
	 */
	class ActionBarTitleChangeDelegate {
	}
	
	public void onStop() {
		super.onStop();
	
	}

	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds a new web client for the current requestedURL and progress bar and attaches the
	 * shared handler. Every call replaces webClient, so doAfterPageLoad flags on the earlier
	 * client are lost.
	 */
	protected void setUpWebView(){
    	
		webView = (WebView)view.findViewById(R.id.webView1);
			
		setWebViewSettings(webView);
		progressBar.setVisibility(View.VISIBLE);
		setWebViewClient();		
		webClient.setScrapeH1(!hasPermanentTitle);
		webClient.setHandler(handler);
		webView.setWebViewClient(webClient);
		
    }
	
    public void loadURL(String urlToLoad) {
    	
    	setUpWebView();
    	// The client posts message 2001 after load only when this flag is set, so the extra script
    	// or the alert runs only when one exists.
    	if (!StringFunctions.isNullOrEmpty(additionalJS)
				|| !StringFunctions.isNullOrEmpty(alertMessage))
			webClient.doAfterPageLoad = true;

		if (!StringFunctions.isNullOrEmpty(requestedPostData)) {
			Logger.d("onCreate::Posting URL: " + requestedURL);
			WebViewUtils.overrideUserAgentString(webView);
			// The post body is sent once and then cleared, and requestedURL is run through
			// buildMobileURL again for later comparisons.
			webView.postUrl(requestedURL,
					EncodingUtils.getBytes(requestedPostData, "BASE64"));
			requestedPostData = null;
			requestedURL = URLConstructor.buildMobileURL(requestedURL);
		} else {
			Logger.d("onCreate::Loading URL: " + requestedURL);
			// A plain load sends the app's standard HTTP headers.
			webView.loadUrl(requestedURL,
					ServiceRequestHelper.getUSAAHttpHeaders());
		}
		// The WebView becomes visible on first draw unless returnActivity is set; invalidate
		// forces a redraw for each new picture.
		webView.setPictureListener(new WebView.PictureListener() {

			public void onNewPicture(WebView view, Picture picture) {
				if (StringFunctions.isNullOrEmpty(returnActivity))
					webView.setVisibility(View.VISIBLE);
				view.invalidate();
			}
		});
		
		// Loaded after requestedURL so this address ends up showing; null or empty means only
		// requestedURL loads.
		if(webView != null && !StringFunctions.isNullOrEmpty(urlToLoad))
			webView.loadUrl(urlToLoad);

    }
    
	 /**
	  * Saved WebView state is what onCreateView restores when savedInstanceState is non-null.
	  */
	 public void onSaveInstanceState(Bundle outState) {
		 super.onSaveInstanceState(outState);
		 if (null != webView){
		 webView.saveState(outState);
		 }
	 }

    protected void loadURL() {
    	loadURL(null);
    }
    
    protected void setWebViewClient()
    {
    	webClient = new WebViewClientEx(getActivity(), progressBar, requestedURL);
    	
    }
      
    /**
     * Called when location could suffcistently be obtained within timeout.
     * @param location Location The location determined.
     */
    public void locationFound(Location location){
    	// The progress dialog shown by invokeGeoLocationRequestForUrl under the tag dialog holds
    	// the URL that asked for location; a missing dialog would throw here.
    	LocationProgressDialogFragment f =
    			(LocationProgressDialogFragment)getFragmentManager().findFragmentByTag("dialog");
    	// locReq=true becomes locReq=false before the page is reloaded with the coordinates.
    	String url = f.getUrl().replace("locReq=true", "locReq=false");
    	
    	Map<String, String> parameters = new HashMap<String, String>();
    	// A null location adds no parameters, yet the rewritten URL still loads.
    	if (location != null && !TextUtils.isEmpty(String.valueOf(location.getLatitude())) 
    			&& !TextUtils.isEmpty(String.valueOf(location.getLongitude()))) {
	    	parameters.put("lat", String.valueOf(location.getLatitude()));
	    	parameters.put("lng", String.valueOf(location.getLongitude()));
    	}
    	
    	Logger.d("location found in web activity | constructing : " + URLConstructor.addParameters(url, parameters));
    	webView.loadUrl(URLConstructor.addParameters(url, parameters));
    	f.dismiss();
    	
    }
    
    /**
     * Called when location has failed to be obtainded in an acceptable timeframe.
     */
    public void locationNotAvailable(LocationError error){
    	//alert that location was not able to be determined
    	
    	LocationProgressDialogFragment f =
    			(LocationProgressDialogFragment)getFragmentManager().findFragmentByTag("dialog");
    	Logger.d("location Not Available");
    	// On failure the page reloads with locReq=false and no coordinates, the error dialog
    	// appears, and the progress dialog closes.
    	String url = f.getUrl().replace("locReq=true", "locReq=false");
		webView.loadUrl(url);
		LocationErrorDialogHelper.showDialog(error);
    	f.dismiss();
    	
    }
    
    /**
     * Called when webview has requested a geoloaction url
     * It shows a progress dialog fragment for the request.  When locationFound()
     * or locationNotAvailable are called, the fragment will be dismissed.  
     * @param url String the url that requets the geoloation.
     */
    public void invokeGeoLocationRequestForUrl(String url){
        	
	    // The tag dialog is how locationFound and locationNotAvailable find this fragment again to
	    // get the URL and dismiss it.
	    LocationProgressDialogFragment f = LocationProgressDialogFragment.newInstance(url);
	    f.show(this.getFragmentManager(), "dialog");
    }
  
    /**
     * Handle the back button press.
     * @return true - the back press has been intercepted
     * @return false - the back press has not been intercepted
     */
    public boolean onBackPressed() {
		// The back press is consumed only when history exists and either the back behavior is back
		// or the bridge found the hidden back div. Example: with BackBehavior.close and no hidden
		// div it returns false and the host handles the back press.
		boolean handled = true;

		Logger.i("BASE - on back pressed in webfragment...");
		// Go back in the web view if the back behavior is a real back or
		// JSInterface.isHiddenBackDivFound() says so, and the web view can go back.
		if ((backBehavior == BackBehavior.back || JSInterface.isHiddenBackDivFound())
				&& webView.canGoBack()) {
			if (JSInterface.isMessageOnCloseEnabled()) {
				createMessageOnClose(new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						webView.goBack();
					}
				});
			} else {
				webView.goBack();
			}
		} else {
			handled = false;
		}

		return handled;
	}
    
    /**
     * Chrome client that forwards page progress to an action bar when one is set, logs JS console
     * output, and routes file inputs to the owning fragment.
     */
    public static class UsaaWebChromeClient extends WebChromeClient{
    	private UsaaActionBar actionBar;
    	private WebFragment webFragment;
    	
    	public UsaaWebChromeClient(WebFragment webFragment ){
    		this.webFragment = webFragment;
    	}

    	@Override
    	public void onProgressChanged(WebView view, int newProgress) {
    		 super.onProgressChanged(view, newProgress);
    		 if (actionBar != null) {
    			 actionBar.setLinearProgress(newProgress);
    		 }
    	}
    	
    	@Override
    	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
    		// Used for debug JS Messaging and logging...
    		Logger.i("jsconsole: " + consoleMessage.message());
    		return super.onConsoleMessage(consoleMessage);
    	}
    	
    	// Opens an image chooser for file inputs in the page
    	public void openFileChooser(ValueCallback<Uri> uploadMsg) {
    		// With no fragment the request is dropped and the callback never gets an answer.
    		if (null == webFragment) {
    		} else {
    			webFragment.mUploadMessage = uploadMsg;
    			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    			i.addCategory(Intent.CATEGORY_OPENABLE);
    			i.setType("image/*");
    			// Request code 1 is the one onActivityResult treats as a chooser result, and only
    			// image types are offered.
    			webFragment.startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
    		}
    	}
    	/**
    	 * The accept type and capture hint are ignored, and every form opens the same image
    	 * chooser.
    	 */
    	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
    		openFileChooser(uploadMsg);
    	}
    	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    		openFileChooser(uploadMsg);
    	}
    }
}
