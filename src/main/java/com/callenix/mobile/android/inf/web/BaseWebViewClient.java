package com.callenix.mobile.android.inf.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.Html;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.callenix.mobile.android.inf.R;
import com.callenix.mobile.android.inf.application.BaseApplicationSession;
import com.callenix.mobile.android.inf.authentication.AuthenticationManager;
import com.callenix.mobile.android.inf.logging.Logger;
import com.callenix.mobile.android.inf.utils.DialogHelper;
import com.callenix.mobile.android.inf.utils.LaunchExternalBrowserActivity;
import com.callenix.mobile.android.inf.utils.URLConstructor;
import com.callenix.mobile.android.inf.utils.USAADownloadManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * This is the base WebViewCient class for basic web content viewing. The idea is to
 * centralize what goes on in the shouldOverrideUrlLoading(...) method of the WebViewClient
 * so that common usage of this class doesn't have to be controlled from each individual
 * class.
 */
public class BaseWebViewClient extends WebViewClient
{
	protected Activity activityContext;
	
	/**
	 * List of URLs that will take users to a full USAA page, rather
	 * than a mobile one.
	 */
	public static final String[] FULL_USAA_URL_LIST = {
	    "why_choose_usaa_main",
	    "insurance_main_page",
	    "bank_main",
	    "investments_main_page",
	    "advice_retirement_planning_main",
	    "your-life-events-main",
	    "real-estate-main",
	    "shopping_discounts_main",
	    "auto_insurance_main",
	    "insurance_home_condo",
	    "insurance_home_renters",
	    "insurance_home_value_items",
	    "other_insurance_main",
	    "insurance_life_main",
	    "travel_main",
	    "no_fee_checking_main",
	    "bank_savings",
	    "banking_credit_cards_main",
	    "bank_main",
	    "our-products-main",
	    "mutual_funds_main",
	    "brokerage_services_main",
	    "investments_iras_main",
	    "insurance_annuities_main",
	    "investments_managed_money_main",
	    "investments_college_savings_529",
	    "investments_college_savings_uniform_gifts_transfers",
	    "advice_retirement_planning_main",
	    "investments_iras_main",
	    "financial_planning_trust_services",
	    "investments_managed_money_main",
	    "insurance_annuities_main",
	    "deployment_main",
	    "auto_event_product_main",
	    "advice_carecom_anticipating_cost_senior_care",
	    "Moversadvantage_Main",
	    "bank_loan_mortgages_product",
	    "bank_home_equity_main",
	    "flowers_main",
	    "rental_cars_main",
	    "travel_main",
	    "home_security_main",
	};

	// The prefix strings we search for to establish which type of action we
	// take.
	public static final String EMAIL_PREFIX = BaseApplicationSession
	        .getInstance().getString(R.string.web_email_link_prefix);
	public static final String TELEPHONE_PREFIX = BaseApplicationSession
	        .getInstance().getString(R.string.web_telephone_link_prefix);

	// Parameterless constructor.
	public BaseWebViewClient()
	{
		super();
	}

	/**
	 * Constructor that gets a reference to the Activity object.
	 */
	public BaseWebViewClient(Activity activityContext)
	{
		super();
		this.activityContext = activityContext;
	}

	/**
	 * Check for being a PDF (varying types of PDF's are available, so if
	 * new types arise, we'll have to add them to the test). If it is, start
	 * pdf viewer and return true.
	 * 
	 * @param url
	 * @return true if pdf, else false.
	 */
	private static boolean isPdf(String url) {
		boolean isPDF = false;
		
		// Bypass if downloadLink is in URL.
		if(url.contains("downloadLink") || (url.contains("deliveryOption=pdf") && !AuthenticationManager
                .getInstance().shouldShowLoggedOnUI()))
		{
			// do nothing if this is a link that will send a PDF to the browser.
			return isPDF;
		}
		String[] pdfDetected = new String[] { 
				".pdf",
				"/inet/ent_esig/ViewDocumentServlet",
				"PdfViewer", 
				"CpEddDocumentView?action=SAVEUDODOC&format=savepdf",
				"pdf=true",
				"deliveryOption=pdf" };
		for (String pdfDetect : pdfDetected)
		{
			if (url.contains(pdfDetect))
			{
				isPDF = true;
				executePdfReader(url);
				break;
			}
		}
		
		return isPDF;
	}

	/**
	 * Starts a download manager activity to attempt to download a PDF
	 * file to the local device.
	 * 
	 * @param url
	 */
	protected static void executePdfReader(String url)
	{
		BaseApplicationSession baseSession = BaseApplicationSession
		        .getInstance();
		Intent intent = new Intent(baseSession, USAADownloadManager.class);
		intent.putExtra("UrlToDownload", url);
		intent.putExtra("ContentType", "application/pdf");
		// Intent flag for queuing up activities in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		baseSession.startActivity(intent);
	}
	
	/**
	 * Intercept PDF resources and hand them to the download manager.
	 */
    @Override
    public void onLoadResource(WebView view, String url) {
    	String mobileUrl = URLConstructor.buildMobileURL(url);
    	
    	// If the content is PDF content, stop "saving" the document contents by taking the WebView off the stack.
		if (isPdf(url)) {
			view.stopLoading();
			// If applicable, the user should return to the previous page after 
			// the download of the PDF has been completed.  So backstate should not be saved.
			if (view.getContext() instanceof Activity){
				Activity activity = (Activity)view.getContext();
				if (activity.getIntent() != null && activity.getIntent().getStringExtra("closeAfterLoad") != null){
					if (Boolean.parseBoolean(activity.getIntent().getStringExtra("closeAfterLoad"))){
						activity.finish();
					}
				}
			}
		}
		else{
			super.onLoadResource(view, mobileUrl);
		}
    }
	
	
	/**
	 * Called any time a link is hit. Override for cases where the link doesn't go within the WebView nor
	 * an external web browser, but a different app.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		/**
		 * Default is to consume the URL.
		 */
		boolean urlOverridden = true;
		Logger.d("shouldOverrideUrlLoading passed in URL: {}", url);
		
		/**
		 * Here we simply control the queuing during time of re-auth. Returning "true" is an 
		 * indication that you are consuming the click action, and should do nothing else.
		 */
		if (!WebViewSessionStateCollaborator.getInstance().queueRequestIfNecessary(url, view))
		{
			// In this case, we have a URL we're going to execute. Extend in child implementations as necessary.
			boolean isFullSiteUrl = false;
			// Here we intercept Full info pages.
			if (url.contains("/inet/pages/") && url.contains("?skipredirect=true&mobileTomember=true"))
			{
				for (int i = 0; i < FULL_USAA_URL_LIST.length; i++)
				{
					String query = "/inet/pages/".concat(FULL_USAA_URL_LIST[i]).concat("?skipredirect=true&mobileTomember=true");
					if (url.contains(query))
					{
						isFullSiteUrl = true;
						break;
					}
				}
			}
	
			// Here we intercept Full info pages for social networking sites.
			if (url.equalsIgnoreCase("http://www.facebook.com/usaa") || url.equalsIgnoreCase("http://www.twitter.com/usaa") || isFullSiteUrl)
			{
				LaunchExternalBrowserActivity.startExternalBrowser(url);
			}
			// Intercept pages that potentially contain external links which we should use an external browser for. 
			else if (url.contains("www.callenix.com/goals?skipredirect=true"))
			{
				LaunchExternalBrowserActivity.startExternalBrowser(url);
			}
			// Calls another mail app.
			else if (url.contains(BaseWebViewClient.EMAIL_PREFIX))
			{
				executeMailTo(url); // act on emailUrl
			}
			// Calls the phone app.
			else if (url.contains(BaseWebViewClient.TELEPHONE_PREFIX))
			{
				executePhone(url, view); // act on telephoneUrl
			}
			// All other situations, treat URL like normal.
			else
			{
				Logger.v("URL not overriden");
				urlOverridden = false;
			}
		}
	
		return urlOverridden;
	}

	/**
	 * Executes a phone call
	 * 
	 * @param phoneUrl
	 */
	private void executePhone(String phoneUrl, WebView view)
	{
		// Stop the web view load.
		view.stopLoading();
			
		// Fire off a call intent.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse(phoneUrl));
		// Intent flag for queuing up activities in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			BaseApplicationSession.getInstance().startActivity(intent);
		}
		catch (ActivityNotFoundException ae)
		{
			// Get the telephone number from the string passed in.
			final String phoneNumber = phoneUrl.split(":")[1];

			// No dialer available, so offer to save the number as a contact.
			AlertDialog.Builder builder = new AlertDialog.Builder(
			        activityContext);
			builder.setMessage(phoneNumber)
			        .setTitle(R.string.web_call_dialog_title);
			builder.setPositiveButton(R.string.web_call_dialog_call_button,
			        new DialogInterface.OnClickListener()
					{
			        	@Override
				        public void onClick(DialogInterface dialog, int id)
				        {
					        Intent i = new Intent(Intent.ACTION_INSERT);
					        i.setType("vnd.android.cursor.dir/raw_contact");
					        i.putExtra(
					                android.provider.ContactsContract.Intents.Insert.PHONE,
					                phoneNumber);
					        i.putExtra(
					                android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
					                android.provider.ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN);
					        i.putExtra(
					                android.provider.ContactsContract.Intents.Insert.NAME,
					                "USAA");
					        // Intent flag for queuing up activities in a new task.
					        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					        try
					        {
						        BaseApplicationSession.getInstance()
						                .startActivity(i);
					        }
					        catch (ActivityNotFoundException nfe)
					        {
						        Logger.i("ActivityNotFoundException thrown, phone not installed on the device...");
						        DialogHelper.showToastMessage(
						        				BaseApplicationSession.getInstance()
						        				.getString(R.string.web_call_no_phone_app_message), 
						        				Toast.LENGTH_SHORT);
					        }

				        }
					});
			builder.setNegativeButton(R.string.web_call_dialog_cancel_button,
			        new DialogInterface.OnClickListener()
					{

				        @Override
				        public void onClick(DialogInterface dialog, int id)
				        {
				        }
					});
			AlertDialog dialog = null;
			dialog = builder.create();
			dialog.show();
		}
		
	}

	/**
	 * Executes a mail to call.
	 * 
	 * @param emailUrl
	 */
	public void executeMailTo(String emailUrl)
	{

		Logger.v("executeMailTo::email url: {}", emailUrl);
		Logger.v("executeMailTo::is mailto? {}", MailTo.isMailTo(emailUrl));

		// Local variables.
		String[] toField = null, parameters;
		String subject = "";
		String body = "";

		// First get rid of the leading mailto:.
		String parseUrl = emailUrl.substring(7);

		// Now check if we have any parameters passed by the URL.
		if (parseUrl.contains("?"))
		{
			String[] params = parseUrl.split("\\?");
			String toFieldParam = params[0];
			String parameterString = params[1];

			// Split the to emails if any exist.
			if (toFieldParam.length() > 0)
				toField = toFieldParam.split(",");

			/**
			 * Assumes email parameters come in with "&" and named "subject",
			 * and/or "body".
			 */
			parameters = parameterString.split("\\&");
			String[] valuePair = null;
			for (int i = 0; i < parameters.length; i++)
			{
				Logger.d("executeMailTo::Parameter: {} ", parameters[i]);
				// Need to regex for "=" so we don't have to know what order the parameters stay in.
				valuePair = parameters[i].split("=");

				// Choose what fields to fill in.
				if (valuePair.length > 1 && valuePair[0].equalsIgnoreCase("subject"))
				{
					subject = valuePair[1];
				}
				else if (valuePair.length > 1 && valuePair[0].equalsIgnoreCase("body"))
				{
					body = valuePair[1];
				}
			}

			// Decode the collected values.
			try
			{
				subject = URLDecoder.decode(subject, "UTF-8");
				body = URLDecoder.decode(body, "UTF-8");
			}
			catch (UnsupportedEncodingException exception)
			{
				Logger.e("UnsupportedEncodingException: {}", exception);
				// This should never happen.
				// Let it pass through and use non-encoded versions.
			}
		}
		else if (parseUrl.length() > 0)
		{
			toField = parseUrl.split(",");
		}

		Intent email = new Intent(Intent.ACTION_SEND);

		// Intent flag for queuing up activities in a new task.
		email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Set type
		email.setType("text/plain");

		// Add fields to email.
		email.putExtra(Intent.EXTRA_EMAIL, toField);
		email.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		
		try
		{
			// If a user does not have a default email app for the intent, the app chooser will display.
			// If an email app has been set as the default for the intent, Android will use that app.
			Intent chooserIntent = Intent.createChooser(email, "Choose E-Mail Application");
			// Intent flag for queuing up activities in a new task.
			chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplicationSession.getInstance().startActivity(chooserIntent);
		} catch (Exception e)
		{
			Logger.e("executeMailTo::Email application is either missing or not configured. Cannot send message at this time.");
			e.printStackTrace();
		}

	}
}
